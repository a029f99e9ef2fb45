/*
 * Holds a list of color entries read by Gson from colorList, each pairing a font color, a solid
 * color and a font name.
 */
package com.jalnorio.haikujam.refactor.modelresponse

import com.google.gson.annotations.SerializedName

class FontColorResponse {

    @SerializedName("colorList")
    var colorList: List<ColorList>? = null

    inner class ColorList {
        @SerializedName("fontColor")
        var fontColor: String? = null
        @SerializedName("solidColor")
        var solidColor: String? = null
        @SerializedName("fontName")
        var fontName: String? = null
    }
}
