/*
 * Wraps the send-chat network call in an RxJava chain and returns its Subscription for the
 * presenter to store.
 */
package com.jalnorio.haikujam.refactor.calendar.service

import com.google.gson.JsonObject
import com.jalnorio.haikujam.refactor.base.BasePresenterContract
import com.jalnorio.haikujam.refactor.base.ServiceModel
import com.jalnorio.haikujam.refactor.network.APICallSubscriber
import com.jalnorio.haikujam.refactor.utils.RetryWithDelay
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CongratulatePeopleOnStreakServiceModel(private val basePresenterContract: BasePresenterContract) : ServiceModel(basePresenterContract) {

    fun sendChat(jsonObject: JsonObject): Subscription {
        // Same scheduling and retry as the calendar call; the reply is tagged "/circle/sendChat",
        // a name CongratulatePeopleOnStreakPresenter.onResult has no branch for, so a success does
        // nothing there.
        return service.networkService
                .sendChat(jsonObject)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(3, "/circle/sendChat"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(APICallSubscriber(basePresenterContract, "/circle/sendChat"))
    }

}
