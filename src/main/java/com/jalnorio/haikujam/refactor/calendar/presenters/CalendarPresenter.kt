/*
 * Builds JSON request bodies for calendar statistics and the badge list, starts each call through
 * CalendarServiceModel and keeps the returned Subscription in one CompositeSubscription. The
 * service model is given this presenter, so replies come back to onResult keyed by API name, which
 * unwraps them and hands them to the view. Errors are dropped. clearSubscriptions cancels
 * everything pending.
 */
package com.jalnorio.haikujam.refactor.calendar.presenters

import com.google.gson.JsonObject
import com.jalnorio.haikujam.refactor.base.BasePresenter
import com.jalnorio.haikujam.refactor.base.BasePresenterContract
import com.jalnorio.haikujam.refactor.calendar.contracts.CalendarViewContract
import com.jalnorio.haikujam.refactor.calendar.service.CalendarServiceModel
import com.jalnorio.haikujam.refactor.modelresponse.BadgesListResponse
import com.jalnorio.haikujam.refactor.modelresponse.CalendarResponseModel
import rx.subscriptions.CompositeSubscription

class CalendarPresenter(view: CalendarViewContract) : BasePresenter(view), BasePresenterContract {

    private val calendarView: CalendarViewContract = view
    private val calendarSubscriptions: CompositeSubscription = CompositeSubscription()
    private val calendarServiceModel: CalendarServiceModel = CalendarServiceModel(this)

    override fun onResult(data: Any?, apiName: String?) {
        when (apiName) {
            "user/calendar" -> {
                // Two casts: the reply must be a CalendarResponseModel whose data is
                // CalendarStats, or a ClassCastException is thrown here.
                val calendarStats = (data as CalendarResponseModel).data as CalendarResponseModel.CalendarStats
                calendarView.onCalendarStatsLoaded(calendarStats)
                return
            }
            "badge/list" -> {
                calendarView.showBadges((data as BadgesListResponse).data.badgeList)
                return
            }
            else -> return
        }
    }

    override fun onResponseError(errorMessage: String?, webService: String?, errorCode: Int) {

    }

    fun loadCalendarStats(month: Int?, year: Int?) {
        val json = JsonObject()
        // Null arguments are left out, so loadCalendarStats(3, null) sends {"month":3}.
        if (month != null) {
            json.addProperty("month", month!!)
        }
        if (year != null) {
            json.addProperty("year", year!!)
        }
        val calendarStats = calendarServiceModel.callCalendarStats(json)
        // After clearSubscriptions, RxJava unsubscribes anything added to this composite at once,
        // so a load started then is cancelled immediately.
        calendarSubscriptions.add(calendarStats)
    }

    fun loadBadgeList(userId: String) {
        val json = JsonObject()
        json.addProperty("userId", userId)
        val badgeList = calendarServiceModel.getBadgeList(json)
        calendarSubscriptions.add(badgeList)
    }

    /**
     * Cancels the calendar and badge requests still running, so no reply reaches a closed screen.
     * The view calls this as it is destroyed.
     */
    fun clearSubscriptions() {
        calendarSubscriptions.unsubscribe()
    }

}
