/*
 * Holds one line of text with its author's user id and a timestamp, mapped to JSON keys by Gson.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Line {
    @Expose
    @SerializedName("line")
    private String line;

    @Expose
    @SerializedName("userId")
    private String userId;

    /**
     * This is a boxed Long, so a missing timestamp stays null and toString prints
     * "timeStamp=null". Unboxing a null timestamp to a long throws NullPointerException.
     */
    @Expose
    @SerializedName("timeStamp")
    private Long timeStamp;

    /**
     * Leaves all three fields null.
     */
    public Line() {
    }

    public String getLine() {
        return line;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public String getUserId() {
        return userId;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "Line{" +
                "line='" + line + '\'' +
                ", userId='" + userId + '\'' +
                ", timeStamp=" + timeStamp +
                '}';
    }

    public Line(String line, String userId, Long timeStamp) {
        this.line = line;
        this.userId = userId;
        this.timeStamp = timeStamp;
    }
}
