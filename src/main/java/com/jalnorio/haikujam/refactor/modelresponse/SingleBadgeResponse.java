/*
 * Decodes a reply whose "data" object is a single Badge, alongside the numeric code and message.
 * getBadge() returns null when "data" is absent.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SingleBadgeResponse implements Serializable {

    @SerializedName("data")
    private Badge badge;

    @SerializedName("code")
    @Expose
    private int code;

    @SerializedName("message")
    @Expose
    private String message;

    public Badge getBadge() {
        return badge;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setBadge(Badge badge) {
        this.badge = badge;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
