/*
 * Reads the tracked key as an Int from the shared preferences, falling back to the given default.
 */
package com.jalnorio.haikujam.model

import android.content.SharedPreferences

class SharedPreferenceIntLiveData(sharedPrefs: SharedPreferences, key: String, defValue: Int) :
        SharedPreferenceLiveData<Int>(sharedPrefs, key, defValue) {
    override fun readValue(key: String, defValue: Int): Int {
        return preferences.getInt(key, defValue)
    }
}
