/*
 * Gson maps the notification reply onto this envelope. Callers read code and message, then reach
 * the notifications through getdata().getList().
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of in-app notifications. Code and message sit at the top level, the payload under "data".
 */
public class NewsListResponse implements Serializable {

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

    /**
     * Returns null when the reply carries no "data" object, so check before calling getList().
     */
    public Data getdata() {
        return data;
    }

    public static class Data implements Serializable {

        /**
         * Read from the JSON key "list". A missing key leaves it null, not empty.
         */
        @SerializedName("list")
        private ArrayList<News> list;

        public ArrayList<News> getList() {
            return list;
        }

        public void setList(ArrayList<News> list) {
            this.list = list;
        }
    }
}
