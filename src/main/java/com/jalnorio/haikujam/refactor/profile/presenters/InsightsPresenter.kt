/*
 * Requests monthly writing insights and sends mood feedback for the insights screen. Both request
 * methods build a JSON body, pass it to an InsightsServiceModel created with this presenter, and
 * add the returned subscription to one composite. onResult shows the insights for "user/insights"
 * and ignores "user/moodFeedback". onResponseError reacts to a single insights error code.
 */
package com.jalnorio.haikujam.refactor.profile.presenters

import com.google.gson.JsonObject
import com.jalnorio.haikujam.refactor.base.BasePresenter
import com.jalnorio.haikujam.refactor.base.BasePresenterContract
import com.jalnorio.haikujam.refactor.profile.contracts.InsightsViewContract
import com.jalnorio.haikujam.refactor.profile.service.InsightsResponseModel
import com.jalnorio.haikujam.refactor.profile.service.InsightsServiceModel
import rx.Subscription
import rx.subscriptions.CompositeSubscription

class InsightsPresenter(private var view: InsightsViewContract) : BasePresenter(view),
    BasePresenterContract {

    private var subscriptions: CompositeSubscription = CompositeSubscription()

    private var serviceModel = InsightsServiceModel(this)

    override fun onResponseError(errorMessageFromServer: String?, webService: String?, errorCode: Int) {
        when (webService) {
            "user/insights" -> {
                // Only code 5013 on user/insights produces a message. Every other code, and errors
                // from other services, are dropped without telling the view.
                if (errorCode == 5013) {
                    view.showErrorMessage("Please purchase premium subscription to access insights")
                }
            }
        }
    }

    override fun onResult(data: Any?, webService: String?) {
        when (webService) {
            "user/insights" -> {
                val insights = (data as InsightsResponseModel).data as InsightsResponseModel.Insights
                insights?.let {
                    view.showInsights(it)
                }
            }
            "user/moodFeedback" -> {
                // nothing to handle for this response
            }
        }
    }

    fun sendFeedback(feedBack: Int) {
        val requestJson = JsonObject().apply {
            addProperty("feedBack", feedBack)
        }
        val subscription = serviceModel.sendFeedback(requestJson)
        subscriptions.add(subscription)
    }

    /**
     * Month and year are sent exactly as passed, with no range check in this method.
     */
    fun loadProfileInsights(month: Int, year: Int) {
        val requestJson = JsonObject().apply {
            addProperty("month", month)
            addProperty("year", year)
        }
        val subscription = serviceModel.getProfileInsights(requestJson)
        subscriptions.add(subscription)
    }
}
