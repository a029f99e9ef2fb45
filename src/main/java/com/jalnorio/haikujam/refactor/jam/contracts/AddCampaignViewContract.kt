/*
 * Defines the view callbacks for adding a campaign: the added campaign as JSON on success, or the
 * server's error message on failure.
 */
package com.jalnorio.haikujam.refactor.jam.contracts

import com.jalnorio.haikujam.refactor.base.BaseViewContract

import org.json.JSONObject

interface AddCampaignViewContract : BaseViewContract {
    fun showCampaignAdded(campaign: JSONObject)

    fun showAddCampaignError(errorMessage: String)
}
