/*
 * Shows a full-screen, non-cancelable dialog whose animation, texts and author image are chosen by
 * DIALOG_TYPE. The factory methods put all configuration into fields and leave the arguments
 * Bundle empty. onViewCreated fills the shared layout and binds the two dismiss clicks, and
 * onResume sizes the window and picks its animation. dismiss posts a type-specific flag on the
 * default EventBus and logs the onboarding step. onDetach then posts a single-tap flag for the
 * first two types and disposes the subscriptions.
 */
package com.jalnorio.haikujam.refactor.onboarding.views

import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jakewharton.rxbinding2.view.RxView
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.base.BaseDialogFragment
import com.jalnorio.haikujam.refactor.customviews.CircularImageView
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils

import io.reactivex.disposables.CompositeDisposable

import org.greenrobot.eventbus.EventBus

class PostSignUpWelcomeDialogFragment : BaseDialogFragment () {

    /**
     * Selects the variant. It decides the animation, texts, author-image visibility, window
     * animation and which events are posted on dismiss and detach.
     */
    enum class DIALOG_TYPE {
        ADDED_LINE_ONE, ADDED_LINE_TWO, ADDED_LINE_THREE
    }

    private var position = 0
    private var index = 0
    /**
     * Holds the click subscriptions from bindDismissClicks. They are disposed only in onDetach.
     */
    private var disposables = CompositeDisposable()
    private var dialogType: DIALOG_TYPE = DIALOG_TYPE.ADDED_LINE_ONE
    /**
     * Disposed both in onDismiss and in onDetach, whichever runs first.
     */
    private val dismissDisposables = CompositeDisposable()
    /**
     * Used only by ADDED_LINE_TWO, which loads it into the author image.
     */
    private var userImage: String = ""
    /**
     * Used only by ADDED_LINE_TWO, which formats it into the subtitle string.
     */
    private var userHandle = ""

    companion object {
        /**
         * Setting isCancelable to false means back presses and outside touches do not close the
         * dialog. Only the notifyTv and closeIv clicks do, through dismiss().
         */
        fun newInstance(mContext: BaseActivity,
                        type: DIALOG_TYPE,
                        userImage: String,
                        userHandle: String
        ): PostSignUpWelcomeDialogFragment {
            val args = Bundle()
            val fragment = PostSignUpWelcomeDialogFragment()
            fragment.arguments = args
            fragment.baseActivity = mContext
            fragment.dialogType = type
            fragment.isCancelable = false
            fragment.userImage = userImage
            fragment.userHandle = userHandle
            return fragment
        }

        /**
         * Same setup as newInstance, and also stores index and position on the instance.
         */
        fun newInstanceWithIndex(mContext: BaseActivity,
                                 type: DIALOG_TYPE,
                                 userImage: String,
                                 userHandle: String,
                                 index: Int,
                                 position: Int
        ): PostSignUpWelcomeDialogFragment {
            val args = Bundle()
            val fragment = PostSignUpWelcomeDialogFragment()
            fragment.arguments = args
            fragment.baseActivity = mContext
            fragment.dialogType = type
            fragment.isCancelable = false
            fragment.userImage = userImage
            fragment.userHandle = userHandle
            fragment.index = index
            fragment.position = position
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // All three types share this layout, and onViewCreated adjusts its views per type.
        return inflater.inflate(R.layout.fragment_common_onboarding_dialog, container, false)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
    }

    /**
     * Runs after the dialog is gone. The single-tap event is posted here, after dismiss has
     * already posted its own flag, so subscribers see the dismissal flag first.
     */
    override fun onDetach() {
        super.onDetach()
        sendSingleTapAnimationEvent()
        hideKeyboard()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // The isDisposed check skips disposing a composite that is already disposed.
        if (disposables?.isDisposed == false) disposables?.dispose()
        if (dismissDisposables?.isDisposed == false) dismissDisposables?.dispose()
    }

    /**
     * Posts a JsonObject with the single boolean "showSingleTapAnimation" for ADDED_LINE_ONE and
     * ADDED_LINE_TWO. ADDED_LINE_THREE posts nothing.
     */
    private fun sendSingleTapAnimationEvent() {
        when (dialogType) {
            DIALOG_TYPE.ADDED_LINE_ONE,
            DIALOG_TYPE.ADDED_LINE_TWO -> {
                val mJsonObject = JsonObject()
                mJsonObject.addProperty("showSingleTapAnimation", true)
                EventBus.getDefault().post(mJsonObject)
            }
            else -> {}
        }
    }

    /**
     * Clears only dismissDisposables. The click subscriptions in disposables remain until
     * onDetach.
     */
    override fun onDismiss(dialog: DialogInterface) {
        if (dismissDisposables?.isDisposed == false) dismissDisposables?.dispose()
    }

    override fun onResume() {
        // The !! operators require the fragment to be showing as a dialog with a window, and they
        // throw otherwise.
        val params = dialog?.window!!.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        // ADDED_LINE_THREE gets the DialogAnimation window style, and the other two types get
        // NormalAnimation.
        if (dialogType == DIALOG_TYPE.ADDED_LINE_THREE) {
            dialog?.window!!.attributes.windowAnimations = R.style.DialogAnimation
        } else {
            dialog?.window!!.attributes.windowAnimations = R.style.NormalAnimation
        }
        // Writes the edited attributes, meaning the full-screen size and the animation style, back
        // to the window so they take effect.
        dialog?.window!!.attributes = params
        // Pans the window rather than resizing it when the soft keyboard appears.
        dialog?.window!!.setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_ADJUST_PAN)
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A transparent background leaves only the layout's own content visible over the
        // full-screen window.
        dialog?.window!!.setBackgroundDrawable(ColorDrawable
        (Color.TRANSPARENT))
        when (dialogType) {
            // notifyTv keeps its layout text here, since only ADDED_LINE_TWO and ADDED_LINE_THREE
            // overwrite it.
            DIALOG_TYPE.ADDED_LINE_ONE -> {
                showFirstLineAnimation()
                requireView().findViewById<TextView>(com.jalnorio.haikujam.R.id.titleTv).apply { text = baseActivity.resources.getString(R.string.great_work) }
                requireView().findViewById<TextView>(com.jalnorio.haikujam.R.id.subtitleTv).apply { text = baseActivity.getString(R.string.soon_two_people_will_write)}
            }
            DIALOG_TYPE.ADDED_LINE_TWO -> {
                val firstLineAuthorIv = requireView().findViewById<CircularImageView>(com.jalnorio.haikujam.R.id.firstLineAuthorIv)
                // The image is loaded before it is made visible, and then it is scaled in from
                // zero below.
                firstLineAuthorIv.loadUrl(baseActivity, userImage)
                showSecondLineAnimation()
                firstLineAuthorIv.visibility = View.VISIBLE
                requireView().findViewById<TextView>(com.jalnorio.haikujam.R.id.titleTv).apply {
                    text = baseActivity.resources.getString(R.string.amazing)
                }
                requireView().findViewById<TextView>(com.jalnorio.haikujam.R.id.subtitleTv).apply {
                    text = baseActivity.resources.getString(R.string.we_are_finding_a_writer_to_finish_your_jam_with, userHandle)
                }
                requireView().findViewById<TextView>(com.jalnorio.haikujam.R.id.notifyTv).apply {
                    text = baseActivity.resources.getString(R.string.awesome)
                }
                //reveal animation setup
                firstLineAuthorIv.addOnLayoutChangeListener { v, _, top, _, bottom, _, _, _, _ ->
                    v.pivotY = (bottom - top).toFloat()
                }
                // The X and Y animations both run for 600 ms from 0 to 1 with an overshoot and
                // start together, so the image pops up slightly past full size before settling.
                val scaleXAnimation = ObjectAnimator.ofFloat(firstLineAuthorIv, "scaleX", 0f, 1f)
                scaleXAnimation.duration = 600
                scaleXAnimation.interpolator = OvershootInterpolator()
                scaleXAnimation.start()
                val scaleYAnimation = ObjectAnimator.ofFloat(firstLineAuthorIv, "scaleY", 0f, 1f)
                scaleYAnimation.duration = 600
                scaleYAnimation.interpolator = OvershootInterpolator()
                scaleYAnimation.start()
            }
            DIALOG_TYPE.ADDED_LINE_THREE -> {
                val yayString = baseActivity.resources.getString(R.string.yay)
                // The author image is hidden for this type because no image is loaded for it.
                showThirdLineAnimation()
                //hide authorIv here
                requireView().findViewById<ImageView>(com.jalnorio.haikujam.R.id.firstLineAuthorIv).visibility = View.GONE
                //prefill text stuff in the textviews
                requireView().findViewById<TextView>(com.jalnorio.haikujam.R.id.titleTv).apply {
                    text = yayString }
                requireView().findViewById<TextView>(com.jalnorio.haikujam.R.id.subtitleTv).apply {
                    text = baseActivity.resources.getString(R.string.you_just_created_something_beautiful_with_two_strangers) }
                requireView().findViewById<TextView>(com.jalnorio.haikujam.R.id.notifyTv).apply {
                    text = baseActivity.resources.getString(R.string.continue_cta) }
            }
        }
        // Runs after the per-type setup, so the clicks are bound whichever variant was shown.
        bindDismissClicks()
    }

    private fun bindDismissClicks() {
        // Every click on notifyTv or closeIv calls the overridden dismiss, so the event and the
        // analytics step are sent on either path.
        disposables?.add(RxView.clicks(requireView().findViewById<TextView>(com.jalnorio.haikujam.R.id.notifyTv)).subscribe { dismiss() })
        disposables?.add(RxView.clicks(requireView().findViewById<ImageView>(com.jalnorio.haikujam.R.id.closeIv)).subscribe { dismiss() })
    }

    private fun showFirstLineAnimation() {
        val illustrationAfterBubble = requireView().findViewById<LottieAnimationView>(com.jalnorio.haikujam.R.id.animationAfter)
        // The assets folder is set before the animation so the composition can resolve its image
        // files from that folder.
        illustrationAfterBubble.setImageAssetsFolder("post_first_line_images/")
        requireView().findViewById<LottieAnimationView>(com.jalnorio.haikujam.R.id.animationAfter).setAnimation(R.raw.post_first_line)
    }

    private fun showSecondLineAnimation() {
        val illustrationAfterBubble = requireView().findViewById<LottieAnimationView>(com.jalnorio.haikujam.R.id.animationAfter)
        // Sets only the animation resource, with no image assets folder.
        illustrationAfterBubble.setAnimation(R.raw.after_line_two_send_onb)
    }

    private fun showThirdLineAnimation() {
        val illustrationAfterBubble = requireView().findViewById<LottieAnimationView>(com.jalnorio.haikujam.R.id.animationAfter)
        // The folder is set first, as in showFirstLineAnimation, so that post_third_line can find
        // its images.
        illustrationAfterBubble.setImageAssetsFolder("post_third_line_images/")
        requireView().findViewById<LottieAnimationView>(com.jalnorio.haikujam.R.id.animationAfter).setAnimation(R.raw.post_third_line)
    }

    override fun dismiss() {
        // Carries one boolean key named after the type, and the analytics step matches that type:
        // 1, 2 or 3.
        val mJsonObject = JsonObject()
        when(dialogType) {
            DIALOG_TYPE.ADDED_LINE_ONE -> {
                mJsonObject.addProperty("firstLineAddedDialogDismissed", true)
                AnalyticsUtils.logOnboardingNextAction(1)
            }
            DIALOG_TYPE.ADDED_LINE_TWO -> {
                mJsonObject.addProperty("secondLineAddedDialogDismissed", true)
                AnalyticsUtils.logOnboardingNextAction(2)
            }
            DIALOG_TYPE.ADDED_LINE_THREE -> {
                mJsonObject.addProperty("thirdLineAddedDialogDismissed", true)
                AnalyticsUtils.logOnboardingNextAction(3)
            }
        }
        // The flag is posted before super.dismiss closes the dialog.
        EventBus.getDefault().post(mJsonObject)
        super.dismiss()
    }

    override fun getScreenName(): String {
        // A fixed screen name, independent of which DIALOG_TYPE is shown.
        return "PostSignUpWelcomeDialogFragment"
    }
}
