/*
 * Holds pairs read by Gson from a "commonSpellError" array, each pair a CommonSpellError with a
 * key and a value. The list starts empty and can be replaced or read through its setter and
 * getter; both levels implement Serializable so the whole structure can be serialised as one.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Common misspellings (key) and their correct spelling (value), kept in the preferences.
 */
public class CommonSpellErrorResponse implements Serializable {

    /**
     * Starts as an empty list, so when Gson builds the object through its no-argument constructor
     * and the key is absent, the getter returns an empty list; an explicit JSON null or
     * setCommonSpellError(null) still makes it null.
     */
    @SerializedName("commonSpellError")
    private ArrayList<CommonSpellError> commonSpellError = new ArrayList<>();

    public ArrayList<CommonSpellError> getCommonSpellError() {
        return commonSpellError;
    }

    public void setCommonSpellError(ArrayList<CommonSpellError> commonSpellError) {
        this.commonSpellError = commonSpellError;
    }

    public static class CommonSpellError implements Serializable {

        @SerializedName("key")
        private String key;

        @SerializedName("value")
        private String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
