/*
 * Maps a feed response whose data object holds a list of HaikuOrChat items, an opaque pageValue
 * string and two int flags. getChatList filters that list down to Chat instances, while
 * getHaikuOrChatList returns the list exactly as parsed. Code and message sit beside data in the
 * envelope.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HaikuOrChatResponse
{

    public static class FeedData implements Serializable
    {
        @SerializedName("list")

        private List<HaikuOrChat> haikuList;
        @SerializedName("pageValue")
        private String pageValue;
        /**
         * Defaults to 1, so a response without canChat reads as 1.
         */
        @SerializedName("canChat")
        private int canChat = 1;
        /**
         * Filled from the JSON key "new" and 0 when that key is absent.
         */
        @SerializedName("new")
        private int stillNewOtherUser = 0;

        public int getCanChat()
        {
            return canChat;
        }

        /**
         * Walks the list in order and keeps only elements whose runtime type is Chat; for example
         * [Chat, HaikuOrChat, Chat] gives two items. It returns a new list on each call, so
         * changing it leaves the feed untouched, and it throws NullPointerException when the list
         * key was absent.
         */
        public List<Chat> getChatList()
        {
            final List<Chat> list = new ArrayList<>();
            for (HaikuOrChat haiku: haikuList)
            {
                if (haiku instanceof Chat) list.add((Chat) haiku);
            }
            return list;
        }

        public List<HaikuOrChat> getHaikuOrChatList()
        {
            // Returns the stored list itself, which may be null and whose changes affect this
            // object.
            return haikuList;
        }

        public String getPageValue()
        {
            return pageValue;
        }

        public int getStillNewOtherUser()
        {
            return stillNewOtherUser;
        }

        public void setCanChat(final int canChat)
        {
            this.canChat = canChat;
        }

        public void setPageValue(final String pageValue)
        {
            this.pageValue = pageValue;
        }

        public void setStillNewOtherUser(final int stillNewOtherUser)
        {
            this.stillNewOtherUser = stillNewOtherUser;
        }
    }

    @Expose
    @SerializedName("code")
    private int code;

    @Expose
    @SerializedName("message")
    private String message;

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
        // Null when the response has no data key.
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
