/*
 * Passes profile share stats from the network layer to the share dialog view. requestShareStats
 * starts the load in ProfileShareDialogServiceModel, whose subscriber calls onResult with the
 * "user/share/profile/" tag. That tag leads to the stats being handed to onStatsLoaded; other tags
 * and errors produce no view call.
 */
package com.jalnorio.haikujam.refactor.profile.views

import com.jalnorio.haikujam.refactor.base.BasePresenter
import com.jalnorio.haikujam.refactor.base.BasePresenterContract
import com.jalnorio.haikujam.refactor.modelresponse.ProfileShareStatsResponse

class ProfileShareDialogPresenter(viewCallback: ProfileShareDialogViewContract) : BasePresenter(viewCallback), BasePresenterContract {

    private val viewContract = viewCallback
    private var serviceModel: ProfileShareDialogServiceModel = ProfileShareDialogServiceModel(this)

    fun requestShareStats() {
        serviceModel.loadProfileShareStats()
    }

    /**
     * The tag must equal the string used in ProfileShareDialogServiceModel; a response or data of
     * another type makes the casts throw ClassCastException.
     */
    override fun onResult(response : Any?, tag : String?) {
        when (tag) {
            "user/share/profile/" -> {
                val response = response as ProfileShareStatsResponse
                viewContract.onStatsLoaded(response.data as ProfileShareStatsResponse.Stats)
            }
        }
    }

    override fun onResponseError(tag: String?, error: String?, code: Int) {

    }
}
