/*
 * Holds a parsed comment with its _id, its text and an optional list of tags, each tag carrying
 * its own _id and hjHandle.
 */
package com.jalnorio.haikujam.refactor.modelresponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NotificationComment {
    /**
     * Null when the JSON has no tags key, unlike the strings, which default to empty.
     */
    @SerializedName("tags")
    @Expose
    var tags: List<Tag>? = null

    @SerializedName("comment")
    @Expose
    var comment: String = ""

    @SerializedName("_id")
    @Expose
    var _id: String = ""

    class Tag {
        @SerializedName("_id")
        @Expose
        var _id: String = ""

        @SerializedName("hjHandle")
        @Expose
        var hjHandle : String = ""

    }
}
