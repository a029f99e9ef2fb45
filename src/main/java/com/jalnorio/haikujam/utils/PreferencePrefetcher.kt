/*
 * Holds dictionary and language data in static companion state so any screen can read it after
 * updateDictionaries has run with an activity. Profane and spell dictionaries arrive as JSON
 * strings in preferences and are re-parsed whenever those preferences change, while the spell
 * error data is read once from an asset and the secondary languages are copied from the own
 * profile. A single registered delegate is told each time a new non-empty dictionary list replaces
 * the old one.
 */
package com.jalnorio.haikujam.utils

import android.os.Handler
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import androidx.lifecycle.Observer
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.model.stringLiveData
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.modelresponse.CommonSpellErrorResponse
import com.jalnorio.haikujam.refactor.modelresponse.Dictionary
import com.jalnorio.haikujam.refactor.modelresponse.ProfaneDictionary
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.utils.ViewUtils
import java.lang.reflect.Type

class PreferencePrefetcher() {

    interface OnDataUpdateDelegate {
        fun onProfaneDictionariesUpdated(profaneDictionaries: List<ProfaneDictionary>)
        fun onSpellDictionariesUpdated(spellDictionaries: List<Dictionary>)
    }

    companion object {
        /**
         * Only one delegate is held; registering another replaces the previous one.
         */
        private var updateDelegate: OnDataUpdateDelegate? = null
        var profaneDictionaries: List<ProfaneDictionary> = ArrayList<ProfaneDictionary>()
            private set
        var spellDictionaries: List<Dictionary> = ArrayList<Dictionary>()
            private set
        val secondaryLanguages = ArrayList<String>()
        private var profile: Profile? = null
        var spellErrorResponse: CommonSpellErrorResponse? = null
            private set

        fun registerUpdateDelegate(updateDelegate: OnDataUpdateDelegate) {
            this.updateDelegate = updateDelegate
        }

        private fun prepareHandler(handler: Handler) {
        }

        fun updateDictionaries(context: BaseActivity) {
            val handler = Handler()
            prepareHandler(handler)
            //region profaneDictionary parse from preferenceString
            val dictionaryListType: Type =
                object : TypeToken<List<ProfaneDictionary?>?>() {}.type
            // The observer is bound to the given activity's lifecycle, so it receives changes only
            // while that activity is active, and each call of updateDictionaries adds another
            // observer.
            AppStorage.getPreferences().stringLiveData("profane_dictionary", "").observe(context, Observer {
                val profaneDictionaryList =
                    Gson().fromJson<List<ProfaneDictionary>?>(it, dictionaryListType)

                //Check if its not null or empty
                if (!profaneDictionaryList.isNullOrEmpty()) {
                    // A null or empty parse result keeps the previous list and skips the delegate
                    // call.
                    profaneDictionaries = profaneDictionaryList
                    updateDelegate?.onProfaneDictionariesUpdated(profaneDictionaries)
                }
            })
            //endregion

            //region spell error response update
            val type = object : TypeToken<CommonSpellErrorResponse?>() {}.type
            // Parsed synchronously on every call from the bundled asset file.
            spellErrorResponse = Gson()
                .fromJson<CommonSpellErrorResponse>(
                    ViewUtils.readAssetText("common_spell_error.json", context),
                    type
                )

            //endregion

            //region spell dictionary parse from preference string
            val dictionaryListTypeSpell: Type =
                object : TypeToken<List<Dictionary?>?>() {}.type
            AppStorage.getPreferences().stringLiveData("spell_dictionary", "").observe(context, Observer {

                val spellDictionariesList =
                    Gson().fromJson<List<Dictionary>?>(it, dictionaryListTypeSpell)

                //Check if its not null or empty
                if (!spellDictionariesList.isNullOrEmpty()) {
                    spellDictionaries = spellDictionariesList
                    updateDelegate?.onSpellDictionariesUpdated(spellDictionaries)
                }
            })
            //endregion

            //get profile
            profile = AppStorage.getOwnProfile()
            // Cleared first so repeated calls replace rather than accumulate entries; with no
            // profile or no languages the list stays empty.
            secondaryLanguages.clear()
            profile?.secondaryLanguages?.let { secondaryLanguages.addAll(it) }
        }
    }
}
