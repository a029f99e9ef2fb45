/*
 * Callback through which ProfileShareDialogPresenter hands loaded stats, possibly null, to the
 * dialog view.
 */
package com.jalnorio.haikujam.refactor.profile.views

import com.jalnorio.haikujam.refactor.base.BaseViewContract
import com.jalnorio.haikujam.refactor.modelresponse.ProfileShareStatsResponse

interface ProfileShareDialogViewContract: BaseViewContract {
    fun onStatsLoaded(stats : ProfileShareStatsResponse.Stats?)
}
