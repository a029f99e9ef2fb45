/*
 * Turns each report or block action into a JSON body and hands it to ReportBlockServiceModel, with
 * this presenter acting as the BasePresenterContract that receives results. Every returned
 * Subscription is kept in one CompositeSubscription. onResult and onResponseError ignore the tag
 * and forward to the view as onSuccess or onFailure, then clear the composite. The first result to
 * arrive therefore also unsubscribes any other request still in flight.
 */
package com.jalnorio.haikujam.refactor.reportblock.presenters

import com.google.gson.JsonObject
import com.jalnorio.haikujam.refactor.base.BasePresenter
import com.jalnorio.haikujam.refactor.base.BasePresenterContract
import com.jalnorio.haikujam.refactor.reportblock.contracts.ReportBlockViewContract
import com.jalnorio.haikujam.refactor.reportblock.models.ReportBlockServiceModel

import rx.subscriptions.CompositeSubscription

class ReportBlockPresenter(reportBlockViewContract: ReportBlockViewContract) : BasePresenter(reportBlockViewContract), BasePresenterContract {
    private val viewContract: ReportBlockViewContract = reportBlockViewContract
    /**
     * clear(), unlike unsubscribe(), leaves the composite usable, so later actions can still add
     * to it.
     */
    private var subscriptions : CompositeSubscription = CompositeSubscription()
    /**
     * Built with `this` during construction, so results from every request flow back into onResult
     * or onResponseError below.
     */
    private val serviceModel: ReportBlockServiceModel = ReportBlockServiceModel(this)

    override fun onResult(response: Any?, tag: String?) {
        viewContract.onSuccess()

        clearSubscriptions()
    }

    /**
     * The title, body and response code are dropped, so the view gets the same onFailure for every
     * error.
     */
    override fun onResponseError(errorTitle: String?, errorBody: String?, responseCode: Int) {
        viewContract.onFailure()

        clearSubscriptions()
    }

    public fun blockUser(userId: String, reason: String){
        val jsonObject = JsonObject()
        jsonObject.addProperty("reason", reason)
        val subscription = serviceModel.blockUser(userId, jsonObject)
        subscriptions.add(subscription)
    }

    /**
     * Any argument may be null. Gson stores a null value as JSON null rather than leaving the key
     * out.
     */
    public fun reportChat(chatId: String?, circleId: String?, toBeReportedUserId: String?, chatText: String?,
                          reason: String){
        val jsonObject = JsonObject()
        jsonObject.addProperty("chatId", chatId)
        jsonObject.addProperty("circleId", circleId)
        jsonObject.addProperty("toBeReportedUserId", toBeReportedUserId)
        jsonObject.addProperty("chatText", chatText)
        jsonObject.addProperty("reason", reason)

        val subscription = serviceModel.reportChat(jsonObject)
        subscriptions.add(subscription)
    }

    public fun reportComment(commentId: String, reason: String){
        val jsonObject = JsonObject()
        jsonObject.addProperty("reason", reason)
        val subscription = serviceModel.reportComment(commentId, jsonObject)
        subscriptions.add(subscription)
    }

    public fun reportHaiku(id: String, reason: String){
        val jsonObject = JsonObject()
        jsonObject.addProperty("haikuId", id)
        jsonObject.addProperty("reason", reason)

        val subscription = serviceModel.reportHaiku(jsonObject)
        subscriptions.add(subscription)
    }

    public fun reportUser(userId: String, reason: String){
        val jsonObject = JsonObject()
        // The reported user's id is sent under the key "reportId".
        jsonObject.addProperty("reportId", userId)
        jsonObject.addProperty("reason", reason)

        val subscription = serviceModel.reportUser(jsonObject)
        subscriptions.add(subscription)
    }

    fun clearSubscriptions(){
        subscriptions.clear()
    }

}
