/*
 * Sends three requests for the activity report, the help request and the image upload. Each one
 * follows the same chain: a network call on the IO scheduler, RetryWithDelay with 3 and a tag,
 * then delivery on the main thread. An APICallSubscriber bound to presenterContract receives each
 * result. The tag passed to the subscriber matches the one passed to the retry helper, and each
 * method returns the Subscription so the caller can cancel it.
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

/**
 * presenterContract is kept as a public property and is also passed to ServiceModel, so the same
 * presenter receives the results of every call made here.
 */
class ReportedActivitiesServiceModel( val presenterContract: BasePresenterContract) : ServiceModel(presenterContract) {
        fun getUserReportedActivities(jsonObject: JsonObject): Subscription {
            return service.networkService.getUserReportedActivity(jsonObject)
                    .subscribeOn(Schedulers.io())
                    .retryWhen(RetryWithDelay(3, "user/report/activity"))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(APICallSubscriber(presenterContract, "user/report/activity"))
        }

    /**
     * The presenter receives this result tagged with exactly "/circle/help", including the leading
     * slash that the other tags here do not have.
     */
    fun needHelpFromHaikuJAMAccount(params: JsonObject): Subscription {
        return service.networkService.needHelpFromHaikuJAMAccount(params)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(3, "/circle/help"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(APICallSubscriber(presenterContract, "/circle/help"))
    }

    /**
     * The image travels inside the JsonObject body, so if the request fails, the whole payload is
     * sent again on each retry.
     */
    fun sendImageToServer(jsonObject: JsonObject): Subscription {
        return service.networkService.sendImageToServer(jsonObject)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(3, "circle/chat/upload"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(APICallSubscriber(presenterContract, "circle/chat/upload"))
    }
}
