/*
 * Gson-mapped holder for five counts: a general count plus jam, love, favourite and comment
 * counts.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Count implements Serializable {

    @SerializedName("count")
    private int count;

    @SerializedName("jamCount")
    private int jamCount;

    @SerializedName("loveCount")
    private int loveCount;

    @SerializedName("favCount")
    private int favCount;

    @SerializedName("commentCount")
    private int commentCount;

    public int getCommentCount() {
        return commentCount;
    }

    public int getCount() {
        return count;
    }

    public int getFavCount() {
        return favCount;
    }

    public int getJamCount() {
        return jamCount;
    }

    public int getLoveCount() {
        return loveCount;
    }

    /**
     * count is the only field with a setter in this class; the other four counts get their values
     * from their JSON keys during deserialization.
     */
    public void setCount(int count) {
        this.count = count;
    }


}
