/*
 * Models a calendar stats reply whose CalendarStats block carries monthly totals, percentiles, a
 * haiku, co-jammer countries, sentiment changes and a CurrentWeekData sub-block. Gson maps each
 * property from its annotated key. Both stats classes implement Serializable, so they can be
 * serialized apart from the wrapper.
 */
package com.jalnorio.haikujam.refactor.modelresponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CalendarResponseModel {

    @SerializedName("data")
    var data: CalendarStats? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("code")
    @Expose
    var code: Int = 0

    /**
     * Nested class: instances hold no reference to an enclosing CalendarResponseModel.
     */
    class CalendarStats : Serializable {
        @SerializedName("lineCount")
        var lineCount: Int = 0

        /**
         * Reads the same datesRitualCompleted key that CalendarDailyStatsResponse maps to its own
         * jammingDays.
         */
        @SerializedName("datesRitualCompleted")
        var jammingDays: ArrayList<Int> = ArrayList()

        @SerializedName("timeSpent")
        var timeSpent: Long = 0

        @SerializedName("coJammersCountryList")
        var  coJammersCountryList: ArrayList<String>? = null

        @SerializedName("coJammerPercentile")
        var coJammerPercentile: Double = 0.0

        @SerializedName("lineCountPercentile")
        var lineCountPercentile: Double = 0.0

        @SerializedName("haiku")
        var haiku: Haiku? = null

        @SerializedName("coJammersCount")
        var coJammersCount: Int = 0

        /**
         * Starts at -1, unlike the 0 defaults around it, so a missing month or year stays distinct
         * from a sent 0.
         */
        @SerializedName("month")
        var month: Int = -1

        @SerializedName("year")
        var year: Int = -1

        @SerializedName("currentWeek")
        var currentWeekData: CurrentWeekData? = null

        @SerializedName("positivityChange")
        var positivityChange: Double = 0.0

        @SerializedName("negativityChange")
        var  negativityChange: Double = 0.0
    }

    /**
     * Declared inner, so Kotlin code can only create an instance through an existing
     * CalendarResponseModel, and each instance keeps a reference to it.
     */
    inner class CurrentWeekData : Serializable {
        @SerializedName("coJammersCount")
        var coJammersCount: Int = 0

        @SerializedName("lineCount")
        var lineCount: Int = 0
    }

}
