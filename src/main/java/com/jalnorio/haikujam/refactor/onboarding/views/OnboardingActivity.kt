/*
 * Runs the sign-in and sign-up flow. Steps 1 and 2 come before sign-in, and steps 3 to 6 collect
 * the name, the user handle and the remaining profile fields; step 6 submits them.
 * OnboardingPresenter receives the tokens and profile data and reports back through the contract
 * methods. Those methods write into the in-memory Profile and the handle flags. The activity talks
 * to its pager pages by posting one-key JsonObject events on EventBus, and it takes Back presses
 * the same way. currentStep decides which page shows and what Next and Back do; it is saved with
 * the temp profile on every pause. If the activity stops before a profile arrives, a delayed
 * sign-in reminder job is queued, and resuming or receiving the profile cancels it.
 */
package com.jalnorio.haikujam.refactor.onboarding.views

import android.Manifest
import android.animation.Animator
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.airbnb.lottie.LottieAnimationView
import com.facebook.AccessToken
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.customview.ViewPagerScroller
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.contacts.contracts.ContactSyncViewContract
import com.jalnorio.haikujam.refactor.contacts.presenters.ContactSyncPresenter
import com.jalnorio.haikujam.refactor.contacts.views.MyFriendsOnHaikuJamFragment
import com.jalnorio.haikujam.refactor.customviews.NonSwipeableViewPager
import com.jalnorio.haikujam.refactor.experiments.ExperimentUtils
import com.jalnorio.haikujam.refactor.modelresponse.Contact
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.onboarding.contracts.OnboardingParentContract
import com.jalnorio.haikujam.refactor.onboarding.contracts.OnboardingViewContract
import com.jalnorio.haikujam.refactor.onboarding.presenters.OnboardingPresenter
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.refactor.utils.ViewUtils
import com.jalnorio.haikujam.refactor.worker.SignInNotificationWorker
import com.jalnorio.haikujam.utils.ProgressBarAnimator
import com.jalnorio.haikujam.utils.Util
import com.uxcam.OnVerificationListener
import com.uxcam.UXCam
import kotlinx.android.synthetic.main.activity_onboarding.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class OnboardingActivity : AuthActivity(),
        OnboardingParentContract, ContactSyncViewContract, OnboardingViewContract {
    /**
     * Replaced by each setUpPager call; the adapter gets a profile only when one is passed in.
     */
    private var pagerAdapter: OnboardingFragmentsStatePagerAdapter? = null
    private var presenter: OnboardingPresenter? = null
    /**
     * Set by the last sign-in route. authType == 0 is passed to the presenter as the login flag
     * for Google and Facebook.
     */
    private var authType = 0
    private var profile: Profile? = null
    /**
     * Gender code from showStep. genderName maps 1, 2 and 3 to names and any other code to an
     * empty string.
     */
    private var genderCode = 0
    /**
     * handleValid, handleChecked and checkingAvailability track the availability check of the
     * typed handle. validateUserHandle passes only with the first two true and the third false.
     */
    private var handleValid = false
    private var handleChecked = false
    private var checkingAvailability = false
    // onboarding step; 0 once the user is signed in
    private var currentStep = 1
    /**
     * Image string from setInputValue; submitProfile sends it even when it is empty.
     */
    private var encodedImage = ""
    /**
     * First name from setFirstName and handle from saveAnswer; submitProfile sends both.
     */
    private var username = ""
    private var userHandle = ""
    /**
     * Set by whichever sign-in route ran last and attached to every later login and sign-up
     * analytics event.
     */
    private var signupSource = ""
    /**
     * Birth date from onSelectionSaved, sent by submitProfile.
     */
    private var birthday: Long = 0L

    override fun setViewEnabled(enabled: Boolean, editText: View?) {
        if (enabled) {
            showKeyboard(editText)
        } else {
            hideKeyboard()
        }
    }

    override fun setInputValue(encodedString: String, isEmpty: Boolean) {
        // The string is always kept for submitProfile. It reaches the profile only when the flag
        // and the string both say it is non-empty.
        encodedImage = encodedString
        if (!isEmpty && !TextUtils.isEmpty(encodedString)) {
            profile?.image = encodedImage
        }
    }

    override fun saveAnswer(answer: String, validateAvailability: Boolean) {
        // With validateAvailability set, the handle waits for onHandleAvailabilityChecked. Without
        // it, the handle counts as valid and checked at once and is copied into the profile.
        userHandle = answer
        if (validateAvailability) {
            checkHandleAvailability(answer)
        } else {
            handleValid = true
            handleChecked = true
            profile?.userHandle = userHandle
        }
    }

    override fun resetHandleState() {
        // Clearing all three flags makes validateUserHandle fail until a new check succeeds;
        // listeners are then told the handle is invalid.
        checkingAvailability = false
        handleChecked = false
        handleValid = false

        postUserHandleInvalid()
    }

    override fun showStep(step: Int) {
        // Stores the code and its name. For example, code 2 becomes "Female", and an unknown code
        // becomes an empty string, which is still non-null for the step 6 Next button.
        genderCode = step
        profile?.gender = genderName(genderCode)
    }

    /**
     * navigateToPage, showDialogAt, updateProgress and openScreen each start one sign-in route.
     * Page 0 means login (SignupLoginFragment): it is sent on as authType == 0, and the sign-in
     * source is logged only for logins.
     */
    override fun navigateToPage(page: Int) {
        authType = page
        signupSource = "Email"
        trackSignInResult("Email", page != 0)
        startEmailLogin(page)
    }

    override fun showDialogAt(page: Int) {
        authType = page
        signupSource = "Phone"
        trackSignInResult("Phone", page != 0)
        startVerifyNumber(page)
    }

    override fun updateProgress(page: Int) {
        authType = page;
        signupSource = "Facebook"
        trackSignInResult("Facebook", page != 0)
        loginWithFacebook()
    }

    override fun openScreen(page: Int) {
        authType = page
        signupSource = "Google"
        trackSignInResult("Google", page != 0)
        signInWithGoogle()
    }

    override fun onVerifiedProfile(newUser: Boolean, profile: Profile) {
        // The experiment baseline is set before the path splits, so it applies to both returning
        // and new users.
        ExperimentUtils.setUpBaseline(profile.isBaselineForExperiment)
        // Returning user: the step becomes 0, a login is logged, and the main screen opens.
        if (!newUser) {
            currentStep = 0
            AnalyticsUtils.logOnboardingLogIn(signupSource)
            openMainScreen(true, true, 2)
        } else {
            // request for permission
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED &&
                    Build.VERSION.SDK_INT >= 23) {
                requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), 2676)
            } else {
                ContactSyncPresenter(this@OnboardingActivity).syncContacts(
                        contentResolver, "",
                        MyFriendsOnHaikuJamFragment.MyContactListType.CONTACTS)
            }
            // The name is blanked so the name step starts empty and Next is refused until one is
            // typed.
            profile.userName = ""
            AnalyticsUtils.logOnboardingSignUp(signupSource)
            initOnboardingProfile(profile)
        }
    }

    override fun onSignUpSuccess(data: Profile) {
        hideProgressDialog()
        // The stored onboarding progress is cleared first; the session recorder is then tagged
        // with the stored user id and own-profile name.
        currentStep = 0
        AppStorage.clearOnboardingProgress()
        UXCam.setUserProperty("User Id", AppStorage.getUserId())
        val profile = AppStorage.getOwnProfile()
        UXCam.setUserProperty("User Name", profile.userName)
        ExperimentUtils.setUpBaseline(data.isBaselineForExperiment)
        showWelcomeAnimation()
    }

    override fun openTermsAndConditions() {
        openWebView(false, false, getString(R.string.terms_and_conditions_url))
    }

    override fun onSelectionSaved(birthdate: Long, amplitudeBirthdate: String, isUnlockingPurchase: Boolean) {
        birthday = birthdate
        // isUnlockingPurchase is stored as underAge, and while it is true submitProfile refuses to
        // send the profile.
        underAge = isUnlockingPurchase
        this.amplitudeBirthdate = amplitudeBirthdate
        profile?.birthday = birthdate
    }

    override fun onGoToLogin() {
        // Marks the user as new and shows step 2.
        newUser = true
        goToStep(2)
    }

    override fun openCommunityGuidelines() {
        try {
            // Any exception from moving to step 2 is printed and the activity stays where it was.
            goToStep(2)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Completes the check started by checkHandleAvailability. The handle goes into the profile
     * only when it is available, and the result is posted either way.
     */
    override fun onHandleAvailabilityChecked(available: Boolean) {
        handleValid = available
        handleChecked = true
        checkingAvailability = false
        if (handleValid) {
            profile?.userHandle = userHandle
        }
        postUserHandleAvailable(available)
    }

    override fun showUserHandleSuggestions(list: List<String>?) {
        // Posts one event holding a flag, the count under "items" and each entry under its own
        // key. For example, two suggestions give items 2, with keys suggs0 and suggs1.
        val jsonObject = JsonObject()
        jsonObject.addProperty("userHandleSuggestions", true)
        jsonObject.addProperty("items", list?.size)
        for (i in 0 until list?.size!!) {
            jsonObject.addProperty("suggs$i", list[i])
        }
        EventBus.getDefault().post(jsonObject)
    }

    /**
     * Same split as onVerifiedProfile, but with no contacts permission request or sync.
     */
    override fun onSocialLoginProfile(newUser: Boolean, profile: Profile) {
        ExperimentUtils.setUpBaseline(profile.isBaselineForExperiment)
        if (!newUser) {
            currentStep = 0
            AnalyticsUtils.logOnboardingLogIn(signupSource)
            openMainScreen(true, true, 2)
        } else {
            profile.userName = ""
            AnalyticsUtils.logOnboardingSignUp(signupSource)
            initOnboardingProfile(profile)
        }
    }

    override fun onGoogleAccountSignedIn(account: GoogleSignInAccount) {
        // authType == 0 marks a login. The presenter is created in onCreate, so this callback
        // needs onCreate to have run.
        presenter!!.loginWithGoogle(account.idToken, account, authType == 0,
                AppStorage.getDeviceId(this))
    }

    override fun onFacebookAccessToken(token: AccessToken) {
        presenter!!.loginWithFacebook(token.token, token.userId, authType == 0,
                AppStorage.getDeviceId(this))
    }

    override fun setLoading(loading: Boolean) {
        next_button.isEnabled = loading
    }

    override fun onBannedUser(params: JsonObject, hjHandle: String) {
        // The handle fills the placeholder of the subject string. The params must carry an
        // "smType" string, which is passed on to the mail helper.
        val subject = String.format(getString(R.string.banned_user_subject), hjHandle)
        ViewUtils.sendEmail(subject, "support@app.example", params.get("smType").asString, this)
    }

    private fun setUpUxCam() {
        // Recording starts only when the stored preference equals 2.
        if (AppStorage.getIntPref("record_on_uxcam", 0) == 2) {
            UXCam.startNewSession()
            // After verification, the session and user recording URLs are sent as analytics user
            // properties. Any exception while building them is swallowed and nothing is sent.
            UXCam.addVerificationListener(object : OnVerificationListener {
                override fun onVerificationSuccess() {
                    val `object` = JSONObject()
                    try {
                        val sessionUrl = UXCam.urlForCurrentSession()
                        val userUrl = UXCam.urlForCurrentUser()
                        UXCam.setSessionProperty("APP Version", "3.9.4.5")
                        `object`.put("UXCam: Session Recording link", sessionUrl)
                        `object`.put("UXCam: User Recording link", userUrl)
                        AnalyticsUtils.sendUserProperties(`object`)
                    } catch (e: Exception) {
                    }
                }

                override fun onVerificationFailed(errorMessage: String) {
                }
            })
        }
    }

    private fun showViewWithTransAndAlphaAnimation(v: View, vertOffset: Long, duration: Long) {
        // Slides the view up 8 dp into place while fading it from 0 to 1. Both parts share one
        // start delay and one duration.
        val offset = Util.dpToPx(this, 8)
        val transAnim = TranslateAnimation(0f, 0f, offset.toFloat(), 0f)
        transAnim.startOffset = vertOffset
        transAnim.duration = duration
        val alpha = AlphaAnimation(0f, 1f)
        alpha.duration = duration
        alpha.startOffset = vertOffset
        val transAndAlphaAnimation =
                AnimationSet(true)
        transAndAlphaAnimation.addAnimation(transAnim)
        transAndAlphaAnimation.addAnimation(alpha)
        transAndAlphaAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(arg0: Animation?) {
            }

            override fun onAnimationEnd(arg0: Animation?) {
            }

            override fun onAnimationStart(arg0: Animation?) {
                // The view is made visible only as the animation starts, so it can stay hidden
                // beforehand.
                v.visibility = View.VISIBLE
            }
        })
        v.startAnimation(transAndAlphaAnimation)
    }

    /**
     * Passed as the last argument of saveProfile.
     */
    private var pendingExtra = ""

    private fun updateProgressBar() {
        // Animates only for steps 3 to 6, from the bar's current value to (step - 2) * 200. Step 3
        // gives 200 and step 6 gives 800.
        if (currentStep in 3..6) {
            val progress = stepToProgress(currentStep)
            val previousProgress = onboarding_progressbar.progress
            val animator = ProgressBarAnimator()
            animator.animateProgress(onboarding_progressbar, previousProgress, progress * 200)
        }
    }

    private fun setProfile(profile: Profile?) {
        this.profile = profile
    }

    private fun validateUserHandle(): Boolean {
        // Checks run in order: length over 3, no check in flight, non-blank after trimming, then
        // both handle flags. A three-letter handle such as "abc" gets the at-least message; each
        // failure shows one message and returns false.
        if (profile?.userHandle!!.length > 3) {
            if (checkingAvailability) {
                showErrorMessage(resources.getString(R.string.checking_availability))
            } else {
                if (profile?.userHandle != null) {
                    if (profile!!.userHandle.trim().length > 0) {
                        if (handleValid && handleChecked) {
                            return true
                        } else {
                            showErrorMessage(resources.getString(R.string.enter_a_valid_handle))
                        }
                    } else {
                        showErrorMessage(resources.getString(R.string.user_handle_cannot_be_empty))
                    }
                }
            }
        } else {
            showErrorMessage(resources.getString(R.string.three_letters_atleast))
        }
        return false
    }

    /**
     * Set by the first Back on the name step; a second Back within 2000 ms leaves with a result.
     */
    private var exitPending = false

    /**
     * Copied from onSelectionSaved; while true, submitProfile shows an error instead of saving.
     */
    private var underAge = false

    private var amplitudeBirthdate = ""

    /**
     * Plays the full-screen animation at normal speed. When it ends, the main screen opens after a
     * further 2000 ms.
     */
    private fun showWelcomeAnimation() {
        background_animation_layer1.removeAllUpdateListeners()
        background_animation_layer1.enableMergePathsForKitKatAndAbove(true)
        background_animation_layer1.visibility = View.VISIBLE
        background_animation_layer1.setSpeed(1f)
        background_animation_layer1.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                Handler().postDelayed({
                    background_animation_layer1.clearAnimation()
                    openMainScreen(true, true, 2)
                }, 2000)
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {

            }
        })
        background_animation_layer1.playAnimation()
        // The text fades and slides in over 500 ms with no delay, alongside the animation.
        showViewWithTransAndAlphaAnimation(nice_one_lets_get_to_it_tv, 0L, 500L)
    }

    private fun setUpClickListeners() {
        back_button.setOnClickListener { handleBack() }
        next_button.setOnClickListener {
            // The step is logged before handleNext, so a click is counted even when validation
            // then refuses to move on.
            trackStep()
            handleNext()
        }
    }

    private fun checkUserHandle() {
        // Runs only after validateUserHandle passed, handing the checked handle to the presenter's
        // saveAvatar.
        presenter!!.saveAvatar(userHandle)
    }

    private fun isOnNameStep(): Boolean {
        return currentStep == 3
    }

    private fun checkHandleAvailability(answer: String?) {
        // A null answer starts no check and leaves the flags as they were.
        if (answer != null) {
            checkingAvailability = true
            presenter!!.validateHandle(answer)
        }
    }

    /**
     * Read from the intent. restoreOnboarding picks restoreProfile over a fresh pager, and newUser
     * controls the starting step and the step 2 Back exit.
     */
    private var restoreOnboarding = false
    private var newUser = false

    /**
     * Reflection puts a ViewPagerScroller into the ViewPager field named "mScroller". Any failure is
     * printed and ignored, and the field keeps its previous value.
     */
    private fun setUpViewPagerScroller() {
        try {
            val jamViewPagerField = ViewPager::class.java.getDeclaredField("mScroller")
            jamViewPagerField.isAccessible = true
            val mScroller = ViewPagerScroller(this)
            jamViewPagerField.set(viewPager, mScroller)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun readIntentExtras() {
        // When extras exist, newUser defaults to true; with no extras both fields keep false.
        if (intent != null && intent.extras != null) {
            val extras = intent.extras
            newUser = extras!!.getBoolean("newUser", true)
            restoreOnboarding = extras.getBoolean("restoreOnboarding", false)
        }
    }

    private fun setUpPager(profile: Profile?) {
        // A fresh adapter on every call; it gets newUser before any profile.
        pagerAdapter = OnboardingFragmentsStatePagerAdapter(supportFragmentManager, this)
        pagerAdapter!!.setSignupLogin(newUser)
        if (profile != null) {
            pagerAdapter!!.setProfile(profile)
        }
        // Keeps one page on each side of the current page alive.
        viewPager.offscreenPageLimit = 1
        viewPager.adapter = pagerAdapter
    }

    private fun trackPushNotification() {
        try {
            // Only type 49 with an extras bundle is logged, along with whether "haikuId" is
            // present. Errors are logged as analytics errors, not thrown.
            if (intent.hasExtra("typePushNotification")) {
                val bundle = intent.extras
                var hasHaikuId: Boolean? = null
                if (bundle != null) {
                    hasHaikuId = bundle.containsKey("haikuId")
                }
                val pushNotificationType = intent.getIntExtra("typePushNotification", 0)
                if (pushNotificationType == 49 && hasHaikuId != null) {
                    AnalyticsUtils.logNotificationOpenPush(pushNotificationType, hasHaikuId, "", "", "", "")
                }
            }
        } catch (e: Exception) {
            AnalyticsUtils.logError("Exception Push in activity $e")
        }

    }

    private fun setUpOnboarding() {
        setUpViewPagerScroller()
        // Swiping is turned off, so pages change only through goToStep. Next and the progress bar
        // start hidden because steps 1 and 2 do not use them.
        viewPager.setSwipeableDirectionn(NonSwipeableViewPager.SwipeDirection.none)
        setNextButtonVisible(false)
        setProgressVisible(false)

        setUpClickListeners()
        // A restore resumes the stored state. Otherwise a fresh pager starts at step 1, or at step
        // 2 for returning users.
        if (restoreOnboarding) {
            restoreProfile()
        } else {
            setUpPager(null)
            if (!newUser) {
                goToStep(2)
            }
        }
    }

    private fun handleBack() {
        // Back closes the activity on the first page, and on step 2 for returning users, who start
        // there.
        if (!newUser && currentStep == 2) {
            finish()
            return
        }

        if (currentStep == 1) {
            finish()
            return
        }

        when {
            // Order matters: an open country search is closed first, the name step needs a double
            // press to exit, and any other step goes back one, for example step 5 to 4.
            countrySearchVisible -> postRemoveCountrySearch()
            isOnNameStep() -> if (exitPending) {
                val intent = Intent()
                intent.putExtra("result", 343)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                showErrorMessage("Press again to exit the app")
                exitPending = true
                // Clears the flag after 2000 ms, so a later Back asks again.
                Handler().postDelayed({ exitPending = false }, 2000)
            }
            else -> goToStep(--currentStep)
        }
    }

    private fun handleNext() {
        // Steps below 3 ignore Next. Step 4 saves the handle and resets the photo flag only after
        // validation passes; step 5 only advances.
        when (currentStep) {
            3 -> {
                if (isNameValid) {
                    goToStep(4)
                } else {
                    showErrorMessage("Name cannot be empty")
                }
            }
            4 -> {
                if (validateUserHandle()) {
                    checkUserHandle()
                    postResetPhotoFlag()
                    goToStep(5)
                }
            }
            5 -> goToStep(6)
            6 -> submitProfile()
        }
    }

    private fun goToStep(step: Int) {
        // The step is stored at once, so restoreProfile can resume here after the app is killed.
        currentStep = step
        AppStorage.setOnboardingStepsProgress(currentStep)
        hideKeyboardIfNotInputStep(step)
        updateViewsForStep(step)
        updateNextButton(step)
        // Country search focus is requested on step 6 and dropped on step 5.
        when (step) {
            6 -> postFocusCountrySearch(true)
            5 -> postFocusCountrySearch(false)
        }
        // Steps 3 and 4 share pager page 2. The events posted after the move pick the name view or
        // the handle view.
        viewPager.currentItem = stepToPagerIndex(step)
        when (step) {
            3 -> postShowUsernameView()
            4 -> {
                postShowUserHandleView()
                // Entering the handle step sends the first word of the name to the presenter.
                updateFirstName()
            }
        }
    }

    private val isNameValid: Boolean
        get() = profile?.userName != null && profile?.userName!!.trim().length > 0

    private fun updateFirstName() {
        if (presenter != null) {
            // Sends the text before the first space: "first last" gives "first", and a name with
            // no spaces is sent whole.
            presenter!!.validateName(profile!!.userName.split(" ")[0])
        }
    }

    private fun restoreProfile() {
        // Temp profile saved by saveState during onPause.
        profile = AppStorage.getTempProfile()
        // With nothing stored, onboarding starts over at step 2 with an empty profile.
        if (profile == null) {
            profile = Profile()

            setUpPager(null)
            goToStep(2)
        } else {
            // Stored profile fields are written back to preferences, then the saved step is
            // resumed.
            saveProfileToStorage(profile)
            setUpPager(profile)
            goToStep(AppStorage.getOnboardingStepsProgress())
        }
    }

    private fun saveState() {
        // Runs on every pause, so the profile and step survive the process being killed.
        AppStorage.setTempProfile(profile)
        AppStorage.setOnboardingStepsProgress(currentStep)
    }

    private fun submitProfile() {
        // When allowed, shows a progress dialog, logs two events and sends the collected values.
        // onSignUpSuccess hides the dialog.
        if (!underAge) {
            showProgressDialog(resources.getString(R.string.updating_profile))
            AnalyticsUtils.logOnboardingConfirmProfile(signupSource)
            AnalyticsUtils.logProfileConfirmBirthday("Onboarding", amplitudeBirthdate, genderName(genderCode))
            presenter!!.saveProfile(encodedImage, username, userHandle, birthday, genderCode, pendingExtra)
        } else {
            showErrorMessage("You must be 13 years or older to use ExampleApp")
        }
    }

    private fun trackSignInResult(source: String, isSignUp: Boolean) {
        // Only logins are logged here; sign-ups are logged once a profile arrives.
        if (!isSignUp) {
            AnalyticsUtils.logOnboardingLogIn(source)
        }
    }

    private fun postUserHandleAvailable(available: Boolean) {
        // Each post method sends a one-key JsonObject on the default EventBus, and receivers tell
        // events apart by the key.
        val jsonObject = JsonObject()
        jsonObject.addProperty("userHandleAvailable", available)
        EventBus.getDefault().post(jsonObject)
    }

    private fun postUserHandleInvalid() {
        val jsonObject = JsonObject()
        jsonObject.addProperty("userHandleValid", false)
        EventBus.getDefault().post(jsonObject)
    }

    private fun postFocusCountrySearch(focus: Boolean) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("bringFocusToCountrySearchInputBox", focus)
        EventBus.getDefault().post(jsonObject)
    }

    private fun postRemoveCountrySearch() {
        val jsonObject = JsonObject()
        jsonObject.addProperty("removeCountrySearchView", true)
        EventBus.getDefault().post(jsonObject)
    }

    private fun postShowUserHandleView() {
        val jsonObject = JsonObject()
        jsonObject.addProperty("showUserHandleView", true)
        EventBus.getDefault().post(jsonObject)
    }

    private fun postShowUsernameView() {
        val jsonObject = JsonObject()
        jsonObject.addProperty("showUsernameView", true)
        EventBus.getDefault().post(jsonObject)
    }

    private fun postResetPhotoFlag() {
        val jsonObject = JsonObject()
        jsonObject.addProperty("RESET_USED_ONCE_FLAG_IN_PHOTO_FRAGMENT", true)
        EventBus.getDefault().post(jsonObject)
    }

    private fun setNextButtonVisible(visible: Boolean) {
        next_button.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setProgressVisible(visible: Boolean) {
        onboarding_progressbar.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun stepToPagerIndex(step: Int): Int {
        // Steps up to 3 map to step - 1 and later steps to step - 2, so 1→0, 3→2, 4→2 and 6→4.
        val index: Int = if (step > 3) {
            (step - 2).toInt()
        } else {
            (step - 1).toInt()
        }
        return index
    }

    private var countrySearchVisible = false

    private fun hideKeyboardIfNotInputStep(step: Int) {
        // The name and handle steps keep the keyboard open; all other steps hide it.
        val hasInputStep = step == 3 || step == 4
        if (!hasInputStep) {
            hideKeyboard()
        }
    }

    private fun stepToProgress(step: Int): Int {
        return step - 2
    }

    private fun updateViewsForStep(step: Int) {
        // Steps 1 and 2 hide Next and the progress bar; later steps show both.
        if (step < 3) {
            setNextButtonVisible(false)
            setProgressVisible(false)
        } else {
            setNextButtonVisible(true)
            setProgressVisible(true)
        }
        updateProgressBar()
    }

    private fun updateNextButton(step: Int) {
        // On step 6, Next stays disabled until the profile has a non-null gender; every other step
        // enables it.
        if (step == 6) {
            next_button.isEnabled = false
            if (profile != null) {
                next_button.isEnabled = profile!!.gender != null
            }
        } else {
            next_button.isEnabled = true
        }
    }

    private fun saveProfileToStorage(profile: Profile?) {
        // Writes profile fields to preferences, storing the temp token under "uid". A null profile
        // writes nothing.
        if (profile != null) {
            AppStorage.setStringPref("user_id", profile.userId)
            AppStorage.setStringPref("name", profile.userName)
            AppStorage.setStringPref("uid", AppStorage.getTempToken())
            AppStorage.setUsername(profile.userHandle)
            AppStorage.setEmail(profile.email)
        }
    }

    private fun initOnboardingProfile(profile: Profile) {
        // Clears the handle so it must be typed and checked again. The pager is built with the
        // profile, the bar is reset to 0 and the name step opens.
        profile.userHandle = ""
        setUpPager(profile)
        setProfile(profile)
        setNextButtonVisible(true)
        setProgressVisible(true)
        onboarding_progressbar.progress = 0
        goToStep(3)
    }

    private fun trackStep() {
        // Only steps 3 to 5 are logged here; the label strings go to analytics as written.
        when (currentStep) {
            3 -> AnalyticsUtils.logOnboardingNextActionWithClose(false, false, "4. Enter Name")
            4 -> AnalyticsUtils.logOnboardingNextActionWithClose(false, false, "5. Enter Userhandle")
            5 -> AnalyticsUtils.logOnboardingNextActionWithClose(false, false, "6. Confirm profile picture")
        }
    }

    private fun genderName(code: Int): String {
        return when (code) {
            1 -> "Male"
            2 -> "Female"
            3 -> "Non-Binary"
            else -> ""
        }
    }

    /**
     * Set by onProfileReceived; while it is false, onStop queues the reminder job.
     */
    private var profileReceived = false

    /**
     * Order matters: the presenter exists before setup, and the extras are read before
     * setUpOnboarding uses newUser and restoreOnboarding.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)
        presenter = OnboardingPresenter(this)
        setUpUxCam()
        readIntentExtras()
        setUpOnboarding()
        trackPushNotification()
    }

    override fun onBackPressed() {
        handleBack()
    }

    public override fun onResume() {
        super.onResume()
        // The guard stops repeated resumes from registering twice. Registration lasts until
        // onDestroy, so events arrive while paused too.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // A reminder queued by an earlier onStop is dropped when the user returns.
        cancelSignInWorker()
    }

    private fun cancelSignInWorker() {
        WorkManager.getInstance().cancelAllWorkByTag("SIGNIN_WORKER")
    }

    override fun onPause() {
        super.onPause()
        saveState()
    }

    override fun onStop() {
        super.onStop()
        if (!profileReceived) {
            // Queues a one-off worker that runs 5 minutes later, tagged so cancelAllWorkByTag can
            // remove it.
            val request = OneTimeWorkRequest.Builder(SignInNotificationWorker::class.java).setInitialDelay(5, TimeUnit.MINUTES)
                    .addTag("SIGNIN_WORKER").build()
            WorkManager.getInstance().enqueue(request)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 2323 with RESULT_OK marks the user signed in and plays the welcome
        // animation before the main screen.
        if (requestCode == 2323 && resultCode == Activity.RESULT_OK) {
            currentStep = 0
            showWelcomeAnimation()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onProfileReceived(profile: Profile) {
        profileReceived = true
        ExperimentUtils.setUpBaseline(profile.isBaselineForExperiment)
        cancelSignInWorker()
        // A stored own profile with at least one jam counts as returning. The first-use flags are
        // set true and the main screen opens; otherwise onboarding starts at the name step.
        if (AppStorage.getOwnProfile() != null && AppStorage.getOwnProfile().countJams > 0) {
            currentStep = 0
            AppStorage.setBooleanPref("first_swipe_right_card_shown", true)
            AppStorage.setBooleanPref("first_line_written", true)
            AppStorage.setBooleanPref("first_second_line_added", true)
            AppStorage.setBooleanPref("first_third_line_added", true)
            AppStorage.setBooleanPref("line_3_variant_onboarding_complete", true)
            AppStorage.setBooleanPref("line_2_variant_onboarding_complete", true)
            openMainScreen(true, true, 2)
            AnalyticsUtils.logOnboardingLogIn(signupSource)
        } else {
            AnalyticsUtils.logOnboardingSignUp(signupSource)
            initOnboardingProfile(profile)
        }
    }

    override fun onSyncStarted() {
        // nothing to do
    }

    override fun onContactsLoaded(contactList: ArrayList<Contact>) {
        // nothing to do
    }

    override fun onSyncFailed() {
        // nothing to do
    }

    @Subscribe
    fun onMessageEvent(messageObject: JsonObject) {
        // Only events with "onBackPressed" set to true act like the system Back; other events are
        // ignored.
        if (messageObject.get("onBackPressed") != null) {
            val backPressedElement = messageObject.get("onBackPressed")
            if (backPressedElement.asBoolean) {
                handleBack()
            }
        }
    }

    override fun setFirstName(firstName: String) {
        // Stored for submitProfile and copied into the profile when one exists.
        username = firstName
        profile?.userName = username
    }

}
