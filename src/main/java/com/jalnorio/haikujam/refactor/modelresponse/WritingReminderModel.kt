/*
 * Holds reminder day strings, exposes them as a Gson JsonArray, and serializes itself to JSON in
 * toString.
 */
package com.jalnorio.haikujam.refactor.modelresponse

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.annotations.SerializedName

class WritingReminderModel {

    @SerializedName("writingReminder")
    private var writingReminder: ArrayList<String>? = null

    /**
     * Rebuilt on each read, and a null list yields an empty array. It has no backing field, so it
     * is left out of toString's JSON.
     */
    val jsonArrayOfWritingReminder: JsonArray
        get() {
            val jsonArray = JsonArray()
            if (writingReminder != null) {
                for (writingDay in writingReminder!!) {
                    jsonArray.add(writingDay)
                }
            }

            return jsonArray
        }

    fun setDailyWritingReminder(dailyWritingReminder: ArrayList<String>?) {
        writingReminder = dailyWritingReminder
    }

    override fun toString(): String {
        return Gson().toJson(this)
    }
}
