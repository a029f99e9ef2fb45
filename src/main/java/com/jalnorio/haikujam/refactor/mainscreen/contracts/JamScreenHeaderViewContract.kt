/*
 * Declares what the jam screen header view must display: a profile, which may be null, and the
 * daily calendar statistics data.
 */
package com.jalnorio.haikujam.refactor.mainscreen.contracts

import com.jalnorio.haikujam.refactor.base.BaseViewContract
import com.jalnorio.haikujam.refactor.modelresponse.CalendarDailyStatsResponse
import com.jalnorio.haikujam.refactor.modelresponse.Profile

interface JamScreenHeaderViewContract : BaseViewContract {

    fun showProfile(profile: Profile?)
    fun showDailyStats(calendarData: CalendarDailyStatsResponse.Data)
}
