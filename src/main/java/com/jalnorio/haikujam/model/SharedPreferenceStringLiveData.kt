/*
 * Reads the tracked key as a String, falling back to the default; the non-null assertion throws if
 * getString returns null.
 */
package com.jalnorio.haikujam.model

import android.content.SharedPreferences

class SharedPreferenceStringLiveData(sharedPrefs: SharedPreferences,
                                   key: String, defValue: String) :
        SharedPreferenceLiveData<String>(sharedPrefs, key, defValue) {
    override fun readValue(key: String, defValue: String): String {
        return preferences.getString(key, defValue)!!
    }
}
