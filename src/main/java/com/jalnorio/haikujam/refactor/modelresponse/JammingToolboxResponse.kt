/*
 * Describes the jamming toolbox reply: a versioned Data block listing solid colors, patterns and
 * fonts, each entry with selection and premium flags. Fonts also carry per-screen title and body
 * weights through four small classes that share one shape. Gson maps every property by the key in
 * its annotation, so Kotlin names differ from the JSON keys: colorCode reads hex, patterUrlList
 * reads patternList and thumbnail reads thumb.
 */
package com.jalnorio.haikujam.refactor.modelresponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class JammingToolboxResponse {

    @SerializedName("code")
    @Expose
    var code: Int = 0

    @SerializedName("message")
    @Expose
    var message: String? = ""

    /**
     * Starts as an empty Data, so a reply without data leaves version 0 and three empty lists
     * rather than nothing.
     */
    @SerializedName("data")
    @Expose
    var data = Data()

    class Data {

        @SerializedName("version")
        var version: Int = 0

        @SerializedName("solidColorList")
        var solidColorList: List<SolidColorObject> = ArrayList()

        @SerializedName("patternList")
        var patterUrlList: List<PatterObject> = ArrayList()

        @SerializedName("fontList")
        var fontUrlList: List<FontObject> = ArrayList()
    }

    class SolidColorObject{
        @SerializedName("isSelected")
        var isSelected: Boolean = false

        @SerializedName("hex")
        var colorCode: String? = ""

        @SerializedName("name")
        var name: String? = ""

        /**
         * A nullable Int here and in PatterObject, but a plain Int in FontObject.
         */
        @SerializedName("isPremium")
        var isPremium: Int ? = 0

    }

    class PatterObject {

        @SerializedName("isSelected")
        var isSelected: Boolean = false

        @SerializedName("name")
        var name: String? = ""

        @SerializedName("url")
        var url: String? = ""

        @SerializedName("thumb")
        var thumbnail: String? = ""

        @SerializedName("ringColor")
        var ringColor: String? = ""

        @SerializedName("isPremium")
        var isPremium: Int? = 0
    }


    class FontObject {


        @SerializedName("_id")
        var id: String? = ""

        @SerializedName("isPremium")
        var isPremium: Int = 0

        @SerializedName("isSelected")
        var isSelected: Boolean = false

        @SerializedName("fontName")
        var fontName: String? = ""

        @SerializedName("customFontName")
        var customFontName: String? = ""

        /**
         * Each screen field stays null when the font entry omits that screen, so readers must
         * check it before reading the weights.
         */
        @SerializedName("jamScreen")
        var jamScreen: JamScreenView? = null

        @SerializedName("haikuScreen")
        var haikuScreen: HaikuScreenView? = null

        @SerializedName("djHaikuScreen")
        var djHaikuScreen: DjHaikuScreenView? = null

        @SerializedName("shareScreen")
        var shareScreen: ShareScreenView? = null

    }

/**
 * Like the three classes below, this class sits inside JammingToolboxResponse because of the final
 * closing brace. Outside code therefore names it JammingToolboxResponse.JamScreenView.
 */
class JamScreenView {

    @SerializedName("titleWeight")
    var titleWeight: Int = 0

    @SerializedName("bodyWeight")
    var bodyWeight: Int = 0
}

class HaikuScreenView {

    @SerializedName("titleWeight")
    var titleWeight: Int = 0

    @SerializedName("bodyWeight")
    var bodyWeight: Int = 0
}

class ShareScreenView {

    @SerializedName("titleWeight")
    var titleWeight: Int = 0

    @SerializedName("bodyWeight")
    var bodyWeight: Int = 0
}

class DjHaikuScreenView {

    @SerializedName("titleWeight")
    var titleWeight: Int = 0

    @SerializedName("bodyWeight")
    var bodyWeight: Int = 0
}


}
