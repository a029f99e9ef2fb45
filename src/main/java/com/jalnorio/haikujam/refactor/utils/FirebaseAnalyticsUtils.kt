/*
 * Pushes user properties, FCM token state and topic subscriptions to Firebase, with most steps
 * guarded by a boolean preference in AppStorage so each runs once. init is the entry point. It
 * requests a token when none is stored and sends the push-retention experiment variant. Then, on a
 * new thread, it sends the user id, gender and age and subscribes to the gender topic. The
 * analytics field is created lazily by initAnalytics before each use. The completion listeners are
 * stateless objects that set their flag only when the task succeeds, so a failure leaves the flag
 * unset and a later call retries.
 */
package com.jalnorio.haikujam.refactor.utils

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.firebase.messaging.FirebaseMessaging
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.experiments.ExperimentUtils
import com.jalnorio.haikujam.refactor.mainscreen.views.MainScreenActivity
import com.jalnorio.haikujam.utils.TimeUtil
import java.io.IOException

class FirebaseAnalyticsUtils {
    /**
     * Null until initAnalytics runs; every method that dereferences it with !! calls initAnalytics
     * first.
     */
    private var analytics: FirebaseAnalytics? = null

    private fun initAnalytics(context: Context) {
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(context)
        }
    }

    /**
     * Requests an FCM token if none is stored yet
     */
    private fun registerFirebaseToken() {
        // A missing or empty stored token means a request is made; the token arrives
        // asynchronously and is saved by RegisterFirebaseToken, after which this does nothing.
        if (TextUtils.isEmpty(AppStorage.getStringPref("FCM_TOKEN", ""))) {
            val instanceId = FirebaseInstanceId.getInstance()
            instanceId.instanceId.addOnCompleteListener(RegisterFirebaseToken)
        }
    }

    /**
     * Sends the push retention experiment variant to analytics and, from the main screen, to the listener
     */
    private fun sendExperimentVariant(context: Context, listner: OnFirebaseAnalyticsInitializedListner) {

        // The flag is set only when the variant is non-empty, so an empty variant is retried on
        // the next call.
        if (!AppStorage.getBooleanPref("FCM_PUSH_VARIANT_SENT", false)) {
            initAnalytics(context)
            val variant = ExperimentUtils.getVariant("EXPERIMENT_PUSH_RETENTION")
            Log.d(tag, " user property variant sent to analytics : $variant")
            if (!TextUtils.isEmpty(variant)) {
                analytics!!.setUserProperty("variant", variant)
                AppStorage.setBooleanPref("FCM_PUSH_VARIANT_SENT", true)

                Log.d(tag, " user property variant sent to analytics : $variant")
            }
        }

        // Uses a separate flag from the analytics one: the listener is told only when called from
        // MainScreenActivity, so a call from any other context leaves this step for later.
        if (context is MainScreenActivity && !AppStorage.getBooleanPref("FCM_PUSH_VARIANT_SENT_TO_PROFILE", false)) {
            val variant = ExperimentUtils.getVariant("EXPERIMENT_PUSH_RETENTION")
            if (!TextUtils.isEmpty(variant)) {
                listner.onVariantReceived(variant)
                AppStorage.setBooleanPref("FCM_PUSH_VARIANT_SENT_TO_PROFILE", true)
            }
        }
    }

    /**
     * Sends user id, gender and age of the own profile to analytics
     */
    private fun sendUserProperties(context: Context) {

        // With no own profile, every analytics property is skipped, but the gender topic
        // subscription below still runs its own checks.
        if (AppStorage.getOwnProfile() != null) {
            initAnalytics(context)
            val profile = AppStorage.getOwnProfile()
            // The user id is set on every call, unlike gender and age, which are guarded by flags.
            analytics!!.setUserId(profile.userId)
            if (!AppStorage.getBooleanPref("FCM_USER_PROPERTY_GENDER_SENT", false)) {
                val gender = AppStorage.getOwnProfile()!!.gender

                Log.d(tag, " user property variant sent to analytics : $gender")
                if (gender != null && !gender.isEmpty()) {
                    analytics!!.setUserProperty("gender", gender)
                    AppStorage.setBooleanPref("FCM_USER_PROPERTY_GENDER_SENT", true)
                    Log.d(tag, " user property gender sent to analytics : $gender")
                }
            }
            if (!AppStorage.getBooleanPref("FCM_USER_PROPERTY_AGE_SENT", false)) {

                val birthday = AppStorage.getOwnProfile()!!.birthday
                val age = TimeUtil.getInstance().calculateAge(birthday)

                // An age of 0 is treated as not sendable; the flag stays false, so the age is
                // retried on a later call.
                if (age != 0) {
                    analytics!!.setUserProperty("age", age.toString())
                    AppStorage.setBooleanPref("FCM_USER_PROPERTY_AGE_SENT", true)
                    Log.d(tag, " user property age sent to analytics : $age")
                } else {
                    Log.d(tag, " user property age NOT sent to analytics : $age")
                }
            }
        }

        subscribeToTopicGender()
    }

    /**
     * Subscribe to FCM gender topic
     */
    private fun subscribeToTopicGender() {
        // The topic name is the gender string itself, so a profile gender "x" subscribes to topic
        // "x"; the flag is written only by SubscribeToTopicGender on success.
        if (!AppStorage.getBooleanPref("FCM_IS_TOPIC_SUBSCRIBED_GENDER", false) && AppStorage.getOwnProfile() != null) {
            val profile = AppStorage.getOwnProfile()
            val gender = profile!!.gender
            if (gender != null && !gender.isEmpty()) {
                FirebaseMessaging.getInstance().subscribeToTopic(gender).addOnCompleteListener(SubscribeToTopicGender)
            }
        }
    }

    /**
     * The token request and variant run on the caller's thread; the user properties and gender
     * topic run on a new thread, so they may finish after init returns.
     */
    fun init(context: Context, listner: OnFirebaseAnalyticsInitializedListner) {
        getInstance().registerFirebaseToken()
        getInstance().sendExperimentVariant(context, listner)
        Thread(Runnable { sendUserProperties(context) }).start()
    }

    /** Hands the Firebase app instance id to the listener once analytics has it. */
    fun fetchAppInstanceId(context: Context, listener: OnAppInstanceIdListener) {
        initAnalytics(context)
        // The listener is called only on success with a non-null result; a failure is not
        // reported.
        analytics!!.appInstanceId.addOnCompleteListener { task ->
            if (task.isSuccessful && task.result != null) {
                listener.onAppInstanceId(task.result!!)
            }
        }
    }

    fun logoutEvent() {
        // Runs off the caller's thread because deleteInstanceId is a blocking call that can throw
        // IOException.
        Thread(LogoutEvent).start()
    }

    /**
     * Subscribe to the FCM "all" topic if not subscribed yet
     */
    fun subscribeToTopic() {
        // The flag is set only by SubscribeToTopic when the subscription succeeds, so a failed
        // attempt is repeated on the next call.
        if (!AppStorage.getBooleanPref("FCM_IS_TOPIC_SUBSCRIBED_ALL", false)) {
            FirebaseMessaging.getInstance().subscribeToTopic("all").addOnCompleteListener(SubscribeToTopic)
        }
    }

    /////////////////////////// Inner classes, statis objects  /////////////////////////////

    interface OnAppInstanceIdListener {
        fun onAppInstanceId(instanceId: String)
    }

    interface OnFirebaseAnalyticsInitializedListner {
        fun onVariantReceived(variant: String)
    }

    private object LogoutEvent : Runnable {
        override fun run() {
            try {
                val firebaseMessaging = FirebaseMessaging.getInstance()
                // Auto-init is turned off before the id is deleted, so no new token is generated
                // automatically afterwards.
                firebaseMessaging.setAutoInitEnabled(false)
                FirebaseInstanceId.getInstance().deleteInstanceId()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    private object RegisterFirebaseToken : OnCompleteListener<InstanceIdResult> {
        override fun onComplete(task: Task<InstanceIdResult>) {

            // On failure nothing is stored, so FCM_TOKEN stays empty and registerFirebaseToken
            // requests again next time.
            if (!task.isSuccessful) {
                return
            }

            if (task.result != null) {
                val token = task.result!!.token
                AppStorage.setStringPref("FCM_TOKEN", token)
            }


        }
    }

    private object SubscribeToTopic : OnCompleteListener<Void> {
        override fun onComplete(task: Task<Void>) {
            // msg is only used for the log line; the flag is what records success.
            var msg = "msg_subscribe_successful"
            if (task.isSuccessful) {
                AppStorage.setBooleanPref("FCM_IS_TOPIC_SUBSCRIBED_ALL", true)
            } else {
                msg = "msg_subscribed_failed"
            }
            Log.d(tag, "FCM topic subscribed : ALL $msg")
        }
    } // end SubscribeToTopic


    private object SubscribeToTopicGender : OnCompleteListener<Void> {
        override fun onComplete(task: Task<Void>) {
            var msg = "msg_subscribe_successful FCM_IS_TOPIC_SUBSCRIBED_GENDER"
            if (task.isSuccessful) {
                AppStorage.setBooleanPref("FCM_IS_TOPIC_SUBSCRIBED_GENDER", true)
            } else {
                msg = "msg_subscribed_failed FCM_IS_TOPIC_SUBSCRIBED_GENDER"
            }
            Log.d(tag, "FCM topic subscribed GENDER : $msg")
        }
    } // end SubscribeToTopicGender


    /////////////////// static fields and methods ///////////////////////

    companion object {
        val tag = "HaikuFCM"
        private var instance: FirebaseAnalyticsUtils? = null

        /**
         * Creates the shared instance on first call and returns the same one afterwards.
         */
        fun getInstance(): FirebaseAnalyticsUtils {
            if (FirebaseAnalyticsUtils.instance == null) {
                FirebaseAnalyticsUtils.instance = FirebaseAnalyticsUtils()
            }
            return FirebaseAnalyticsUtils.instance!!
        }
    }
}
