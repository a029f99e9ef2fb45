/*
 * View contract for suggested campaigns: the view shows the list as Campaign objects and receives
 * a newly added suggested tag as raw JSON.
 */
package com.jalnorio.haikujam.refactor.jam.contracts

import com.jalnorio.haikujam.refactor.base.BaseViewContract
import com.jalnorio.haikujam.refactor.modelresponse.Campaign

import org.json.JSONObject

interface SuggestedCampaignViewContract: BaseViewContract {
    fun showSuggestedCampaigns(arrayList: ArrayList<Campaign>)

    fun showSuggestedCampaignAdded(suggestedTag: JSONObject)
}
