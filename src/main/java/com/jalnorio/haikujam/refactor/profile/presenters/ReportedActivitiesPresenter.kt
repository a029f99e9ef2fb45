/*
 * Loads and shows a user's reported activities, and handles comment deletion, help requests and
 * image upload, through a ReportedActivitiesServiceModel. That service model must be injected with
 * setServiceModel before any request method runs. Responses arrive in onResult and errors in
 * onResponseError, each dispatched on the service path. The report list from the last load is
 * cached for getReportItems, and all request subscriptions are collected in one
 * CompositeSubscription.
 */
package com.jalnorio.haikujam.refactor.profile.presenters

import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.refactor.base.BasePresenter
import com.jalnorio.haikujam.refactor.modelresponse.ImageUploadResponse
import com.jalnorio.haikujam.refactor.modelresponse.NeedHelpResponse
import com.jalnorio.haikujam.refactor.modelresponse.ReportItem
import com.jalnorio.haikujam.refactor.modelresponse.ReportedActivitesResponse
import com.jalnorio.haikujam.refactor.profile.contracts.ReportActivityViewContract
import com.jalnorio.haikujam.refactor.profile.service.ReportedActivitiesServiceModel
import rx.subscriptions.CompositeSubscription

class ReportedActivitiesPresenter(private val view: ReportActivityViewContract) : BasePresenter(view) {
    private var subscriptions: CompositeSubscription = CompositeSubscription()
    /**
     * Stays uninitialised until setServiceModel is called; calling a request method first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var reportedActivitiesServiceModel: ReportedActivitiesServiceModel
    /**
     * Null until a report-activity response arrives, then replaced on each load.
     */
    private var reportItems: ArrayList<ReportItem>? = null

    override fun onResult(response: Any?, webService: String?) {
        // The base class handles the response first, then the path dispatch runs; a null
        // webService throws on the !!.
        super.onResult(response, webService)
        when (webService!!) {
            "haiku/comment/delete/" -> view.showProgress()
            "circle/chat/upload" -> {
                val uploadResponse = response as ImageUploadResponse
                val data = uploadResponse.data
                view.showMessage(data.path)
            }
            "user/report/activity" -> if (response != null) {
                val reportedActivitesResponse = response as ReportedActivitesResponse?
                val reportLists = reportedActivitesResponse!!.reportLists
                reportItems = reportLists.list
                if (reportItems != null && !reportItems!!.isEmpty()) {
                    view.showReportError()
                } else {
                    view.showEmptyState()
                }
            } else {
                view.showEmptyState()
            }
            "/circle/help" -> {
                val needHelpResponse = response as NeedHelpResponse
                val helpData = needHelpResponse.data
                view.showHelpData(helpData)
            }
        }
    }

    override fun onResponseError(errorMessageFromServer: String?, webService: String?, errorCode: Int) {
        // Only these two paths react to failure: a failed comment delete still calls onReportSent,
        // a failed report load shows the empty state, and other errors are ignored.
        when (webService!!) {
            "haiku/comment/delete/" -> view.onReportSent()
            "user/report/activity" -> view.showEmptyState()
        }
    }

    /**
     * Deletes comments from the server.
     *
     * @param commentId comment's identifier.
     */
    fun deleteComment(commentId: String) {
        val subscription = reportedActivitiesServiceModel.deleteComment(commentId)
        subscriptions.add(subscription)
    }

    /**
     * Returns report items.
     *
     * @return report items.
     */
    fun getReportItems(): ArrayList<ReportItem> {
        // Throws NullPointerException if called before a report list has loaded, or when the last
        // response held no list.
        return reportItems!!
    }

    /**
     * Loads report activities of the user.
     *
     * @param userId identifier of the user.
     */
    fun loadReportedActivities(userId: String) {
        view.showLoading()
        val json = JsonObject()
        json.addProperty("userId", userId)
        val subscription = reportedActivitiesServiceModel.getUserReportedActivities(json)
        subscriptions.add(subscription)
    }

    /**
     * Sends request, to get aide help.
     */
    fun needHelp() {
        view.showProgressDialogRes(R.string.looking_for_help)
        val json = JsonObject()
        // The request is sent with an empty JSON body.
        val subscription = reportedActivitiesServiceModel.needHelpFromHaikuJAMAccount(json)
        subscriptions.add(subscription)
    }

    /**
     * Sends image to the server.
     */
    fun sendImage(userId: String?, position: String?, base64Image: Int) {
        view.showProgressDialogRes(R.string.looking_for_help)
        val json = JsonObject()
        // The parameters map to body keys as they stand: userId goes under file, position under
        // circleId and base64Image under type.
        json.addProperty("file", userId)
        json.addProperty("circleId", position)
        json.addProperty("type", base64Image)
        val subscription = reportedActivitiesServiceModel.sendImageToServer(json)
        subscriptions.add(subscription)
    }

    /**
     * Sets service model to the presenter.
     *
     * @param serviceModel Service model which will be set.
     */
    fun setServiceModel(serviceModel: ReportedActivitiesServiceModel) {
        this.reportedActivitiesServiceModel = serviceModel
    }
}
