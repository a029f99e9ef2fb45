/*
 * Sends group edits and feed page requests for the direct-jam presenter. Each method runs the call
 * on the IO scheduler, retries it through RetryWithDelay with a limit of 3, and delivers the reply
 * on the main thread to an APICallSubscriber bound to the presenter. It returns the Subscription
 * so the caller can track or cancel the request.
 */
package com.jalnorio.haikujam.refactor.dm.models

import com.google.gson.JsonObject
import com.jalnorio.haikujam.refactor.base.BasePresenterContract
import com.jalnorio.haikujam.refactor.base.ServiceModel
import com.jalnorio.haikujam.refactor.network.APICallSubscriber
import com.jalnorio.haikujam.refactor.utils.RetryWithDelay

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class DirectJamServiceModel(presenter: BasePresenterContract) : ServiceModel(presenter) {
    private var presenter: BasePresenterContract = presenter

    fun updateGroup(params: JsonObject): Subscription {
        val subscription = service.networkService.callUpdateGroup(params)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(3, "circle/update"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(APICallSubscriber(presenter, "circle/update"))

        return subscription
    }

    fun loadHaikuOrChatFeed(jsonObject: JsonObject): Subscription {
        val subscription = service.networkService.getHaikuOrChatFeed(jsonObject)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(3, "haiku/list"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(APICallSubscriber(presenter, "haiku/list"))

        return subscription
    }
}
