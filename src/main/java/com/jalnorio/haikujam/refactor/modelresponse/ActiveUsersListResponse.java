/*
 * Gson fills this from a reply: the top-level code and message, plus a Data object holding a list
 * of profiles and a count. Callers read getData() and then its list and count. No field has an
 * initial value, so a key missing from the JSON leaves data, list or count null and code 0.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Users active right now and their total. Code and message sit at the top level, the payload under "data".
 */
public class ActiveUsersListResponse implements Serializable {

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
        private ArrayList<Profile> list;

        /**
         * Held as a String rather than a number, so nothing here checks that it is numeric;
         * callers needing arithmetic must parse it.
         */
        @SerializedName("count")
        private String count;

        public ArrayList<Profile> getList() {
            return list;
        }

        public void setList(ArrayList<Profile> list) {
            this.list = list;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }
    }
}
