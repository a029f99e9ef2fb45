/*
 * Operations a dictionary view exposes: show a word title, center it, add meanings, or report none
 * found.
 */
package com.jalnorio.haikujam.refactor.dictionary

import com.jalnorio.haikujam.refactor.base.BaseViewContract

interface DictionaryContract: BaseViewContract {

    fun showWordTitle(word: String)

    fun onMeaningNotFound(word: String)

    fun centerTitle()

    fun addMeaning(key: String, value: String)

}
