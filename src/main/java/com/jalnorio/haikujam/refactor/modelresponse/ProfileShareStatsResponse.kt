/*
 * Holds share stats, meaning haiku, line, co-jammer and country counts, inside a data block beside
 * a status code and message. Each count defaults to 0 when the reply omits it.
 */
package com.jalnorio.haikujam.refactor.modelresponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ProfileShareStatsResponse {

    @SerializedName("data")
    var data: Stats? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("code")
    @Expose
    var code: Int = 0

    /**
     * Only this nested class implements Serializable; the wrapping response does not.
     */
    class Stats : Serializable {

        @SerializedName("haikuCount")
        var haikuCount: Int = 0

        @SerializedName("lineCount")
        var lineCount: Int = 0

        @SerializedName("coJammers")
        var coJammers: Int = 0

        @SerializedName("countries")
        var countries: Int = 0
    }
}
