/*
 * Shows one badge in a full-screen dialog, either as an info panel or as a share card that is
 * saved as an image and passed to a sharing helper. newInstance sets the fields, and onViewCreated
 * binds the clicks and either fills the view at once or, when no badge was given, asks the
 * presenter to load it by badgeId and waits for showBadge or showError. The share path checks the
 * storage permission and fills the card. Once both card images have loaded, it takes a bitmap of
 * the card, writes it as a JPEG on a background thread, and then shares the file. Click
 * subscriptions live in disposables from onViewCreated until onDetach.
 */
package com.jalnorio.haikujam.refactor.profile.views

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.herokuapp.haikujam.R
import com.jakewharton.rxbinding2.view.RxView
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.base.BaseDialogFragment
import com.jalnorio.haikujam.refactor.customviews.CircularImageView
import com.jalnorio.haikujam.refactor.modelresponse.Badge
import com.jalnorio.haikujam.refactor.profile.contracts.BadgeViewContract
import com.jalnorio.haikujam.refactor.profile.contracts.CircularImageLoaded
import com.jalnorio.haikujam.refactor.profile.presenters.BadgePresenter
import com.jalnorio.haikujam.refactor.sharing.ShareHaikuView
import com.jalnorio.haikujam.refactor.sharing.SocialNetwork
import com.jalnorio.haikujam.refactor.sharing.SocialsTools
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.utils.Util

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

/**
 * Acts as the view for BadgePresenter through BadgeViewContract, and as the ShareHaikuView passed
 * to SocialsTools.
 */
class BadgeInfoDialogFragment : BaseDialogFragment(), BadgeViewContract, ShareHaikuView {

    /**
     * Stays null until onViewCreated. The safe calls in bindClickListeners and onDetach depend on
     * that.
     */
    private var disposables: CompositeDisposable? = null
    /**
     * A null badge means it must first be fetched with badgeId. Every populate method dereferences
     * it with !!, so neither may run before it is set.
     */
    private var badge: Badge? = null
    /**
     * Chooses between populateShareView and populateBadgeInfo, both on first display and when a
     * loaded badge arrives.
     */
    private var isShareMode: Boolean = false
    /**
     * Picks the "not won by you" text over the userHandle one, and is one of the two conditions
     * that reveal the share button.
     */
    private var isOwnBadge: Boolean = false
    /**
     * Built when the fragment is constructed, with this fragment as its view.
     */
    private val presenter: BadgePresenter = BadgePresenter(this)
    /**
     * Read only when badge is null, as the id passed to presenter.loadBadge.
     */
    private var badgeId = ""
    /**
     * Filled into the badge_not_won_by_other format string for a badge another user has not won.
     */
    private var userHandle = ""

    fun getDialogTag(): String {
        return "show_badge_info_dialog"
    }

    /**
     * Closes the progress dialog shown by onViewCreated, then routes exactly as onViewCreated does
     * for a badge supplied up front.
     */
    override fun showBadge(badge: Badge?) {
        baseActivity.hideProgressDialog()
        this.badge = badge
        if (isShareMode) {
            populateShareView()
        } else {
            populateBadgeInfo()
        }
    }

    /**
     * The error text is not displayed. The progress dialog is hidden and the whole dialog closes.
     */
    override fun showError(error: String?) {
        baseActivity.hideProgressDialog()
        dismissAllowingStateLoss()
    }

    /**
     * Closing the dialog is the only thing this does here; no separate spinner is hidden.
     */
    override fun hideProgress() {
        dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_badge_info, container, false)
    }

    companion object {
        /**
         * These values are assigned straight onto the instance rather than through arguments.
         * The host must be set here because every populate method uses it.
         */
        fun newInstance(mContext: BaseActivity, badge: Badge?, isShareMode: Boolean, badgeId: String, isOwnBadge: Boolean, userHandle: String): BadgeInfoDialogFragment {
            val fragment = BadgeInfoDialogFragment()
            fragment.badge = badge
            fragment.badgeId = badgeId
            fragment.setBaseActivity(mContext)
            fragment.isOwnBadge = isOwnBadge
            fragment.userHandle = userHandle
            // Nothing goes into the arguments Bundle, so these values exist only on this instance.
            fragment.isShareMode = isShareMode
            return fragment
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Releases the share and close click subscriptions. A new CompositeDisposable is created
        // the next time onViewCreated runs.
        disposables?.dispose()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // 1121 is the code sent by populateShareView. On a grant, populateShareView runs again and
        // now passes its check. A denial, an empty result or any other request code shows the
        // permission error.
        if (requestCode == 1121 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            populateShareView()
        } else {
            val message = resources.getString(R.string.permission_error_share)
            showErrorMessage(message)
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the window is stretched to full width and height each time the
        // dialog becomes visible.
        val params = dialog!!.window!!.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        dialog!!.window!!.attributes.windowAnimations = R.style.DialogAnimations
        // Writing the params back is what makes the window apply the new size and animation style.
        dialog!!.window!!.setAttributes(params)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Must come before bindClickListeners, or the click subscriptions would be added to a null
        // container and dropped.
        disposables = CompositeDisposable()
        dialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        bindClickListeners()
        // With no badge both containers are hidden, so only the cancelable progress dialog shows
        // until the presenter answers.
        if (badge == null) {
            val badgeInfoContainers = requireView().findViewById<ConstraintLayout>(R.id.shareWonBadgeImageCl)
            badgeInfoContainers.visibility = View.GONE
            val badgeImageContainers = requireView().findViewById<ConstraintLayout>(R.id.badgeInfoCl)
            badgeImageContainers.visibility = View.GONE
            baseActivity.showCancelableProgressDialog("Loading Badge ...")
            presenter.loadBadge(badgeId)
        } else {
            if (isShareMode) {
                populateShareView()
            } else {
                populateBadgeInfo()
            }
        }
    }

    private fun populateShareView() {
        // On API 23 and above a missing grant triggers a request and returns early, and
        // onRequestPermissionsResult re-enters here. Below 23 the check does not stop the method.
        if (ContextCompat.checkSelfPermission(baseActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1121)
                return
            }
        }
        val badgeInfoContainers = requireView().findViewById<ConstraintLayout>(R.id.shareWonBadgeImageCl)
        // INVISIBLE rather than GONE keeps the card laid out with a size, so it can be drawn to a
        // bitmap without the user seeing it.
        badgeInfoContainers.visibility = View.INVISIBLE
        val badgeImageContainers = requireView().findViewById<ConstraintLayout>(R.id.badgeInfoCl)
        badgeImageContainers.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.badgeDesTv).text = badge!!.description
        requireView().findViewById<TextView>(R.id.badgeNameTv).text = badge!!.name
        requireView().findViewById<TextView>(R.id.shareBadgeDesTv).text = badge!!.description.toString()
        // Type 0 shows a stack count only when the badge was earned more than once, so count 3
        // shows "3X" and count 1 hides the label. Any other type shows the milestone text when it
        // is not empty.
        when (badge!!.badgeType) {
            0 -> {
                if (badge!!.count > 1) {
                    requireView().findViewById<TextView>(R.id.badgeWonCountTv).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.badgeWonCountTv).text = badge!!.count.toString() + "X"
                } else {
                    requireView().findViewById<TextView>(R.id.badgeWonCountTv).visibility = View.GONE
                }
            }
            else -> {
                if (badge!!.milestone.isNotEmpty()) {
                    requireView().findViewById<TextView>(R.id.badgeWonCountTv).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.badgeWonCountTv).text = badge!!.milestone.toString()
                } else {
                    requireView().findViewById<TextView>(R.id.badgeWonCountTv).visibility = View.GONE
                }
            }
        }

        // Produces two lines: the viewer's own title-cased user name, then the awarded string, the
        // badge name and the badge string.
        requireView().findViewById<TextView>(R.id.shareWinUserAndBadgeTv).text = Util.toTitleCase(AppStorage.getOwnProfile().userName) + "\n" + baseActivity.resources.getString(R.string.awarded) +
                " " + badge!!.name + " " + baseActivity.resources.getString(R.string.badge)
        val spannable = SpannableString(baseActivity.resources.getString(R.string.haikujam_space_seperated))
        // Colours the character ranges 0–10, 10–12, 12–14 and 14–15 in four logo colours. The
        // string resource must be at least 15 characters long, or setSpan throws
        // IndexOutOfBoundsException.
        spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(baseActivity, R.color.brown_logo)), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(baseActivity, R.color.red_logo)), 10, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(baseActivity, R.color.orange_logo)), 12, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(baseActivity, R.color.yellow_logo)), 14, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(R.id.haikujamTv).setText(spannable, TextView.BufferType.SPANNABLE)

        // The share image is rendered only after both the user and the badge images have loaded
        var imageCount = 0

        // Both load callbacks increment the shared counter. Whichever callback finishes second
        // starts the snapshot, through runOnUiThread so the view is read on the main thread.
        requireView().findViewById<CircularImageView>(R.id.userImageIv).loadUrlWithCallback(baseActivity, AppStorage.getOwnProfile().image, 2, R.color.white, object : CircularImageLoaded {
            override fun onImageLoaded() {
                imageCount += 1
                if (imageCount == 2) {
                    baseActivity.runOnUiThread {
                        downloadBadgeImage()
                    }

                }
            }
        })
        requireView().findViewById<CircularImageView>(R.id.badgeWonIv).loadUrlWithCallback(baseActivity, badge!!.image, 0, 0, object : CircularImageLoaded {
            override fun onImageLoaded() {
                imageCount += 1
                if (imageCount == 2) {
                    baseActivity.runOnUiThread {
                        downloadBadgeImage()
                    }

                }
            }
        })
    }

    /**
     * Takes the bitmap here on the calling thread and hands it to the task, which does only the
     * file work in the background.
     */
    private fun downloadBadgeImage() {
        val task = DownloadHaikuImage()
        task.execute(Util.getBitmapFromView(requireView().findViewById<ConstraintLayout>(R.id.shareWonBadgeImageCl)))
    }


    /**
     * Declared inner so it can read badge and baseActivity. shareFile carries the result from
     * doInBackground to onPostExecute.
     */
    private inner class DownloadHaikuImage : AsyncTask<Bitmap, Void, Void>() {

        private var shareFile: File? = null

        private fun createShareFile(): File {
            val extStorageDirectory = Environment.getExternalStorageDirectory().toString()
            // Creates the HaikuJam/saved folder under external storage if it is missing. The
            // mkdirs result is not checked, so a failure shows up later as a stream exception.
            val file = File(extStorageDirectory, "HaikuJam/saved")
            if (!file.exists() || !file.isDirectory) {
                file.mkdirs()
            }

            // A badge named Poet gives HaikuJam/saved/Poet_share.jpg. Sharing the same badge again
            // overwrites that file.
            val saveFilePath = "/" +  badge!!.name + "_share" +  ".jpg"
            return File(file, saveFilePath)
        }

        override fun doInBackground(vararg params: Bitmap): Void? {
            val bmpActivityShare = params[0]
            val file = createShareFile()
            var outStream: OutputStream? = null
            try {
                outStream = FileOutputStream(file)
                // shareFile is set only when JPEG compression at quality 100 reports success. Any
                // exception, or a failure while closing the stream, leaves it null.
                if (bmpActivityShare.compress(Bitmap.CompressFormat.JPEG, 100, outStream)) {
                    shareFile = file
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                try {
                    outStream?.close()
                } catch (e: IOException) {
                    shareFile = null
                    e.printStackTrace()
                }
            }

            return null
        }

        override fun onPostExecute(result: Void?) {
            // A null shareFile ends the flow silently, with no share sheet and no error.
            val file = shareFile ?: return
            // The scan broadcast makes the saved image visible to gallery apps before it is
            // shared.
            baseActivity.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file.absoluteFile)))
            shareBadgeFile(file)
        }


    }

    private fun createMoreSocialNetwork(): SocialNetwork {
        return SocialNetwork(SocialNetwork.Type.MORE, "More", "", R.drawable.icons_shares_more)
    }


    private fun shareBadgeFile(file: File) {
        // The task can finish after the dialog or activity is gone. getString needs the fragment
        // to be attached, so both checks come first.
        if (!baseActivity.isDestroyed && isAdded) {
            val helper = SocialsTools.create(null, createMoreSocialNetwork(), baseActivity, file, this)
            // The format string receives the badge name, a surrogate-pair emoji character, and the
            // url_starts_with_yay resource, in that order.
            helper.share(String.format(getString(R.string.share_badge_message), badge!!.name, "\ud83d\ude0e", baseActivity.resources.getString(R.string.url_starts_with_yay)))
        }
    }

    private fun populateBadgeInfo() {
        val badgeInfoContainers = requireView().findViewById<ConstraintLayout>(R.id.shareWonBadgeImageCl)
        // Mirrors populateShareView, but shows the info container while the card stays invisible.
        badgeInfoContainers.visibility = View.INVISIBLE
        val badgeImageContainers = requireView().findViewById<ConstraintLayout>(R.id.badgeInfoCl)
        badgeImageContainers.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.badgeNameTv).text = badge!!.name
        // Caches the original downloaded data on disk and crops the image to a circle.
        Glide.with(baseActivity).load(badge!!.image)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .circleCrop()
                .into(requireView().findViewById<ImageView>(R.id.badgeIv))

        // The flag is set before the animation is posted, so the animation plays at most once
        // while that preference stays true. The 250 ms delay is rechecked with isAdded because the
        // dialog may have closed by then.
        if (!AppStorage.getBooleanPref("is_first_badge_seen", false)) {
            AppStorage.setBooleanPref("is_first_badge_seen", true)
            Handler().postDelayed(Runnable {
                if (isAdded) {
                    requireView().findViewById<LottieAnimationView>(R.id.badgeAnimationView).playAnimation()
                }
            }, 250)
        }

        // A hasWon value of 0 replaces the description with a not-won message and dims the badge
        // image to half opacity. Any other value shows the description.
        if (badge!!.hasWon == 0) {
            val textView = requireView().findViewById<TextView>(R.id.badgeDesTv)
            if (isOwnBadge) {
                textView.text = baseActivity.resources.getString(R.string.badge_not_won_by_you)
            } else {
                val message = baseActivity.resources.getString(R.string.badge_not_won_by_other)
                val replaced = String.format(message, userHandle)
                textView.text = replaced
            }

            val imageView = requireView().findViewById<ImageView>(R.id.badgeIv)
            imageView.alpha = 0.5f
        } else {
            val textView = requireView().findViewById<TextView>(R.id.badgeDesTv)
            textView.text = badge!!.description
        }

        // Sharing is offered only when the badge was won and belongs to the viewer. Otherwise the
        // button keeps its layout visibility.
        if (badge!!.hasWon == 1 && isOwnBadge) {
            requireView().findViewById<TextView>(R.id.shareTv).visibility = View.VISIBLE
        }

        // Uses the same count and milestone rule as the share card, except it only hides the
        // label. Its visible state comes from the layout.
        when (badge!!.badgeType) {
            0 -> {
                if (badge!!.count > 1) {
                    requireView().findViewById<TextView>(R.id.badgeStackCountTv).text = badge!!.count.toString() + "X"
                } else {
                    requireView().findViewById<TextView>(R.id.badgeStackCountTv).visibility = View.GONE
                }
            }
            else -> {
                if (badge!!.milestone.isNotEmpty()) {
                    requireView().findViewById<TextView>(R.id.badgeStackCountTv).text = badge!!.milestone.toString()
                } else {
                    requireView().findViewById<TextView>(R.id.badgeStackCountTv).visibility = View.GONE
                }
            }
        }

        // Zero or a negative count hides the line entirely. A positive count is formatted by
        // Util.formatCount and followed by the jammers_awarded text.
        if (badge!!.jammersWonCount > 0) {
            requireView().findViewById<TextView>(R.id.usersWithBadgeCountTv).text = Util.formatCount(badge!!.jammersWonCount, 0) + " " + baseActivity.resources.getString(R.string.jammers_awarded)
        } else {
            requireView().findViewById<TextView>(R.id.usersWithBadgeCountTv).visibility = View.GONE
        }
    }

    private fun bindClickListeners() {
        disposables?.add(RxView.clicks(requireView().findViewById<TextView>(R.id.shareTv))
                .subscribe(object : Consumer<Any> {
                    override fun accept(o: Any) {
                        // From the info view this goes through the same permission check. So the
                        // first share may pause for the permission prompt before any card is
                        // drawn.
                        populateShareView()
                        AnalyticsUtils.logProfileShareBadge(badge, "Badge Full Overlay")
                    }
                }))

        disposables?.add(RxView.clicks(requireView().findViewById<ImageView>(R.id.closeIv))
                .subscribe(object : Consumer<Any> {
                    override fun accept(o: Any) {
                        dismissAllowingStateLoss()
                    }
                }))
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


}
