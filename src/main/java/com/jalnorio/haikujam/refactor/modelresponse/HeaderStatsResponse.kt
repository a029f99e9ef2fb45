/*
 * Parses a header stats reply with a status code and message. Its data block holds a list of
 * items, each a type number with copy text.
 */
package com.jalnorio.haikujam.refactor.modelresponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HeaderStatsResponse {

    @SerializedName("code")
    @Expose
    var code: String? = null

    @SerializedName("data")
    @Expose
    var headerData: HeaderData? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    class HeaderData {
        @SerializedName("list")
        var headerList: MutableList<HeaderListItem> = mutableListOf()

        class HeaderListItem {
            // Defaults to 23, not 0, when an item omits type.
            @SerializedName("type")
            @Expose
            var type: Int = 23

            @SerializedName("copy")
            @Expose
            var copy: String = ""
        }
    }
}
