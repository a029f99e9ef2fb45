/*
 * Immutable pair of a campaign id and a Campaign, both set once in the constructor.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

/**
 * deeplink callback holding a campaign and its id
 */
public class JamDeeplinkCallback {
    private final String mCampaignId;
    private final Campaign mCampaign;

    /**
     * Neither argument is checked, so either may be null, and nothing ties the id to the campaign.
     */
    public JamDeeplinkCallback(String campaignId, Campaign campaign) {
        mCampaignId = campaignId;
        mCampaign = campaign;
    }

    public Campaign getCampaign() {
        return mCampaign;
    }

    public String getCampaignId() {
        return mCampaignId;
    }

}
