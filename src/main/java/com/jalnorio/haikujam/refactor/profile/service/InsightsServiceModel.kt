/*
 * Sends the profile insights request and the mood feedback request for a presenter. In each call,
 * the network work runs on the IO scheduler and failures are retried through RetryWithDelay with 3
 * and a tag string. The result is delivered on the main thread to an APICallSubscriber, which
 * forwards it to the presenter under that same tag. The returned Subscription lets the caller
 * unsubscribe.
 */
package com.jalnorio.haikujam.refactor.profile.service

import com.google.gson.JsonObject
import com.jalnorio.haikujam.refactor.base.BasePresenterContract
import com.jalnorio.haikujam.refactor.base.ServiceModel
import com.jalnorio.haikujam.refactor.network.APICallSubscriber
import com.jalnorio.haikujam.refactor.utils.RetryWithDelay
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class InsightsServiceModel(//------------------------------------------call from API----------------------------------------------//
        private val insightsPresenter: BasePresenterContract) : ServiceModel(insightsPresenter) {


    /**
     * retryWhen sits after subscribeOn, so each retried subscription also runs on the IO
     * scheduler. Only the last outcome reaches the subscriber.
     */
    fun getProfileInsights(jsonObject: JsonObject): Subscription {
        return service.networkService.callProfileInsights(jsonObject)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(3, "user/insights"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(APICallSubscriber(insightsPresenter, "user/insights"))
    }

    /**
     * Uses the same pipeline as getProfileInsights, with its own tag so the presenter can tell the
     * two results apart.
     */
    fun sendFeedback(jsonObject: JsonObject): Subscription {
        return service.networkService.sendFeedback(jsonObject)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(3, "user/moodFeedback"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(APICallSubscriber(insightsPresenter, "user/moodFeedback"))
    }

}
