/*
 * Gson shape of one dictionary entry, pairing a "key" string with a "value" array of words.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One key of the downloaded profanity dictionary and its words.
 */
public class ProfaneDictionary implements Serializable {

    @SerializedName("key")
    private String key;

    /**
     * Starts as an empty list, so an entry whose JSON lacks "value" gives no words rather than
     * null.
     */
    @SerializedName("value")
    private ArrayList<String> value = new ArrayList<>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public ArrayList<String> getValue() {
        return value;
    }

    public void setValue(ArrayList<String> value) {
        this.value = value;
    }
}
