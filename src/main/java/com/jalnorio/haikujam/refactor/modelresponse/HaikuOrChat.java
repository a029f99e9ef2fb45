/*
 * Base item of a mixed list, carrying only a chatType read from JSON.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HaikuOrChat implements Serializable, DisplayableItem
{

    /**
     * Stays 2 when the no-arg constructor is used or the JSON has no chatType key.
     */
    @SerializedName("chatType")
    private int chatType = 2;

    public HaikuOrChat(final int chatType)
    {
        this.chatType = chatType;
    }

    public HaikuOrChat()
    {
    }

    @Override
    public String toString()
    {
        String toReturn = "";


        toReturn += "HaikuOrChat{" +
                "chatType=" + chatType +
                '}';

        return toReturn;
    }
}
