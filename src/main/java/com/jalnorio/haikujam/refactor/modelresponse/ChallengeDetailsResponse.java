/*
 * Gson maps the reply into a top-level code and message plus a Data object carrying a single
 * Challenge. Callers go getData() and then getChallenge(). No field has an initial value, so a
 * missing data or challenge key yields null and a missing code yields 0.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One challenge with its details. Code and message sit at the top level, the payload under "data".
 */
public class ChallengeDetailsResponse implements Serializable {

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
         * Nested inside "data", so the path in the JSON is data.challenge, a single object rather
         * than a list.
         */
        @SerializedName("challenge")
        private Challenge challenge;

        public Challenge getChallenge() {
            return challenge;
        }

        public void setChallenge(Challenge challenge) {
            this.challenge = challenge;
        }
    }
}
