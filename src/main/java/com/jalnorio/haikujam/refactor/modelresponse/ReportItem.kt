/*
 * Holds one report record that Gson maps from JSON. It points at the reported user, comment,
 * haiku, chat or circle, and can embed the full comment and haiku objects. Every field is
 * nullable, so keys missing from the JSON stay null.
 */
package com.jalnorio.haikujam.refactor.modelresponse

import com.google.gson.annotations.SerializedName

class ReportItem{

    @SerializedName("circleId")
    internal var circleId: String? = null

    @SerializedName("_id")
    internal var id: String? = null

    @SerializedName("userId")
    internal var userId: String? = null

    @SerializedName("commentId")
    internal var commentId: String? = null

    @SerializedName("timeStamp")
    internal var timeStamp: Long? = null

    @SerializedName("reportedUserId")
    internal var reportedUserId: String? = null

    @SerializedName("haikuId")
    internal var haikuId: String? = null

    @SerializedName("chatId")
    internal var chatId: String? = null

    @SerializedName("commentObj")
    internal var commentObj: Comment? = null

    @SerializedName("haikuObj")
    internal var haikuObj: Haiku? = null

}
