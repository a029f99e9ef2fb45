/*
 * Decodes a reply that carries one Campaign under "data" together with a numeric code and a
 * message, exposing each through a getter and setter.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SingleCampaignResponse implements Serializable {
    @SerializedName("data")
    private Campaign campaign;

    /**
     * Primitive int, so a reply without "code" reads as 0 instead of null.
     */
    @SerializedName("code")
    @Expose
    private int code;

    @SerializedName("message")
    @Expose
    private String message;

    public Campaign getCampaign() {
        return campaign;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setCampaign(Campaign campaign) {
        this.campaign = campaign;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
