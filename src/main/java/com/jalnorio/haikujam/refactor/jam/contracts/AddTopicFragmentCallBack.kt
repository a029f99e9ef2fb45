/*
 * A host implements this callback to receive the Campaign the user chose.
 */
package com.jalnorio.haikujam.refactor.jam.contracts

import com.jalnorio.haikujam.refactor.modelresponse.Campaign

interface AddTopicFragmentCallBack {
    fun onCampaignChosen(campaign: Campaign)
}
