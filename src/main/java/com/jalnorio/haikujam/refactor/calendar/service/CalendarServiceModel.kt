/*
 * Wraps the calendar-stats network call in an RxJava chain and returns its Subscription for the
 * presenter to keep.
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

class CalendarServiceModel(private val calendarPresenter: BasePresenterContract) : ServiceModel(calendarPresenter) {

    fun callCalendarStats(jsonObject: JsonObject): Subscription {
        // Runs on the io scheduler, retries through RetryWithDelay given 3 and the API name, then
        // delivers on the main thread to an APICallSubscriber tagged "user/calendar", the name
        // CalendarPresenter.onResult matches.
        return service.networkService
                .callCalendarStats(jsonObject)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(3, "user/calendar"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(APICallSubscriber(calendarPresenter, "user/calendar"))
    }

}
