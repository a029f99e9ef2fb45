/*
 * Holds the spell-check payload: plain strings under "list", the text echoed back as
 * "originalText", a list of GrammarSuggestList entries and one GrammarSuggestListSolo object. Each
 * GrammarSuggestList carries an offset, a length and replacement strings. wordPositionInString has
 * no @SerializedName, so Gson fills it only from a key spelled exactly wordPositionInString.
 * Otherwise it stays 0 until setWordPositionInString is called.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SpellCheckResponseData {

    /**
     * Starts null and remains null when the reply omits "list", so check getList() before
     * iterating.
     */
    @SerializedName("list")
    private ArrayList<String> list = null;

    @SerializedName("originalText")
    private String originalText;

    @SerializedName("grammarSuggestList")
    private ArrayList<GrammarSuggestList> grammarSuggestList = null;

    @SerializedName("grammarSuggestListSolo")
    private GrammarSuggestListSolo grammarSuggestListSolo = null;

    private int wordPositionInString;

    public ArrayList<GrammarSuggestList> getGrammarSuggestList() {
        return grammarSuggestList;
    }

    public GrammarSuggestListSolo getGrammarSuggestListSolo() {
        return grammarSuggestListSolo;
    }

    public ArrayList<String> getList() {
        return list;
    }

    public String getOriginalText() {
        return originalText;
    }

    public int getWordPositionInString() {
        return wordPositionInString;
    }

    public void setGrammarSuggestList(ArrayList<GrammarSuggestList> grammarSuggestList) {
        this.grammarSuggestList = grammarSuggestList;
    }

    public void setGrammarSuggestListSolo(GrammarSuggestListSolo grammarSuggestListSolo) {
        this.grammarSuggestListSolo = grammarSuggestListSolo;
    }

    public void setList(ArrayList<String> list) {
        this.list = list;
    }

    public void setOriginalText(String originalText) {
        this.originalText = originalText;
    }

    public void setWordPositionInString(int wordPositionInString) {
        this.wordPositionInString = wordPositionInString;
    }

    /**
     * One grammar suggestion. offset and length are boxed and are null when absent, so check them
     * before using them as a range. For example, offset 4 with length 3 covers positions 4 to 6,
     * ending at 4 + 3 = 7, exclusive.
     */
    public class GrammarSuggestList {

        /**
         * Declared as 0, yet an explicit JSON null under "lineNumber" still sets it to null, so
         * getLineNumber() can return null.
         */
        @SerializedName("lineNumber")
        private Integer lineNumber = 0;

        /**
         * Read from the snake_case key "word_context", the only key in these classes not written
         * in camelCase.
         */
        @SerializedName("word_context")
        private String wordContext;

        @SerializedName("message")
        private String message;

        /**
         * Replacement strings in the order received. The field is null when the key is missing.
         */
        @SerializedName("replacements")
        private List<String> replacements = null;

        @SerializedName("offset")
        private Integer offset;

        @SerializedName("length")
        private Integer length;


        public Integer getLength() {
            return length;
        }

        public Integer getLineNumber() {
            return lineNumber;
        }

        public String getMessage() {
            return message;
        }

        public Integer getOffset() {
            return offset;
        }

        public List<String> getReplacements() {
            return replacements;
        }

        public String getWordContext() {
            return wordContext;
        }

        public void setLength(Integer length) {
            this.length = length;
        }

        public void setLineNumber(Integer lineNumber) {
            this.lineNumber = lineNumber;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setOffset(Integer offset) {
            this.offset = offset;
        }

        public void setReplacements(List<String> replacements) {
            this.replacements = replacements;
        }

        public void setWordContext(String wordContext) {
            this.wordContext = wordContext;
        }
    }
}
