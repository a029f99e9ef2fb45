/*
 * Gson maps the reply into a top-level code and message plus a Data object whose "list" key fills
 * the campaigns field. Callers go getData() and then getCampaigns(). With no initial values, a
 * missing data or list key gives null at that step, and a missing code gives 0.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Campaigns (topics) to write about. Code and message sit at the top level, the payload under "data".
 */
public class CampaignListResponse implements Serializable {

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

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {

        /**
         * The JSON key is "list" although the Java field is campaigns; only the annotation ties
         * the two together.
         */
        @SerializedName("list")
        private ArrayList<Campaign> campaigns;

        public ArrayList<Campaign> getCampaigns() {
            return campaigns;
        }

        public void setCampaigns(ArrayList<Campaign> campaigns) {
            this.campaigns = campaigns;
        }
    }
}
