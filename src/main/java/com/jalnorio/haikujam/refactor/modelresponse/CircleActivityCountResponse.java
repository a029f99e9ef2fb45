/*
 * Gson maps the reply into a top-level code and message plus one Data object holding a circle id,
 * a list of profiles and a count. Callers go getData() and read the three values from it. Nothing
 * has an initial value, so any missing key leaves its field null, or 0 for code.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Unread activity in the user's direct-jam circles: the circle, who wrote, how many. Code and message sit at the top level, the payload under "data".
 */
public class CircleActivityCountResponse implements Serializable {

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

        @SerializedName("circleId")
        private String circleId;

        /**
         * The key is the singular "profile" but it maps to a list of Profile objects, so the JSON
         * must carry an array here.
         */
        @SerializedName("profile")
        private ArrayList<Profile> profile;

        /**
         * A boxed Integer rather than int, so an absent count stays null instead of 0; unboxing it
         * into an int without a null check throws a NullPointerException.
         */
        @SerializedName("count")
        private Integer count;

        public String getCircleId() {
            return circleId;
        }

        public void setCircleId(String circleId) {
            this.circleId = circleId;
        }

        public ArrayList<Profile> getProfile() {
            return profile;
        }

        public void setProfile(ArrayList<Profile> profile) {
            this.profile = profile;
        }

        public Integer getCount() {
            return count;
        }

        public void setCount(Integer count) {
            this.count = count;
        }
    }
}
