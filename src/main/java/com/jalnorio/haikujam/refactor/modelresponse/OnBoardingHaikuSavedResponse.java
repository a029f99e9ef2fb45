/*
 * Maps a server reply of code, message and a data object. The data object holds an _id and a user
 * object, which in turn carries a token, a Profile and several flags and counters. The nested
 * types are inner classes reached only through the getters of their enclosing classes, so the path
 * runs from getIdResponse to getUser to the single values.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OnBoardingHaikuSavedResponse implements Serializable {

    @SerializedName("data")
    private IdResponse idResponse;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("code")
    private int code;

    public IdResponse getIdResponse() {
        return idResponse;
    }

    public void setIdResponse(IdResponse idResponse) {
        this.idResponse = idResponse;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * IdResponse is a non-static inner class, so code that creates one directly needs an enclosing
     * OnBoardingHaikuSavedResponse instance, as in outer.new IdResponse().
     */
    public class IdResponse implements Serializable {

        @SerializedName("user")
        private Data user;
        @SerializedName("_id")
        private String id;

        public Data getUser() {
            return user;
        }

        public void setUser(Data user) {
            this.user = user;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * Data is likewise a non-static inner class. Its fields use boxed Boolean and Integer, so a
     * key missing from the JSON leaves them null rather than false or 0, and callers that unbox
     * them must check for null first.
     */
    public class Data implements Serializable {

        @SerializedName("firstFbLogin")
        private Boolean firstFbLogin;
        @SerializedName("languageChosen")
        private Integer languageChosen;
        @SerializedName("rated")
        private Integer rated;
        /**
         * The key FbDialogueRejections starts with a capital F while the field does not; Gson
         * matches only the key exactly as written.
         */
        @SerializedName("FbDialogueRejections")
        private Integer fbDialogueRejections;
        @SerializedName("profile")
        private Profile profile;
        @SerializedName("token")
        private String token;
        @SerializedName("instagramDialogShown")
        private Integer instagramDialogShown;
        @SerializedName("fourCircleViewed")
        private Boolean fourCircleViewed;

        public Boolean getFirstFbLogin() {
            return firstFbLogin;
        }

        public void setFirstFbLogin(Boolean firstFbLogin) {
            this.firstFbLogin = firstFbLogin;
        }

        public Integer getLanguageChosen() {
            return languageChosen;
        }

        public void setLanguageChosen(Integer languageChosen) {
            this.languageChosen = languageChosen;
        }

        public Integer getRated() {
            return rated;
        }

        public void setRated(Integer rated) {
            this.rated = rated;
        }

        public Integer getFbDialogueRejections() {
            return fbDialogueRejections;
        }

        public void setFbDialogueRejections(Integer fbDialogueRejections) {
            this.fbDialogueRejections = fbDialogueRejections;
        }

        public Profile getProfile() {
            return profile;
        }

        public void setProfile(Profile profile) {
            this.profile = profile;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public Integer getInstagramDialogShown() {
            return instagramDialogShown;
        }

        public void setInstagramDialogShown(Integer instagramDialogShown) {
            this.instagramDialogShown = instagramDialogShown;
        }

        public Boolean getFourCircleViewed() {
            return fourCircleViewed;
        }

        public void setFourCircleViewed(Boolean fourCircleViewed) {
            this.fourCircleViewed = fourCircleViewed;
        }

    }
}
