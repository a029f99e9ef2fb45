/*
 * View contract for a screen that shows one profile and a list of suggested profiles.
 */
package com.jalnorio.haikujam.refactor.onboarding.contracts

import com.jalnorio.haikujam.refactor.base.BaseViewContract
import com.jalnorio.haikujam.refactor.modelresponse.Profile

interface MakeNewFriendsViewContract: BaseViewContract {
    fun showProfile(profile: Profile)
    fun showSuggestedProfiles(profiles: ArrayList<Profile>)
}
