/*
 * Gson maps the reply into a top-level code and message plus a Data object whose "list" key fills
 * the challenges field. Callers go getData() and then getChallenges(). With no initial values, a
 * missing data or list key gives null at that step, and a missing code gives 0.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of challenges. Code and message sit at the top level, the payload under "data".
 */
public class ChallengeResponse implements Serializable {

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
         * The JSON key is "list" while the Java name is challenges; only the annotation links
         * them.
         */
        @SerializedName("list")
        private ArrayList<Challenge> challenges;

        public ArrayList<Challenge> getChallenges() {
            return challenges;
        }

        public void setChallenges(ArrayList<Challenge> challenges) {
            this.challenges = challenges;
        }
    }
}
