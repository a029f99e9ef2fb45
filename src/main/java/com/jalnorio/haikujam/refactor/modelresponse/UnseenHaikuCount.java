/*
 * Holds unseen-item counters read from JSON under the keys in the annotations. Four counters are
 * Integer and stay null when their key is absent, so callers must check them before unboxing into
 * an int. unSeenShareHaikuCount is a primitive int whose initializer runs in the implicit
 * no-argument constructor, so it reads as 0 when its key is missing.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.SerializedName;

public class UnseenHaikuCount {

    /**
     * Every counter is parsed as a 32-bit int; a JSON number outside that range, such as
     * 3000000000, makes Gson throw a JsonSyntaxException instead of truncating it.
     */
    @SerializedName("unSeenChatCount")
    private Integer unSeenChatCount;
    @SerializedName("unSeenHaikuComplete")
    private Integer unSeenHaikuComplete;
    @SerializedName("unSeenHaikuIncomplete")
    private Integer unSeenHaikuIncomplete;
    @SerializedName("unSeenHaikuIncompleteForMe")
    private Integer unSeenHaikuIncompleteForMe;
    @SerializedName("unSeenShareHaikuCount")
    private int unSeenShareHaikuCount = 0;

    /**
     * @return The unSeenChatCount
     */
    public Integer getUnSeenChatCount() {
        // Returns null, not 0, when the response omitted the key; auto-unboxing that null into an
        // int throws a NullPointerException, and the same holds for the other three Integer
        // getters.
        return unSeenChatCount;
    }

    /**
     * @return The unSeenHaikuComplete
     */
    public Integer getUnSeenHaikuComplete() {
        return unSeenHaikuComplete;
    }

    /**
     * @return The unSeenHaikuIncomplete
     */
    public Integer getUnSeenHaikuIncomplete() {
        return unSeenHaikuIncomplete;
    }

    /**
     * @return The unSeenHaikuIncompleteForMe
     */
    public Integer getUnSeenHaikuIncompleteForMe() {
        return unSeenHaikuIncompleteForMe;
    }

    public int getUnSeenShareHaikuCount() {
        return unSeenShareHaikuCount;
    }

    /**
     * @param unSeenChatCount The unSeenChatCount
     */
    public void setUnSeenChatCount(Integer unSeenChatCount) {
        this.unSeenChatCount = unSeenChatCount;
    }

    /**
     * @param unSeenHaikuComplete The unSeenHaikuComplete
     */
    public void setUnSeenHaikuComplete(Integer unSeenHaikuComplete) {
        this.unSeenHaikuComplete = unSeenHaikuComplete;
    }

    /**
     * @param unSeenHaikuIncomplete The unSeenHaikuIncomplete
     */
    public void setUnSeenHaikuIncomplete(Integer unSeenHaikuIncomplete) {
        this.unSeenHaikuIncomplete = unSeenHaikuIncomplete;
    }

    /**
     * @param unSeenHaikuIncompleteForMe The unSeenHaikuIncompleteForMe
     */
    public void setUnSeenHaikuIncompleteForMe(Integer unSeenHaikuIncompleteForMe) {
        this.unSeenHaikuIncompleteForMe = unSeenHaikuIncompleteForMe;
    }

    public void setUnSeenShareHaikuCount(int unSeenShareHaikuCount) {
        this.unSeenShareHaikuCount = unSeenShareHaikuCount;
    }
}
