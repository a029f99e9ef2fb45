package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of users matching a search, with the cursor for the next page. Code and message sit at the top level, the payload under "data".
 */
public class SearchUserListResponse implements Serializable {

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

        @SerializedName("users")
        private ArrayList<Profile> users;

        @SerializedName("pageValue")
        private String pageValue;

        public ArrayList<Profile> getUsers() {
            return users;
        }

        public void setUsers(ArrayList<Profile> users) {
            this.users = users;
        }

        public String getPageValue() {
            return pageValue;
        }

        public void setPageValue(String pageValue) {
            this.pageValue = pageValue;
        }
    }
}
