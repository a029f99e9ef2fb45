package com.jalnorio.haikujam.refactor.calendar.contracts

import com.jalnorio.haikujam.refactor.base.BaseViewContract
import com.jalnorio.haikujam.refactor.modelresponse.Profile

/**
 * Screen contract for the friends on a writing streak: a page of friends, or the failure to load
 * it.
 */
interface CongratulatePeopleOnStreakViewContract : BaseViewContract {

    fun showFriends(profiles: ArrayList<Profile>, nextPageValue: String)

    fun onLoadFriendsError()
}
