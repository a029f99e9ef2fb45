/*
 * A full-screen dialog confirms a first favourite. It pops in the author's avatar, shows a message
 * with the user handle in bold, loads decorative images with Glide, and closes one second after OK
 * or close is tapped. newInstance stores the image URL and handle in the arguments bundle, and
 * onViewCreated reads them back through the properties. Views are found through findCachedView,
 * whose map is cleared in onDestroyView so a rebuilt view never gets old references. The close
 * button triggers OK's click, so both use the same delayed dismissal.
 */
package com.jalnorio.haikujam.refactor.home.views

import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.R as ViewR
import com.jakewharton.rxbinding2.view.RxView
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.base.BaseDialogFragment
import com.jalnorio.haikujam.refactor.customviews.CircularImageView
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.utils.CustomTypefaceSpan

import io.reactivex.disposables.CompositeDisposable

class FirstTimeFavouriteDoneDialogFragment : BaseDialogFragment() {

    // Both are read from the arguments, so a dialog the system rebuilds keeps them.
    private val imageUrl: String? get() = arguments?.getString("imageUrl")
    private val disposables = CompositeDisposable()
    /**
     * Falls back to an empty handle when the argument is missing, so the message then shows only
     * "@".
     */
    private val userHandle: String get() = arguments?.getString("userHandle") ?: ""

    fun getFragmentTag(): String = "FirstTimeFavouriteDoneDialogFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_first_time_fav_done_dialog_experimental, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        hideKeyboard()
    }

    override fun onResume() {
        // Width, height and animation style are set on the window attributes, then assigned back
        // so the window applies them before super.onResume runs.
        val params = dialog!!.window!!.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        dialog!!.window!!.attributes.windowAnimations = R.style.DialogAnimations
        dialog!!.window!!.attributes = params
        // With this mode, the window pans instead of resizing when a keyboard opens.
        dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A transparent window background lets only the inflated layout's own shapes show over the
        // full-screen window.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        (findCachedView(ViewR.id.firstLineAuthorIv) as CircularImageView).loadUrl(activity, imageUrl)
        (findCachedView(ViewR.id.firstLineAuthorIv) as CircularImageView).visibility = View.VISIBLE

        showUserHandle(userHandle)

        (findCachedView(ViewR.id.firstLineAuthorIv) as CircularImageView).pivotY = (findCachedView(ViewR.id.firstLineAuthorIv) as CircularImageView).height.toFloat()

        // The X and Y animations both run from 0 to 1 over 600 ms and start together, so the
        // avatar grows evenly. The overshoot interpolator goes briefly past full size, then
        // settles at 1.
        ObjectAnimator.ofFloat(findCachedView(ViewR.id.firstLineAuthorIv) as CircularImageView, "scaleX", 0f, 1f).apply {
            duration = 600
            interpolator = OvershootInterpolator()
            start()
        }

        ObjectAnimator.ofFloat(findCachedView(ViewR.id.firstLineAuthorIv) as CircularImageView, "scaleY", 0f, 1f).apply {
            duration = 600
            interpolator = OvershootInterpolator()
            start()
        }

        bindClickListeners()
        AnalyticsUtils.logDirectJamFirstFavouriteConfirm()

        Glide.with(baseActivity).load(R.drawable.handshake_emoji).into(findCachedView(ViewR.id.handshakeIv) as AppCompatImageView)
        Glide.with(baseActivity).load(R.drawable.emoji_jam).into(findCachedView(ViewR.id.jamEmojiIv) as AppCompatImageView)
        Glide.with(baseActivity).load(R.drawable.emoji_jam).into(findCachedView(ViewR.id.jamEmojiIv) as AppCompatImageView)

        Glide.with(baseActivity).load(R.drawable.you_fvaourited_top).into(findCachedView(ViewR.id.favouritedTopIv) as ImageView)
        Glide.with(baseActivity).load(R.drawable.you_fvaourited_bottom).into(findCachedView(ViewR.id.favouritedBottomIv) as ImageView)

    }

    /**
     * Stays null until the first lookup creates it.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /** Convenience method to clear the cached views.  */
    fun clearViewCache() {
        if (viewCache == null) {
            return
        }

        viewCache!!.clear()
    }

    //  Takes an ID; returns a View, or null when the fragment has no view.
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view: View? = viewCache!![id]
        if (view === null) {
            val rootView = getView() ?: return null
            view = rootView.findViewById<View>(id)
            viewCache!!.put(id, view)
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private fun showUserHandle(userHandle: String) {
        val handle = "@$userHandle"
        var resultString = getString(R.string.if_user_accepts_your_request_you_can)
        resultString = String.format(resultString, handle)

        val spannable = SpannableString(resultString)

        val startIndex = resultString.indexOf(handle)
        val endIndex = startIndex + handle.length

        spannable.setSpan(CustomTypefaceSpan(context, "", R.font.proxima_nova_alt_bold), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        (findCachedView(ViewR.id.titleTv) as TextView).text = spannable
    }

    /**
     * The Handler is created on the thread running onViewCreated, so dismissal is posted there
     * 1000 ms after an OK tap. Allowing state loss lets it go ahead even if state was saved during
     * that delay.
     */
    private fun bindClickListeners() {
        disposables.add(RxView.clicks(findCachedView(ViewR.id.okTv) as TextView)
                .subscribe { Handler().postDelayed({ dismissAllowingStateLoss() }, 1000) })
        disposables.add(RxView.clicks(findCachedView(ViewR.id.closeIv) as ImageView).subscribe { (findCachedView(ViewR.id.okTv) as TextView).callOnClick() })
    }

    companion object {
        /**
         * Since isCancelable is false, back presses and outside touches don't close the dialog;
         * only the OK or close buttons do.
         */
        fun newInstance(mContext: BaseActivity,
                        imageUrl: String?,
                        userHandle: String): FirstTimeFavouriteDoneDialogFragment {
            val fragment = FirstTimeFavouriteDoneDialogFragment()
            fragment.arguments = Bundle().apply {
                putString("imageUrl", imageUrl)
                putString("userHandle", userHandle)
            }
            fragment.activity = mContext
            fragment.isCancelable = false
            return fragment
        }
    }
}
