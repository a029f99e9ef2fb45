/*
 * Models a response envelope: code and message sit at the top level, and the "data" object is
 * parsed into the inner GroupList, whose "list" key fills groups, alongside pageValue, count and
 * unreadDMCount.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupListResponse {

    @Expose
    @SerializedName("code")
    private int code;

    @Expose
    @SerializedName("message")
    private String message;

    /**
     * Non-static inner class, so code that creates one needs an enclosing instance, as in
     * response.new GroupList().
     */
    public class GroupList implements Serializable {

        @SerializedName("list")
        private ArrayList<Group> groups;

        @SerializedName("pageValue")
        private String pageValue;

        /**
         * Primitive, so a missing "count" key reads as 0.
         */
        @SerializedName("count")
        private int count = 0;

        @SerializedName("unreadDMCount")
        private int unreadDMCount;

        public int getCount() {
            return count;
        }

        /**
         * Returns the stored list itself, or null when the "list" key was absent.
         */
        public ArrayList<Group> getGroups() {
            return groups;
        }

        public String getPageValue() {
            return pageValue;
        }

        public int getUnreadDMCount() {
            return unreadDMCount;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setGroups(ArrayList<Group> groups) {
            this.groups = groups;
        }

        public void setPageValue(String pageValue) {
            this.pageValue = pageValue;
        }

        public void setUnreadDMCount(int unreadDMCount) {
            this.unreadDMCount = unreadDMCount;
        }
    }

    @SerializedName("data")
    private GroupList data;

    public int getCode() {
        return code;
    }

    public GroupList getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(GroupList data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
