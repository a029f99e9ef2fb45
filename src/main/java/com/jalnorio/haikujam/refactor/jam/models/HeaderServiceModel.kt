/*
 * Wraps three header-related network calls (daily calendar stats, header stats and profile stats)
 * in the same Rx chain. Each chain subscribes on the IO scheduler, retries through RetryWithDelay
 * with 3, observes on the main thread and reports to the presenter through APICallSubscriber. Each
 * call tags its reply with a web service string that the presenter switches on, so every string
 * must match the presenter's cases exactly.
 */
package com.jalnorio.haikujam.refactor.jam.models

import com.google.gson.JsonObject
import com.jalnorio.haikujam.refactor.base.BasePresenterContract
import com.jalnorio.haikujam.refactor.base.ServiceModel
import com.jalnorio.haikujam.refactor.network.APICallSubscriber
import com.jalnorio.haikujam.refactor.utils.RetryWithDelay

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class HeaderServiceModel(private val mPresenterContract: BasePresenterContract) : ServiceModel(mPresenterContract) {

    fun getCalendarDailyStats(body: JsonObject): Subscription {
        return service.networkService.getDailyCalendarStats(body)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(3, "user/calendarDaily"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(APICallSubscriber(mPresenterContract, "user/calendarDaily"))
    }

    public fun getHeaderStats(body: JsonObject): Subscription {
        return service.networkService.getHeaderStats(body)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(3, "/user/header"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(APICallSubscriber(mPresenterContract, "/user/header"))
    }

    /**
     * This is marked override, so ServiceModel declares getProfileStats and this version replaces
     * it for header presenters.
     */
    override fun getProfileStats(body: JsonObject): Subscription {
        return service.networkService.getProfileStats(body)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(3, "user/stats"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(APICallSubscriber(mPresenterContract, "user/stats"))
    }
}
