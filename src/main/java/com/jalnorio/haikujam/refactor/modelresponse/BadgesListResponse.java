/*
 * Gson maps the reply into a top-level code and message plus a Data object whose "list" key fills
 * badgeList. Callers go getData() and then getBadgeList(). With no initial values, a missing data
 * or list key gives null at that step, and a missing code gives 0.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A user's badges. Code and message sit at the top level, the payload under "data".
 */
public class BadgesListResponse implements Serializable {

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

        /**
         * The JSON key is "list" while the Java name is badgeList, so the field and its accessors
         * can be renamed freely but the annotation must stay "list".
         */
        @SerializedName("list")
        private ArrayList<Badge> badgeList;

        public ArrayList<Badge> getBadgeList() {
            return badgeList;
        }

        public void setBadgeList(ArrayList<Badge> badgeList) {
            this.badgeList = badgeList;
        }
    }
}
