/*
 * Shows one user's profile by placing a ProfileFragment in container_profile, built from the
 * intent extras "userId", "profile" (a Profile as JSON) and an optional default jam filter. The
 * fragment calls back through ProfileInfoCallback to hide or show the back button around an
 * invite, and to log a profile view. Leaving the screen, by the system back action or the back
 * button, first posts a JsonObject on the default EventBus. Saved state copies the intent's
 * extras.
 */
package com.jalnorio.haikujam.refactor.profile.views

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.base.BaseViewContract
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import org.greenrobot.eventbus.EventBus

class SingleProfileActivity : BaseActivity(), BaseViewContract {
    private var profile: Profile? = null
    private var profileFragment: ProfileFragment? = null

    /**
     * Subscribers to the default EventBus receive a JsonObject whose "onBackPressed" property is
     * true.
     */
    private fun postBackPressedEvent() {
        val jsonObject = JsonObject()
        jsonObject.addProperty("onBackPressed", true)
        EventBus.getDefault().post(jsonObject)
    }

    /**
     * The event is posted before super runs, so it goes out before the activity starts finishing.
     */
    override fun onBackPressed() {
        postBackPressedEvent()
        super.onBackPressed()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.single_profile_activity)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        loadBackgroundImage(AppStorage.getAppBackground())
        // The extra is parsed only when present; otherwise profile stays null and the fragment
        // gets an empty string instead of JSON.
        if (intent.getStringExtra("profile") != null) {
            profile = Gson().fromJson(intent.getStringExtra("profile"), Profile::class.java)
        }
        // The parsed profile is serialized again for the fragment. With no filter extra, the
        // default is the ordinal of JamFilter.RECENT.
        profileFragment = ProfileFragment.newInstance(
                intent.getStringExtra("userId"),
                if (profile == null) "" else Gson().toJson(profile),
                intent.getIntExtra(JamsPreviewFragment.defaultFilterKey,
                                   JamsPreviewFragment.Companion.JamFilter.RECENT.ordinal),
                object : ProfileFragment.ProfileInfoCallback {
                    override fun onProfileUpdated(profile: Profile?) {
                        var isFromBloomLogo = false
                        // The flag is true only when "fromScreen" is present and not empty, so a
                        // view is logged only for launches that set that extra.
                        if (intent.hasExtra("fromScreen")
                            && !TextUtils.isEmpty(
                                    intent.getStringExtra("fromScreen")
                            )
                        ) {
                            isFromBloomLogo = true
                        }
                        if (isFromBloomLogo) {
                            AnalyticsUtils.logProfileViewUser(
                                    profile!!.userId,
                                    profile.favorited,
                                    isFromBloomLogo
                            )
                        }
                    }

                    override fun onInviteShown() {
                        findViewById<AppCompatImageView>(R.id.back_button).visibility = View.GONE
                    }

                    override fun onInviteDismissed() {
                        findViewById<AppCompatImageView>(R.id.back_button).visibility = View.VISIBLE
                    }
                })
        // replace swaps out any fragment already in container_profile rather than stacking a
        // second one.
        supportFragmentManager.beginTransaction()
                .replace(R.id.container_profile, profileFragment!!).commit()
        // The button goes through onBackPressed, so it posts the same EventBus event as the system
        // back action.
        findViewById<AppCompatImageView>(R.id.back_button).setOnClickListener { onBackPressed() }
    }


    /**
     * Reads the "profile" key written in onSaveInstanceState; Gson returns null for a null string,
     * so profile may end up null.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        profile = Gson().fromJson(
                savedInstanceState.getString("profile"),
                Profile::class.java
        )
    }

    override fun onResume() {
        super.onResume()
        AppStorage.setVisibleScreen(this, "")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Both values are copied from the launching intent, not from the current profile field.
        outState.putString("userId", intent.getStringExtra("userId"))
        outState.putString("profile", intent.getStringExtra("profile"))
    }
}
