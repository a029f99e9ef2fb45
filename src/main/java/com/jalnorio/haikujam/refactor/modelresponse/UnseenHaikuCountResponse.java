package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Unseen chat and jam counts of the user's circles. Code and message sit at the top level, the
 * counts under "data".
 */
public class UnseenHaikuCountResponse implements Serializable {

    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private UnseenHaikuCount data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public UnseenHaikuCount getData() {
        return data;
    }
}
