package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of comments on a jam. Code and message sit at the top level, the payload under "data".
 */
public class CommentsListResponse implements Serializable {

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

        @SerializedName("list")
        private ArrayList<Comment> list;

        public ArrayList<Comment> getList() {
            return list;
        }

        public void setList(ArrayList<Comment> list) {
            this.list = list;
        }
    }
}
