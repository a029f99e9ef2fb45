/*
 * Gson-mapped model of the user persona response: an envelope with a code, a message and a Data
 * payload of one month's writing counts. These cover line counts by position, total and short word
 * counts, abstract and uplifting counts, and past, present and future tense word counts. Every
 * field is marked @Expose, and every number defaults to 0 when its key is absent.
 */
package com.jalnorio.haikujam.refactor.profile.service

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserPersonaModel {
    @SerializedName("code")
    @Expose
    var code: Int = 0
    @SerializedName("message")
    @Expose
    var message: String? = null
    @SerializedName("data")
    @Expose
    var data: Data? = null

    /**
     * Unlike Insights.month, month here defaults to 0, so an absent month cannot be told apart
     * from a 0 the server sends.
     */
    class Data {
        @SerializedName("line1Count")
        @Expose
        var line1Count: Int = 0
        @SerializedName("wordCount")
        @Expose
        var wordCount: Int = 0
        @SerializedName("shortWordCount")
        @Expose
        var shortWordCount: Int = 0
        @SerializedName("month")
        @Expose
        var month: Int = 0
        @SerializedName("lineCount")
        @Expose
        var lineCount: Int = 0
        @SerializedName("presentTenseWordCount")
        @Expose
        var presentTenseWordCount: Int = 0
        @SerializedName("upliftingLineCount")
        @Expose
        var upliftingLineCount: Int = 0
        @SerializedName("pastTenseWordCount")
        @Expose
        var pastTenseWordCount: Int = 0
        @SerializedName("line2Count")
        @Expose
        var line2Count: Int = 0
        @SerializedName("futureTenseWordCount")
        @Expose
        var futureTenseWordCount: Int = 0
        @SerializedName("abstractWordCount")
        @Expose
        var abstractWordCount: Int = 0
        @SerializedName("line3Count")
        @Expose
        var line3Count: Int = 0
        @SerializedName("year")
        @Expose
        var year: Int = 0
    }
}
