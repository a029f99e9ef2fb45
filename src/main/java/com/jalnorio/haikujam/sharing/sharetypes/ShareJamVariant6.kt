/*
 * Renders a haiku into an off-screen share card and hands back a bitmap of it. bindView stores the
 * context, callback and haiku, inflates the layout into the parent, binds it, preloads two icons,
 * then calls bindData. bindData picks light or dark text styling, fills the lines, title and user
 * handles, sizes the title after layout, and loads the background, author thumbnails, challenge
 * badge and brand logo through inherited helpers. When onLoadsComplete runs, the inflated view is
 * captured and passed to the stored callback. The lateinit fields are set only in bindView, so
 * bindData and onLoadsComplete must not run before it.
 */
package com.jalnorio.haikujam.sharing.sharetypes

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.databinding.ShareJamVariant6Binding
import com.jalnorio.haikujam.refactor.modelresponse.Haiku
import com.jalnorio.haikujam.utils.Util
import kotlin.math.max

class ShareJamVariant6: BaseShareJamVariant() {

    //Class-Level properties
    lateinit var binding: ShareJamVariant6Binding
    lateinit var haiku: Haiku
    lateinit var context: Context
    lateinit var mBitmapGeneratedCallback: (Bitmap) -> Unit
    lateinit var inflatedView: View


    /**
     * Fills every view from haiku; it reads context and binding, so it relies on bindView having
     * set them first.
     */
    private fun bindData(haiku: Haiku) {
        //Determine isBackgroundDark from background color, image and pattern value
        val isBackgroundDark = if(haiku.background.length == 7
            || haiku.imageUrl.isNotEmpty() || !TextUtils.isEmpty(haiku.pattern)){
            // The background counts as dark if the background string has exactly 7 characters, or
            // there is an image URL, or there is a pattern; a 9-character background with no image
            // and no pattern gives a light card.
            true
        } else false

        //Set font colors for views based on isBackgroundDark
        if(isBackgroundDark) {
            // On a dark card all four texts turn white, and the logo's compound drawables are
            // tinted white with SRC_IN so only their shape keeps its alpha.
            binding.haikuTitle.setTextColor(ContextCompat.getColor(context, R.color.white))
            binding.haikuLines.setTextColor(ContextCompat.getColor(context, R.color.white))
            binding.logoTv.setTextColor(ContextCompat.getColor(context, R.color.white))
            binding.userHandlesTv.setTextColor(ContextCompat.getColor(context, R.color.white))

            //Logo icon
            binding.logoTv.compoundDrawables.forEach { textViewDrawable ->
                textViewDrawable?.colorFilter = PorterDuffColorFilter(
                    ContextCompat.getColor(binding.logoTv.context, R.color.white), PorterDuff.Mode.SRC_IN)
            }
        } else {
            // On a light card the title uses black_33 while the lines and handles use black; the
            // logo tint is left to setHaikuJamLogo.
            binding.haikuTitle.setTextColor(ContextCompat.getColor(context, R.color.black_33))
            binding.haikuLines.setTextColor(ContextCompat.getColor(context, R.color.black))
            binding.userHandlesTv.setTextColor(ContextCompat.getColor(context, R.color.black))

            //Logo icon
            setHaikuJamLogo(
                context,
                binding.logoTv,
            )
        }

        ///Haiku Data
        //Haiku lines
        binding.haikuLines.text = haiku.getAllLinesAsSingleString(
            false,
            context,
            isBackgroundDark
        )
        binding.haikuTitle.text = haiku.title

        //User handles
        val userHandlesString = if(haiku.isSoloJam) {
            "@${haiku.lines[0].userHandle}"
        } else {
            // Solo jams show only the first author; otherwise one to three handles are joined with
            // " | ", and any other line count gives an empty string.
            when(haiku.lines.size) {
                1 -> "@${haiku.lines[0].userHandle}"
                2 -> "@${haiku.lines[0].userHandle} | @${haiku.lines[1].userHandle}"
                3 -> "@${haiku.lines[0].userHandle} | @${haiku.lines[1].userHandle} | @${haiku.lines[2].userHandle}"
                else -> ""
            }
        }
        // Handles are shown only for a complete three-line haiku.
        if(haiku.lines.size == 3) {
            binding.userHandlesTv.text = userHandlesString
            // Posting waits for layout so lineCount reflects real wrapping: at more than two lines
            // each handle gets its own line, at exactly two the first two share a line and the
            // third wraps. Solo jams keep the single handle.
            binding.userHandlesTv.post {
                if (!haiku.isSoloJam && binding.userHandlesTv.lineCount > 1) {
                    val newString = if(binding.userHandlesTv.lineCount > 2) {
                        "@${haiku.lines[0].userHandle} |\n" +
                                "@${haiku.lines[1].userHandle} |\n" +
                                "@${haiku.lines[2].userHandle}"
                    } else { //Only 2 lines needed
                        "@${haiku.lines[0].userHandle} | " +
                                "@${haiku.lines[1].userHandle} |\n" +
                                "@${haiku.lines[2].userHandle}"
                    }
                    binding.userHandlesTv.text = newString
                }
            }
        } else { //Incomplete haiku
            // This replaces the line text set above with the incomplete-jam version and hides the
            // handles.
            binding.haikuLines.text = haiku.getLinesAsSingleStringForInCompleteJam(context)
            binding.userHandlesTv.visibility = View.GONE
        }

        //Update font
        loadFonts(context, "1", null, arrayListOf(binding.haikuLines)) {

        }

        //Title
        binding.haikuLines.post {
            // The title is the lines' size minus the 16f conversion, but never below the 14f
            // conversion; with lines at 60 px and conversions of 32 and 28, the title gets 28 px,
            // and lines at 40 px also give 28.
            val textSizeForLines = binding.haikuLines.textSize
            val minTextSize = Util.dpToPxFloat(context, 14f)
            val calculatedTextSizeForTitle = textSizeForLines -
                    Util.dpToPxFloat(context, 16f)
            val textSizeForTitle = max(calculatedTextSizeForTitle, minTextSize)
            binding.haikuTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeForTitle)
        }

        //Apply background
        loadHaikuBackground(
            haiku,
            context,
            binding.haikuTitle,
            arrayListOf(binding.haikuLines),
            false,
            true,
            binding.haikuBackgroundIv,
            binding.brandLogIv
        )

        //Thumbnail colors for the line authors
        val defaultOverlayColor = R.color.black_CC
        val defaultBorderColor = R.color.white
        // A faint overlay of alpha 7 is used only on light, non-solo cards; otherwise no overlay
        // is drawn.
        val overlayAlpha = if(!isBackgroundDark && !haiku.isSoloJam) 7 else 0
        val borderWidth = 11

        //Line 1 user thumbnail
        val userThumbnailUrl = haiku.lines[0].userThumbnail
        // The first author's thumbnail is loaded in every case, so lines must hold at least one
        // entry.
        loadAuthorImageWithBorder(
                        context,
                        binding.line1Author,
                        borderWidth, defaultBorderColor, overlayAlpha, defaultOverlayColor, userThumbnailUrl)

        // Solo jams hand all three author views to showShareIcon instead of loading the second and
        // third thumbnails.
        if(haiku.isSoloJam) {
            showShareIcon(binding.line1Author, binding.line2Author, binding.line3Author, null)
        } else {
            when(haiku.lines.size) {
                1 -> {
                    //Do nothing
                }
                // With two lines, the third slot shows the incomplete-user drawable in a white
                // circular border, sized from line3Author's current width.
                2 -> {
                    loadAuthorImageWithBorder(
                        context,
                        binding.line2Author,
                        borderWidth, defaultBorderColor, overlayAlpha, defaultOverlayColor, haiku.lines[1].userThumbnail)
                    //Add not-available user image for line 3 if no user has been assigned
                    //  yet.
                    binding.line3Author.setImageBitmap(
                        Util.getBitmapWithCircularBorder(
                            context,
                            BitmapFactory.decodeResource(
                                context.resources,
                                R.drawable.incomplete_haiku_user
                            ),
                            context.resources.getDimension(R.dimen.padding_circular_profile_thumbnail)
                                .toInt(), R.color.white, binding.line3Author.width
                        )
                    )
                }
                // With all three lines, the second and third thumbnails use the same border and
                // overlay as the first.
                3 -> {
                    //Load line 2 and 3 user thumbnails
                    loadAuthorImageWithBorder(
                        context,
                        binding.line2Author,
                        borderWidth, defaultBorderColor, overlayAlpha, defaultOverlayColor, haiku.lines[1].userThumbnail)

                    loadAuthorImageWithBorder(
                        context,
                        binding.line3Author,
                        borderWidth, defaultBorderColor, overlayAlpha, defaultOverlayColor, haiku.lines[2].userThumbnail)
                }
            }
        }


        //Challenge badge
        setChallengeBadge(context, haiku,
            binding.challengeIv,
            binding.challengeWinnerCountTv)

        //Brand logo
        loadBrandLogo(context, haiku, binding.brandLogIv)

    }

    //Everything should be done now. We can capture bitmap and return it here
    override fun onLoadsComplete() {
        // If no bitmap can be taken from the view, the callback is never called.
        getBitmapFromView(inflatedView)?.let { bitmap ->
            mBitmapGeneratedCallback(bitmap)
        }
    }

    //Inflate layout into parentView and call all setup methods
    fun bindView(
        cxt: Context,
        parentView: ViewGroup,
        haikuToBind: Haiku,
        bitmapGeneratedCallback: (Bitmap) -> Unit) {
        // These fields are set before the layout is bound because bindData and onLoadsComplete
        // read them later.
        context = cxt
        mBitmapGeneratedCallback = bitmapGeneratedCallback
        haiku = haikuToBind
        inflatedView = inflateView(cxt, R.layout.share_jam_variant_6)
        parentView.addView(inflatedView)
        // The !! throws if the inflated view cannot be bound to ShareJamVariant6Binding.
        binding = DataBindingUtil.bind<ShareJamVariant6Binding>(inflatedView)!!

        //Preload the challenge and premium icons
        Glide.with(cxt).load(R.drawable.ic_challenge_small).into(
            binding.challengeIv)
        Glide.with(cxt).load(R.drawable.ic_premium_icon_black).into(
            binding.soloIcon)

        // Binding starts only after the view is attached to parentView, so the posted measurements
        // in bindData run against a laid-out view.
        bindData(haiku)
    }


}
