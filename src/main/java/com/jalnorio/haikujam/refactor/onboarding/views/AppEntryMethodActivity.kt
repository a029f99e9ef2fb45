/*
 * Runs the pre-login intro as a sequence of pages inside one layout, then hands off to
 * OnboardingActivity. currentStep decides what goToNextPage and back navigation do; each
 * transition fades out one page root, shows the next after a Handler delay, updates currentStep
 * and staggers the new page's children in. Two Lottie layers swap background animations along the
 * way. Page one advances by itself when layer1's animation ends. The goals page collects habit
 * labels into selectedHabits, which are stored through AppStorage when the page is left, and the
 * final page's user-type buttons start OnboardingActivity for a result.
 */
package com.jalnorio.haikujam.refactor.onboarding.views

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieAnimationView
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.modelresponse.DailyHabitsModel
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.utils.Util
import com.uxcam.UXCam

import java.util.ArrayList
import java.util.HashMap

/**
 * Closes itself once OnboardingActivity returns RESULT_OK for request 343; every view it touches
 * is fetched through getCachedView.
 */
class AppEntryMethodActivity : AppCompatActivity() {
    /**
     * Created lazily by getCachedView on first use; maps a resource id to the view found for it,
     * or to null when findViewById found nothing.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Labels of the currently selected habit rows, in tap order. It is assigned in onCreate only
     * on the branch that shows pages, so code reached from the restore branch must not read it.
     */
    private lateinit var selectedHabits: ArrayList<String>
    /**
     * Page root currently on screen; written when a page is switched and read only to make that
     * page visible.
     */
    private var currentView: View? = null
    /**
     * Steps: -1 before page one starts, 1 page one, 2 goals page, 3 the "let's do this together"
     * page, 4 the final page. Steps 2 and 3 are set only after the fade delay, so for 400 to 500
     * ms after a transition starts the old step is still current.
     */
    private var currentStep = -1
    /**
     * Set by the first back press on step 4 and cleared 2000 ms later; a second press inside that
     * window exits.
     */
    private var exitPending = false
    /**
     * True once the goals page has started its transition to page four.
     */
    private var leavingGoals = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When saved progress is past 2, OnboardingActivity is started in restore mode and this
        // screen finishes without inflating its layout.
        if (AppStorage.getOnboardingStepsProgress() > 2) {
            startOnboarding(false, true)
            finish()
        } else {
            setContentView(R.layout.activity_app_entry_method)
            // Starts from a blank state: the page roots and the forward button are gone and the
            // Lottie update listeners are cleared. Each page becomes visible only through its own
            // transition.
            hideAllPages()
            if (AppStorage.hasUserLoggedOutAtLeastOnce()) {
                // After a previous logout the intro pages are skipped and step 3's branch leads
                // straight to the final page. This runs before selectedHabits is assigned, which
                // works because that branch does not read it.
                skipToStepThree()
            } else {
                currentView = getCachedView(R.id.onboarding_page_one_content_root) as ConstraintLayout?
                currentStep = -1
                showFirstPage()
                AnalyticsUtils.logEventName("Onboarding - Show Splash Screen")
            }

            // Assigned before any click listener exists, so no tap can reach toggleHabitSelection
            // while it is unset.
            selectedHabits = ArrayList<String>()
            setupClickListeners()
        }
    }

    // setup of static views
    private fun hideAllPages() {
        (getCachedView(R.id.background_animation_layer2) as LottieAnimationView?)!!.removeAllUpdateListeners()
        (getCachedView(R.id.background_animation_layer2) as LottieAnimationView?)!!.enableMergePathsForKitKatAndAbove(true)
        (getCachedView(R.id.background_animation_layer1) as LottieAnimationView?)!!.removeAllUpdateListeners()
        (getCachedView(R.id.background_animation_layer1) as LottieAnimationView?)!!.enableMergePathsForKitKatAndAbove(true)
        (getCachedView(R.id.lets_do_this_together_animation) as LottieAnimationView?)!!.removeAllUpdateListeners()
        (getCachedView(R.id.lets_do_this_together_animation) as LottieAnimationView?)!!.enableMergePathsForKitKatAndAbove(true)
        (getCachedView(R.id.forward_button) as ImageView?)!!.setVisibility(View.GONE)
        (getCachedView(R.id.onboarding_page_one_content_root) as ConstraintLayout?)!!.setVisibility(View.GONE)
        (getCachedView(R.id.onboarding_page_two_content_root) as ConstraintLayout?)!!.setVisibility(View.GONE)
        (getCachedView(R.id.onboarding_page_four_content_root) as ConstraintLayout?)!!.setVisibility(View.GONE)
        (getCachedView(R.id.onboarding_page_five_content_root) as ConstraintLayout?)!!.setVisibility(View.GONE)
    }

    private fun skipToStepThree() {
        currentStep = 3
        goToNextPage()
    }

    /**
     * The eight habit containers share toggleHabitSelection, which tells them apart by view
     * identity.
     */
    private fun setupClickListeners() {
        (getCachedView(R.id.existing_user_button) as TextView?)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AnalyticsUtils.logOnboardingSelectUserType(getResources().getString(R.string.existing))
                // Existing users go to onboarding with newUser false. Any active UXCam recording
                // is then stopped and its data uploaded.
                startOnboarding(false, false)
                if (UXCam.isRecording()) {
                    UXCam.stopSessionAndUploadData()
                }
            }
        })
        (getCachedView(R.id.new_user_button) as TextView?)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AnalyticsUtils.logOnboardingSelectUserType(getResources().getString(R.string.new_label))
                startOnboarding(true, false)
            }
        })
        (getCachedView(R.id.forward_button) as ImageView?)!!.setOnClickListener(object : View.OnClickListener {
            // next button
            override fun onClick(v: View) {
                // Logged before goToNextPage starts the goals transition, so only the first
                // forward click from the goals page logs the chosen habits.
                sendHabitsAnalytics()
                goToNextPage()
            }
        })
        (getCachedView(R.id.awesome_button) as TextView?)!!.setOnClickListener(object : View.OnClickListener {
            // lets do this together button
            override fun onClick(v: View) {
                // Leaves step 3 and logs it as a normal action rather than a close.
                goToNextPage()
                AnalyticsUtils.logOnboardingNextActionWithClose(
                    false, false, "2. Let's Do This Together"
                )
            }
        })
        (getCachedView(R.id.goals_close_button) as AppCompatImageView?)!!.setOnClickListener(object : View.OnClickListener {
            // modal x button
            override fun onClick(v: View) {
                // While the goals page is already fading out, a repeated close tap returns here
                // and logs no second close event.
                if (leavingGoals) return
                goToNextPage()
                AnalyticsUtils.logOnboardingNextActionWithClose(true, true, "1. Goals")
            }
        })
        (getCachedView(R.id.lets_do_this_together_close_button) as AppCompatImageView?)!!.setOnClickListener(object : View.OnClickListener {
            // modal x button
            override fun onClick(v: View) {
                // Same advance as the awesome button, but logged as a close.
                goToNextPage()
                AnalyticsUtils.logOnboardingNextActionWithClose(
                    true, true, "2. Let's Do This Together"
                )
            }
        })
        (getCachedView(R.id.habit_container_1) as ConstraintLayout?)!!.setOnClickListener(object : View.OnClickListener {
            // habit's question button 1
            override fun onClick(v: View) {
                toggleHabitSelection(v)
            }
        })
        (getCachedView(R.id.habit_container_2) as ConstraintLayout?)!!.setOnClickListener(object : View.OnClickListener {
            // habit's question button 2
            override fun onClick(v: View) {
                toggleHabitSelection(v)
            }
        })
        (getCachedView(R.id.habit_container_3) as ConstraintLayout?)!!.setOnClickListener(object : View.OnClickListener {
            // habit's question button 3
            override fun onClick(v: View) {
                toggleHabitSelection(v)
            }
        })
        (getCachedView(R.id.habit_container_4) as ConstraintLayout?)!!.setOnClickListener(object : View.OnClickListener {
            // habit's question button 4
            override fun onClick(v: View) {
                toggleHabitSelection(v)
            }
        })
        (getCachedView(R.id.habit_container_5) as ConstraintLayout?)!!.setOnClickListener(object : View.OnClickListener {
            // habit's question button 5
            override fun onClick(v: View) {
                toggleHabitSelection(v)
            }
        })
        (getCachedView(R.id.habit_container_6) as ConstraintLayout?)!!.setOnClickListener(object : View.OnClickListener {
            // habit's question button 6
            override fun onClick(v: View) {
                toggleHabitSelection(v)
            }
        })
        (getCachedView(R.id.habit_container_7) as ConstraintLayout?)!!.setOnClickListener(object : View.OnClickListener {
            // habit's question button 7
            override fun onClick(v: View) {
                toggleHabitSelection(v)
            }
        })
        (getCachedView(R.id.habit_container_8) as ConstraintLayout?)!!.setOnClickListener(object : View.OnClickListener {
            // habit's question button 8
            override fun onClick(v: View) {
                toggleHabitSelection(v)
            }
        })
    }

    /**
     * Request code 343 must match the check in onActivityResult. The two flags travel as the
     * "newUser" and "restoreOnboarding" extras.
     */
    private fun startOnboarding(isNewUser: Boolean, isRestore: Boolean) {
        val intent = Intent(this@AppEntryMethodActivity, OnboardingActivity::class.java)
        intent.putExtra("newUser", isNewUser)
        intent.putExtra("restoreOnboarding", isRestore)
        startActivityForResult(intent, 343)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful return closes this screen. Any other result leaves the final page in
        // place so the user can choose again.
        if (requestCode == 343 && resultCode == RESULT_OK) {
            finish()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The selected flag is flipped first, so the colour follows the new state: white when now
     * selected, black_33 when cleared.
     */
    private fun toggleHabitSelection(v: View) {
        v.setSelected(!v.isSelected)

        val color: Int

        if (v.isSelected) { // if selected
            color = getResources().getColor(R.color.white)
        } else { // else not selected
            color = getResources().getColor(R.color.black_33)
        }

        val selectedName: String

        // Each branch compares by reference against the cached container, then reads that row's
        // label and tints its text and icon.
        if (v === (getCachedView(R.id.habit_container_1) as ConstraintLayout?)) { // habit's question button 1
            selectedName = (getCachedView(R.id.habit_1) as TextView?)!!.getText().toString()
            (getCachedView(R.id.habit_1) as TextView?)!!.setTextColor(color)
            (getCachedView(R.id.habit_icon_1) as AppCompatImageView?)!!.setColorFilter(color)
        } else if (v === (getCachedView(R.id.habit_container_2) as ConstraintLayout?)) { // habit's question button 2
            selectedName = (getCachedView(R.id.habit_2) as TextView?)!!.getText().toString()
            (getCachedView(R.id.habit_2) as TextView?)!!.setTextColor(color)
            (getCachedView(R.id.habit_icon_2) as AppCompatImageView?)!!.setColorFilter(color)
        } else if (v === (getCachedView(R.id.habit_container_3) as ConstraintLayout?)) { // habit's question button 3
            selectedName = (getCachedView(R.id.habit_3) as TextView?)!!.getText().toString()
            (getCachedView(R.id.habit_3) as TextView?)!!.setTextColor(color)
            (getCachedView(R.id.habit_icon_3) as AppCompatImageView?)!!.setColorFilter(color)
        } else if (v === (getCachedView(R.id.habit_container_4) as ConstraintLayout?)) { // habit's question button 4
            selectedName = (getCachedView(R.id.habit_4) as TextView?)!!.getText().toString()
            (getCachedView(R.id.habit_4) as TextView?)!!.setTextColor(color)
            (getCachedView(R.id.habit_icon_4) as AppCompatImageView?)!!.setColorFilter(color)
        } else if (v === (getCachedView(R.id.habit_container_5) as ConstraintLayout?)) { // habit's question button 5
            selectedName = (getCachedView(R.id.habit_5) as TextView?)!!.getText().toString()
            (getCachedView(R.id.habit_5) as TextView?)!!.setTextColor(color)
            (getCachedView(R.id.habit_icon_5) as AppCompatImageView?)!!.setColorFilter(color)
        } else if (v === (getCachedView(R.id.habit_container_6) as ConstraintLayout?)) { // habit's question button 6
            selectedName = (getCachedView(R.id.habit_6) as TextView?)!!.getText().toString()
            (getCachedView(R.id.habit_6) as TextView?)!!.setTextColor(color)
            (getCachedView(R.id.habit_icon_6) as AppCompatImageView?)!!.setColorFilter(color)
        } else if (v === (getCachedView(R.id.habit_container_7) as ConstraintLayout?)) { // habit's question button 7
            selectedName = (getCachedView(R.id.habit_7) as TextView?)!!.getText().toString()
            (getCachedView(R.id.habit_7) as TextView?)!!.setTextColor(color)
            (getCachedView(R.id.habit_icon_7) as AppCompatImageView?)!!.setColorFilter(color)
        } else if (v === (getCachedView(R.id.habit_container_8) as ConstraintLayout?)) { // habit's question button 8
            selectedName = (getCachedView(R.id.habit_8) as TextView?)!!.getText().toString()
            (getCachedView(R.id.habit_8) as TextView?)!!.setTextColor(color)
            (getCachedView(R.id.habit_icon_8) as AppCompatImageView?)!!.setColorFilter(color)
        } else {
            // A view that matches none of the eight containers contributes the empty string as its
            // name and changes no colours.
            selectedName = ""
        }

        // Membership is keyed by label text, not by container. Example: tapping rows 1 then 3
        // gives [row 1 text, row 3 text]; tapping row 1 again leaves only the row 3 text, and the
        // forward button stays enabled since the size is 1.
        if (selectedHabits.contains(selectedName)) {
            selectedHabits.remove(selectedName)
        } else {
            selectedHabits.add(selectedName)
        }

        // enable the next button of the second page
        setForwardButtonEnabled(selectedHabits.size > 0)
    }

    /**
     * Back never returns to an earlier page. On steps 2 and 3 it acts as that page's close button,
     * on step 1 it is ignored, and only step 4 can leave the activity.
     */
    private fun handleBackNavigation() {
        when (currentStep) {
            -1 -> showFirstPage()
            1 -> {}
            // The leavingGoals check keeps a back press during the goals fade-out from logging a
            // second close.
            2 -> if (!leavingGoals) {
                AnalyticsUtils.logOnboardingNextActionWithClose(true, true, "1. Goals")
                goToNextPage()
            }

            3 -> {
                AnalyticsUtils.logOnboardingNextActionWithClose(true, true, "2. Let's Do This Together")
                goToNextPage()
            }

            // The first press shows a toast and arms exitPending, and a Handler disarms it 2000 ms
            // later. Example: a press at t=0 shows the toast, a press at t=1500 exits, and a press
            // at t=2500 would show the toast again.
            4 -> if (exitPending) {
                super.onBackPressed()
            } else {
                Toast.makeText(this, "Press again to exit the app", Toast.LENGTH_SHORT).show()
                exitPending = true
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        exitPending = false
                    }
                }, 2000)
            }
        }
    }

    /**
     * Replaces the default back handling, so the only way out through back is step 4's double
     * press.
     */
    override fun onBackPressed() {
        handleBackNavigation()
    }

    // navigation and animation
    private fun showFirstPage() {
        // Step 1 is set first so onResume can recognise page one and back presses are ignored
        // while it plays.
        currentStep = 1

        (getCachedView(R.id.forward_button) as ImageView?)!!.setVisibility(View.GONE)
        (getCachedView(R.id.background_animation_layer1) as LottieAnimationView?)!!.setAnimation(R.raw.onboarding_1)
        (getCachedView(R.id.background_animation_layer1) as LottieAnimationView?)!!.setImageAssetsFolder("onboarding_one_images/")
        (getCachedView(R.id.background_animation_layer1) as LottieAnimationView?)!!.setSpeed(1.0f)

        (getCachedView(R.id.background_animation_layer1) as LottieAnimationView?)!!.removeAllAnimatorListeners()
        (getCachedView(R.id.background_animation_layer1) as LottieAnimationView?)!!.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            // When onboarding_1 ends, the listener removes itself, waits 2000 ms and advances
            // through step 1 into showSecondPage. Meanwhile layer1 is cleared and onboarding_2 is
            // preloaded into layer2 for showSecondPage to play. Clearing all listeners before
            // adding this one keeps a replay from onResume from stacking listeners and scheduling
            // two advances.
            override fun onAnimationEnd(animation: Animator) {
                (getCachedView(R.id.background_animation_layer1) as LottieAnimationView?)!!
                    .removeAllAnimatorListeners()
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        goToNextPage()
                    }
                }, 2000)

                // load onboarding animation two
                (getCachedView(R.id.background_animation_layer1) as LottieAnimationView?)!!.clearAnimation()
                (getCachedView(R.id.background_animation_layer2) as LottieAnimationView?)!!.setAnimation(R.raw.onboarding_2)
                (getCachedView(R.id.background_animation_layer2) as LottieAnimationView?)!!
                    .setImageAssetsFolder("onboarding_two_images/")
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })

        (getCachedView(R.id.onboarding_page_one_content_root) as ConstraintLayout?)!!
            .let {
                // Page one's root slides up 8 dp and fades in over 600 ms, becoming visible when
                // the animation starts.
                showViewWithTransAndAlphaAnimation(it, 0, 600)
            }

        (getCachedView(R.id.background_animation_layer1) as LottieAnimationView?)!!.playAnimation()
    }

    /**
     * Relies on page one's end listener having already loaded onboarding_2 into layer2. Layer1 is
     * hidden and layer2 shown before it plays.
     */
    private fun showSecondPage() {
        // Animation Property
        (getCachedView(R.id.background_animation_layer2) as LottieAnimationView?)!!.setVisibility(View.VISIBLE)
        (getCachedView(R.id.background_animation_layer1) as LottieAnimationView?)!!.setVisibility(View.GONE)
        (getCachedView(R.id.background_animation_layer2) as LottieAnimationView?)!!.setSpeed(1.0f)

        (getCachedView(R.id.background_animation_layer2) as LottieAnimationView?)!!.addAnimatorListener(object : Animator.AnimatorListener {
            // When layer2 starts, page one fades over 400 ms and the goals page appears 500 ms
            // after the start, leaving a 100 ms gap between the two.
            override fun onAnimationStart(animation: Animator) {
                (getCachedView(R.id.onboarding_page_one_content_root) as ConstraintLayout?)!!.let {

                    hideViewWithAlphaAnimation(it, 0, 400)

                    Handler().postDelayed(object : Runnable {
                        override fun run() {

                            setCurrentView(getCachedView(R.id.onboarding_page_two_content_root) as ConstraintLayout?)
                            getCurrentView()?.setVisibility(View.VISIBLE)
                            // Step 2 begins only now. The forward button appears disabled, because
                            // goToNextPage disabled it right after calling showSecondPage. Title,
                            // four rows and button then stagger in at offsets of 100 to 600 ms.
                            setCurrentStep(2)
                            (getCachedView(R.id.forward_button) as ImageView?)!!.setVisibility(View.VISIBLE)

                            // Showing Questions
                            animateViewsStaggered(
                                arrayOf<View>(
                                    (getCachedView(R.id.goals_title_container) as ConstraintLayout?)!!,
                                    (getCachedView(R.id.habit_row_1) as ConstraintLayout?)!!,
                                    (getCachedView(R.id.habit_row_2) as ConstraintLayout?)!!,
                                    (getCachedView(R.id.habit_row_3) as ConstraintLayout?)!!,
                                    (getCachedView(R.id.habit_row_4) as ConstraintLayout?)!!,
                                    (getCachedView(R.id.forward_button) as ImageView?)!!
                                )
                            )
                        }
                    }, 500)
                }
            }

            // The listener removes itself when onboarding_2 ends, so later plays of layer2 do not
            // run the page switch again.
            override fun onAnimationEnd(animation: Animator) {
                (getCachedView(R.id.background_animation_layer2) as LottieAnimationView?)!!.removeAllAnimatorListeners()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        (getCachedView(R.id.background_animation_layer2) as LottieAnimationView?)!!.playAnimation()
    }

    /**
     * Plays the animation on the "let's do this together" page; step 3's branch of goToNextPage
     * cancels it.
     */
    private fun playHabitsAnimation() {
        (getCachedView(R.id.lets_do_this_together_animation) as LottieAnimationView?)!!.playAnimation()
    }

    /**
     * Step 4 means back now needs a double press. Layer2 is hidden, and layer1, loaded with
     * onboarding_5 by step 3's branch, is set to play at 0.6 speed once the header animation
     * finishes.
     */
    private fun animatePageFive() {
        currentStep = 4
        (getCachedView(R.id.forward_button) as ImageView?)!!.setVisibility(View.GONE)
        (getCachedView(R.id.background_animation_layer2) as LottieAnimationView?)!!.setVisibility(View.GONE)
        (getCachedView(R.id.background_animation_layer1) as LottieAnimationView?)!!.setSpeed(0.6f)
        (getCachedView(R.id.background_animation_layer1) as LottieAnimationView?)!!.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                (getCachedView(R.id.background_animation_layer2) as LottieAnimationView?)!!.clearAnimation()
            }

            override fun onAnimationEnd(animation: Animator) {
                (getCachedView(R.id.background_animation_layer1) as LottieAnimationView?)!!
                    .removeAllAnimatorListeners()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })

        // Runs from 0 to 100 over 600 ms with deceleration. Icon and title alpha become value/100,
        // and the bottom bar's translationY falls from startYPosition to 0. Example: with
        // startYPosition 330 px and value 50, alpha is 0.5 and translationY is 330 - 330*50/100 =
        // 165.
        val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 100f)
        animator.setDuration(600)
        val startYPosition: Int = Util.dpToPx(this, 110)
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(elevation: ValueAnimator) {
                // The animated value is a Float because the animator was built with ofFloat.
                val percentage: Float = elevation.getAnimatedValue() as Float
                (getCachedView(R.id.app_icon) as AppCompatImageView?)!!
                    .setAlpha((percentage * 0.01).toFloat())
                (getCachedView(R.id.haikujam_tv) as TextView?)!!.setAlpha((percentage * 0.01).toFloat())
                (getCachedView(R.id.haikujam_tv) as TextView?)!!.setAlpha((percentage * 0.01).toFloat())
                (getCachedView(R.id.bottom_bar_button_container) as ConstraintLayout?)!!
                    .setTranslationY((startYPosition - startYPosition * percentage / 100).toFloat())
            }
        })
        animator.setInterpolator(DecelerateInterpolator())
        animator.start()

        (getCachedView(R.id.onboarding_page_five_content_root) as ConstraintLayout?)!!.setVisibility(View.VISIBLE)
        (getCachedView(R.id.bottom_bar_button_container) as ConstraintLayout?)!!.postDelayed(object : Runnable {
            // The 600 ms delay equals the header animator's duration, so the background starts
            // playing as the bottom bar settles.
            override fun run() {
                (getCachedView(R.id.background_animation_layer1) as LottieAnimationView?)!!.setVisibility(View.VISIBLE)
                (getCachedView(R.id.background_animation_layer1) as LottieAnimationView?)!!.playAnimation()
            }
        }, 600)
    }

    /**
     * Advances from the current step. Steps -1 and 4 have no branch, so calls in those steps do
     * nothing.
     */
    private fun goToNextPage() {
        when (currentStep) {
            1 -> {
                showSecondPage()
                setForwardButtonEnabled(false)
            }

            2 -> {
                // Step 2 stays current for 400 ms after this branch starts, so forward, close and
                // back can all reach it again. The flag is never reset, so only the first call
                // makes the transition and stores the habits.
                if (leavingGoals) return
                leavingGoals = true
                (getCachedView(R.id.onboarding_page_two_content_root) as ConstraintLayout?)!!.let {
                    hideViewWithAlphaAnimation(it, 0, 400)
                }
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        // After the goals fade, page four appears with its title, message and
                        // button staggered at 100, 200 and 300 ms, and its Lottie animation
                        // starts. Forward is hidden because this page advances through its own
                        // buttons.
                        setCurrentView(getCachedView(R.id.onboarding_page_four_content_root) as ConstraintLayout?)
                        getCurrentView()?.setVisibility(View.VISIBLE)
                        setCurrentStep(3)
                        (getCachedView(R.id.forward_button) as ImageView?)!!.setVisibility(View.GONE)
                        animateViewsStaggered(
                            arrayOf<View>(
                                (getCachedView(R.id.lets_do_this_together_page_title) as TextView?)!!,
                                (getCachedView(R.id.haikujam_general_message_tv) as TextView?)!!,
                                (getCachedView(R.id.awesome_button) as TextView?)!!
                            )
                        )
                        playHabitsAnimation()
                    }
                }, 400)

                // initiate model response for daily habit page
                val dailyHabitsModel = DailyHabitsModel()
                // Habits are stored right away, not after the delay, from the list as it stands
                // when the page is first left. If the page was closed with nothing chosen, an
                // empty list is stored.
                dailyHabitsModel.setDailyHabits(selectedHabits)
                AppStorage.setDailyHabitReasons(dailyHabitsModel)
            }

            // Page four's animation is cancelled and the page fades over 400 ms. Layer1 is hidden
            // and loaded with onboarding_5, then animatePageFive shows and plays it 400 ms later.
            // This branch also serves the after-logout path from onCreate, where page four was
            // never shown.
            3 -> {
                (getCachedView(R.id.lets_do_this_together_animation) as LottieAnimationView?)!!.cancelAnimation()
                (getCachedView(R.id.onboarding_page_four_content_root) as ConstraintLayout?)!!.let {
                    (hideViewWithAlphaAnimation(it, 0, 400))

                    (getCachedView(R.id.background_animation_layer1) as LottieAnimationView?)!!.setVisibility(View.GONE)
                    (getCachedView(R.id.background_animation_layer1) as LottieAnimationView?)!!.setAnimation(R.raw.onboarding_5)
                    (getCachedView(R.id.background_animation_layer1) as LottieAnimationView?)!!
                        .setImageAssetsFolder("onboarding_five_images/")
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            animatePageFive()
                        }
                    }, 400)
                }
            }
        }
    }

    /**
     * Logs the chosen habits and a non-close goals action only while the goals page is current and
     * not yet leaving.
     */
    private fun sendHabitsAnalytics() {
        if (currentStep == 2 && !leavingGoals) {
            AnalyticsUtils.logOnboardingSelectAnswers(selectedHabits)
            AnalyticsUtils.logOnboardingNextActionWithClose(false, false, "1. Goals")
        }
    }

    /**
     * Forward starts disabled on the goals page and is enabled only while selectedHabits is
     * non-empty.
     */
    private fun setForwardButtonEnabled(isEnabled: Boolean) {
        (getCachedView(R.id.forward_button) as ImageView?)!!.setEnabled(isEnabled)
    }

    /**
     * Offsets grow by 100 ms per view, starting at 100, and each animation lasts 600 ms; with six
     * views the last starts at 600 ms and ends at 1200 ms. A fresh Animation is loaded per view
     * because one Animation object holds a single start offset.
     */
    private fun animateViewsStaggered(views: Array<View>) {
        var fallDownDirectionDelay = 1

        for (view in views) {
            val fallDown: Animation = AnimationUtils.loadAnimation(
                this@AppEntryMethodActivity,
                R.anim.fade_in_slide_up
            )

            fallDown.setDuration(600)
            fallDown.setStartOffset(fallDownDirectionDelay * 100L)
            view.startAnimation(fallDown)
            fallDownDirectionDelay++
        }
    }

    /**
     * A view Animation changes only drawing, not the view's alpha property, so the view is set to
     * GONE when the fade ends; without that it would reappear at full opacity. A null view throws
     * at the !! before anything starts.
     */
    private fun hideViewWithAlphaAnimation(view: View?, delay: Long, duration: Long) {
        val alpha: AlphaAnimation = AlphaAnimation(1f, 0f)
        alpha.setDuration(duration)
        alpha.setStartOffset(delay)
        alpha.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                view!!.setVisibility(View.GONE)
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
        view!!.startAnimation(alpha)
    }

    /**
     * Moves the view from topToBottom pixels (8 dp converted) below its place up to its place
     * while fading in, both parts sharing delay and duration. AnimationSet(true) gives both parts
     * one interpolator. VISIBLE is set at start because hideAllPages left the page roots GONE.
     */
    private fun showViewWithTransAndAlphaAnimation(view: View?, delay: Long, duration: Long) {
        val topToBottom: Int = Util.dpToPx(this, 8)

        val trans: TranslateAnimation = TranslateAnimation(
            0f, 0f,
            topToBottom.toFloat(), 0f
        )
        trans.setStartOffset(delay)
        trans.setDuration(duration)

        val alpha: AlphaAnimation = AlphaAnimation(0f, 1f)
        alpha.setDuration(duration)
        alpha.setStartOffset(delay)

        val animSet: AnimationSet = AnimationSet(true)
        animSet.addAnimation(trans)
        animSet.addAnimation(alpha)
        animSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                view!!.setVisibility(View.VISIBLE)
            }

            override fun onAnimationEnd(animation: Animation) {
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })

        view!!.startAnimation(animSet)
    }

    /**
     * Stops layer1 so page one's animation cannot reach its end and schedule the advance while the
     * activity is paused.
     */
    override fun onPause() {
        super.onPause()
        (getCachedView(R.id.background_animation_layer1) as LottieAnimationView?)!!.clearAnimation()
        (getCachedView(R.id.background_animation_layer1) as LottieAnimationView?)!!.cancelAnimation()
    }

    override fun onResume() {
        super.onResume()
        // Because the pause cancelled layer1, page one is replayed from the start whenever the
        // activity resumes on step 1. showFirstPage resets layer1's listeners first, so replays do
        // not stack them.
        if (currentStep == 1) {
            showFirstPage()
        }
    }

    /**
     * Searches the activity's own hierarchy, so results depend on setContentView having run. A
     * cached null is not treated as a hit, so a missing id is searched again on every call, and
     * the callers' !! then throws.
     */
    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var view = viewCache!!.get(id)
        if (view == null) {
            view = findViewById<View?>(id)
            viewCache!!.put(id, view)
        }
        return view
    }

    fun getCurrentView(): View? {
        return currentView
    }

    fun setCurrentView(currentView: View?) {
        this.currentView = currentView
    }

    /**
     * Called from delayed runnables so the step changes only once the new page is visible.
     */
    fun setCurrentStep(currentStep: Int) {
        this.currentStep = currentStep
    }
}
