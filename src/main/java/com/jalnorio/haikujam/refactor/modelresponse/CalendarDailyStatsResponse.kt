/*
 * Holds a parsed daily-stats reply: a status code and message wrapping a Data block of counters
 * for one month and year. Gson fills each property from the JSON key in its annotation.
 */
package com.jalnorio.haikujam.refactor.modelresponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CalendarDailyStatsResponse {

    @SerializedName("data")
    @Expose
    var data: Data? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    /**
     * Typed as String here, while several sibling responses read code as an Int.
     */
    @SerializedName("code")
    @Expose
    var code: String? = null

    class Data {

        /**
         * Filled from the JSON key datesRitualCompleted, so the property can be renamed without
         * touching parsing, but the key string cannot.
         */
        @SerializedName("datesRitualCompleted")
        var jammingDays: ArrayList<Int> = ArrayList()

        @SerializedName("lineCount")
        var lineCount: Int = 0

        @SerializedName("haikuCount")
        var haikuCount: Int = 0

        @SerializedName("month")
        var month: Int = 0

        @SerializedName("year")
        var year: Int = 0

        @SerializedName("likesToday")
        var likesToday: Int = 0

        @SerializedName("impressionsToday")
        var impressionsToday: Int = 0
    }
}
