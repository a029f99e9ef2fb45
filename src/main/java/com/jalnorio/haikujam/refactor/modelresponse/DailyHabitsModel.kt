/*
 * Wraps the list of daily habit reasons and hands it out as a Gson JsonArray or as JSON text.
 */
package com.jalnorio.haikujam.refactor.modelresponse

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.annotations.SerializedName

class DailyHabitsModel {

    @SerializedName("dailyHabitReasons")
    private var dailyHabitsReasons: ArrayList<String>? = null

    /**
     * Builds a new array on every call, keeping list order. A null list gives an empty array.
     */
    fun getJsonArrayOfDailyHabits(): JsonArray {
        val jsonArray = JsonArray()
        dailyHabitsReasons?.forEach {
           jsonArray.add(it)
        }
        return jsonArray
    }

    fun setDailyHabits(habits: ArrayList<String>?) {
        this.dailyHabitsReasons = habits
    }

    override fun toString(): String {
        return Gson().toJson(this)
    }
}
