/*
 * Wraps a list of report records found under the JSON path "data.list". reportLists is lateinit,
 * so reading it when "data" was absent throws UninitializedPropertyAccessException.
 */
package com.jalnorio.haikujam.refactor.modelresponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ReportedActivitesResponse {

    @SerializedName("data")
     lateinit var reportLists: Data

    @Expose
    @SerializedName("code")
    private val code: Int? = null
    @Expose
    @SerializedName("message")
    private val message: String? = null

    inner class Data {
        @SerializedName("list")
       var list: ArrayList<ReportItem>? = null

    }
}
