/*
 * Groups grammar suggestions under three JSON keys, 1, 2 and 3, each mapped to its own list, with
 * getters and setters for each. A key absent from the reply leaves its list null.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GrammarSuggestListSolo {

    /**
     * Numeric string keys cannot be Java field names, so the annotation binds key 1 to this field;
     * a key 4 or higher would find no field and be ignored by Gson.
     */
    @SerializedName("1")
    private ArrayList<SpellCheckResponseData.GrammarSuggestList> grammarSuggestListLine1 = null;
    @SerializedName("2")
    private ArrayList<SpellCheckResponseData.GrammarSuggestList> grammarSuggestListLine2 = null;
    @SerializedName("3")
    private ArrayList<SpellCheckResponseData.GrammarSuggestList> grammarSuggestListLine3 = null;

    public ArrayList<SpellCheckResponseData.GrammarSuggestList> getGrammarSuggestListLine1() {
        return grammarSuggestListLine1;
    }

    public void setGrammarSuggestListLine1(ArrayList<SpellCheckResponseData.GrammarSuggestList> grammarSuggestListLine1) {
        this.grammarSuggestListLine1 = grammarSuggestListLine1;
    }

    public ArrayList<SpellCheckResponseData.GrammarSuggestList> getGrammarSuggestListLine2() {
        return grammarSuggestListLine2;
    }

    public void setGrammarSuggestListLine2(ArrayList<SpellCheckResponseData.GrammarSuggestList> grammarSuggestListLine2) {
        this.grammarSuggestListLine2 = grammarSuggestListLine2;
    }

    public ArrayList<SpellCheckResponseData.GrammarSuggestList> getGrammarSuggestListLine3() {
        return grammarSuggestListLine3;
    }

    public void setGrammarSuggestListLine3(ArrayList<SpellCheckResponseData.GrammarSuggestList> grammarSuggestListLine3) {
        this.grammarSuggestListLine3 = grammarSuggestListLine3;
    }
}
