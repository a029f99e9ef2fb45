/*
 * Renders one haiku in six visual styles, shows each as a selectable preview in a bottom sheet,
 * and shares or saves the picked image. A caller builds the sheet through create, which fills the
 * fields that every later step reads. onCreate fills the network list. A task posted after view
 * creation expands the sheet, wires the six radio-button and preview pairs, then starts rendering.
 * Selection state (selectedPreview, selectedRadioButton, selectedBitmap, link, variantName) is
 * shared between the click handlers and the render callbacks. The share button writes the chosen
 * bitmap through ShareImageDownloader, then either hands the file to SocialsTools or, for a save,
 * reports completion to the listener.
 */
package com.jalnorio.haikujam.sharing

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.experiments.ExperimentUtils
import com.jalnorio.haikujam.refactor.modelresponse.Haiku
import com.jalnorio.haikujam.refactor.sharing.ShareHaikuView
import com.jalnorio.haikujam.refactor.sharing.SocialNetwork
import com.jalnorio.haikujam.refactor.sharing.SocialsTools
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.refactor.utils.LogicalUtils
import com.jalnorio.haikujam.refactor.utils.ShareImageDownloader
import com.jalnorio.haikujam.sharing.sharetypes.ShareJamVariant1
import com.jalnorio.haikujam.sharing.sharetypes.ShareJamVariant2
import com.jalnorio.haikujam.sharing.sharetypes.ShareJamVariant3
import com.jalnorio.haikujam.sharing.sharetypes.ShareJamVariant4
import com.jalnorio.haikujam.sharing.sharetypes.ShareJamVariant5
import com.jalnorio.haikujam.sharing.sharetypes.ShareJamVariant6
import com.jalnorio.haikujam.utils.Util
import kotlinx.android.synthetic.main.multitype_share_jam_bottom_sheet.*
import java.io.File

/**
 * Acts as the ShareHaikuView given to SocialsTools, so showError and hideProgress are how share
 * results reach the optional OnJamSharedListener.
 */
class MultiTypeShareJamBottomSheet : BaseBottomSheetFragment(), ShareHaikuView {

    companion object {
        /**
         * Sets every input as a plain field on a new instance rather than in fragment arguments;
         * the share button, the render step and hideProgress all read these fields, so the sheet
         * relies on being built here.
         */
        fun create(
                baseActivity: BaseActivity,
                haiku: Haiku,
                shareNetwork: SocialNetwork.Type,
                screenName: String,
                route: String,
                listener: OnJamSharedListener? = null
        ): MultiTypeShareJamBottomSheet {
            val multiShareBottomSheet = MultiTypeShareJamBottomSheet()
            multiShareBottomSheet.baseActivity = baseActivity
            multiShareBottomSheet.haiku = haiku
            multiShareBottomSheet.shareNetwork = shareNetwork
            multiShareBottomSheet.screenName = screenName
            multiShareBottomSheet.route = route
            multiShareBottomSheet.listener = listener

            return multiShareBottomSheet
        }
    }


    /**
     * Used for resources, the download and the share handler; when null, downloadShareImage
     * returns at once and the button label is set to null.
     */
    private var baseActivity: BaseActivity? = null
    /**
     * Must be non-null by the time the share button is pressed or hideProgress runs, since both
     * dereference it with !!; SAVE also changes the button label and ends the flow without opening
     * a share target.
     */
    private var shareNetwork: SocialNetwork.Type? = null
    private var haiku: Haiku? = null
    private var listener : OnJamSharedListener? = null

    private var route = ""
    private var screenName = ""
    /**
     * Overwritten by setVariantMetadata as soon as the first preview is selected in
     * initPreviewViews; inside the experiment cohort this link replaces the share text in the
     * final message.
     */
    private var link = "start.poemlink.example"
    /**
     * Reported to analytics with each share and updated together with link and selectedBitmap.
     */
    private var variantName = "Control"


    var behavior: BottomSheetBehavior<*>? = null

    /**
     * Bitmap the share button sends; it stays null until the selected style has rendered, and
     * shareSelectedVariant does nothing while it is null.
     */
    var selectedBitmap: Bitmap? = null

    /**
     * One slot per style, filled by that style's render callback in prepareAllVariants and read by
     * setVariantMetadata; all six are cleared in onDestroyView.
     */
    var controlBitmap: Bitmap? = null
    var handwrittenBitmap: Bitmap? = null
    var planeWhiteBitmap: Bitmap? = null
    var whiteBorderBitmap: Bitmap? = null
    var waveRightBitmap: Bitmap? = null
    var antiqueBitmap: Bitmap? = null

    /**
     * Both click handlers keep the checked radio button and the raised preview pointing at the
     * same variant.
     */
    var selectedRadioButton: AppCompatRadioButton? = null
    var selectedPreview: AppCompatImageView? = null

    /**
     * Both lists hold the six views in the same order, so index 0 of each is the first style; they
     * stay null until initViews runs.
     */
    private var radioButtons: ArrayList<AppCompatRadioButton>? = null
    private var previewViews: ArrayList<AppCompatImageView>? = null

    /**
     * Filled once in onCreate and searched by findSocialNetwork; a share type missing here makes
     * the !! after that lookup throw.
     */
    private val socialNetworks = arrayListOf<SocialNetwork>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built before any view exists, so the lookup is ready for the first share.
        initSocialNetworks()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.multitype_share_jam_bottom_sheet, container, false)
    }

    /**
     * Drops the image views' bitmaps and the six stored bitmaps so the rendered images are not
     * held after the view is gone; the safe calls tolerate a missing view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        variant_1_preview?.setImageBitmap(null)
        variant_2_preview?.setImageBitmap(null)
        variant_3_preview?.setImageBitmap(null)
        variant_4_preview?.setImageBitmap(null)
        variant_5_preview?.setImageBitmap(null)
        variant_6_preview?.setImageBitmap(null)

        controlBitmap = null
        handwrittenBitmap = null
        planeWhiteBitmap = null
        whiteBorderBitmap = null
        waveRightBitmap = null
        antiqueBitmap = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs the setup from the view's message queue after onViewCreated returns; the whole
        // setup, including rendering, therefore happens only once this posted task runs.
        view.post {
            // Looks up the bottom sheet container inside the dialog; if the dialog or the view is
            // absent, the non-null cast throws.
            val bottomSheet = dialog?.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
            behavior = BottomSheetBehavior.from(bottomSheet)
            // Opens the sheet fully expanded rather than in its collapsed state.
            behavior!!.setState(BottomSheetBehavior.STATE_EXPANDED)

            if (shareNetwork == SocialNetwork.Type.SAVE) {
                shareBtn.text = baseActivity?.resources?.getString(R.string.save)
            } else {
                shareBtn.text = baseActivity?.resources?.getString(R.string.share)
            }

            // initViews must run first: it sets selectedPreview to the first preview, which the
            // variant 1 render callback compares against to fill selectedBitmap.
            initViews()
            prepareAllVariants()
        }
    }

    private fun initViews() {
        // Dismissing with state loss allowed lets the close icon work even after the host has
        // saved its state.
        iv_multitype_share_jam_bottom_share_icon.setOnClickListener {
            dismissAllowingStateLoss()
        }

        shareBtn.setOnClickListener {
            shareSelectedVariant()
        }

        // The order here defines the index pairing used by initRadioButtons and initPreviewViews.
        radioButtons = arrayListOf(variant_1_radio_selection, variant_2_radio_selection, variant_3_radio_selection, variant_4_radio_selection, variant_5_radio_selection, variant_6_radio_selection)
        previewViews = arrayListOf(variant_1_preview, variant_2_preview, variant_3_preview, variant_4_preview, variant_5_preview, variant_6_preview)

        initRadioButtons()
        initPreviewViews()
    }

    /**
     * A press before the chosen style has rendered is ignored, because selectedBitmap is still
     * null.
     */
    private fun shareSelectedVariant() {
        if (selectedBitmap != null) {
            // The current time in milliseconds becomes the image file name, so shares made in
            // different milliseconds get different names.
            downloadShareImage(selectedBitmap!!, shareNetwork!!,System.currentTimeMillis().toString(), link, LogicalUtils.hasOwnLine(haiku))
            // The share target comes from the network list, so the network type must be present
            // there or the !! throws.
            AnalyticsUtils.logSharingShareJam(haiku, screenName, false, false, findSocialNetwork(shareNetwork!!)!!.shareTarget, route, "", variantName, null)
            // The sheet closes right away; the completion path uses only baseActivity, the
            // listener and this object, not the sheet's views.
            dismissAllowingStateLoss()
        }
    }

    /**
     * Lowers all six previews, records the chosen one's bitmap, link and name, then raises only
     * the chosen preview by 6 dp, so at most one preview is elevated.
     */
    private fun selectVariant(shareImage: AppCompatImageView) {
        previewViews!!.forEach {
            it.elevation = 0f
        }

        setVariantMetadata(shareImage)
        shareImage.elevation = Util.dpToPx(context, 6).toFloat()
    }

    /**
     * Matches by identity against the six preview views; a view that is none of them leaves the
     * previous selection in place. Example: picking the third preview before its render callback
     * has run copies a still-null planeWhiteBitmap, so the share button stays inert until that
     * preview is picked again.
     */
    private fun setVariantMetadata(shareImage: AppCompatImageView) {
        when {
            shareImage === variant_1_preview -> {
                selectedBitmap = controlBitmap
                link = "one.poemlink.example"
                variantName = "Control"
            }
            shareImage === variant_2_preview -> {
                selectedBitmap = handwrittenBitmap
                link = "two.poemlink.example"
                variantName = "Handwritten"
            }
            shareImage === variant_3_preview -> {
                selectedBitmap = planeWhiteBitmap
                link = "three.poemlink.example"
                variantName = "Plane White"
            }
            shareImage === variant_4_preview -> {
                selectedBitmap = whiteBorderBitmap
                link = "four.poemlink.example"
                variantName = "White Border"
            }
            shareImage === variant_5_preview -> {
                selectedBitmap = waveRightBitmap
                link = "five.poemlink.example"
                variantName = "Wave Right"
            }
            shareImage === variant_6_preview -> {
                selectedBitmap = antiqueBitmap
                link = "six.poemlink.example"
                variantName = "Antique"
            }
        }
    }

    /**
     * Checks the first radio at start. Its listener maps the tapped radio to its preview, unchecks
     * the old radio if a different one was tapped, then selects the preview.
     */
    private fun initRadioButtons() {
        selectedRadioButton = radioButtons!![0]
        selectedRadioButton!!.isChecked = true

        radioButtons!!.forEach {
            it.setOnClickListener { view ->
                val clicked = view as AppCompatRadioButton
                when {
                    clicked === variant_1_radio_selection -> selectedPreview = variant_1_preview
                    clicked === variant_2_radio_selection -> selectedPreview = variant_2_preview
                    clicked === variant_3_radio_selection -> selectedPreview = variant_3_preview
                    clicked === variant_4_radio_selection -> selectedPreview = variant_4_preview
                    clicked === variant_5_radio_selection -> selectedPreview = variant_5_preview
                    clicked === variant_6_radio_selection -> selectedPreview = variant_6_preview
                }

                // Unchecks the previous radio by hand so only one of the six is checked; tapping
                // the radio that is already checked skips this but still reselects its variant.
                if (selectedRadioButton != view) {
                    selectedRadioButton!!.isChecked = false
                    selectedRadioButton = clicked
                }

                // Re-running selectVariant also refreshes selectedBitmap, which picks up a bitmap
                // that finished rendering after an earlier selection.
                selectVariant(selectedPreview!!)
            }
        }
    }

    /**
     * Selecting the first preview here sets variantName and link for the first style and copies
     * controlBitmap, which is still null because rendering starts only after initViews.
     */
    private fun initPreviewViews() {
        selectedPreview = previewViews!![0]
        selectVariant(selectedPreview!!)

        // A preview tap mirrors the radio handler in reverse: it moves the check to the matching
        // radio, then selects the tapped preview.
        previewViews!!.forEach {
            it.setOnClickListener { view ->
                val clicked = view as AppCompatImageView
                when {
                    clicked === variant_1_preview -> {
                        // Skipped when this radio is already checked, so the current button is
                        // never unchecked and rechecked.
                        if (selectedRadioButton != variant_1_radio_selection) {
                            selectedRadioButton!!.isChecked = false
                            selectedRadioButton = variant_1_radio_selection
                            selectedRadioButton!!.isChecked = true
                        }
                    }
                    clicked === variant_2_preview -> {
                        if (selectedRadioButton != variant_2_radio_selection) {
                            selectedRadioButton!!.isChecked = false
                            selectedRadioButton = variant_2_radio_selection
                            selectedRadioButton!!.isChecked = true
                        }
                    }
                    clicked === variant_3_preview -> {
                        if (selectedRadioButton != variant_3_radio_selection) {
                            selectedRadioButton!!.isChecked = false
                            selectedRadioButton = variant_3_radio_selection
                            selectedRadioButton!!.isChecked = true
                        }
                    }
                    clicked === variant_4_preview -> {
                        if (selectedRadioButton != variant_4_radio_selection) {
                            selectedRadioButton!!.isChecked = false
                            selectedRadioButton = variant_4_radio_selection
                            selectedRadioButton!!.isChecked = true
                        }
                    }
                    clicked === variant_5_preview -> {
                        if (selectedRadioButton != variant_5_radio_selection) {
                            selectedRadioButton!!.isChecked = false
                            selectedRadioButton = variant_5_radio_selection
                            selectedRadioButton!!.isChecked = true
                        }
                    }
                    clicked === variant_6_preview -> {
                        if (selectedRadioButton != variant_6_radio_selection) {
                            selectedRadioButton!!.isChecked = false
                            selectedRadioButton = variant_6_radio_selection
                            selectedRadioButton!!.isChecked = true
                        }
                    }
                }

                selectedPreview = clicked

                selectVariant(selectedPreview!!)
            }
        }
    }

    /**
     * Adds one SocialNetwork per enabled type. Every type in the fixed list below is enabled, so
     * all nine are added, in the order of the if-chain rather than the list order (Instagram
     * first, WhatsApp third).
     */
    private fun initSocialNetworks() {
        // The isEmpty guard keeps a second call from adding duplicates.
        if (socialNetworks.isEmpty()) {
            val networksString = listOf(SocialNetwork.Type.WHATSAPP,
                                        SocialNetwork.Type.INSTAGRAM,
                                        SocialNetwork.Type.INSTAGRAM_STORY,
                                        SocialNetwork.Type.TWITTER,
                                        SocialNetwork.Type.FACEBOOK,
                                        SocialNetwork.Type.SNAPCHAT,
                                        SocialNetwork.Type.MORE,
                                        SocialNetwork.Type.SAVE,
                                        SocialNetwork.Type.BRANDAPP)
            // Copied into a mutable list; only contains is used on it.
            val activeNetworks = arrayListOf(*networksString.toTypedArray())

            if (activeNetworks.contains(SocialNetwork.Type.INSTAGRAM)) {
                socialNetworks.add(SocialNetwork(SocialNetwork.Type.INSTAGRAM, "Instagram", "com.instagram.android", R.drawable.ic_instagram))
            }

            if (activeNetworks.contains(SocialNetwork.Type.INSTAGRAM_STORY)) {
                socialNetworks.add(SocialNetwork(SocialNetwork.Type.INSTAGRAM_STORY, "Instagram Story", "com.instagram.android", R.drawable.ic_instagram))
            }

            if (activeNetworks.contains(SocialNetwork.Type.WHATSAPP)) {
                socialNetworks.add(SocialNetwork(SocialNetwork.Type.WHATSAPP, "WhatsApp", "com.whatsapp", R.drawable.ic_whatsapp))
            }

            if (activeNetworks.contains(SocialNetwork.Type.TWITTER)) {
                socialNetworks.add(SocialNetwork(SocialNetwork.Type.TWITTER, "Twitter", "com.twitter.android", R.drawable.ic_twitter))
            }

            if (activeNetworks.contains(SocialNetwork.Type.FACEBOOK)) {
                socialNetworks.add(SocialNetwork(SocialNetwork.Type.FACEBOOK, "Facebook", "com.facebook.katana", R.drawable.ic_facebook_monochrome))
            }

            if (activeNetworks.contains(SocialNetwork.Type.SNAPCHAT)) {
                socialNetworks.add(SocialNetwork(SocialNetwork.Type.SNAPCHAT, "Snapchat", "com.snapchat.android", R.drawable.ic_snapchat))
            }

            if (activeNetworks.contains(SocialNetwork.Type.MORE)) {
                socialNetworks.add(SocialNetwork(SocialNetwork.Type.MORE, "More", "", R.drawable.ic_share))
            }

            if (activeNetworks.contains(SocialNetwork.Type.SAVE)) {
                socialNetworks.add(SocialNetwork(SocialNetwork.Type.SAVE, "Save", "Save", R.drawable.ic_download))
            }

            if (activeNetworks.contains(SocialNetwork.Type.BRANDAPP)) {
                socialNetworks.add(SocialNetwork(SocialNetwork.Type.BRANDAPP, "BRandApp", "appliedlife.pvtltd.SHEROES", R.drawable.ic_download))
            }
        }
    }


    /**
     * Starts all six renders with the same container and haiku. Each callback hides its own
     * progress bar, shows the bitmap through Glide when a context is still attached, and stores it
     * in that style's slot.
     */
    private fun prepareAllVariants() {
        // Nothing is rendered without a haiku or an attached context.
        if (haiku == null || context == null) return

        val shareJamVariant1 = ShareJamVariant1()
        shareJamVariant1.inflateAndBind(context!!, dummy_view_view_group, haiku!!) {
            // The progress bar is hidden with a safe call because the view may be gone when the
            // callback runs.
            pb_multitype_share_jam_preview_control?.visibility = View.GONE
            // While variant 1 is still selected, this callback fills selectedBitmap as well as
            // its own slot. The other five callbacks only fill their own slot.
            if (selectedPreview === variant_1_preview) selectedBitmap = it
            controlBitmap = it

            // Skips display if the fragment has lost its context by the time the bitmap arrives;
            // context!! would throw otherwise.
            if (context != null) {
                Glide.with(context!!)
                        .load(it)
                        .into(variant_1_preview)
                // Clips the drawn image to the preview's outline shape.
                variant_1_preview?.clipToOutline = true
            }
        }

        val shareJamVariant2 = ShareJamVariant2()
        shareJamVariant2.bind(context!!, dummy_view_view_group, haiku!!) {
            pb_multitype_share_jam_preview_handwritten?.visibility = View.GONE
            if (context != null) {
                Glide.with(context!!)
                        .load(it)
                        .into(variant_2_preview)
                handwrittenBitmap = it
                variant_2_preview?.clipToOutline = true
            }
        }

        val shareJamVariant3 = ShareJamVariant3()
        shareJamVariant3.bind(context!!, dummy_view_view_group, haiku!!) {
            pb_multitype_share_jam_preview_plane_white?.visibility = View.GONE
            if (context != null) {
                Glide.with(context!!)
                        .load(it)
                        .into(variant_3_preview)
                planeWhiteBitmap = it
                variant_3_preview?.clipToOutline = true
            }
        }

        val shareJamVariant4 = ShareJamVariant4()
        shareJamVariant4.inflateInto(context!!, dummy_view_view_group, haiku!!) {
            pb_multitype_share_jam_preview_white_border?.visibility = View.GONE
            if (context != null) {
                Glide.with(context!!)
                        .load(it)
                        .into(variant_4_preview)
                whiteBorderBitmap = it
                variant_4_preview?.clipToOutline = true
            }
        }

        val shareJamVariant5 = ShareJamVariant5()
        shareJamVariant5.inflateAndBind(context!!, dummy_view_view_group, haiku!!) {
            pb_multitype_share_jam_preview_wave_right?.visibility = View.GONE
            if (context != null) {
                Glide.with(context!!)
                        .load(it)
                        .into(variant_5_preview)
                waveRightBitmap = it
                variant_5_preview?.clipToOutline = true
            }
        }

        val shareJamVariant6 = ShareJamVariant6()
        shareJamVariant6.bindView(context!!, dummy_view_view_group, haiku!!) {
            pb_multitype_share_jam_preview_antique?.visibility = View.GONE
            if (context != null) {
                Glide.with(context!!)
                        .load(it)
                        .into(variant_6_preview)
                antiqueBitmap = it
                variant_6_preview?.clipToOutline = true
            }
        }
    }

    /**
     * Builds the share text, writes the bitmap to a file and routes the result. Example: a
     * non-cohort WhatsApp share of the user's own haiku uses url_starts_with_write and someone
     * else's uses url_starts_with_inspire; types without a case, such as SNAPCHAT, use
     * url_starts_with_lets.
     */
    fun downloadShareImage(bitmap: Bitmap, networkType: SocialNetwork.Type, fileNameSlug: String, link: String, isMyHaiku: Boolean) {
        if (baseActivity == null) return
        var shareMessage = ""
        // The text is filled only outside the experiment cohort; inside it, the text stays empty
        // and the style's link is sent instead.
        if (ExperimentUtils.isNotExperimentCohort()) {
            shareMessage = when (networkType) {
                SocialNetwork.Type.INSTAGRAM -> baseActivity!!.resources.getString(R.string.url_starts_with_play)
                SocialNetwork.Type.TWITTER -> baseActivity!!.resources.getString(R.string.url_starts_with_join)
                SocialNetwork.Type.WHATSAPP -> {
                    if (isMyHaiku)
                        baseActivity!!.resources.getString(R.string.url_starts_with_write)
                    else
                        baseActivity!!.resources.getString(R.string.url_starts_with_inspire)
                }
                SocialNetwork.Type.FACEBOOK -> baseActivity!!.resources.getString(R.string.url_starts_with_download)
                else -> baseActivity!!.resources.getString(R.string.url_starts_with_lets)
            }
        }

        val filename = fileNameSlug
        // A SAVE passes the save flag to the downloader and later ends in hideProgress instead of
        // a share.
        val isSaveOperation = networkType == SocialNetwork.Type.SAVE
        val shareImageDownloader = ShareImageDownloader()
        shareImageDownloader.downloadImage(baseActivity!!, filename, bitmap, isSaveOperation, object : ShareImageDownloader.ImageDownloadCompleteListener {
            override fun onDownloadComplete(imageFile: File?) {
            when {
                // A null file means the write failed: an error message is shown, and neither the
                // listener nor a share handler is called.
                imageFile == null -> baseActivity?.showErrorMessage(baseActivity!!.resources.getString(R.string.something_went_wrong))
                networkType == SocialNetwork.Type.SAVE -> hideProgress()
                else -> sendShareMessage(imageFile, findSocialNetwork(networkType)!!, if (ExperimentUtils.isNotExperimentCohort()) shareMessage else link)
            }
            }
        })
    }

    /**
     * A null message is forwarded as an empty string.
     */
    override fun showError(message: String?) {
        listener?.onShareError(message ?: "")
    }

    /**
     * Builds the caption from a format string with two fixed character escapes, the user's handle
     * and the share text; Instagram uses its own format. The stored own profile must exist, since
     * it is dereferenced with !!.
     */
    private fun sendShareMessage(imageFile: File, network: SocialNetwork, shareMessage: String) {
        // Passes this sheet as the ShareHaikuView, so the handler can report back through
        // showError and hideProgress.
        val shareHandler = SocialsTools.create(null, network, baseActivity, imageFile, this)
        when (network.type) {
            SocialNetwork.Type.INSTAGRAM -> {
                shareHandler.share(baseActivity!!.resources.getString(R.string.instagram_share_message_format, "\u2764\uFE0F ", AppStorage.getOwnProfile()!!.userHandle, "\uD83D\uDE0A", shareMessage))
            }
            else -> {
                shareHandler.share(baseActivity!!.resources.getString(R.string.other_social_media_share_message_format, "\u2764\uFE0F ", AppStorage.getOwnProfile()!!.userHandle, "\uD83D\uDE0A", shareMessage))
            }
        }
    }

    /**
     * Shows the save confirmation through the error-message helper, then reports the configured
     * network to the listener; for other types only the listener call happens.
     */
    override fun hideProgress() {
        if (shareNetwork == SocialNetwork.Type.SAVE)
            baseActivity?.showErrorMessage("Your Jam is saved to Gallery")

        listener?.onShared(shareNetwork!!)
    }

    /**
     * Linear scan that returns the first entry with the given type, or null when none matches; all
     * nine types added in initSocialNetworks are found.
     */
    fun findSocialNetwork(type: SocialNetwork.Type): SocialNetwork? {
        for (socialNetwork: SocialNetwork in socialNetworks) {
            if (socialNetwork.type == type) return socialNetwork
        }
        return null
    }

}
