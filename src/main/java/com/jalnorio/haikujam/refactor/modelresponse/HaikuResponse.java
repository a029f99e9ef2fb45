package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Wraps a single Haiku under "data".
 */
public class HaikuResponse implements Serializable {

    /**
     * Boxed, so it is null when the response has no "code". Unboxing it without a null check
     * throws NullPointerException.
     */
    @Expose
    @SerializedName("code")
    private Integer code;

    @Expose
    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private Haiku data;

    /**
     * @return The code
     */
    public Integer getCode() {
        return code;
    }


    /**
     * @return The data
     */
    public Haiku getData() {
        return data;
    }

    /**
     * @return The message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param code The code
     */
    public void setCode(final Integer code) {
        this.code = code;
    }

    /**
     * @param data The data
     */
    public void setData(final Haiku data) {
        this.data = data;
    }

    /**
     * @param message The message
     */
    public void setMessage(final String message) {
        this.message = message;
    }
}
