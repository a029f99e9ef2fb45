/*
 * Hosts a JamFragment in a full-screen container, choosing how to build it from intent extras. A
 * circle id gives a circle jam; failing that, a parsed profile list gives a jam with those users.
 * On first creation the root is hidden, the fragment is added under the tag "Banner", and after
 * the first layout pass the root is revealed with a circular animation, which the close button
 * reverses. The activity talks to other components through JsonObject events on the default
 * EventBus. It posts sheet, keyboard and screen-closed flags and reacts to keyboard, dismiss and
 * line-sent flags. It registers for these in onStart and unregisters in onStop.
 */
package com.jalnorio.haikujam.refactor.dm.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jalnorio.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.jam.views.JamFragment
import com.jalnorio.haikujam.refactor.modelresponse.Campaign
import com.jalnorio.haikujam.refactor.modelresponse.Group
import com.jalnorio.haikujam.refactor.modelresponse.ListOfProfile
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.utils.Util
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class DirectJamActivity : BaseActivity() {

    /**
     * Back is handled in order: an open sheet is closed first, then a visible keyboard is hidden,
     * and only then does the activity close.
     */
    override fun onBackPressed() {
        if (isDjSheetOpen) {
            // Asks the sheet's owner to close it instead of leaving the screen.
            var jsonObject = JsonObject()
            jsonObject.addProperty("closeDJSheetlayout", true)
            EventBus.getDefault().post(jsonObject)
        } else if (keyboardVisible) {
            hideKeyboard()
            // Also tells subscribers the keyboard was hidden.
            val jsonObject = JsonObject()
            jsonObject.addProperty("hideKeyboard", true)
            EventBus.getDefault().post(jsonObject)
        } else {
            super.onBackPressed()

            // Posted after the activity starts closing, so listeners learn the jam screen is gone.
            notifyJamScreenClosed()
        }
    }


    // Shows the jam container with a circular reveal, or hides the banner with a circular collapse
    private fun animateBanner(showIt: Boolean) {
        if (showIt) {
            if (Build.VERSION.SDK_INT >= 21) {
                // The reveal is centred in the root and ends at the root's larger side. For
                // example, 1080x1920 gives a centre of (540,960) and a radius of 1920, more than
                // the half-diagonal of about 1101, so the whole view is covered.
                val cx = findViewById<ConstraintLayout>(R.id.rootLayout).width / 2
                val cy = findViewById<ConstraintLayout>(R.id.rootLayout).height / 2

                val finalRadius = Math.max(findViewById<ConstraintLayout>(R.id.rootLayout).width, findViewById<ConstraintLayout>(R.id.rootLayout).height)
                val anim = android.view.ViewAnimationUtils.createCircularReveal(findViewById<ConstraintLayout>(R.id.rootLayout), cx, cy, 0f, finalRadius.toFloat())
                anim.interpolator = AccelerateInterpolator()
                anim.duration = 250
                anim.interpolator = AccelerateInterpolator()
                // The root must be visible before the reveal starts, because onCreate set it
                // INVISIBLE.
                findViewById<ConstraintLayout>(R.id.rootLayout).visibility = View.VISIBLE

                // The banner and the close button appear as soon as the reveal begins.
                anim.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        findViewById<FrameLayout>(R.id.firstJamCompletedBanner).visibility = View.VISIBLE
                        findViewById<FloatingActionButton>(R.id.closeFab).show()
                    }
                })
                anim.start()
            } else {
                findViewById<ConstraintLayout>(R.id.rootLayout).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.firstJamCompletedBanner).visibility = View.VISIBLE
            }

        } else {
            if (Build.VERSION.SDK_INT >= 21) {
                val cx = findViewById<ConstraintLayout>(R.id.rootLayout).width / 2
                // This value is used as the starting radius around the point (cx, 0) on the top
                // edge. For example, 1080+1920 gives 3000 px, which shrinks to 0.
                val cy = findViewById<ConstraintLayout>(R.id.rootLayout).width + findViewById<ConstraintLayout>(R.id.rootLayout).height

                var anim = android.view.ViewAnimationUtils.createCircularReveal(findViewById<FrameLayout>(R.id.firstJamCompletedBanner), cx, 0, cy.toFloat(), 0f)
                anim.interpolator = AccelerateInterpolator()
                anim.duration = 500
                anim.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator?) {
                        super.onAnimationStart(animation)
                        findViewById<FloatingActionButton>(R.id.closeFab).hide()
                    }

                    // The fragment is removed only after the collapse ends, so it stays visible
                    // while the animation runs.
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        findViewById<FrameLayout>(R.id.firstJamCompletedBanner).visibility = View.GONE
                        // The lookup guards the !! so it does not throw if the fragment is already
                        // gone.
                        if (supportFragmentManager.findFragmentByTag("Banner") != null) {
                            supportFragmentManager.beginTransaction().remove(supportFragmentManager.findFragmentByTag("Banner")!!).commit()
                        }
                    }
                })

                anim.start()
            } else {
                findViewById<FrameLayout>(R.id.firstJamCompletedBanner).visibility = View.GONE
                findViewById<FloatingActionButton>(R.id.closeFab).hide()
                if (supportFragmentManager.findFragmentByTag("Banner") != null) {
                    supportFragmentManager.beginTransaction().remove(supportFragmentManager.findFragmentByTag("Banner")!!).commit()
                }
            }

        }
    }

    private fun notifyJamScreenClosed() {

        val jsonObject = JsonObject()
        jsonObject.addProperty("isJamScreenClosed", true)
        EventBus.getDefault().post(jsonObject)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ADJUST_NOTHING keeps the window from resizing when the keyboard opens; keyboard changes
        // arrive as isKeyboardUp events instead.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        setContentView(com.herokuapp.haikujam.R.layout.activity_writing_space)


        // Any extra may be missing; Gson returns null when given a null string, so the objects
        // parsed below may be null.
        val circleId = intent.getStringExtra("circle_id")
        val campaignId = intent.getStringExtra("campaignId")
        val haikuId = intent.getStringExtra("haikuId")
        val listOfProfile = Gson().fromJson(intent.getStringExtra("profile_list"), ListOfProfile::class.java)
        val campaign = Gson().fromJson(intent.getStringExtra("campaign"), Campaign::class.java)
        // Null when either the parsed list or its users are missing.
        val usersList = if (listOfProfile == null || listOfProfile.users == null) null else listOfProfile.users

        val currentGroup = Gson().fromJson(intent.getStringExtra("circle"), Group::class.java)

        var fragment: Fragment? = null
        // Runs only on first creation; after recreation the fragment manager restores the "Banner"
        // fragment and no reveal runs.
        if (savedInstanceState == null) {
            findViewById<ConstraintLayout>(R.id.rootLayout).visibility = View.INVISIBLE
            // A circle id takes priority over a profile list.
            if (!TextUtils.isEmpty(circleId)) {

                fragment = JamFragment.newJamInstance(haikuId, campaignId, circleId, currentGroup, campaign)

            } else if (usersList != null) {

                fragment = JamFragment.newInstanceWithProfiles(usersList as ArrayList<Profile>?, null)
            } else {
                // Neither a circle nor a user list was passed, nothing to show
                onBackPressed()
            }
            if (fragment != null) {
                // The tag "Banner" is what animateBanner uses to find and remove this fragment.
                supportFragmentManager.beginTransaction().add(findViewById<FrameLayout>(R.id.firstJamCompletedBanner).id, fragment, "Banner").commit()
            }

            // Runs the add now, so the fragment exists before the layout pass that starts the
            // reveal.
            supportFragmentManager.executePendingTransactions()

            val vto = findViewById<ConstraintLayout>(R.id.rootLayout).viewTreeObserver


            // Waits for layout so the root has a real width and height; before layout both are 0
            // and the reveal radius would be 0.
            if (vto.isAlive) {
                vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {


                        animateBanner(true)
                        // The listener removes itself after the first call so the reveal runs
                        // once; older APIs only offer the deprecated method name.
                        if (Build.VERSION.SDK_INT < 16) {
                            findViewById<ConstraintLayout>(R.id.rootLayout).viewTreeObserver.removeGlobalOnLayoutListener(this)

                        } else {
                            findViewById<ConstraintLayout>(R.id.rootLayout).viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                    }
                })
            }

        }

        findViewById<FloatingActionButton>(R.id.closeFab).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                // After collapsing, this goes through onBackPressed, so the sheet and keyboard
                // checks still apply.
                hideKeyboard()
                animateBanner(false)
                onBackPressed()

            }
        })


    }

    override fun onDestroy() {
        super.onDestroy()

        // Guarded because onStop normally unregisters already.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    /**
     * One handler receives every JsonObject event, and each key is checked separately, so a single
     * object can trigger several actions.
     */
    @Subscribe
    fun onMessageEvent(obj: JsonObject) {


        if (obj.get("isKeyboardUp") != null) {
            val up_down = obj.get("isKeyboardUp").asBoolean

            // Only the keyboard-up case acts: it hides the close button and sets the top margin to
            // 0.
            if (up_down) {
                findViewById<FloatingActionButton>(R.id.closeFab).hide()
                var params = findViewById<ConstraintLayout>(R.id.rootLayout).layoutParams as FrameLayout.LayoutParams
                params.topMargin = Util.dpToPx(getSafeActivity(), 0)

                findViewById<ConstraintLayout>(R.id.rootLayout).layoutParams = params
            }
        }
        if (obj.get("dismissDJActivity") != null) {
            val isQuitIt = obj.get("dismissDJActivity").asBoolean

            if (isQuitIt)
                finish()
        }
        if (obj.get("lineSent") != null) {
            val lineSent = obj.get("lineSent").asBoolean
            if (lineSent) {
                hideKeyboard()


                // Calls the base back handling directly, skipping this class's sheet and keyboard
                // checks.
                super.onBackPressed()

                notifyJamScreenClosed()
            }
        }
    }


    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        AppStorage.setVisibleScreen(this, "")
    }

    override fun onStart() {
        super.onStart()
        Log.i("jam", "onStart")

        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        // Events posted while the activity is stopped are not delivered to it.
        EventBus.getDefault().unregister(this)
    }
}
