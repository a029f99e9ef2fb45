/*
 * Wraps a caller-supplied list of LanguageModel, which is kept by reference and returned unchanged
 * by getList().
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import java.util.ArrayList;

public class SimpleLanguageModel {

    ArrayList<LanguageModel> list;

    public SimpleLanguageModel(ArrayList<LanguageModel> list) {
        this.list = list;
    }

    public ArrayList<LanguageModel> getList() {
        return list;
    }

}
