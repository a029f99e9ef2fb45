/*
 * Gson shape of one suggested jam. Of the jam's text, only the first line is mapped, next to its
 * id, title and language.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A jam offered as a suggestion under a campaign: its title and first line.
 */
public class SuggestedHaiku implements Serializable {

    /**
     * Mapped from the JSON key "_id", which a field named id alone would not match.
     */
    @SerializedName("_id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("line1")
    private Line line1;

    /**
     * The language string exactly as the server sends it. It stays null when absent.
     */
    @SerializedName("language")
    private String language;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Line getLine1() {
        return line1;
    }

    public void setLine1(Line line1) {
        this.line1 = line1;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
