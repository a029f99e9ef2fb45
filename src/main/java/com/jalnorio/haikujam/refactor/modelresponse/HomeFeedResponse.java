/*
 * Maps a feed response whose data object holds a list of Haiku items and a pageValue string,
 * wrapped with code and message.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HomeFeedResponse implements Serializable
{

    public class FeedData implements Serializable
    {
        /**
         * Null when the JSON has no list key; the getter returns this same list, not a copy.
         */
        @SerializedName("list")

        private List<Haiku> haikuList;
        /**
         * Kept as the raw string and returned unchanged.
         */
        @SerializedName("pageValue")
        private String pageValue;

        public List<Haiku> getHaikuList()
        {
            return haikuList;
        }

        public String getPageValue()
        {
            return pageValue;
        }

        public void setHaikuList(final List<Haiku> haikuList)
        {
            this.haikuList = haikuList;
        }

        public void setPageValue(final String pageValue)
        {
            this.pageValue = pageValue;
        }
    }

    @Expose
    @SerializedName("code")
    private int code;

    @Expose
    @SerializedName("message")
    private String message;

    /**
     * Null when the response has no data key, so check getData() before reading the list.
     */
    @SerializedName("data")
    private FeedData feedData;

    /**
     * @return The code
     */
    public int getCode()
    {
        return code;
    }

    /**
     * @return The data
     */
    public FeedData getData()
    {
        return feedData;
    }

    /**
     * @return The message
     */
    public String getMessage()
    {
        return message;
    }

    /**
     * @param code The code
     */
    public void setCode(final int code)
    {
        this.code = code;
    }

    /**
     * @param data The data
     */
    public void setData(final FeedData data)
    {
        feedData = data;
    }

    /**
     * @param message The message
     */
    public void setMessage(final String message)
    {
        this.message = message;
    }
}
