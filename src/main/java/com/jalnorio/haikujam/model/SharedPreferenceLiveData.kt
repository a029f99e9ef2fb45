/*
 * Exposes one shared-preference key as LiveData. When the LiveData becomes active it emits the
 * currently stored value and starts listening for changes to that key, and when it becomes
 * inactive it stops listening. Subclasses supply readValue to decode the stored type, and the
 * extension functions build the Int and String variants.
 */
package com.jalnorio.haikujam.model

import android.content.SharedPreferences
import androidx.lifecycle.LiveData

abstract class SharedPreferenceLiveData<T>(val preferences: SharedPreferences,
                                           val key: String, val defaultValue: T) : LiveData<T>() {

        /**
         * Changes to other keys are ignored; the lambda's key parameter shadows the constructor
         * property, which is why the comparison uses this.key.
         */
        private val listener: SharedPreferences.OnSharedPreferenceChangeListener
        = SharedPreferences.OnSharedPreferenceChangeListener { sharedPrefs, key ->
            if (key == this.key) {
                setValue(readValue(key, defaultValue))
            }
        }

    override fun onActive() {
        super.onActive()
        // The value is emitted before the listener is registered, so observers get the current
        // value even if it never changes.
        setValue(readValue(key, defaultValue))
        preferences.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun onInactive() {
        preferences.unregisterOnSharedPreferenceChangeListener(listener)
        super.onInactive()
    }

    abstract fun readValue(key: String, defaultValue: T): T
}

fun SharedPreferences.stringLiveData(key: String, defValue: String): SharedPreferenceLiveData<String> {
    return SharedPreferenceStringLiveData(this, key, defValue)
}

fun SharedPreferences.intLiveData(key: String, defValue: Int): SharedPreferenceLiveData<Int> {
    return SharedPreferenceIntLiveData(this, key, defValue)
}
