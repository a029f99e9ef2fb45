package com.jalnorio.haikujam.refactor.calendar.contracts

import com.jalnorio.haikujam.refactor.base.BaseViewContract
import com.jalnorio.haikujam.refactor.modelresponse.Badge
import com.jalnorio.haikujam.refactor.modelresponse.CalendarResponseModel

/**
 * Screen contract for the calendar: the month's stats from user/calendar and the badges from
 * badge/list.
 */
interface CalendarViewContract : BaseViewContract {

    fun onCalendarStatsLoaded(calendarStats: CalendarResponseModel.CalendarStats)

    fun showBadges(badges: ArrayList<Badge>?)
}
