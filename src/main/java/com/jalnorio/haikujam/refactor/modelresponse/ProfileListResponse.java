/*
 * Holds the decoded body of a paged profile-list reply: a numeric code and a message at the top
 * level, and under "data" a ListProfile with the list of Profile objects, a page value string and
 * a count. Gson fills each field from the JSON key named in its @SerializedName.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ProfileListResponse {

    @SerializedName("data")
    private ProfileListResponse.ListProfile data;

    @SerializedName("message")
    @Expose    private String message;

    @SerializedName("code")
    @Expose    private int code;

    public ListProfile getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public void setData(ListProfile data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public class ListProfile implements Serializable {

        @SerializedName("list")
        private ArrayList<Profile> profiles;

        @SerializedName("pageValue")
        private String pageValue;

        @SerializedName("count")
        private int count;

        public int getCount() {
            return count;
        }

        public String getPageValue() {
            return pageValue;
        }

        public ArrayList<Profile> getProfiles() {
            return profiles;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setPageValue(String pageValue) {
            this.pageValue = pageValue;
        }

        public void setProfiles(ArrayList<Profile> profiles) {
            this.profiles = profiles;
        }
    }
}
