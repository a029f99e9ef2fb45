/*
 * Fetches a word's meaning from the service and feeds the result into the dictionary view
 * contract. fetchMeaning stores the word, strips unwanted characters and starts the request. The
 * reply comes back in onResult, chosen by URL path. Its "meaning" object maps each key to an array
 * whose first string is shown as that key's meaning. When nothing usable arrives, showNoMeaning
 * swaps in a "No meaning found" title.
 */
package com.jalnorio.haikujam.refactor.dictionary

import com.google.gson.JsonObject
import com.jalnorio.haikujam.refactor.base.BasePresenter
import com.jalnorio.haikujam.refactor.base.ServiceModel
import com.jalnorio.haikujam.refactor.modelresponse.GenericResponse

import org.json.JSONObject

import rx.subscriptions.CompositeSubscription

class DictionaryPresenter(private val viewContract: DictionaryContract) : BasePresenter(viewContract) {

    private val subscriptions = CompositeSubscription()
    private val serviceModel = ServiceModel(this)
    /**
     * Set by fetchMeaning and read in onResult; if requests overlap, results are labelled with the
     * latest word.
     */
    private var lastWord: String = ""

    private fun showNoMeaning() {
        viewContract.onMeaningNotFound(this.lastWord)
        viewContract.showWordTitle("No meaning found")
        viewContract.centerTitle()
        viewContract.hideLoadingView()
    }

    override fun onResult(result: Any?, url: String?) {
        super.onResult(result, url)
        when (url) {
            "/haiku/wordMeaning" -> {
                val jsonResponse = JSONObject((result as GenericResponse).`object`.toString())
                val jsonObj = jsonResponse.optJSONObject("meaning")
                if (jsonObj == null) {
                    showNoMeaning()
                    return
                }
                val keysItr = jsonObj.keys()
                val hasResponse: Boolean = keysItr.hasNext()

                // The title appears as soon as any key exists, before checking whether those keys
                // hold meanings.
                if (hasResponse) {
                    viewContract.showWordTitle(lastWord)
                    viewContract.hideLoadingView()
                }

                var isWordMeaningPresent = false
                while (keysItr.hasNext()) {
                    val key = keysItr.next()
                    val jsonArray = jsonObj.optJSONArray(key)
                    // Keys with missing or empty arrays are skipped. For {"noun":["a
                    // feline"],"verb":[]}, only addMeaning("noun", "a feline") runs.
                    if (jsonArray == null || jsonArray.length() <= 0) continue
                    val value = jsonArray.getString(0)
                    isWordMeaningPresent = true
                    viewContract.addMeaning(key, value)
                }

                // If every key was skipped, the word title already shown is replaced by the
                // no-meaning title.
                if (!isWordMeaningPresent) {
                    showNoMeaning()
                }
            }
        }
    }

    override fun onResponseError(url: String?, message: String?, code: Int) {

    }

    fun fetchMeaning(word: String) {
        this.lastWord = word
        val jsonObject = JsonObject()
        // Keeps only ASCII letters, digits, spaces and apostrophes, so "don't," becomes "don't"
        // and "café" becomes "caf".
        val cleanWord = word.replace("[^A-Za-z0-9 ']".toRegex(), "")
        jsonObject.addProperty("text", cleanWord)
        val fetchMeaningSubscription = serviceModel.getMeaningForWord(jsonObject)
        subscriptions.add(fetchMeaningSubscription)
    }
}
