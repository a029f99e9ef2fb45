/*
 * Holds the JSON reply to adding a comment as Gson reads it: a Comment under "data", plus a text
 * "message" and a numeric "code".
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddCommentResponse {

    @SerializedName("data")
    private Comment data;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Boxed Integer, so getCode returns null when the reply has no "code" key.
     */
    @SerializedName("code")
    @Expose
    private Integer code;

    public Integer getCode() {
        return code;
    }

    public Comment getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setData(Comment data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
