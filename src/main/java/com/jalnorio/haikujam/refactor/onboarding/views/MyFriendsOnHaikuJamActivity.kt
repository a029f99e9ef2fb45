/*
 * Hosts a tabbed pager and, when opened from onboarding, a skip action plus a result for the
 * caller. onCreate builds the pager and its tab strip, then picks the starting page, then wires
 * the skip and back controls. The adapter must already be set when the starting page is chosen.
 * The progress callbacks show or hide a looping Lottie overlay. System back, the back icon, skip
 * and onBackButtonClick all end in onBackPressed, which adds the result extra only in the
 * onboarding flow.
 */
package com.jalnorio.haikujam.refactor.onboarding.views

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.google.android.material.tabs.TabLayout
import com.jalnorio.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.contacts.views.ShowProgressAnimationCallback
import com.jalnorio.haikujam.refactor.dm.views.MyFriendsOnHaikuJamFragmentPagerAdapter
import com.jalnorio.haikujam.refactor.modelresponse.BackButtonCallback
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils

class MyFriendsOnHaikuJamActivity : BaseActivity(), BackButtonCallback, ShowProgressAnimationCallback {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(com.herokuapp.haikujam.R.layout.activity_my_friends_on_haikujam)
        setUpAdapters()
        selectInitialTab()
        setUpClickListeners()
    }

    private fun setUpAdapters() {
        // The same extra is passed to the adapter here and read again in selectInitialTab and
        // onBackPressed; it defaults to false when absent.
        val fromOnboarding = intent.getBooleanExtra("EXTRA_FROM_ONBOARDING", false)
        val fragmentPager: MyFriendsOnHaikuJamFragmentPagerAdapter = MyFriendsOnHaikuJamFragmentPagerAdapter(
                this, supportFragmentManager, fromOnboarding)
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not recreate them.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = 3
        findViewById<ViewPager>(R.id.viewpager).adapter = fragmentPager
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById(R.id.viewpager))

        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Positions outside 0 to 2 log nothing, and reselecting a tab logs nothing either.
                when (tab.position) {
                    0 -> {
                        AnalyticsUtils.logEventName("Contacts - Select Facebook Tab")
                    }
                    1 -> {
                        AnalyticsUtils.logEventName("Contacts - Select Google Tab")
                    }
                    2 -> {
                        AnalyticsUtils.logEventName("Contacts - Select Phone Tab")
                    }
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    private fun selectInitialTab() {
        val intent = intent

        if (intent.getBooleanExtra("EXTRA_FROM_ONBOARDING", false)) {
            // Skip is visible only in the onboarding flow.
            findViewById<TextView>(R.id.skipTv).visibility = View.VISIBLE

            // Opens the tab of the first linked account: Facebook, Google, then a verified phone
            var startTab = 0
            if (!TextUtils.isEmpty(AppStorage.getOwnProfile().fbUserId)) {
                startTab = 1
            } else if (!TextUtils.isEmpty(AppStorage.getOwnProfile().googleUserId)) {
                startTab = 2
            } else if (!TextUtils.isEmpty(AppStorage.getOwnProfile().phoneNumber)) {
                // Only the value 1 counts as verified; any other value falls through to startTab 4
                // and opens page 0, the same as having no phone.
                if (AppStorage.getOwnProfile().phoneNumberVerified == 1) {
                    startTab = 3
                } else {
                    startTab = 4
                }
            } else {
                startTab = 4
            }
            // Maps the chosen case to a pager index: Facebook to 0, Google to 1, verified phone to
            // 2, anything else to 0. For example, a profile with no fbUserId but a googleUserId
            // gets startTab 2 and opens page 1.
            findViewById<ViewPager>(R.id.viewpager).currentItem = when (startTab) {
                1 -> 0
                2 -> 1
                3 -> 2
                else -> 0
            }
        } else {
            findViewById<TextView>(R.id.skipTv).visibility = View.GONE
        }
    }

    private fun setUpClickListeners() {
        // Skip is shown only from onboarding, so onBackPressed here takes the branch that sets the
        // result.
        findViewById<TextView>(R.id.skipTv).setOnClickListener {
            AnalyticsUtils.logEventName("Contacts - Skip")
            onBackPressed()
        }

        findViewById<ImageView>(R.id.backIv).setOnClickListener { onBackPressed() }
    }

    override fun onProgressAnimationStart() {
        findViewById<ConstraintLayout>(R.id.progressOverlay).visibility = View.VISIBLE
        val lav = findViewById<LottieAnimationView>(R.id.loadingAnimation)
        // Clears update listeners left from any earlier run before the animation is set up again
        // and restarted.
        lav.removeAllUpdateListeners()
        lav.enableMergePathsForKitKatAndAbove(true)
        lav.setAnimation(com.herokuapp.haikujam.R.raw.loading_friends)
        // Image assets referenced by the animation are looked up under this assets folder.
        lav.setImageAssetsFolder("loading_friends/")
        // Loops until onProgressAnimationEnd cancels it.
        lav.setRepeatCount(LottieDrawable.INFINITE)
        lav.playAnimation()
        // Swallows clicks so the content under the overlay stays inactive
        findViewById<ConstraintLayout>(R.id.progressOverlay).setOnClickListener { }
    }

    override fun onProgressAnimationEnd() {
        findViewById<ConstraintLayout>(R.id.progressOverlay).visibility = View.GONE
        // Cancelling ends the infinite loop started in onProgressAnimationStart.
        findViewById<LottieAnimationView>(R.id.loadingAnimation).cancelAnimation()
    }

    override fun onBackButtonClick() {
        // Delegates, so a back request from this callback also sets the onboarding result.
        onBackPressed()
    }

    override fun onBackPressed() {
        // From onboarding, the caller gets RESULT_OK with "result" set to 2323 before the activity
        // closes; otherwise it closes with no result set here.
        if (intent.getBooleanExtra("EXTRA_FROM_ONBOARDING", false)) {
            val resultIntent: Intent = Intent()
            resultIntent.putExtra("result", 2323)
            setResult(Activity.RESULT_OK, resultIntent)
            super.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }
}
