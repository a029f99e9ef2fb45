/*
 * Edits the signed-in user's own profile and account settings on one screen that switches between
 * a profile panel, an account panel and a terms panel. onCreate loads the stored profile, binds it
 * into the views, and then wires clicks, spell check and debounced text watchers that write edits
 * straight into that shared profile object. The presenter is asked to validate the handle, hide
 * the location, link social accounts, save languages and save the profile. Its callbacks in the
 * view contract update the views and decide whether the screen closes. Flags such as
 * saveRequested, locationSwitchPending, handleAvailable and genderChanged carry state from the
 * user's actions to those callbacks.
 */
package com.jalnorio.haikujam.refactor.profile.views

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.location.Address
import android.location.Geocoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Selection
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.transition.TransitionManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jakewharton.rxbinding2.view.RxView
import com.jalnorio.haikujam.databinding.ActivityEditProfileBinding
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.customviews.spinnerdatepicker.DatePicker
import com.jalnorio.haikujam.refactor.customviews.spinnerdatepicker.OnDateChangedListener
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.modelresponse.SimpleLanguageModel
import com.jalnorio.haikujam.refactor.onboarding.views.VerifyNumberActivtiy
import com.jalnorio.haikujam.refactor.profile.contracts.EditProfileViewContract
import com.jalnorio.haikujam.refactor.profile.presenters.EditProfilePresenter
import com.jalnorio.haikujam.refactor.sharing.SocialsTools
import com.jalnorio.haikujam.refactor.spellcheck.views.SpellCheckAndProfaneFactory
import com.jalnorio.haikujam.refactor.spellcheck.views.SpellCheckAndProfaneFactoryBuilder
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.refactor.utils.ChangePhotoBottomsheetFragemnt
import com.jalnorio.haikujam.refactor.utils.OnImageCaptureListener
import com.jalnorio.haikujam.refactor.utils.PermissionUtils
import com.jalnorio.haikujam.utils.RxEditTextObservable
import com.jalnorio.haikujam.utils.Util

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.Subscribe

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * Acts as the presenter's view, the photo sheet's capture listener and the date picker's change
 * listener. onConnectionFailed and onAccountDeleted have empty bodies here.
 */
class EditProfileActivity : BaseActivity(), EditProfileViewContract, GoogleApiClient.OnConnectionFailedListener,
        OnImageCaptureListener, OnDateChangedListener {

    /**
     * Created in onCreate before setupClickListeners adds the click subscriptions, and disposed in
     * onDestroy. Because it is lateinit, any use before onCreate throws.
     */
    private lateinit var disposables: CompositeDisposable
    /**
     * Loaded from AppStorage in onCreate and edited in place by the text watchers, the picker
     * listeners and the location switch. It is reloaded after a social link. bindProfileViews
     * dereferences it with !!, so it must be non-null by then.
     */
    private var profile: Profile? = null
    private var presenter: EditProfilePresenter? = null
    private var photoBottomSheet: ChangePhotoBottomsheetFragemnt? = null
    /**
     * Set only by the gender picker's listener. While it is false, saveProfile sends an empty
     * gender string instead of selectedGender.
     */
    private var genderChanged: Boolean = false
    /**
     * Stays 0 until onDateChanged runs. A non-zero value makes saveProfile log the birthday
     * analytics event.
     */
    private var birthdayMillis: Long = 0
    /**
     * Set when the location switch is toggled and cleared by onLocationHidden or onProfileSaved.
     * While it is set, onProfileSaved keeps the screen open.
     */
    private var locationSwitchPending: Boolean = false
    /**
     * Read from the intent only when the screen opens straight into account settings. When true,
     * back closes the activity instead of returning to the profile panel.
     */
    private var skipUserProfileOnBack: Boolean = false
    private var hasProfanity: Boolean = false
    /**
     * Blocks repeated location taps; onLocationClicked clears it again 1000 ms after it is set.
     */
    private var permissionRequestPending: Boolean = false
    /**
     * Kept so the previous callback can be removed before a new request and when the activity is
     * destroyed.
     */
    private var locationCallback: LocationCallback? = null

    /**
     * Starts true, so saving without touching the handle keeps profile.userHandle.
     * showHandleAvailability overwrites it with the latest answer.
     */
    private var handleAvailable: Boolean = true
    /**
     * The base64 image sent on save. It starts equal to originalImageString, and saveProfile
     * treats any difference as a new upload.
     */
    private var profileImageString: String = ""
    /**
     * Base64 of the thumbnail as first loaded; it is the baseline for the new-image check in
     * saveProfile.
     */
    private var originalImageString: String = ""
    private var originalHandle: String = ""
    /**
     * Filled only by a successful phone verification result; otherwise an empty string is passed
     * to the presenter.
     */
    private var idToken: String = ""
    private var selectedGender: String = ""
    /**
     * True after a save click or a phone verification. onProfileSaved closes the screen only while
     * it is true, and toggling the location switch resets it to false.
     */
    private var saveRequested: Boolean = false

    private var profileBinding: ActivityEditProfileBinding? = null
    /**
     * The d/M/yyyy text of the last picked date, used only in the analytics call in saveProfile.
     */
    private var birthdayText: String = ""


    /**
     * This code and imagePickRequestCode are used only to return early from onActivityResult.
     */
    private val imageCaptureRequestCode = 667
    private val imagePickRequestCode = 666
    private val verifyNumberRequestCode = 111
    private val locationPermissionRequestCode = 2763

    /**
     * Acts on two optional extras. fillBio focuses the about field and opens the keyboard.
     * show_account_settings_by_default switches to the account panel.
     */
    private fun handleIntentExtras(bundle: Bundle) {

        if (bundle.getBoolean("fillBio", false)) {
            // The 500 ms delay lets the layout settle before the about field takes focus and the
            // keyboard opens.
            Handler().postDelayed({
                profileBinding!!.editProfileSettingBinding.aboutEt.callOnClick()
                profileBinding!!.editProfileSettingBinding.aboutEt.requestFocus()
                showKeyboard(profileBinding!!.editProfileSettingBinding.aboutEt)
            }, 500L)
        }
        if (bundle.getBoolean("show_account_settings_by_default", false)) {
            // Set before showAccountSettings, so onBackPressed later closes the screen instead of
            // going back to the profile panel.
            skipUserProfileOnBack = bundle.getBoolean("skip_user_profile_on_back", false)
            showAccountSettings()
        }
    }

    /**
     * Receives the profile thumbnail as a bitmap. It encodes that bitmap into both image strings
     * and shows it, and hides the progress dialog on success or failure.
     */
    private val profileImageTarget: CustomTarget<Bitmap> = object : CustomTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            // Both strings come from the same bitmap, so they are equal right after loading and
            // saveProfile reports no new image until onImageCaptured changes profileImageString.
            originalImageString = Util.base64Screenshotof(this@EditProfileActivity, resource)
            profileImageString = Util.base64Screenshotof(this@EditProfileActivity, resource)
            profileBinding!!.editProfileSettingBinding.dpIv.setImageBitmap(resource)
            hideProgressDialog()
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            hideProgressDialog()
        }

        override fun onLoadCleared(placeholder: Drawable?) {}
    }

    /**
     * Cancels the pending thumbnail load so that a late result cannot overwrite a newly picked
     * photo or reset the image strings.
     */
    private fun clearImageTarget() {
        Glide.with(this).clear(profileImageTarget)
    }

    /**
     * Fills every profile and account field from the profile object and builds the date and gender
     * pickers. It is called from onCreate and again after a social link, and each call starts a
     * fresh thumbnail load and a new DatePicker.
     */
    private fun bindProfileViews() {

        val requestBuilder = Glide.with(this).asBitmap()
        requestBuilder.load(profile!!.thumbnailImage)
        requestBuilder.into(profileImageTarget)

        profileBinding!!.editProfileSettingBinding.apply Profile@ {
            this@Profile.nameEt.setText(profile!!.userName)
            // A null user name gives 0, which places the cursor at the start of the empty field.
            val length = profile!!.userName?.length ?: 0
            this@Profile.nameEt.setSelection(length)
            this@Profile.handleEt.setText("@${profile!!.userHandle}")
            this@Profile.locationTv.text = profile!!.location
            this@Profile.aboutEt.setText(profile!!.about)
            if (!TextUtils.isEmpty(profile!!.instagramHandle)) {
                val instagramHandle = profile!!.instagramHandle
                // Strips every "@" and then adds one in front, so "insta" and "@@insta" both show
                // as "@insta".
                this@Profile.instaHandleEt.setText("@${instagramHandle.replace("@", "")}")
            } else {
                this@Profile.instaHandleEt.setText("")
            }
        }
        profileBinding!!.editAccountSettingBinding.apply Account@ {
            // Each row says connected only when the matching user id is non-empty. The click
            // handlers compare this text to decide whether to start a link.
            this@Account.googleConnectedTv.text = if (TextUtils.isEmpty(profile!!.googleUserId)) getString(R.string.connect) else getString(R.string.connected)
            this@Account.facebookConnectedTv.text = if (TextUtils.isEmpty(profile!!.fbUserId)) getString(R.string.connect) else getString(R.string.connected)

        }

        // The allowed range is from the first day of 1900 up to the date thirteen years before the
        // current day.
        val minDate = GregorianCalendar(1900, 0, 1)
        val maxDate = Calendar.getInstance()
        maxDate.add(Calendar.YEAR, -13)

        // Falls back to the latest allowed date when the stored birthday is null or not positive.
        var initialDate = maxDate
        if (profile!!.birthday != null) {
            if (profile!!.birthday > 0) {
                initialDate = GregorianCalendar(TimeZone.getDefault())
                initialDate.timeInMillis = profile!!.birthday!!
            }
        }

        // init passes this activity as the listener, so picked dates reach onDateChanged. Blocking
        // descendant focus stops the picker's inner fields from taking focus.
        val datePicker = DatePicker(profileBinding!!.editProfileSettingBinding.datePickerContainer,
                R.style.edit_profile_birthdate_picker_style)
        datePicker.apply {
            setMinDate(minDate.timeInMillis)
            setMaxDate(maxDate.timeInMillis)
            init(initialDate.get(Calendar.YEAR),
                    initialDate.get(Calendar.MONTH),
                    initialDate.get(Calendar.DAY_OF_MONTH),
                    true,
                    this@EditProfileActivity)
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        }

        // Holds six entries for indices 0 to 5, with the three labels listed twice. The listener
        // reads the label at the chosen index, so index 4, for example, gives "Female".
        val genderValues = arrayOf("Male", "Female", "Non-binary", "Male", "Female", "Non-binary")

        profileBinding!!.editProfileSettingBinding.apply Profile@ {
            this@Profile.genderPicker.apply {
                minValue = 0
                // Must stay in step with the size of genderValues, because newVal indexes that
                // array directly.
                maxValue = 5
                displayedValues = genderValues
                wrapSelectorWheel = true
                val gender = profile!!.gender
                if (gender != null && !TextUtils.isEmpty(gender)) {
                    // Any other stored gender string leaves the picker at its default position.
                    when (gender) {
                        "Male" -> value = 0
                        "Female" -> value = 1
                        "Non-binary" -> value = 2
                    }
                }
                descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                // Only a user change sets genderChanged. Binding the picker sets no gender, so an
                // untouched picker sends an empty gender.
                setOnValueChangedListener { _, _, newVal ->
                    genderChanged = true
                    selectedGender = genderValues[newVal]
                }
            }
        }
        profileBinding!!.editAccountSettingBinding.apply Account@ {
            if (profile!!.email != null) {
                this@Account.emailEt.setText(profile!!.email)
                // Places the cursor at the end of the prefilled email; the phone field does the
                // same below.
                this@Account.emailEt.setSelection(profile!!.email.length)
            }
            if (!TextUtils.isEmpty(profile!!.phoneNumber)) {
                this@Account.phoneEt.setText(profile!!.phoneNumber)
                this@Account.phoneEt.setSelection(phoneEt.text.toString().length)
            }
        }
    }

    /**
     * Turns a location fix into a place name off the main thread, shows the name and passes it to
     * the presenter. Without a network it shows an error and does not geocode.
     */
    private fun reverseGeocode(locationResult: LocationResult) {
        if (Util.isNetworkAvailable(this)) {
            Observable.fromCallable(object : Callable<List<Address>?> {
                override fun call(): List<Address>? {
                    // Only the first location is geocoded, because every path inside the loop
                    // returns. A Geocoder exception gives null, and the filter then drops that
                    // result.
                    for (location in locationResult.locations) {
                        val gcd = Geocoder(this@EditProfileActivity, Locale.getDefault())
                        try {
                            return gcd.getFromLocation(location.latitude, location.longitude, 1)
                        } catch (e: Exception) {
                            return null
                        }
                    }
                    return null
                }
            })
                    .subscribeOn(Schedulers.io())
                    .filter { it != null }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Action1<List<Address>?> {
                        // Runs on the main thread. An empty address list shows "Not available" and
                        // saves nothing.
                        override fun call(addresses: List<Address>?) {
                            var address = com.jalnorio.haikujam.refactor.modelresponse.Address()
                            if (addresses != null && !addresses.isEmpty()) {
                                var city = addresses[0].locality
                                val state = addresses[0].adminArea
                                val country = addresses[0].countryName
                                // The city falls back from locality to adminArea to countryName.
                                // For example, a result with no locality uses its state name as
                                // the city.
                                if (city == null) city = addresses[0].adminArea
                                if (city == null) city = addresses[0].countryName
                                address.city = city
                                address.state = state
                                address.country = country
                                profileBinding?.editProfileSettingBinding?.locationTv?.text = city
                                // Sends the first address's own coordinates, not those of the raw
                                // fix.
                                presenter?.saveLocation(address, addresses[0].latitude,
                                        addresses[0].longitude)
                            } else {
                                profileBinding?.editProfileSettingBinding?.locationTv?.text = "Not available"
                            }
                        }
                    })
        } else {
            showErrorRes(R.string.error_internet_advice)
        }
    }

    /**
     * Shows the inappropriate-language warning and disables saving when show is true. Hiding the
     * warning re-enables saving only while hasProfanity is false.
     */
    private fun showAboutWarning(show: Boolean) {
        if (show) {
            profileBinding!!.editProfileSettingBinding.aboutAvailableIv.visibility = View.VISIBLE
            profileBinding!!.editProfileSettingBinding.aboutAvailableTv.visibility = View.VISIBLE
            profileBinding!!.editProfileSettingBinding.aboutAvailableIv.setImageDrawable(ContextCompat.getDrawable(this@EditProfileActivity, R.drawable.ic_cross_group))
            profileBinding!!.editProfileSettingBinding.aboutAvailableTv.text = resources.getString(R.string.inappropriate_language)
            profileBinding!!.editProfileSettingBinding.aboutAvailableTv.setTextColor(ContextCompat.getColor(this@EditProfileActivity, R.color.red_done))
            profileBinding!!.saveTv.isEnabled = false
        } else {
            profileBinding!!.editProfileSettingBinding.aboutAvailableIv.visibility = View.GONE
            profileBinding!!.editProfileSettingBinding.aboutAvailableTv.visibility = View.GONE
            if (!hasProfanity) profileBinding!!.saveTv.isEnabled = true
        }
    }

    /**
     * Attaches spell check to the about field only. Spell check is turned off here, so the builder
     * is used for its button-state callback.
     */
    private fun setupSpellCheck() {

        val spellCheckAndProfaneFactoryBuilder = SpellCheckAndProfaneFactoryBuilder()
        spellCheckAndProfaneFactoryBuilder.apply {
            setActivity(this@EditProfileActivity)
            setEditText(profileBinding!!.editProfileSettingBinding.aboutEt)
            setView(profileBinding!!.saveTv)
            setSpellCheckEnabled(false)
            setSpellCheckAttachedListener(null)
            setSendButtonStateChangeListener(object : SpellCheckAndProfaneFactory.OnSendButtonStateChangeListener {
                // The callback's enabled value is passed straight through as show, so true
                // displays the warning and turns saving off.
                override fun onSendButtonStateChanged(enabled: Boolean, profanity: Int) {
                    showAboutWarning(enabled)
                }
            })
            build()
        }
    }

    private fun bindLocationSettings() {
        // A value of 0 means the location is shown: the switch is on and the location views are
        // selected and enabled. Any other value turns them all off.
        if (profile!!.isHideLocation() == 0) {
            profileBinding!!.editProfileSettingBinding.apply {
                locationSwitch.isChecked = true
                locationTv.isSelected = true
                locateMeTv.isSelected = true
                locationIconIv.isSelected = true
                locationTv.isEnabled = true
                locationIconIv.isEnabled = true
                locationTv.text = if (profile!!.address != null) if (profile!!.address.city != null) profile!!.address.city else {
                    locationTv.text = "Not Available"
                    ""
                } else {
                    locationTv.text = "Not Available"
                    ""
                }
            }
        } else {
            profileBinding!!.editProfileSettingBinding.apply {
                locationTv.isSelected = false
                locateMeTv.isSelected = false
                locationIconIv.isSelected = false
                locationSwitch.isChecked = false
                locationTv.isEnabled = false
                locationIconIv.isEnabled = false
                locationTv.text = "Not Available"
            }
        }
    }

    /**
     * Spins the view around its own centre, one full turn per 1000 ms, until clearAnimation is
     * called. The handle callbacks stop it when the presenter answers.
     */
    private fun spinView(view: ImageView) {
        val spin = RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, .5f, RotateAnimation.RELATIVE_TO_SELF, .5f)
        spin.repeatCount = Animation.INFINITE
        spin.duration = 1000
        view.startAnimation(spin)
    }

    private fun setupClickListeners() {
        // Only changes made while the switch is on screen are acted on. The switch stays disabled
        // until onLocationHidden re-enables it, so a second toggle cannot start while one is in
        // flight.
        profileBinding!!.editProfileSettingBinding.locationSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isShown) {
                // The profile is updated and rebound before the presenter answers, so the views
                // show the new state at once.
                if (isChecked) profile!!.setHideLocation(0) else profile!!.setHideLocation(1)
                locationSwitchPending = true
                saveRequested = false
                presenter!!.hideLocation(isChecked)
                bindLocationSettings()
                profileBinding!!.editProfileSettingBinding.locationSwitch.isEnabled = false
            }
        }
        profileBinding!!.editProfileSettingBinding.locationTv.setOnClickListener { onLocationClicked() }
        profileBinding!!.editProfileSettingBinding.locationIconIv.setOnClickListener { onLocationClicked() }

        disposables.add(RxView.clicks(profileBinding!!.editProfileSettingBinding.dpIv)
                .subscribe({
                    // A new bottom sheet is made for each tap. The activity is its capture
                    // listener, so the result arrives in onImageCaptured.
                    photoBottomSheet = ChangePhotoBottomsheetFragemnt.newInstance(true, this@EditProfileActivity)
                    photoBottomSheet!!.show(supportFragmentManager, photoBottomSheet!!.tag)
                }))

        disposables.add(RxView.clicks(profileBinding!!.accountSettingsTv)
                .subscribe({ showAccountSettings() }))

        disposables.add(RxView.clicks(profileBinding!!.editAccountSettingBinding.phoneEt)
                .subscribe({
                    val intent = Intent(this, VerifyNumberActivtiy::class.java)
                    intent.putExtra("phoneNumber", profile!!.phoneNumber)
                    // The stored code carries a two-character prefix, added in onActivityResult,
                    // which is stripped here. For example, "0044" is passed as "44".
                    if (!TextUtils.isEmpty(profile!!.countryCode)) intent.putExtra("countryCode", profile!!.countryCode.substring(2))
                    startActivityForResult(intent, verifyNumberRequestCode)
                }))

        disposables.add(RxView.clicks(profileBinding!!.backIv)
                .subscribe({ onBackPressed() }))

        disposables.add(RxView.clicks(profileBinding!!.editAccountSettingBinding.notiPermissionsTv)
                .subscribe({ openNotificationSettings(false, false) }))

        disposables.add(RxView.clicks(profileBinding!!.editAccountSettingBinding.googleConnectedTv)
                .subscribe({ if (profileBinding!!.editAccountSettingBinding.googleConnectedTv.text.toString().equals(getString(R.string.connect), ignoreCase = true)) this@EditProfileActivity.signInWithGoogle() }))
        disposables.add(RxView.clicks(profileBinding!!.editAccountSettingBinding.haikujamPremiumTv)
                .subscribe({ openSubscription("SETTINGS", "") }))
        disposables.add(RxView.clicks(profileBinding!!.editAccountSettingBinding.facebookConnectedTv)
                .subscribe({
                    if (profileBinding!!.editAccountSettingBinding.facebookConnectedTv.text.toString()
                                    .equals(getString(R.string.connect), ignoreCase = true)) {
                        // A successful Facebook login passes the token and user id to the
                        // presenter. Cancel and error do nothing.
                        this@EditProfileActivity.loginWithFacebook(object : FacebookCallback<LoginResult> {
                            override fun onSuccess(result: LoginResult) {
                                val accessToken = result.accessToken
                                presenter!!.linkSocialMedia(accessToken.token, accessToken.userId, "facebook")
                            }

                            override fun onCancel() {}
                            override fun onError(error: FacebookException) {}
                        })
                    }
                }))

        disposables.add(RxView.clicks(profileBinding!!.editAccountSettingBinding.otherLanguageTv)
                .subscribe({ openLanguageSelection(false, false) }))

        disposables.add(RxView.clicks(profileBinding!!.editAccountSettingBinding.rateTv)
                .subscribe({
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_store_url)))
                    startActivity(browserIntent)
                }))

        disposables.add(RxView.clicks(profileBinding!!.editAccountSettingBinding.feedbackTv)
                .subscribe({
                    this@EditProfileActivity.openWebView(false, false,
                            resources.getString(R.string.feedback_form_url))
                }))

        disposables.add(RxView.clicks(profileBinding!!.editAccountSettingBinding.followInstaTv)
                .subscribe({ SocialsTools.openUrl(this@EditProfileActivity, getString(R.string.hj_insta_account_link)) }))

        disposables.add(RxView.clicks(profileBinding!!.editAccountSettingBinding.tshirtTv)
                .subscribe({ SocialsTools.openUrl(this@EditProfileActivity, getString(R.string.hj_shop_link)) }))

        disposables.add(RxView.clicks(profileBinding!!.editAccountSettingBinding.jambassadorTv)
                .subscribe({
                    // Logs the application with the user's id and event count before opening the
                    // form link.
                    AnalyticsUtils.logJambassadorApplication(profile!!.userId, profile!!.eventCount)
                    SocialsTools.openUrl(this@EditProfileActivity, getString(R.string.hj_jambbasador_form_link))
                }))
        disposables.add(RxView.clicks(profileBinding!!.editAccountSettingBinding.hjFriendsTv)
                .subscribe({
                    this@EditProfileActivity.openProfileList(false, false, AppStorage.getUserId(), "", ProfileListFragment.ProfileListType.SOCIAL)
                }))
        disposables.add(RxView.clicks(profileBinding!!.editAccountSettingBinding.blockedContactsTv)
                .subscribe({ this@EditProfileActivity.openProfileList(false, false, AppStorage.getUserId(), "", ProfileListFragment.ProfileListType.BLOCKED_USERS) }))

        disposables.add(RxView.clicks(profileBinding!!.saveTv)
                .subscribe({
                    // The save call runs before the keyboard is hidden and the progress dialog is
                    // shown. onProfileSaved then decides whether the screen closes.
                    saveProfile()
                    hideKeyboard()
                    showProgressDialog(resources.getString(R.string.saving_profile))
                }))

        disposables.add(RxView.clicks(profileBinding!!.editAccountSettingBinding.deactivateAccountTv)
                .subscribe({ this@EditProfileActivity.showDeleteAccountDialog() }))

        // Taps are collected until a 500 ms pause; a single tap and repeated taps both log out.
        val observable = RxView.clicks(profileBinding!!.editAccountSettingBinding.logoutTv).share()
        observable
                .buffer(
                        observable
                                .debounce(500, TimeUnit.MILLISECONDS))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<List<Any>> {
                    // The list holds every tap collected before the 500 ms pause. Each batch marks
                    // the user as having logged out once and starts one logout.
                    override fun accept(list: List<Any>) {
                        if (list.size > 1) {
                            AppStorage.setUserHasLoggedOutAtLeastOnce(true)
                            showProgressDialog(resources.getString(R.string.logging_out))
                            presenter!!.logout()
                        } else {
                            AppStorage.setUserHasLoggedOutAtLeastOnce(true)
                            showProgressDialog(resources.getString(R.string.logging_out))
                            presenter!!.logout()
                        }
                    }
                })

        disposables.add(RxView.clicks(profileBinding!!.editAccountSettingBinding.tncTv)
                .subscribe({
                    // Switches from the account panel to the terms panel only when the account
                    // panel is visible. It hides the bottom bar and changes the back icon, and
                    // onBackPressed reverses these steps.
                    val layout = findViewById<View>(R.id.account_settings_layout)
                    if (layout.visibility == View.VISIBLE) {
                        findViewById<View>(R.id.account_settings_layout).visibility = View.GONE
                        findViewById<View>(R.id.terms_and_policy_layout).visibility = View.VISIBLE
                        profileBinding!!.titleTv.setText(R.string.terms_and_conditions)
                        profileBinding!!.bottomCl.visibility = View.GONE
                        profileBinding!!.backIv.setImageDrawable(ContextCompat.getDrawable(this@EditProfileActivity, R.drawable.ic_back_topnavbar))
                        profileBinding!!.backIv.setColorFilter(ContextCompat.getColor(this@EditProfileActivity, R.color.black_33))
                    }
                }))

        disposables.add(RxView.clicks(profileBinding!!.termsAndPolicyBinding.privacyPolicyTv)
                .subscribe({
                    this@EditProfileActivity.openWebView(false, false, getString(R.string.privacy_policy_url))
                }))

        disposables.add(RxView.clicks(profileBinding!!.termsAndPolicyBinding.termsOfPolicyTv)
                .subscribe({
                    this@EditProfileActivity.openWebView(false, false, getString(R.string.terms_and_conditions_url))
                }))

        // The preference stores the opposite of the switch, so an unset preference shows spell
        // check as on.
        profileBinding!!.editAccountSettingBinding.spellCheckSwitch.isChecked = !AppStorage.getBooleanPref("is_spell_check_disabled", false)
        profileBinding!!.editAccountSettingBinding.spellCheckSwitch.setOnCheckedChangeListener { _, isChecked ->
            AppStorage.setBooleanPref("is_spell_check_disabled", !isChecked)
        }
    }

    private fun setupTextWatchers() {

        // After a 300 ms pause, a non-empty name is written into the profile. Clearing the field
        // keeps the last non-empty name.
        RxEditTextObservable.observeText(profileBinding!!.editProfileSettingBinding.nameEt)
                .debounce(300, TimeUnit.MILLISECONDS)
                .filter { it.isNotEmpty() }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<String> {
                    override fun accept(text: String) {
                        profile!!.userName = text
                    }
                })

        // After a 500 ms pause, each handle edit disables saving, forces a leading "@" and asks
        // the presenter to validate the handle. showHandleAvailability or showHandleInvalid then
        // updates the views.
        RxEditTextObservable.observeText(profileBinding!!.editProfileSettingBinding.handleEt)
                .debounce(500, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<String> {
                    override fun accept(username: String) {
                        if (!username.contains("@")) {
                            // Setting the text here fires the watcher again, so the "@"-prefixed
                            // text goes through the checks on the next emission.
                            profileBinding!!.editProfileSettingBinding.handleEt.setText("@" + profileBinding!!.editProfileSettingBinding.handleEt.text.toString())
                            Selection.setSelection(profileBinding!!.editProfileSettingBinding.handleEt.text, profileBinding!!.editProfileSettingBinding.handleEt.text.length)
                        }
                        // Only resets the colour to black when the handle matches the original,
                        // ignoring case; it does not re-enable saving by itself.
                        if (username.equals(originalHandle, ignoreCase = true)) {
                            profileBinding!!.editProfileSettingBinding.handleEt.setTextColor(ContextCompat.getColor(this@EditProfileActivity, R.color.black))
                        }
                        profileBinding!!.saveTv.isEnabled = false
                        // The length excludes the leading "@". For example, "@abc" passes and
                        // sends "abc" to validateHandle.
                        if (username.length - 1 >= 3) {
                            profileBinding!!.editProfileSettingBinding.handleAvailableIv.visibility = View.VISIBLE
                            profileBinding!!.editProfileSettingBinding.handleAvailableIv.setImageDrawable(ContextCompat.getDrawable(this@EditProfileActivity, R.drawable.ic_refreshing))
                            profileBinding!!.editProfileSettingBinding.handleAvailableTv.text = resources.getString(R.string.checking)
                            profileBinding!!.editProfileSettingBinding.handleAvailableTv.setTextColor(ContextCompat.getColor(this@EditProfileActivity, R.color.black_33))
                            presenter!!.validateHandle(username.substring(1))
                            spinView(profileBinding!!.editProfileSettingBinding.handleAvailableIv)
                        } else {
                            profileBinding!!.editProfileSettingBinding.handleAvailableIv.setImageDrawable(ContextCompat.getDrawable(this@EditProfileActivity, R.drawable.ic_cross_group))
                            profileBinding!!.editProfileSettingBinding.handleAvailableTv.text = resources.getString(R.string.three_letters_atleast)
                            profileBinding!!.editProfileSettingBinding.handleAvailableTv.setTextColor(ContextCompat.getColor(this@EditProfileActivity, R.color.red_done))
                        }
                    }
                })

        // Unlike the name, an empty about text is also written, so clearing the field clears the
        // bio.
        RxEditTextObservable.observeText(profileBinding!!.editProfileSettingBinding.aboutEt)
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<String> {
                    override fun accept(text: String) {
                        profile!!.about = text
                    }
                })

        // Keeps a single leading "@" in the field, but stores the handle without any "@"
        // characters. For example, "@insta" is saved as "insta".
        RxEditTextObservable.observeText(profileBinding!!.editProfileSettingBinding.instaHandleEt)
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<String> {
                    override fun accept(instaHandle: String) {
                        if (!instaHandle.contains("@")) {
                            profileBinding!!.editProfileSettingBinding.instaHandleEt.setText("@" + profileBinding!!.editProfileSettingBinding.instaHandleEt.text.toString())
                            Selection.setSelection(profileBinding!!.editProfileSettingBinding.instaHandleEt.text, profileBinding!!.editProfileSettingBinding.instaHandleEt.text.length)
                        }


                        profile!!.instagramHandle = profileBinding!!.editProfileSettingBinding.instaHandleEt.text.toString().replace("@", "")
                    }
                })


    }

    /**
     * Registers for balanced-accuracy location updates. Any earlier callback is removed first, so
     * only one is active at a time.
     */
    private fun requestLocationUpdates() {
        val fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        locationCallback?.let { fusedLocationClient.removeLocationUpdates(it) }
        val locationRequest = LocationRequest()
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
        val callback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                super.onLocationResult(locationResult)
                // Each fix is geocoded 100 ms later. Updates keep arriving until onDestroy removes
                // the callback, so every fix geocodes again and saves the location again.
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        reverseGeocode(locationResult)
                    }
                }, 100)
            }
        }
        locationCallback = callback
        // Updates are delivered on the looper of the calling thread; the location click and the
        // permission result both call in on the main thread.
        fusedLocationClient.requestLocationUpdates(locationRequest, callback, Looper.myLooper())
    }

    /**
     * Despite its name, this puts the account-settings label back when it is gone. It anchors the
     * save button to the label's right edge and makes the label visible with a transition, undoing
     * showAccountSettings.
     */
    private fun hideAccountSettingsLabel() {
        if (profileBinding!!.accountSettingsTv.visibility == View.GONE) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(profileBinding!!.bottomCl)
            constraintSet.connect(profileBinding!!.saveTv.id, ConstraintSet.LEFT, profileBinding!!.accountSettingsTv.id, ConstraintSet.RIGHT)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) TransitionManager.beginDelayedTransition(profileBinding!!.bottomCl)
            constraintSet.setVisibility(profileBinding!!.accountSettingsTv.id, ConstraintSet.VISIBLE)
            constraintSet.applyTo(profileBinding!!.bottomCl)
        }
    }

    /**
     * Hides the account label, stretches the save button to the parent's left edge and swaps the
     * profile panel for the account panel. The panel is scrolled to the top once now and again
     * after 600 ms.
     */
    private fun showAccountSettings() {
        profileBinding!!.titleTv.setText(R.string.account_settings)
        val constraintSet = ConstraintSet()
        constraintSet.clone(profileBinding!!.bottomCl)
        constraintSet.connect(profileBinding!!.saveTv.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) TransitionManager.beginDelayedTransition(profileBinding!!.bottomCl)
        constraintSet.setVisibility(profileBinding!!.accountSettingsTv.id, ConstraintSet.GONE)
        constraintSet.applyTo(profileBinding!!.bottomCl)
        findViewById<View>(R.id.profile_settings_layout).visibility = View.GONE
        findViewById<View>(R.id.account_settings_layout).visibility = View.VISIBLE
        Handler().postDelayed({ profileBinding!!.editAccountSettingBinding.root.scrollTo(0, 0) }, 600)
        profileBinding!!.editAccountSettingBinding.root.scrollTo(0, 0)
    }

    /**
     * Handles a handle the presenter rejects. It disables saving, marks the handle red, shows the
     * avoid-symbols hint and stops the spinner.
     */
    override fun showHandleInvalid() {
        profileBinding!!.saveTv.isEnabled = false
        profileBinding!!.editProfileSettingBinding.handleEt.setTextColor(ContextCompat.getColor(this@EditProfileActivity, R.color.hj_red_default))
        profileBinding!!.editProfileSettingBinding.handleAvailableIv.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_cross_group))
        profileBinding!!.editProfileSettingBinding.handleAvailableTv.text = resources.getString(R.string.avoid_symbols_in_handle)
        profileBinding!!.editProfileSettingBinding.handleAvailableTv.setTextColor(ContextCompat.getColor(this, R.color.red_done))
        profileBinding!!.editProfileSettingBinding.handleAvailableIv.clearAnimation()
    }

    /**
     * Closes the screen only after a user save with no location toggle in flight and the activity
     * still alive. Otherwise it shows the save button and clears the pending location flag.
     */
    override fun onProfileSaved() {
        if (saveRequested && !locationSwitchPending && !isDestroyed) {
            super.onBackPressed()
        } else {
            profileBinding!!.saveTv.visibility = View.VISIBLE
            locationSwitchPending = false
        }
    }

    /**
     * When changed is false, the photo is removed: the image fields are emptied and the default
     * thumbnail is shown. Otherwise the new base64 string is kept for saving and the file is
     * shown. The sheet is dismissed in both cases.
     */
    override fun onImageCaptured(imageString: String, file: Uri?, changed: Boolean, fromGallery: Boolean) {
        clearImageTarget()
        if (!changed) {
            profile!!.image = ""
            profileImageString = ""

            // With profileImageString now empty, saveProfile sees a difference from
            // originalImageString whenever a thumbnail had been loaded.
            val builder = Glide.with(this).load(R.drawable.default_dp_thumb)
            builder.into(profileBinding!!.editProfileSettingBinding.dpIv)
        } else {
            AnalyticsUtils.logOnboardingConfirmPhoto(profile!!.userId, fromGallery)
            profileImageString = imageString

            Glide.with(profileBinding!!.editProfileSettingBinding.dpIv.context).load(file).into(profileBinding!!.editProfileSettingBinding.dpIv)
        }
        photoBottomSheet?.dismiss()
    }

    /**
     * Asks for location updates when permission is held, and asks for permission otherwise.
     * Repeated taps within 1000 ms are ignored.
     */
    fun onLocationClicked() {
        if (permissionRequestPending) return
        permissionRequestPending = true
        // The reset is posted on the locate-me view, so if that binding is missing the flag is
        // never cleared.
        profileBinding?.editProfileSettingBinding?.locateMeTv?.postDelayed(object : Runnable {
            override fun run() {
                setPermissionRequestPending(false)
            }
        }, 1000)
        val permissionUtils = PermissionUtils
        if (permissionUtils.hasLocationPermission(this)) {
            requestLocationUpdates()
        } else {
            permissionUtils.requestLocationPermission(this, locationPermissionRequestCode)
        }
    }

    /**
     * Keeps the picked date both as display text and as epoch milliseconds at local midnight. A
     * ParseException leaves birthdayMillis unchanged.
     */
    override fun onDateChanged(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // monthOfYear counts from 0. For example, year 2000, month 0 and day 5 give "5.1.2000" for
        // parsing and "5/1/2000" for display.
        val dateString = "$dayOfMonth.${monthOfYear + 1}.$year"
        val displayString = "$dayOfMonth/${monthOfYear + 1}/$year"
        birthdayText = displayString
        // Uses the default locale and time zone. Single-digit days and months still parse against
        // the two-digit pattern.
        val sdf = SimpleDateFormat("dd.MM.yyyy")
        try {
            val mDate = sdf.parse(dateString)
            val millis = mDate!!.time
            birthdayMillis = millis
        } catch (e: ParseException) {
            e.printStackTrace()
        }
    }

    /**
     * Marks that a user save is under way and sends the edited profile to the presenter. The
     * image, the verification token, the gender (when changed), the birthday millis and the device
     * id are passed along with it.
     */
    fun saveProfile() {
        saveRequested = true
        // A handle that was last reported as taken is reverted, so the save sends the original
        // handle.
        if (!handleAvailable) profile!!.userHandle = originalHandle
        if (genderChanged || birthdayMillis != 0L) AnalyticsUtils.logProfileConfirmBirthday("Profile Settings", birthdayText, selectedGender)
        // Compared ignoring case. Equal strings mean no new image, and any other string, including
        // an empty one after removal, counts as new.
        val newImageUploaded: Boolean = !(profileImageString.equals(originalImageString, ignoreCase = true))
        presenter!!.saveProfile(profile!!, profileImageString, newImageUploaded, idToken,
                if (genderChanged) selectedGender else "", birthdayMillis, Util.getDeviceId(this))
    }

    /**
     * Called by the 1000 ms reset posted in onLocationClicked.
     */
    fun setPermissionRequestPending(value: Boolean) {
        permissionRequestPending = value
    }

    /**
     * Records the presenter's answer. An available handle enables saving and stores the field
     * text, lowercased and without its first character, as the profile handle. A taken handle
     * disables saving and shows the taken message.
     */
    override fun showHandleAvailability(available: Boolean) {
        handleAvailable = available
        if (available) {
            profileBinding!!.saveTv.isEnabled = true
            // For example, "@JamUser" is stored as "jamuser".
            profile!!.userHandle = profileBinding!!.editProfileSettingBinding.handleEt.text.toString().toLowerCase().substring(1, profileBinding!!.editProfileSettingBinding.handleEt.text.toString().length)
            profileBinding!!.editProfileSettingBinding.handleEt.setTextColor(ContextCompat.getColor(this@EditProfileActivity, R.color.black))
            profileBinding!!.editProfileSettingBinding.handleAvailableIv.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_tick_group))
            profileBinding!!.editProfileSettingBinding.handleAvailableTv.text = resources.getString(R.string.available)
            profileBinding!!.editProfileSettingBinding.handleAvailableTv.setTextColor(ContextCompat.getColor(this, R.color.black_33))
            profileBinding!!.editProfileSettingBinding.handleAvailableIv.clearAnimation()
        } else {
            profileBinding!!.saveTv.isEnabled = false
            profileBinding!!.editProfileSettingBinding.handleEt.setTextColor(ContextCompat.getColor(this@EditProfileActivity, R.color.hj_red_default))
            profileBinding!!.editProfileSettingBinding.handleAvailableIv.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_cross_group))
            profileBinding!!.editProfileSettingBinding.handleAvailableTv.text = resources.getString(R.string.oops_this_handle_is_taken)
            profileBinding!!.editProfileSettingBinding.handleAvailableTv.setTextColor(ContextCompat.getColor(this, R.color.red_done))
            profileBinding!!.editProfileSettingBinding.handleAvailableIv.clearAnimation()
        }
    }

    /**
     * Only successful results are handled. Every other result code returns before super, and so do
     * request code 1121 and the two image request codes.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == 1121 || requestCode == imageCaptureRequestCode || requestCode == imagePickRequestCode) return
        if (requestCode == verifyNumberRequestCode) {
            // A missing "verified" flag or phone number shows an error, but the profile is still
            // saved below.
            if (data!!.hasExtra("verified") && data.getBooleanExtra("verified", false) && data.hasExtra("phoneNumber")) {
                profile!!.phoneNumber = data.getStringExtra("phoneNumber")
                // The country code is stored with a "00" prefix, which the phone click strips
                // again before opening the verification screen.
                profile!!.countryCode = "00" + data.getStringExtra("countryCode")
                idToken = data.getStringExtra("idToken")!!
            } else {
                showErrorMessage(resources.getString(R.string.can_not_verify_your_number))
            }
            // A verification result saves at once, in the same order as the save button: save,
            // hide the keyboard, then show the progress dialog.
            saveProfile()
            hideKeyboard()
            showProgressDialog(resources.getString(R.string.saving_profile))
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Steps back one panel at a time: from account settings to the profile panel, from terms to
     * account settings, and otherwise closes the screen. skipUserProfileOnBack bypasses the panel
     * steps.
     */
    override fun onBackPressed() {
        if (skipUserProfileOnBack) {
            super.onBackPressed()
            return
        }
        // The account panel is checked before the terms panel, and the terms link only opens while
        // the account panel is showing, so one back press leaves each panel.
        if (findViewById<View>(R.id.account_settings_layout).visibility == View.VISIBLE) {
            hideAccountSettingsLabel()
            findViewById<View>(R.id.account_settings_layout).visibility = View.GONE
            findViewById<View>(R.id.profile_settings_layout).visibility = View.VISIBLE
            profileBinding!!.titleTv.setText(R.string.profile_settings)
        } else if (profileBinding!!.termsAndPolicyBinding.rootLayout.visibility == View.VISIBLE) {
            findViewById<View>(R.id.terms_and_policy_layout).visibility = View.GONE
            findViewById<View>(R.id.account_settings_layout).visibility = View.VISIBLE
            profileBinding!!.bottomCl.visibility = View.VISIBLE
            profileBinding!!.backIv.setImageDrawable(ContextCompat.getDrawable(this@EditProfileActivity, R.drawable.ic_cross))
            profileBinding!!.backIv.setColorFilter(ContextCompat.getColor(this@EditProfileActivity, R.color.black_33))
            profileBinding!!.titleTv.setText(R.string.account_settings)
        } else {
            hideKeyboard()
            super.onBackPressed()
        }
    }

    /**
     * The steps run in order. The binding, the disposables and the profile must exist before
     * bindProfileViews, and the listeners are set after the views are filled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        saveRequested = false
        locationSwitchPending = false
        presenter = EditProfilePresenter(this)
        // The content view is set only after the presenter is created, so the presenter exists
        // before any view or listener can call it.
        profileBinding = DataBindingUtil.setContentView(this, R.layout.activity_edit_profile)
        profileBinding!!.editProfileSettingBinding.profileSettingsCl.visibility = View.VISIBLE
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        disposables = CompositeDisposable()
        // originalHandle is captured before any watcher can change profile.userHandle, so it keeps
        // the handle as stored.
        profile = AppStorage.getOwnProfile()
        originalHandle = if (profile != null) profile!!.userHandle else ""
        Util.applyFont(this@EditProfileActivity, R.font.proxima_nova_alt_regular,
                profileBinding!!.editProfileSettingBinding.nameEt,
                profileBinding!!.editProfileSettingBinding.handleEt,
                profileBinding!!.editProfileSettingBinding.aboutEt,
                profileBinding!!.editProfileSettingBinding.locationTv,
                profileBinding!!.editProfileSettingBinding.instaHandleEt,
                profileBinding!!.editAccountSettingBinding.emailEt,
                profileBinding!!.editAccountSettingBinding.phoneEt)
        // Binding before the watchers are attached means the prefilled texts run through the
        // debounced watchers as they start, including the handle check.
        bindProfileViews()
        setupClickListeners()
        setupSpellCheck()
        setupTextWatchers()
        // intent.extras is dereferenced with !!, so this screen must be started with a non-empty
        // extras bundle.
        handleIntentExtras(intent.extras!!)
        bindLocationSettings()
    }

    /**
     * Stops presenter work, the click subscriptions and the location updates, and drops the
     * callback reference.
     */
    public override fun onDestroy() {
        super.onDestroy()
        presenter?.clearSubscriptions()
        disposables.dispose()
        locationCallback?.let { LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(it) }
        locationCallback = null
    }

    /**
     * Receives JSON events from the event bus. A Google or Facebook login flag links that account
     * using the event's token and id. A language selection with isChanged true saves the selected
     * secondary languages.
     */
    @Subscribe
    fun onMessageEvent(jsonObject: JsonObject) {
        if (jsonObject.get("googleLogin") != null && jsonObject.get("googleLogin").asBoolean) {
            this@EditProfileActivity.showProgressDialog(resources.getString(R.string.setting_profile))
            presenter!!.linkSocialMedia(jsonObject.get("token").asString, jsonObject.get("id").asString, "google")
        }
        if (jsonObject.get("fbLogin") != null && jsonObject.get("fbLogin").asBoolean) {
            this@EditProfileActivity.showProgressDialog(resources.getString(R.string.setting_profile))
            presenter!!.linkSocialMedia(jsonObject.get("token").asString, jsonObject.get("id").asString, "facebook")
        }
        if (jsonObject.get("languageSelected") != null && jsonObject.get("languageSelected").asBoolean) {
            if (jsonObject.get("isChanged").asBoolean) {
                val gson = Gson()
                // The "list" value is itself a JSON string, decoded by Gson into the language
                // model. Only entries with isSelected set add their code.
                val languageModel: SimpleLanguageModel = gson.fromJson(jsonObject.get("list").asString, SimpleLanguageModel::class.java)
                val languageModelArrayList = languageModel.list
                val secondaryLanguagesList: ArrayList<String> = ArrayList()
                for (language in languageModelArrayList) {
                    if (language.isSelected) secondaryLanguagesList.add(language.language_code)
                }
                AnalyticsUtils.logProfileConfirmLanguage(AppStorage.getUserId(), secondaryLanguagesList, "Settings", false)
                profile!!.secondaryLanguages = secondaryLanguagesList
                presenter!!.saveSecondaryLanguages(profile!!)
            }
        }
    }

    /**
     * A granted location permission re-enters onLocationClicked, which goes through the same 1000
     * ms repeat guard.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == locationPermissionRequestCode) {
            if (!grantResults.isEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onLocationClicked()
            }
        }
    }

    /**
     * Tells AppStorage that this activity is the visible screen, passing an empty name.
     */
    override fun onResume() {
        super.onResume()
        AppStorage.setVisibleScreen(this, "")
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {

    }

    /**
     * Called when the presenter finishes hiding or showing the location. It clears the pending
     * flag and re-enables the switch unless the activity is destroyed.
     */
    override fun onLocationHidden() {
        locationSwitchPending = false
        if (!isDestroyed) profileBinding!!.editProfileSettingBinding.locationSwitch.isEnabled = true
    }

    /**
     * Marks Facebook as connected, then reloads the stored profile and rebinds every view.
     * Rebinding sets both connect labels again from the stored user ids.
     */
    override fun showSocialLinkPrompt() {
        this@EditProfileActivity.hideProgressDialog()
        profileBinding!!.editAccountSettingBinding.facebookConnectedTv.text = getString(R.string.connected)
        profile = AppStorage.getOwnProfile()
        bindProfileViews()
    }

    /**
     * Marks Google as connected and rebinds from the reloaded profile. Unlike
     * showSocialLinkPrompt, it does not hide the progress dialog here.
     */
    override fun onSocialLinked() {
        profileBinding!!.editAccountSettingBinding.googleConnectedTv.text = getString(R.string.connected)
        profile = AppStorage.getOwnProfile()
        bindProfileViews()
    }

    override fun onAccountDeleted() {

    }
}
