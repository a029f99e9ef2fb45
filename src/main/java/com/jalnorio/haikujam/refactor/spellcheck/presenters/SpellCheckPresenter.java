/*
 * Checks one word at a time: the caller's custom dictionaries are searched first, and only without
 * a match is the word sent to the suggestion endpoint, with either the preceding sentence and
 * previous-line word or the four haiku lines as context. Dictionary hits go straight to the view;
 * server replies arrive in onResult, which tags grammar suggestions with line numbers, puts back
 * quotes that stripQuotes removed and then hands the data to the view. Word position, line number
 * and the quote flags are fields shared by a request and its reply, so each new check cancels the
 * previous one first.
 */
package com.jalnorio.haikujam.refactor.spellcheck.presenters;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalnorio.haikujam.refactor.base.BasePresenter;
import com.jalnorio.haikujam.refactor.modelresponse.Dictionary;
import com.jalnorio.haikujam.refactor.modelresponse.SpellCheckResponse;
import com.jalnorio.haikujam.refactor.modelresponse.SpellCheckResponseData;
import com.jalnorio.haikujam.refactor.spellcheck.contracts.SpellCheckContract;
import com.jalnorio.haikujam.refactor.spellcheck.service.SpellCheckServiceModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SpellCheckPresenter extends BasePresenter {
	
	/**
	 * Holds every request started here; removing a subscription from a CompositeSubscription also
	 * unsubscribes it, which is how older checks are cancelled.
	 */
	private final CompositeSubscription subscriptions = new CompositeSubscription();
	private final SpellCheckServiceModel serviceModel;
	private final SpellCheckContract contract;
	/**
	 * Set by each check and copied onto the reply in onResult, so a reply is reported at the
	 * position of the latest check.
	 */
	private int wordPosition = 0;
	/**
	 * Set by stripQuotes when it removes a quote from either end of the word, read in onResult to
	 * put the quote back, and cleared once restored; stripQuotes sets flags of only one quote kind
	 * per word.
	 */
	private boolean singleQuoteStart = false, singleQuoteEnd = false, doubleQuoteStart = false, doubleQuoteEnd = false;
	/**
	 * Stamped onto each item of the reply's plain grammar suggestion list; the per-line haiku
	 * lists get 1 to 3 instead.
	 */
	private int lineNumber = 0;
	/**
	 * Only the latest suggestion request is kept, so the next check can remove exactly that one.
	 */
	private Subscription suggestionSubscription;
	// The latest check's dictionary look-up; with the suggestion request, see clearSubscriptions.
	private Subscription dictionarySubscription;

	public SpellCheckPresenter(SpellCheckContract contract) {
		super(contract);
		this.contract = contract;
		serviceModel = new SpellCheckServiceModel(this);

	}

	/**
	 * Prefixes the removed opening quote to the server's original text and to each suggestion,
	 * then clears the flag; e.g. with doubleQuoteStart, original cat and suggestions [cat, cart]
	 * become "cat and ["cat, "cart]. The list is replaced on data, the text is returned for the
	 * caller to store.
	 */
	private String restoreLeadingQuotes(SpellCheckResponseData data) {
		String originalText = data.getOriginalText();

		if (singleQuoteStart) {
			originalText = "'".concat(originalText);

			// insert original quotes to each suggestion
			ArrayList<String> arrayList = new ArrayList<>();
			for (String s : data.getList()) {
				arrayList.add("'".concat(s));
			}
			data.setList(arrayList);
			singleQuoteStart = false;
		}

		if (doubleQuoteStart) {
			originalText = "\"".concat(originalText);

			// insert original quotes to each suggestion
			ArrayList<String> arrayList = new ArrayList<>();
			for (String s : data.getList()) {
				arrayList.add("\"".concat(s));
			}
			data.setList(arrayList);
			doubleQuoteStart = false;
		}


		return originalText;
	}

	/**
	 * Works like restoreLeadingQuotes for the closing quote; it reads the original text onResult
	 * has already stored, so a word wrapped in both quotes gets both back, e.g. cat becomes "cat
	 * and then "cat".
	 */
	private String restoreTrailingQuotes(SpellCheckResponseData data) {
		String originalText = data.getOriginalText();

		if (singleQuoteEnd) {
			originalText = originalText.concat("'");

			ArrayList<String> arrayList = new ArrayList<>();
			for (String s : data.getList()) {
				arrayList.add(s.concat("'"));
			}
			data.setList(arrayList);
			singleQuoteEnd = false;
		}

		if (doubleQuoteEnd) {
			originalText = originalText.concat("\"");

			ArrayList<String> arrayList = new ArrayList<>();
			for (String s : data.getList()) {
				arrayList.add(s.concat("\""));
			}
			data.setList(arrayList);
			doubleQuoteEnd = false;
		}


		return originalText;
	}



	/**
	 * Builds the suggest request body and starts it; the text sent has its outer quotes stripped,
	 * which also sets the quote flags that onResult reads later.
	 */
	private void requestSpellSuggestions(String word, String previousLineWord, String precedingWords, boolean forHaiku, String line1, String line2, String line3, String line4) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("text", stripQuotes(word));
		// In haiku mode the line array is the only context; previous_line and sentence are not
		// sent.
		if (forHaiku) {
			JsonArray jsonArray = new JsonArray();
			jsonArray.add(line4);
			jsonArray.add(line1);
			jsonArray.add(line2);
			jsonArray.add(line3);
			jsonObject.add("haiku", jsonArray);
		}
		else {
			jsonObject.addProperty("previous_line", previousLineWord);

			// The sentence is sent only when it has at least three non-empty space-separated
			// words, otherwise as an empty string; e.g. "old  pond" splits into [old, "", pond],
			// drops the empty item and, with two words left, sends "".
			String sentence = precedingWords;
			String[] sentenceWordsArray = sentence.split(" ");
			List<String> sentenceWords = new ArrayList<>(Arrays.asList(sentenceWordsArray));
			sentenceWords.removeAll(Arrays.asList("", null));


			if (sentenceWords.size() < 3) {
				sentence = "";
			}
			jsonObject.addProperty("sentence", sentence);
		}
		suggestionSubscription = serviceModel.callGetSpellSuggestionForWord(jsonObject);
		subscriptions.add(suggestionSubscription);
	}

	/**
	 * Removes a double quote from each end or, only when neither end has one, a single quote from
	 * each end, recording which ends lost one; e.g. "cat" gives cat with both double flags set,
	 * while 'cat" loses only the double quote and gives 'cat. An empty or null word comes back
	 * unchanged with all flags false.
	 */
	private String stripQuotes(String word) {
		String wordWithoutQuotes = word;
		// Cleared first so flags from the previous word never carry over.
		singleQuoteStart = singleQuoteEnd = doubleQuoteStart = doubleQuoteEnd = false;

		if (!TextUtils.isEmpty(word)) {

			if (((word.charAt(0) == '"') || (word.charAt(wordWithoutQuotes.length() - 1) == '"'))) {

				if (wordWithoutQuotes.charAt(0) == '"') {
					doubleQuoteStart = true;
					char[] charArray = wordWithoutQuotes.toCharArray();
					// The quote is blanked to a space and trimmed afterwards, so a lone " becomes
					// an empty string with only doubleQuoteStart set; trimming also drops any
					// spaces the word had at its ends.
					charArray[0] = ' ';
					wordWithoutQuotes = String.valueOf(charArray);
				}

				if (wordWithoutQuotes.charAt(wordWithoutQuotes.length() - 1) == '"') {
					doubleQuoteEnd = true;
					char[] charArray = wordWithoutQuotes.toCharArray();
					charArray[wordWithoutQuotes.length() - 1] = ' ';
					wordWithoutQuotes = String.valueOf(charArray);
				}

				wordWithoutQuotes = wordWithoutQuotes.trim();
			}
			else if ((word.charAt(0) == '\'') || (wordWithoutQuotes.charAt(wordWithoutQuotes.length() - 1) == '\'')) {

				if (wordWithoutQuotes.charAt(0) == '\'') {
					singleQuoteStart = true;
					// update the array with replacing single quotes
					char[] charArray = wordWithoutQuotes.toCharArray();
					charArray[0] = ' ';
					wordWithoutQuotes = String.valueOf(charArray);
				}

				if (wordWithoutQuotes.charAt(wordWithoutQuotes.length() - 1) == '\'') {
					singleQuoteEnd = true;
					// update the array with replacing single quotes
					char[] charArray = wordWithoutQuotes.toCharArray();
					charArray[wordWithoutQuotes.length() - 1] = ' ';
					wordWithoutQuotes = String.valueOf(charArray);
				}

				wordWithoutQuotes = wordWithoutQuotes.trim();
			}

		}

		return wordWithoutQuotes;
	}

	/**
	 * Only the suggest endpoint is handled; the reply data first gets the position of the latest
	 * check.
	 */
	@Override
	public void onResult(Object apiResponse, String apiEndpoint) {
		super.onResult(apiResponse, apiEndpoint);
		switch (apiEndpoint) {
			case "/jam/suggest":
				SpellCheckResponse response = (SpellCheckResponse)apiResponse;
				if (response.getData() != null) {
					response.getData().setWordPositionInString(wordPosition);
					if (response.getData().getGrammarSuggestList() != null) {
						// The plain list is stamped with the check's line number and passed to the
						// view at once.
						for (SpellCheckResponseData.GrammarSuggestList grammarSuggestion : response.getData().getGrammarSuggestList()) {
							grammarSuggestion.setLineNumber(lineNumber);
						}
						contract.setGrammarSuggestions(response.getData().getGrammarSuggestList());
					}
					// Per-line haiku lists are stamped 1, 2 and 3 and merged in that order into
					// one list, so the view gets setGrammarSuggestions twice when both forms are
					// present.
					if (response.getData().getGrammarSuggestListSolo() != null) {
						ArrayList<SpellCheckResponseData.GrammarSuggestList> grammarSuggestionList = new ArrayList<>();
						if (response.getData().getGrammarSuggestListSolo().getGrammarSuggestListLine1() != null) {
							for(SpellCheckResponseData.GrammarSuggestList grammarSuggestion : response.getData().getGrammarSuggestListSolo().getGrammarSuggestListLine1()) {
								grammarSuggestion.setLineNumber(1);
								grammarSuggestionList.add(grammarSuggestion);
							}
						}
						if (response.getData().getGrammarSuggestListSolo().getGrammarSuggestListLine2() != null) {
							for(SpellCheckResponseData.GrammarSuggestList grammarSuggestion : response.getData().getGrammarSuggestListSolo().getGrammarSuggestListLine2()) {
								grammarSuggestion.setLineNumber(2);
								grammarSuggestionList.add(grammarSuggestion);
							}
						}
						if (response.getData().getGrammarSuggestListSolo().getGrammarSuggestListLine3() != null) {
							for(SpellCheckResponseData.GrammarSuggestList grammarSuggestion : response.getData().getGrammarSuggestListSolo().getGrammarSuggestListLine3()) {
								grammarSuggestion.setLineNumber(3);
								grammarSuggestionList.add(grammarSuggestion);
							}
						}
						contract.setGrammarSuggestions(grammarSuggestionList);
					}

					// Quotes go back after grammar handling and before the view sees the data;
					// leading first, because the trailing step reads the text stored here.
					if (singleQuoteStart || doubleQuoteStart) {
						response.getData().setOriginalText(
								restoreLeadingQuotes(response.getData()));
					}
					if (singleQuoteEnd || doubleQuoteEnd) {
						response.getData().setOriginalText(
								restoreTrailingQuotes(response.getData()));
					}

					contract.onSpellCheckResult(response.getData());
				}
				break;
		}
	}

	/**
	 * A failed request produces no callback to the view.
	 */
	@Override
	public void onResponseError(String url, String error, int code) {
	}

	/**
	 * Plain-text check: no haiku lines, so the preceding words and previous-line word are the
	 * context.
	 */
	public void checkSpelling(String word, int wordPosition, List<Dictionary> dict, String precedingWords, String previousLineWord, int lineNumber) {
		checkSpellingWithDictionaries(word, wordPosition, dict, precedingWords, previousLineWord, false, "", "", "", "", lineNumber);
	}

	public void checkSpellingWithDictionaries(final String word, int wordPosition, final List<Dictionary> dictionaries, final String precedingWords, final String previousLineWord, final boolean forHaiku, final String line1, final String line2, final String line3, final String line4, int lineNumber) {
		// Cancels the previous check's dictionary look-up and suggestion request before the shared
		// position and line fields are overwritten for this one.
		if (suggestionSubscription != null) {
			subscriptions.remove(suggestionSubscription);
		}
		if (dictionarySubscription != null) {
			subscriptions.remove(dictionarySubscription);
		}
		this.wordPosition = wordPosition;
		this.lineNumber = lineNumber;
		// The dictionaries are emitted from the io scheduler and handled on the main thread, where
		// the view callbacks are made.
		final Observable<List<Dictionary>>observable = Observable
				.fromCallable(new ListCallable(dictionaries));
		dictionarySubscription = observable
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new rx.Observer<List<Dictionary>>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable t) {
						t.getCause();
					}

					@Override
					public void onNext(List<Dictionary> list) {
						// With dictionaries present, the first entry whose key equals the word,
						// ignoring case and with any quotes left on, answers the check with that
						// entry's values as suggestions and no server request.
						if (list.size() > 0) {
							boolean customDictContainsWord = false;
							ArrayList<String> customListWords = new ArrayList<>();
							for (Dictionary dictionary : list) {
								if (dictionary.getKey().equalsIgnoreCase(word)) {
									customDictContainsWord = true;

									// set response data for custom dict word
									SpellCheckResponseData responseData = new SpellCheckResponseData();
									customListWords.clear();
									customListWords.addAll(dictionary.getValue());
									responseData.setList(customListWords);
									responseData.setOriginalText(word);
									responseData.setWordPositionInString(wordPosition);

									contract.onSpellCheckResult(responseData);
									break;
								}
							}

							// No match: the server is asked only for a non-empty word, while with
							// an empty dictionary list the request goes out whatever the word.
							if (!customDictContainsWord) {
								// if no custom words found, request spell suggestions
								if (!TextUtils.isEmpty(word)) {
									requestSpellSuggestions(word, previousLineWord, precedingWords, forHaiku, line1, line2, line3, line4);
								}
							}
						} else {
							// request spell suggestions
							requestSpellSuggestions(word, previousLineWord, precedingWords, forHaiku, line1, line2, line3, line4);
						}
					}
				});
		subscriptions.add(dictionarySubscription);
	}

	/**
	 * Sends the original text with the accepted suggestion; the offered suggestions are added as
	 * suggestedText only when the list is non-empty.
	 */
	public void sendAcceptedSuggestion(SpellCheckResponseData data, String suggestion) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("originalText", data.getOriginalText());
		jsonObject.addProperty("acceptedText", suggestion);

		if (data.getList() != null && data.getList().size() > 0) {
			JsonArray jsonArray = new JsonArray();
			for (String s : data.getList()) {
				jsonArray.add(s);
			}
			jsonObject.add("suggestedText", jsonArray);
		}
		Subscription subscription = serviceModel.sendAcceptedSuggestToServer(jsonObject);
		subscriptions.add(subscription);
	}

	/**
	 * Cancels the check still running (its dictionary look-up and suggestion request), so no reply
	 * reaches a closed screen; an accepted suggestion being sent still goes. The screen that owns
	 * the spell checker calls this as it is destroyed.
	 */
	public void clearSubscriptions() {
		subscriptions.remove(dictionarySubscription);
		subscriptions.remove(suggestionSubscription);
	}
}
