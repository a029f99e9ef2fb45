/*
 * Callbacks the spell-check presenter makes on its view: the result for a checked word, and
 * grammar suggestions tagged with line numbers.
 */
package com.jalnorio.haikujam.refactor.spellcheck.contracts;

import com.jalnorio.haikujam.refactor.base.BaseViewContract;
import com.jalnorio.haikujam.refactor.modelresponse.SpellCheckResponseData;

import java.util.ArrayList;

public interface SpellCheckContract extends BaseViewContract {
	
	void onSpellCheckResult(SpellCheckResponseData data);

	void setGrammarSuggestions(ArrayList<SpellCheckResponseData.GrammarSuggestList> grammarSuggestList);
}
