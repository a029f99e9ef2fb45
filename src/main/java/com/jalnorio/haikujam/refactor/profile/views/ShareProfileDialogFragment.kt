/*
 * Shows a full-screen, dimmed dialog that previews a user's profile stats (jams written, friends
 * made, countries) and lets the user share an image of that card to Instagram, WhatsApp or a
 * general share target. The profile arrives as JSON in the fragment arguments, is parsed in
 * onViewCreated, and is bound twice: once into the visible preview and once into an invisible
 * shareable copy. The country count arrives later from ProfileShareDialogPresenter through
 * onStatsLoaded. A share click sets selectedNetwork, renders the shareable view to a bitmap, and
 * hands it to DownloadHaikuImage. That background task writes a JPEG to external storage, asks the
 * media scanner to index it and, unless the target is SAVE, passes the file to SocialsTools with
 * an invite message.
 */
package com.jalnorio.haikujam.refactor.profile.views

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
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
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.herokuapp.haikujam.R
import com.jakewharton.rxbinding2.view.RxView
import com.jalnorio.haikujam.R as AppR
import com.jalnorio.haikujam.databinding.FragmentShareProfileDialogBinding
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BaseDialogFragment
import com.jalnorio.haikujam.refactor.customviews.CircularImageView
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.modelresponse.ProfileShareStatsResponse
import com.jalnorio.haikujam.refactor.sharing.ShareHaikuView
import com.jalnorio.haikujam.refactor.sharing.SocialNetwork
import com.jalnorio.haikujam.refactor.sharing.SocialsTools
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.utils.CustomTypefaceSpan
import com.jalnorio.haikujam.utils.Util
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

/**
 * Implements ShareHaikuView so it can be passed as the callback to SocialsTools.create, and
 * ProfileShareDialogViewContract so the presenter can deliver stats through onStatsLoaded.
 */
class ShareProfileDialogFragment : BaseDialogFragment(), ShareHaikuView, ProfileShareDialogViewContract {

    private var binding: FragmentShareProfileDialogBinding? = null
    private var presenter: ProfileShareDialogPresenter? = null
    /**
     * Created in onViewCreated and disposed in onDetach; it holds every click subscription made in
     * bindShareButtons.
     */
    private var compositeDisposable: CompositeDisposable? = null
    private var profile: Profile? = null
    /**
     * Written by DownloadHaikuImage on its background thread, then read there when building the
     * share.
     */
    private var shareFile: File? = null
    /**
     * Set by a click handler before each share; both downloadAndShare and the background task read
     * it to choose the analytics target and the share path.
     */
    private var selectedNetwork: SocialNetwork? = null
    /**
     * Filled once by initNetworks; findNetwork searches it by type.
     */
    private val networks = ArrayList<SocialNetwork>()
    /**
     * Stays null until bindProfile points it at the invisible shareable card, which is the view
     * captured as the share image.
     */
    private var shareableView: View? = null

    private fun bindShareButtons() {
        // Each handler stores the chosen network first, because downloadAndShare and the
        // background task read selectedNetwork. INSTAGRAM, WHATSAPP and MORE are all added by
        // initNetworks, so these lookups find an entry.
        compositeDisposable!!.add(RxView.clicks(binding!!.sharePreviewLayout.instaContainer)
                .subscribe { aVoid: Any? ->
                    selectedNetwork = findNetwork(SocialNetwork.Type.INSTAGRAM)
                    downloadAndShare()
                })

        compositeDisposable!!.add(RxView.clicks(binding!!.sharePreviewLayout.whatsappContainer)
                .subscribe { aVoid: Any? ->
                    selectedNetwork = findNetwork(SocialNetwork.Type.WHATSAPP)
                    downloadAndShare()
                })

        compositeDisposable!!.add(RxView.clicks(binding!!.sharePreviewLayout.othersContainer)
                .subscribe { aVoid: Any? ->
                    selectedNetwork = findNetwork(SocialNetwork.Type.MORE)
                    downloadAndShare()
                })

        // The back icon only closes the dialog; no network is selected.
        compositeDisposable!!.add(RxView.clicks(binding!!.sharePreviewLayout.backIv)
                .subscribe { dismiss() })
    }

    private fun downloadAndShare() {
        // With no parsed profile, nothing is logged or saved.
        if (profile != null) {
            val profile = profile!!
            val userId = profile.userId
            val network = selectedNetwork!!
            AnalyticsUtils.logSharingShareProfile(userId, network.shareTarget)
            // The bitmap is captured from shareableView on the calling thread, and only the
            // finished bitmap is passed to the background task.
            DownloadHaikuImage().execute(Util.getBitmapFromView(shareableView))
        }
    }

    // Colours the parts of the logo text in the brand colours
    private fun setLogoText(logoText: AppCompatTextView) {
        // The string must be at least 15 characters long, because the spans below cover fixed
        // ranges 0–10, 10–12, 12–14 and 14–15; a shorter string makes setSpan throw.
        val logoString = activity!!.resources.getString(R.string.haikujam_space_seperated)
        val spannable = SpannableString(logoString)
        val brownColor = activity!!.resources.getColor(R.color.brown_logo)
        spannable.setSpan(ForegroundColorSpan(brownColor), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val redColor = activity!!.resources.getColor(R.color.red_logo)
        spannable.setSpan(ForegroundColorSpan(redColor), 10, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val orangeColor = activity!!.resources.getColor(R.color.orange_logo)
        spannable.setSpan(ForegroundColorSpan(orangeColor), 12, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val yellowColor = activity!!.resources.getColor(R.color.yellow_logo)
        spannable.setSpan(ForegroundColorSpan(yellowColor), 14, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        logoText.setText(spannable, TextView.BufferType.SPANNABLE)
    }

    /**
     * Null stats are ignored, so the country text stays unset.
     */
    private fun showCountries(stats: ProfileShareStatsResponse.Stats?) {
        if (stats != null) {
            showCountryCount(stats.countries)
        }
    }

    private fun bindProfile(profile: Profile) {
        val profileImage = requireView().findViewById<CircularImageView>(AppR.id.user_profile_preview_iv_experimental)
        profileImage.loadUrl(baseActivity, profile.thumbnailImage)
        val userHandle = requireView().findViewById<AppCompatTextView>(AppR.id.userHandleTv)
        userHandle.text = String.format("%s", "@" + profile.userHandle)

        showJamCount(profile.countJams)
        showFriendCount(profile.friendCount)

        val versionLogo = requireView().findViewById<AppCompatTextView>(AppR.id.logo_text)
        setLogoText(versionLogo)

        val profileImageShare = requireView().findViewById<CircularImageView>(AppR.id.shareable_user_profile_iv)
        profileImageShare.loadUrl(baseActivity, profile.thumbnailImage)
        val userHandleShare = requireView().findViewById<AppCompatTextView>(AppR.id.shareable_userHandleTv)
        userHandleShare.text = String.format("%s", "@" + profile.userHandle)
        val versionLogoShare = requireView().findViewById<AppCompatTextView>(AppR.id.shareable_logo_text)
        setLogoText(versionLogoShare)

        // This must run before any share click, because downloadAndShare captures shareableView.
        shareableView = binding!!.shareableProfileView
    }

    /**
     * Linear search that returns the first network with the given type, or null if none matches.
     */
    private fun findNetwork(type: SocialNetwork.Type): SocialNetwork? {
        for (n in networks)
            if (n.type == type) return n
        return null
    }

    private fun initNetworks() {
        // The list is a field that outlives the view, so this guard stops duplicate entries if
        // onViewCreated runs again on the same instance.
        if (!networks.isEmpty()) return
        val instagram = SocialNetwork(SocialNetwork.Type.INSTAGRAM, "Instagram", "com.instagram.android", R.drawable.ic_instagram)
        val whatsApp = SocialNetwork(SocialNetwork.Type.WHATSAPP, "WhatsApp", "com.whatsapp", R.drawable.whatsapp_round_icon)
        val twitter = SocialNetwork(SocialNetwork.Type.TWITTER, "Twitter", "com.twitter.android", R.drawable.twitter_round_icon)
        val facebook = SocialNetwork(SocialNetwork.Type.FACEBOOK, "Facebook", "com.facebook.katana", R.drawable.ic_facebook_onboarding)
        // MORE and SAVE have no app package. Of these six entries, only INSTAGRAM, WHATSAPP and
        // MORE have buttons in this dialog.
        val more = SocialNetwork(SocialNetwork.Type.MORE, "More", "", R.drawable.ic_more_share)
        val save = SocialNetwork(SocialNetwork.Type.SAVE, "Save", "", R.drawable.ic_save_share)

        networks.add(instagram)
        networks.add(whatsApp)
        networks.add(twitter)
        networks.add(facebook)
        networks.add(more)
        networks.add(save)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated with attachToRoot false; the dialog attaches the returned root
        // itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_share_profile_dialog, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog!!.window!!
        compositeDisposable = CompositeDisposable()
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val windowParams = window.attributes
        // Together with FLAG_DIM_BEHIND, this darkens whatever is behind the dialog to 80% dim,
        // while the window background stays transparent.
        windowParams.dimAmount = 0.8f
        windowParams.flags = windowParams.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        window.attributes = windowParams
        initNetworks()
        setBinding(binding)
        // The "" default makes Gson return null when no JSON was passed, and that case is caught
        // by the check below.
        profile = Gson().fromJson(requireArguments().getString("profileJson", ""), Profile::class.java)

        if (profile == null) {
            // Dismisses without a state check and returns early, so no view below is bound and no
            // stats are requested.
            dismissAllowingStateLoss()
            return
        }

        binding!!.shareCard.visibility = View.GONE
        binding!!.profilePreviewContainer.visibility = View.VISIBLE
        // INVISIBLE, not GONE, so the shareable card is still measured and laid out and has a real
        // size when it is captured as a bitmap.
        binding!!.shareableProfileView.visibility = View.INVISIBLE

        bindProfile(profile!!)

        presenter = ProfileShareDialogPresenter(this)
        // The stats load asynchronously, so the country text fills in only when onStatsLoaded is
        // called.
        presenter!!.requestShareStats()

        Glide.with(baseActivity).load(R.drawable.emoji_jam).into(requireView().findViewById<AppCompatImageView>(AppR.id.jam_icon))
        Glide.with(baseActivity).load(R.drawable.hugging_emoji).into(requireView().findViewById<AppCompatImageView>(AppR.id.friends_icon))
        Glide.with(baseActivity).load(R.drawable.globe_emoji).into(requireView().findViewById<AppCompatImageView>(AppR.id.countries_icon))
        Glide.with(baseActivity).load(R.drawable.ic_hj_logo).into(requireView().findViewById<AppCompatImageView>(AppR.id.logo_iv))

        Glide.with(baseActivity).load(R.drawable.ic_instagram).into(requireView().findViewById<ImageView>(AppR.id.insta_image))
        Glide.with(baseActivity).load(R.drawable.whatsapp_round_icon).into(requireView().findViewById<ImageView>(AppR.id.whatsapp_image))
        Glide.with(baseActivity).load(R.drawable.ic_more_share).into(requireView().findViewById<ImageView>(AppR.id.share_more_image))

        // Click handlers are subscribed last, after bindProfile has set shareableView and
        // initNetworks has filled the list.
        bindShareButtons()
    }

    override fun onDetach() {
        super.onDetach()
        // Disposing here ends all click subscriptions when the fragment leaves its activity.
        if (compositeDisposable != null) {
            compositeDisposable!!.dispose()
        }
    }

    override fun onResume() {
        val window = dialog!!.window
        val params = window!!.attributes
        // The size is set to MATCH_PARENT in both directions before super.onResume, so the dialog
        // fills the screen.
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        dialog!!.window!!.attributes = params

        super.onResume()
    }

    fun getTagName(): String {
        return "ShareProfileDialogFragment"
    }

    override fun hideProgress() {

    }

    override fun showError(errorMessage: String) {

    }

    override fun onStatsLoaded(stats: ProfileShareStatsResponse.Stats?) {
        if (stats != null)
            showCountries(stats)
    }

    /**
     * An inner class, so it can write the fragment's shareFile and read selectedNetwork and
     * activity.
     */
    private inner class DownloadHaikuImage : AsyncTask<Bitmap?, Void?, Void?>() {

        // Builds the target file
        private fun saveBitmapFile(): File {
            // The folder sits under the root of external storage; mkdirs also creates any missing
            // parent folders.
            val directory = File(Environment.getExternalStorageDirectory(), "HaikuJam/saved")
            if (!directory.exists() || !directory.isDirectory) directory.mkdirs()
            // The millisecond timestamp in the name, e.g. "<millis>_profile_share.jpg", keeps
            // successive saves from overwriting each other.
            return File(directory, "/" + System.currentTimeMillis() + "_profile_share" + ".jpg")
        }

        override fun doInBackground(vararg params: Bitmap?): Void? {
            // Only the first bitmap passed to execute is used.
            val bitmap = params[0]
            shareFile = saveBitmapFile()
            var out: OutputStream? = null
            try {
                out = FileOutputStream(shareFile!!)
                // Quality 100 is the highest JPEG setting. A failure here is printed, and the
                // sharing step below is skipped.
                if (!bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, out)) return null
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            } finally {
                try {
                    // Closing in finally releases the stream whether compression succeeds, fails
                    // or throws.
                    out?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            // The media scan broadcast makes the saved JPEG appear in gallery apps.
            activity!!.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(shareFile!!.absoluteFile)))
            // For SAVE, the work ends once the file is written and scanned; every other type goes
            // on to share it.
            if (selectedNetwork?.type != SocialNetwork.Type.SAVE)
                shareViaNetwork(shareFile!!)
            return null
        }
    }

    private fun shareViaNetwork(shareFile: File) {
        // The chosen network, the activity, the saved file and this fragment (as the
        // ShareHaikuView) are handed to SocialsTools; tools.share below sends the invite message
        // through it.
        val tools = SocialsTools.create(null, selectedNetwork, activity, shareFile, this)
        // Instagram gets its own string resource with the "download" link text; WhatsApp and MORE
        // share the other one. The handle inserted is the stored own profile's handle from
        // AppStorage, not the handle of the profile shown in this dialog.
        val inviteMessage: String?
        if (selectedNetwork?.type == SocialNetwork.Type.INSTAGRAM) {
            inviteMessage = getString(R.string.invite_on_instagram_via_profile,
                    "❤️ ",
                    AppStorage.getOwnProfile()!!.userHandle,
                    "\uD83D\uDE0A",
                    activity!!.resources.getString(R.string.url_starts_with_download)
            )
        } else {
            inviteMessage = getString(R.string.invite_on_whatsapp_others_via_profile,
                    "❤️ ",
                    AppStorage.getOwnProfile()!!.userHandle,
                    "\uD83D\uDE0A",
                    activity!!.resources.getString(R.string.url_starts_with_lets)
            )
        }
        tools.share(inviteMessage)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * For example, 12 gives "in 12 countries", with the bold typeface on indices 3 to 15, covering
     * "12 countries". The view is null-checked here because stats can arrive after the view is
     * gone.
     */
    private fun showCountryCount(countPlaces: Int) {
        val placesCountText = "$countPlaces countries"
        val madeFriendsText = "in $placesCountText"
        val madeFriendsSpannable = SpannableString(madeFriendsText)
        madeFriendsSpannable.setSpan(CustomTypefaceSpan(baseActivity, "", R.font.proxima_nova_alt_bold), madeFriendsText.indexOf(placesCountText), madeFriendsText.indexOf(placesCountText) + placesCountText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val countries = view?.findViewById<AppCompatTextView>(AppR.id.shareable_countries_text)
        countries?.text = madeFriendsSpannable

        val countriesShare = view?.findViewById<AppCompatTextView>(AppR.id.countries_text)
        countriesShare?.text = madeFriendsSpannable
    }

    /**
     * For example, 5 gives "made 5 friends", with bold on indices 5 to 14, covering "5 friends".
     */
    private fun showFriendCount(countFriends: Int) {
        val friendsCountText = "$countFriends friends"
        val madeFriendsText = "made $friendsCountText"
        val madeFriendsSpannable = SpannableString(madeFriendsText)
        madeFriendsSpannable.setSpan(CustomTypefaceSpan(baseActivity, "", R.font.proxima_nova_alt_bold), madeFriendsText.indexOf(friendsCountText), madeFriendsText.indexOf(friendsCountText) + friendsCountText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val friends = requireView().findViewById<AppCompatTextView>(AppR.id.shareable_friends_text)
        friends.text = madeFriendsSpannable

        val friendsShare = requireView().findViewById<AppCompatTextView>(AppR.id.friends_text)
        friendsShare.text = madeFriendsSpannable
    }

    /**
     * Only the number is bold. For example, 42 gives "written 42 Jams", and indexOf("42") is 8, so
     * the span covers 8 to 10. The prefix has no digits, so indexOf finds the count.
     */
    private fun showJamCount(countYourJams: Int) {
        val jams = countYourJams.toString()
        val jamsText = "written $jams Jams"
        val countSpannable = SpannableString(jamsText)
        countSpannable.setSpan(CustomTypefaceSpan(baseActivity, "", R.font.proxima_nova_alt_bold), jamsText.indexOf(jams), jamsText.indexOf(jams) + jams.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val jamCount = requireView().findViewById<AppCompatTextView>(AppR.id.shareable_jam_text)
        jamCount.text = countSpannable

        val jamCountShare = requireView().findViewById<AppCompatTextView>(AppR.id.jam_text)
        jamCountShare.text = countSpannable
    }

    companion object {
        /**
         * The JSON is stored under "profileJson", the key that onViewCreated reads back.
         */
        fun newInstance(profileJson: String) = ShareProfileDialogFragment().apply {
            arguments = Bundle().apply {
                putString("profileJson", profileJson)
            }
        }
    }
}
