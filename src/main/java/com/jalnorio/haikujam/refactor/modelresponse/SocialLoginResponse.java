/*
 * Decodes a social-login reply: code and message at the top level, and under "data" a Data object.
 * Data holds a token string, an id read from "_id", the hjHandle, a nested Profile, and several
 * flags and counters. Gson fills each field from its @SerializedName key, and each getter returns
 * what was decoded without checking it. The flags and counters use boxed Boolean and Integer, so
 * any omitted key yields null and callers must null-check before unboxing.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SocialLoginResponse implements Serializable {

    @SerializedName("data")
    private Data data;

    @SerializedName("message")
    @Expose private String message;

    @SerializedName("code")
    @Expose private int code;

    public Data getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public class Data {

        @SerializedName("token")
        private String token;

        /**
         * Read from the "_id" key, whose leading underscore is why the field needs an explicit
         * name mapping.
         */
        @SerializedName("_id")
        private String id;

        @SerializedName("hjHandle")
        private String hjHandle;

        /**
         * firstFbLogin and fourCircleViewed are Boolean objects with three states: true, false, or
         * null when the key is absent. Unboxing a null one in a condition throws
         * NullPointerException.
         */
        @SerializedName("firstFbLogin")
        private Boolean firstFbLogin;

        @SerializedName("fourCircleViewed")
        private Boolean fourCircleViewed;

        @SerializedName("languageChosen")
        private Integer languageChosen;

        @SerializedName("profile")
        private Profile profile;

        /**
         * This key begins with an upper-case F, unlike the others. Gson matches key names
         * case-sensitively, so the mapping must keep that exact spelling.
         */
        @SerializedName("FbDialogueRejections")
        private Integer fbDialogueRejections;

        @SerializedName("instagramDialogShown")
        private Integer instagramDialogShown;

        @SerializedName("rated")
        private Integer rated;

        public Integer getFbDialogueRejections() {
            return fbDialogueRejections;
        }

        public Boolean getFirstFbLogin() {
            return firstFbLogin;
        }

        public Boolean getFourCircleViewed() {
            return fourCircleViewed;
        }

        public String getId() {
            return id;
        }

        public Integer getInstagramDialogShown() {
            return instagramDialogShown;
        }

        public Integer getLanguageChosen() {
            return languageChosen;
        }


        /**
         * Returns the nested Profile as decoded, or null when the reply has no "profile" object.
         */
        public Profile getProfile() {
            return profile;
        }

        public Integer getRated() {
            return rated;
        }

        public String getToken() {
            return token;
        }

        public void setFbDialogueRejections(Integer fbDialogueRejections) {
            this.fbDialogueRejections = fbDialogueRejections;
        }

        public void setFirstFbLogin(Boolean firstFbLogin) {
            this.firstFbLogin = firstFbLogin;
        }

        public void setFourCircleViewed(Boolean fourCircleViewed) {
            this.fourCircleViewed = fourCircleViewed;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setInstagramDialogShown(Integer instagramDialogShown) {
            this.instagramDialogShown = instagramDialogShown;
        }

        public void setLanguageChosen(Integer languageChosen) {
            this.languageChosen = languageChosen;
        }

        public void setProfile(Profile profile) {
            this.profile = profile;
        }

        public void setRated(Integer rated) {
            this.rated = rated;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
