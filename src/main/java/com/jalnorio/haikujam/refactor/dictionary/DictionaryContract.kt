package com.jalnorio.haikujam.refactor.dictionary

import com.jalnorio.haikujam.refactor.base.BaseViewContract

/**
 * View callbacks for the dictionary screen: word, definition, error and progress.
 */
interface DictionaryContract: BaseViewContract {

    fun showWord(word: String)

    fun showError(errorMessage: String)

    fun hideProgress()

    fun showDefinition(word: String, definition: String)

}
