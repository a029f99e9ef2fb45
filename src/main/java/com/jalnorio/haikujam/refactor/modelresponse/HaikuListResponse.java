/*
 * Maps a response envelope with code, message, responseTime and a data object whose list key holds
 * Haiku items and whose jamsAvailable key is an int flag. Callers reach the items through
 * getData().getHaikuList(); each level is null when its JSON key is missing.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HaikuListResponse implements Serializable
{

    public class HaikuList implements Serializable
    {
        @SerializedName("list")
        private List<Haiku> haikuList;

        /**
         * isIncompleteJamAvailable() treats only exactly 1 as true, so 0, 2 or a missing key (left
         * at 0) all give false.
         */
        @SerializedName("jamsAvailable")
        private int isIncompleteJamAvailable;

        public List<Haiku> getHaikuList()
        {
            return haikuList;
        }

        public void setHaikuList(final List<Haiku> haikuList)
        {
            this.haikuList = haikuList;
        }

        public boolean isIncompleteJamAvailable()
        {
            return isIncompleteJamAvailable == 1;
        }
    }

    @Expose
    @SerializedName("code")
    private int code;
    @Expose
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private HaikuList haikuList;
    /**
     * Kept as the raw string from JSON and never parsed here.
     */
    @SerializedName("responseTime")
    private String responseTime;

    /**
     * @return The code
     */
    public int getCode()
    {
        return code;
    }

    /**
     * @param code The code
     */
    public void setCode(final int code)
    {
        this.code = code;
    }

    /**
     * @return The message
     */
    public String getMessage()
    {
        return message;
    }

    /**
     * @param message The message
     */
    public void setMessage(final String message)
    {
        this.message = message;
    }

    /**
     * @return The data
     */
    public HaikuList getData()
    {
        // Null when the response has no data key, so check it before reading the list.
        return haikuList;
    }

    /**
     * @param data The haikuList
     */
    public void setData(final HaikuList data)
    {
        haikuList = data;
    }

    public String getResponseTime()
    {
        return responseTime;
    }

    public void setResponseTime(final String responseTime)
    {
        this.responseTime = responseTime;
    }
}
