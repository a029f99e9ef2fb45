/*
 * Gson fills this envelope from the onboarding suggestion reply. The campaigns are a JSON array
 * under data.list and come out through getData().getCampaignList().
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Campaigns suggested during onboarding. Code and message sit at the top level, the payload under "data".
 */
public class OnboardingSuggestedCampaignResponse implements Serializable {

    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null when the reply has no "data" object.
     */
    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {

        /**
         * The field name differs from the JSON key "list". Renaming the field is harmless, but
         * changing the annotation would stop the array from being read.
         */
        @SerializedName("list")
        private ArrayList<Campaign> campaignList;

        public ArrayList<Campaign> getCampaignList() {
            return campaignList;
        }

        public void setCampaignList(ArrayList<Campaign> campaignList) {
            this.campaignList = campaignList;
        }
    }
}
