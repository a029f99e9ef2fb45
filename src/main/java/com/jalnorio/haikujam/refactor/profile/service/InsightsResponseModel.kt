/*
 * Models the insights response as Gson-mapped classes: an envelope with a status code, a message
 * and an Insights payload. Insights holds one month's writing counts, per-day mood maps,
 * word-weight maps, a per-emotion word breakdown, and an optional nested Insights for the previous
 * month. Community emotion values are parsed into a private map and are only reachable through the
 * emotionCohortsforEmotions getter. That getter turns the per-key community values into one map
 * per emotion, each scaled to percent.
 */
package com.jalnorio.haikujam.refactor.profile.service

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class InsightsResponseModel {
    @SerializedName("code")
    @Expose
    var code: Int = 0
    @SerializedName("message")
    @Expose
    var message: String? = null
    @SerializedName("data")
    var data: Insights? = null

    /**
     * Implements Serializable, and every nested type it holds (Emotion, Emotiondata, Emotionvalue,
     * HashMap, ArrayList) is also Serializable, so the whole tree can be written out as one
     * object.
     */
    class Insights : Serializable {
        /**
         * Has the same type as its owner, so the previous month's payload is parsed with all the
         * same fields, including its own lastMonth key if one is present.
         */
        @SerializedName("lastMonth")
        var lastMonthInsights: Insights? = null

        // General
        @SerializedName("shortWordCount")
        var shortWordCount: Int = 0
        @SerializedName("year")
        var year: Int = 0
        /**
         * Defaults to -1, not 0 like the other numbers, so a response with no month key keeps a
         * value that no real month takes.
         */
        @SerializedName("month")
        var month = -1
        @SerializedName("haikuCount")
        var totalJams: Int = 0
        @SerializedName("wordCount")
        var wordCount: Int = 0
        @SerializedName("abstractWordCount")
        var abstractWordCount: Int = 0
        @SerializedName("numberOfWordsPositive")
        var positiveWordCount: Int = 0
        @SerializedName("pastTenseWordCount")
        var pastTenseWordCount: Int = 0
        @SerializedName("numberOfWordsNegative")
        var negativeWordCount: Int = 0
        @SerializedName("line3Count")
        var line3Count: Int = 0
        @SerializedName("lineCount")
        var lineCount: Int = 0
        @SerializedName("timeSpent")
        var timeSpentWriting: Long = 0
        /**
         * These maps use Int keys, so Gson parses each JSON object key as a number; a key that is
         * not numeric fails the whole parse.
         */
        @SerializedName("positivity")
        var positiveMoodOfDate: HashMap<Int, Float>? = null
        @SerializedName("negativity")
        var negativeMoodOfDate: HashMap<Int, Float>? = null
        @SerializedName("datesRitualCompleted")
        var ritualDays: ArrayList<Int>? = null
        @SerializedName("datesMood")
        var moodOfDate: HashMap<Int, Float>? = null
        /**
         * Private and typed with the private Emotionvalue class, so outside code can only read it
         * through emotionCohortsforEmotions.
         */
        @SerializedName("community")
        private var communityEmotions: HashMap<String, Emotionvalue>? = null
        @SerializedName("upliftingLineCount")
        var upliftingLineCount: Int = 0

        @SerializedName("positiveWords")
        var positiveWords: HashMap<String, Float>? = null

        @SerializedName("negativeWords")
        var negativeWords: HashMap<String, Float>? = null

        @SerializedName("emotionWords")
        var emotionWordsList: Emotion? = null

        /**
         * These strings are the outer keys of the map that emotionCohortsforEmotions returns.
         */
        val TRUST = "Trust"
        val JOY = "Joy"
        val SURPRISE = "Surprise"
        val ANTICIPATION = "Anticipation"
        val ANGER = "Anger"
        val FEAR = "Fear"
        val DISGUST = "Disgust"
        val SADNESS = "Sadness"

        // Community values per cohort, scaled to percent and grouped by emotion
        val emotionCohortsforEmotions: HashMap<String, HashMap<String, Float>>
            get() {
                // The getter rebuilds every map on each access and caches nothing, so repeated
                // reads repeat the full loop.
                val emotionCohortsforEmotions = HashMap<String, HashMap<String, Float>>()
                val morethanAverageForAngerDates = HashMap<String, Float>()
                val morethanAverageForTrustDates = HashMap<String, Float>()
                val morethanAverageForAnticipationDates = HashMap<String, Float>()
                val morethanAverageForJoyDates = HashMap<String, Float>()
                val morethanAverageForFearDates = HashMap<String, Float>()
                val morethanAverageForDisgustDates = HashMap<String, Float>()
                val morethanAverageForSurpriseDates = HashMap<String, Float>()
                val morethanAverageForSadnessDates = HashMap<String, Float>()

                // When community data is absent, the result is an empty map. Otherwise all eight
                // emotion keys are present, even if the community map itself has no entries.
                if (communityEmotions != null) {
                    for (key in communityEmotions!!.keys) {
                        // Entries whose value is null are skipped, so that key is missing from
                        // every one of the eight emotion maps.
                        val moodValuesForDay = communityEmotions!![key]

                        if (moodValuesForDay != null) {
                            // Each fraction is multiplied by 100, so anger 0.42 for a key becomes
                            // 42.0. The !! means that if any one of the eight emotions is missing
                            // in an entry, the whole getter throws rather than skipping just that
                            // value.
                            morethanAverageForAngerDates[key] = java.lang.Float.valueOf(moodValuesForDay.anger!!.toFloat() * 100)
                            morethanAverageForTrustDates[key] = java.lang.Float.valueOf(moodValuesForDay.trust!!.toFloat() * 100)
                            morethanAverageForAnticipationDates[key] = java.lang.Float.valueOf(moodValuesForDay.anticipation!!.toFloat() * 100)
                            morethanAverageForJoyDates[key] = java.lang.Float.valueOf(moodValuesForDay.joy!!.toFloat() * 100)
                            morethanAverageForFearDates[key] = java.lang.Float.valueOf(moodValuesForDay.fear!!.toFloat() * 100)
                            morethanAverageForDisgustDates[key] = java.lang.Float.valueOf(moodValuesForDay.disgust!!.toFloat() * 100)
                            morethanAverageForSurpriseDates[key] = java.lang.Float.valueOf(moodValuesForDay.surprise!!.toFloat() * 100)
                            morethanAverageForSadnessDates[key] = java.lang.Float.valueOf(moodValuesForDay.sadness!!.toFloat() * 100)
                        }
                    }
                    emotionCohortsforEmotions[TRUST] = morethanAverageForTrustDates
                    emotionCohortsforEmotions[JOY] = morethanAverageForJoyDates
                    emotionCohortsforEmotions[SURPRISE] = morethanAverageForSurpriseDates
                    emotionCohortsforEmotions[ANTICIPATION] = morethanAverageForAnticipationDates
                    emotionCohortsforEmotions[ANGER] = morethanAverageForAngerDates
                    emotionCohortsforEmotions[FEAR] = morethanAverageForFearDates
                    emotionCohortsforEmotions[DISGUST] = morethanAverageForDisgustDates
                    emotionCohortsforEmotions[SADNESS] = morethanAverageForSadnessDates
                }

                return emotionCohortsforEmotions
            }

        /**
         * Holds the per-emotion word data that was parsed from the emotionWords key, with one
         * Emotiondata object for each of the eight emotions.
         */
        class Emotion : Serializable {
            @SerializedName("trust")
            var trust: Emotiondata? = null
            @SerializedName("joy")
            var joy: Emotiondata? = null
            @SerializedName("surprise")
            var surprise: Emotiondata? = null
            @SerializedName("anticipation")
            var anticipation: Emotiondata? = null

            @SerializedName("anger")
            var anger: Emotiondata? = null
            @SerializedName("fear")
            var fear: Emotiondata? = null
            @SerializedName("disgust")
            var disgust: Emotiondata? = null
            @SerializedName("sadness")
            var sadness: Emotiondata? = null

            /**
             * Adds the eight count fields together, so counts of 3, 1, 0, 2, 5, 0, 4 and 1 give
             * 16. It throws if any one of the emotions is null.
             */
            fun totalEmotionWordCount(): Int =
                anger!!.count + trust!!.count + anticipation!!.count + joy!!.count + fear!!.count + disgust!!.count + surprise!!.count + sadness!!.count

            /**
             * Holds count as its own value, separate from the words map; it is not worked out from
             * the words map's per-word numbers.
             */
            class Emotiondata : Serializable {
                @SerializedName("count")
                var count = 0

                @SerializedName("words")
                var words: HashMap<String, Int>? = null
            }
        }


        /**
         * Every field is a nullable Float, which is why the getter above unwraps each one with !!
         * before scaling it.
         */
        private class Emotionvalue : Serializable {

            @SerializedName("trust")
            var trust: Float? = null
            @SerializedName("joy")
            var joy: Float? = null
            @SerializedName("surprise")
            var surprise: Float? = null
            @SerializedName("anticipation")
            var anticipation: Float? = null
            @SerializedName("anger")
            var anger: Float? = null
            @SerializedName("fear")
            var fear: Float? = null
            @SerializedName("disgust")
            var disgust: Float? = null
            @SerializedName("sadness")
            var sadness: Float? = null
        }
    }
}
