/*
 * Gson wrapper that puts the campaign list under one "campaigns" key, so the whole list is stored
 * and read as a single JSON object.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The campaign list cached as JSON in the preferences.
 */
public class ListOfCampaigns implements Serializable {

    /**
     * Null when the JSON has no "campaigns" key.
     */
    @SerializedName("campaigns")
    private List<Campaign> campaigns;

    public List<Campaign> getCampaigns() {
        return campaigns;
    }

    public void setCampaigns(List<Campaign> campaigns) {
        this.campaigns = campaigns;
    }
}
