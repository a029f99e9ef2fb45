/*
 * Builds the repeating call that fetches challenge statistics. Results arrive on the main thread
 * at an APICallSubscriber tagged with the endpoint key the presenter matches in onResult.
 */
package com.jalnorio.haikujam.refactor.challenge.models

import com.google.gson.JsonObject
import com.jalnorio.haikujam.refactor.base.BasePresenterContract
import com.jalnorio.haikujam.refactor.base.ServiceModel
import com.jalnorio.haikujam.refactor.network.APICallSubscriber

import java.util.concurrent.TimeUnit

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ChallengeServiceModel(private val presenterContract: BasePresenterContract) : ServiceModel(presenterContract) {
    // Requests the challenge stats right away and then every 20 seconds
    fun pollChallengeDetails(obj: JsonObject): Subscription {
        // flatMap lets a new request start while an earlier one is still pending. Polling stops
        // only when the returned Subscription is unsubscribed.
        return Observable.interval(0, 20, TimeUnit.SECONDS).flatMap { service.getNetworkService().getChallengesDetails(obj) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(APICallSubscriber(presenterContract, "/campaign/stats/poll"))
    }
}
