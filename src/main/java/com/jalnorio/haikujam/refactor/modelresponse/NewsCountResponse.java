/*
 * Wraps a server reply made of a status code, a message and a Count object under data, each mapped
 * by Gson from the key in its @SerializedName.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewsCountResponse implements Serializable {

    @Expose
    @SerializedName("code")
    private int code;
    @Expose
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private Count data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Count getData() {
        return data;
    }

    public void setData(Count data) {
        this.data = data;
    }
}
