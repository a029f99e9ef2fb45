/*
 * Fetches remote configuration with a one-second minimum fetch interval and local XML defaults,
 * and activates it. On success it runs the caller's callback, then maps the fetched receiver limit
 * to an experiment label and records it as an analytics user property when a profile exists. On
 * failure it only logs, and the callback is not run.
 */
package com.jalnorio.haikujam.firebase

import android.util.Log
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils

class RemoteConfigHelper {
    companion object{
        fun fetchAndActivateRemoteValues(onActivated: () -> Unit) {
            val remoteConfig = FirebaseRemoteConfig.getInstance()

            val remoteConfigSettings = FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(1)
                    .build()
            remoteConfig.setConfigSettingsAsync(remoteConfigSettings)

            remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)

            // The fetch completes asynchronously, and onActivated runs before the analytics
            // property is set.
            remoteConfig.fetchAndActivate()
                    .addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            val updated = task.result;
                            onActivated()
                            Log.d("RemoteConfigHelper", "Updated :$updated")
                            val lineReceiversMaxCount =
                                remoteConfig.getLong("line_recievers_max_count").toInt()

                            // Example: a value of 5 gives "Variant Five", 3 gives "Variant Three",
                            // and any other value such as 4 gives "Control".
                            val property = when(lineReceiversMaxCount){
                                5 -> "Variant Five"
                                3 -> "Variant Three"
                                else -> "Control"
                            }

                            // The user property is only written when AppStorage.getOwnProfile()
                            // returns non-null.
                            if(AppStorage.getOwnProfile() != null)
                                AnalyticsUtils.setUserProperty("Jamming Max Users Experiment", property)
                        } else {
                            Log.d("RemoteConfigHelper", "Fetch Failed")
                        }
                    }
        }
    }
}
