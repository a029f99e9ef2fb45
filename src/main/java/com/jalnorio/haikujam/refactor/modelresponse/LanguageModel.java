/*
 * Holds a language's display name, its code and a selection flag, with JSON keys that match the
 * field names.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.SerializedName;

public class LanguageModel {
    @SerializedName("language_name")
    private String language_name;

    @SerializedName("language_code")
    private String language_code;

    @SerializedName("isSelected")
    private boolean isSelected;

    /**
     * The parameters come in the order name, isSelected, code, not the field order; both strings
     * are String, so swapping them compiles without error.
     */
    public LanguageModel(final String language_name, final boolean isSelected, final String language_code) {
        this.language_name = language_name;
        this.isSelected = isSelected;
        this.language_code = language_code;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public String getLanguage_code() {
        return language_code;
    }

    public String getLanguage_name() {
        return language_name;
    }

    /**
     * Changes only this instance; no other LanguageModel is cleared.
     */
    public void setIsSelected(final boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setLanguage_code(final String language_code) {
        this.language_code = language_code;
    }

    public void setLanguage_name(final String language_name) {
        this.language_name = language_name;
    }
}
