/*
 * Holds a JSON reply with the app's background images, which Gson parses into a day entry and a
 * night entry. Each entry has an image url and an "updatedAt" number. Every type here is
 * Serializable, so the whole tree can be written with Java serialization.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppBackgroundResponse implements Serializable {

    @SerializedName("data")
    private DayAndNight data;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Primitive int, so a reply without "code" leaves it at 0 rather than null.
     */
    @SerializedName("code")
    @Expose
    private int code;

    public int getCode() {
        return code;
    }

    public DayAndNight getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DayAndNight data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * An inner class, not a static one, so each instance belongs to an enclosing
     * AppBackgroundResponse, and outside code must create it as response.new DayAndNight().
     */
    public class DayAndNight implements Serializable{

        @SerializedName("day")
        private TimeOfDay day;

        @SerializedName("night")
        private TimeOfDay night;

        public TimeOfDay getDay() {
            return day;
        }

        public TimeOfDay getNight() {
            return night;
        }

        public void setDay(TimeOfDay day) {
            this.day = day;
        }

        public void setNight(TimeOfDay night) {
            this.night = night;
        }
    }

    public class TimeOfDay implements Serializable {
        @SerializedName("url")
        private String url;

        /**
         * Filled from the "updatedAt" key, and stays 0 when that key is missing.
         */
        @SerializedName("updatedAt")
        private long time;

        public long getTime() {
            return time;
        }

        public String getUrl() {
            return url;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }


}
