/*
 * A host implements this callback to hear that suggested campaigns should be refreshed and which
 * suggested Campaign was chosen.
 */
package com.jalnorio.haikujam.refactor.jam.contracts

import com.jalnorio.haikujam.refactor.modelresponse.Campaign

interface SuggestedCampaignFragmentCallback {
    fun onSuggestedRefresh()
    fun onSuggestedCampaignChosen(suggestedCampaign: Campaign)
}
