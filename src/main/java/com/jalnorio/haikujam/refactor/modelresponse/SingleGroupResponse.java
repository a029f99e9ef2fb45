/*
 * Decodes a reply holding a single Group under "data", plus a code and a message. The group field
 * is named for its type, not for its wire key.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SingleGroupResponse implements Serializable {

    @SerializedName("data")
    private Group group;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * A missing "code" key leaves this primitive at 0, which callers cannot tell apart from a real
     * code of 0.
     */
    @SerializedName("code")
    @Expose
    private int code;

    public int getCode() {
        return code;
    }

    public Group getGroup() {
        return group;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
