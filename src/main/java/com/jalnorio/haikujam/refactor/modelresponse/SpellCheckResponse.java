/*
 * Decodes a spell-check reply: an Integer code, a message, and a SpellCheckResponseData under
 * "data" that holds the suggestion lists.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SpellCheckResponse {

    @SerializedName("data")
    private SpellCheckResponseData data;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * Boxed, so getCode() returns null when the key is missing. Null-check or compare with equals
     * rather than relying on a default of 0.
     */
    @SerializedName("code")
    @Expose
    private Integer code;

    /**
     *
     * @return
     * The data
     */
    public SpellCheckResponseData getData() {
        return data;
    }

    /**
     *
     * @param data
     * The data
     */
    public void setData(SpellCheckResponseData data) {
        this.data = data;
    }

    /**
     *
     * @return
     * The message
     */
    public String getMessage() {
        return message;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    /**
     *
     * @param message
     * The message
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
