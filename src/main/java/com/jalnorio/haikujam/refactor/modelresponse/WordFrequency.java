package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of a user's word cloud: a word and how often the user wrote it.
 */
public class WordFrequency implements Serializable {

    @SerializedName("word")
    private String word;

    @SerializedName("count")
    private int count;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
