/*
 * Lets the user view and change a profile photo during onboarding, and reports the chosen image to
 * the parent contract. The photo starts from profile, which newInstance sets, and is later
 * replaced by JSON stored under temp_profile in preferences. updateProfileImage shows that image
 * and passes it to setInputValue with true. Tapping the photo or its change row opens a bottom
 * sheet, which calls back onImageCaptured: a picked image sets hasNewPhoto and is drawn with
 * Glide, while no pick falls back to the profile image. The flags usedOnce and hasNewPhoto stop
 * stored-profile updates from redrawing over a picked photo, and an EventBus JsonObject message
 * can clear usedOnce.
 */
package com.jalnorio.haikujam.refactor.onboarding.views

import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.model.stringLiveData
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.customviews.CircularImageView
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.onboarding.contracts.OnboardingParentContract
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.refactor.utils.ChangePhotoBottomsheetFragemnt
import com.jalnorio.haikujam.refactor.utils.OnImageCaptureListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ProfilePhotoFragment : Fragment(), OnImageCaptureListener {
    private var parentContract: OnboardingParentContract? = null
    private var profile: Profile? = null
    /**
     * Holds either the profile's image URL or the string the sheet returned; it decides what
     * isCustomImage checks and what setInputValue receives.
     */
    private var imageString: String? = ""
    private var changePhotoSheet: ChangePhotoBottomsheetFragemnt? = null
    /**
     * Set after the first stored-profile update is drawn, so later temp_profile emissions change
     * profile without redrawing it.
     */
    private var usedOnce = false
    /**
     * True while a photo the user picked is on screen; it also blocks stored-profile redraws.
     */
    private var hasNewPhoto = false

    companion object {
        fun newInstance(mOnboardingParentContract: OnboardingParentContract, profile: Profile?) =
                ProfilePhotoFragment().apply {
                    setParentContract(mOnboardingParentContract)
                    setProfile(profile)
                }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.profile_photo_layout, container, false)
    }

    /**
     * Does nothing when profile is null, its image is empty, or the view has no profile_image;
     * imageString is still updated in the last case.
     */
    private fun updateProfileImage() {
        profile?.let {
            imageString = it.image
            if (!TextUtils.isEmpty(imageString)) {
                if (view?.findViewById<CircularImageView>(R.id.profile_image) != null) {
                    view!!.findViewById<CircularImageView>(R.id.profile_image).loadUrl(context, profile?.image)
                    parentContract?.setInputValue(profile!!.image, true)
                }
            }
        }
    }

    fun setProfile(mProfile: Profile?) {
        profile = mProfile
    }

    private fun setClickListeners() {
        view!!.findViewById<LinearLayout>(R.id.change_photo_layout).setOnClickListener {
            AnalyticsUtils.logEventName("Onboarding - Change Profile Picture")
            showChangePhotoSheet()
        }
        view!!.findViewById<CircularImageView>(R.id.profile_image).setOnClickListener {
            AnalyticsUtils.logEventName("Onboarding - Change Profile Picture")
            showChangePhotoSheet()
        }

    }

    /**
     * Show change photo bottom sheet
     */
    private fun showChangePhotoSheet() {
        // The sheet is told whether the current image counts as custom: a URL ending in "b.jpg"
        // gives false, because case is ignored.
        changePhotoSheet = ChangePhotoBottomsheetFragemnt.newInstance(isCustomImage(imageString), this)
        changePhotoSheet!!.show(childFragmentManager, changePhotoSheet!!.tag)
    }

    private fun observeTempProfile() {
        if (context is BaseActivity) {
            val preferences = AppStorage.getPreferences()
            // Each stored temp_profile JSON replaces profile. Gson turns the empty default into
            // null, which leaves profile untouched. The view is the lifecycle owner here.
            preferences.stringLiveData("temp_profile", "").observe(viewLifecycleOwner, Observer { value ->
                Gson().fromJson(value, Profile::class.java)?.let { profile = it }
                // profile is updated on every emission, but it is redrawn only on the first one
                // after creation or a reset, and never once a photo was picked.
                if (!(hasNewPhoto || usedOnce)) {
                    updateProfileImage()
                    usedOnce = true
                }
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Colors characters 17 through 22 of the title, since the end index is exclusive; the
        // string must have at least 23 characters or setSpan throws.
        highlightTitle(activity!!.resources.getString(R.string.and_your_profile_photo), 17, 23)
        setClickListeners()
        observeTempProfile()
    }

    fun setParentContract(mOnboardingParentContract: OnboardingParentContract) {
        parentContract = mOnboardingParentContract
    }

    /**
     * highligh title
     */

    private fun highlightTitle(titleString: String, startIndex: Int, endIndex: Int) {
        val titleSpannable = SpannableString(titleString)
        val color = ContextCompat.getColor(context!!, R.color.red_color_varient2)
        titleSpannable.setSpan(ForegroundColorSpan(color), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        view!!.findViewById<TextView>(R.id.and_your_profile_photo_title).text = titleSpannable
    }

    override fun onImageCaptured(image: String, uri: Uri?, isPhotoSelected: Boolean, mIsFromCamera: Boolean) {
        // Cleared first, so a cancel with no usable profile image reports an empty string.
        imageString = ""
        if (!isPhotoSelected) {
            hasNewPhoto = false
            // May already call setInputValue with true, so a cancel can reach the parent twice:
            // first true, then false from the line below.
            updateProfileImage()
        } else {
            hasNewPhoto = true
            AnalyticsUtils.logOnboardingConfirmPhoto(AppStorage.getUserId(), mIsFromCamera)
            imageString = image
            context?.let { context ->
                Glide.with(context).load(uri).override(100, 100).circleCrop().into(view!!.findViewById<CircularImageView>(R.id.profile_image))
            }
        }
        parentContract?.setInputValue(imageString!!, hasNewPhoto)
        // Closes the sheet even if the fragment's state has already been saved.
        changePhotoSheet?.dismissAllowingStateLoss()
    }


    /**
     * check if the image is custom or not
     */

    private fun isCustomImage(imageUrl: String?): Boolean {
        var endsWithSubstring = false
        if (!TextUtils.isEmpty(imageUrl)) {
            // an image ending with one of these names is not a custom image
            val checkStrings = arrayOf("A.jpg", "B.jpg", "C.jpg", "D.jpg", "E.jpg", "F.jpg", "G.jpg", "H.jpg", "I.jpg", "J.jpg",
                    "K.jpg", "L.jpg", "M.jpg", "N.jpg", "O.jpg", "P.jpg", "Q.jpg", "R.jpg", "S.jpg", "T.jpg", "U.jpg",
                    "V.jpg", "W.jpg", "X.jpg", "Y.jpg", "Z.jpg")
            for (checkString in checkStrings) {
                // Matching ignores case, so "photo_a.JPG" matches "A.jpg".
                endsWithSubstring = imageUrl!!.endsWith(checkString, true)
                if (endsWithSubstring) {
                    return false
                }
            }
            // Reaching here means no suffix matched, so this always returns true.
            return !endsWithSubstring
        } else {
            // A null or empty URL counts as not custom.
            return false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // EventBus throws if the same subscriber registers twice, and onStart can run again after
        // a stop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering only in onDestroy keeps events arriving between stop and start.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onMessageEvent(jsonObject: JsonObject) {
        // usedOnce changes only if the key is present and reads as true; a missing key or false
        // leaves it alone.
        if (jsonObject.get("RESET_USED_ONCE_FLAG_IN_PHOTO_FRAGMENT") != null && jsonObject.get("RESET_USED_ONCE_FLAG_IN_PHOTO_FRAGMENT").asBoolean) {
            // usedOnce lets the stored profile photo be shown only once; resetting it lets the next update be shown.
            usedOnce = false
        }
    }
}
