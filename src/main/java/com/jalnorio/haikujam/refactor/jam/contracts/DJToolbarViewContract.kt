/*
 * View contract for the direct-jammer toolbar. DJToolbarPresenter calls showDirectJammers for a
 * non-empty list, showNoDirectJammers when the list is null or empty, and showFavouriteUsers with
 * search results that are favourited both ways.
 */
package com.jalnorio.haikujam.refactor.jam.contracts

import com.jalnorio.haikujam.refactor.base.BaseViewContract
import com.jalnorio.haikujam.refactor.modelresponse.DirectJammerResponse
import com.jalnorio.haikujam.refactor.modelresponse.Profile

interface DJToolbarViewContract : BaseViewContract {
    fun showDirectJammers(response: DirectJammerResponse)

    fun showNoDirectJammers()

    fun showFavouriteUsers(users: ArrayList<Profile>)
}
