/*
 * Builds a shareable haiku card and turns it into a bitmap. bind inflates the layout into the
 * parent, attaches the data binding, loads fixed artwork with Glide, then fills in the title,
 * lines, handles, author images, challenge badge and brand logo from the Haiku. onLoadsComplete
 * renders the inflated view to a bitmap and passes it to the callback given to bind. bind must run
 * first, because onLoadsComplete reads the lateinit fields that bind sets.
 */
package com.jalnorio.haikujam.sharing.sharetypes

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.databinding.ShareJamVariant2Binding
import com.jalnorio.haikujam.refactor.modelresponse.Haiku
import com.jalnorio.haikujam.utils.Util
import kotlin.math.max

class ShareJamVariant2 : BaseShareJamVariant() {

    /**
     * All lateinit fields are assigned in bind; reading any of them before bind runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ShareJamVariant2Binding
    lateinit var context: Context
    lateinit var mBitmapGeneratedCallback: (Bitmap) -> Unit
    lateinit var haiku: Haiku
    lateinit var inflatedView: View

    fun bind(cxt: Context, parentView: ViewGroup, haikuToBind: Haiku, bitmapGeneratedCallback: (Bitmap) -> Unit) {
        context = cxt
        mBitmapGeneratedCallback = bitmapGeneratedCallback
        haiku = haikuToBind

        inflatedView = inflateView(context, R.layout.share_jam_variant_2)
        parentView.addView(inflatedView)

        //Binding
        binding = DataBindingUtil.bind(inflatedView)!!

        Glide.with(cxt).load(R.drawable.variant_5_haiku_bg).into(binding.haikuBackgroundIv)

        Glide.with(cxt).load(R.drawable.ic_challenge_small).into(binding.challengeIv)

        Glide.with(cxt).load(R.drawable.ic_premium_icon_black).into(binding.soloIcon)

        Glide.with(cxt).load(R.drawable.ic_hj_logo).into(binding.hjLogoIv)

        bindHaikuData(haiku)
    }

    private fun bindHaikuData (haiku: Haiku) {

        // A solo jam shows only the first line's handle. A three-line jam joins all three handles,
        // e.g. "@a  |  @b  |  @c". Any other case yields an empty string.
        val builtUserHandlesString : String = when {
            haiku.isSoloJam -> {
                "@" + haiku.lines[0].userHandle
            }
            haiku.lines.size == 3 -> {
                when (haiku.lines.size) {
                    1 -> {
                        "@" + haiku.lines[0].userHandle
                    }
                    2 -> {
                        "@" + haiku.lines[0].userHandle + "  |  " + "@" + haiku.lines[1].userHandle
                    }
                    3 -> {
                        "@" + haiku.lines[0].userHandle + "  |  " + "@" + haiku.lines[1].userHandle + "  |  " + "@" + haiku.lines[2].userHandle
                    }
                    else -> {
                        ""
                    }
                }
            }
            else -> {
                ""
            }
        }
        // The handles row is shown only for three lines. With fewer lines, haikuLines gets the
        // incomplete-jam text and the handles row is hidden, even for a solo jam.
        if (haiku.lines.size == 3){
            binding.userHandlesTv.text = builtUserHandlesString
        } else {
            val linesAsSingleStringForInCompleteJam = haiku.getLinesAsSingleStringForInCompleteJam(context)
            binding.haikuLines.text = linesAsSingleStringForInCompleteJam
            binding.userHandlesTv.visibility = View.GONE
        }

        binding.haikuTitle.text = haiku.title

        //Haiku core part
        val allLinesAsSingleString = haiku.getAllLinesAsSingleString(false, context, false)
        // For fewer than three lines this is skipped, so the incomplete-jam text set above stays
        // in place.
        if (haiku.lines.size == 3) binding.haikuLines.text = allLinesAsSingleString

        // Once laid out, the title size follows the lines' size, 16 smaller but never below 14
        binding.haikuLines.postDelayed({
            // textSize is in pixels, so it is written back with COMPLEX_UNIT_PX to keep the
            // rendered size unchanged.
            val originalLineFontSizePx = binding.haikuLines.textSize
            binding.haikuLines.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalLineFontSizePx)

            val minTitleSizePx = Util.dpToPxFloat(context, 14f)
            // Example at density 2: lines at 40px give max(40 − 32, 28) = 28px for the title,
            // while lines at 80px give 48px.
            val titleFontSizePx = max(originalLineFontSizePx - Util.dpToPxFloat(context, 16f), minTitleSizePx)
            binding.haikuTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleFontSizePx)
        }, 500)

        //Now Actual user profile images of individual lines
        loadAuthorImage(context, binding.line1Author, false, haiku.lines[0].userThumbnail)

        // In a solo jam, the first line's author image is the only one loaded from the haiku.
        if (haiku.isSoloJam){
            showShareIcon(binding.line1Author, binding.line2Author, binding.line3Author, null)
        } else {
            when (haiku.lines.size) {
                // A one-line jam keeps only the first author image loaded above.
                1 -> {
                }
                2 -> {
                    loadAuthorImage(context, binding.line2Author, false, haiku.lines[1].userThumbnail)

                    // A two-line jam fills the third slot with the incomplete-haiku placeholder,
                    // drawn with a white circular border and sized to line3Author's current width.
                    binding.line3Author.setImageBitmap(
                        Util.getBitmapWithCircularBorder(
                            context,
                            BitmapFactory.decodeResource(context.resources, R.drawable.incomplete_haiku_user),
                            context.resources.getDimension(R.dimen.padding_circular_profile_thumbnail).toInt(),
                            R.color.white,
                            binding.line3Author.width
                        )
                    )
                }
                3 -> {
                    loadAuthorImage(context, binding.line2Author, false, haiku.lines[1].userThumbnail)
                    loadAuthorImage(context, binding.line3Author, false, haiku.lines[2].userThumbnail)
                }
                else -> {
                }
            }
        }

        setChallengeBadge(context, haiku, binding.challengeIv, binding.challengeWinnerCountTv)

        loadBrandLogo(context, haiku, binding.brandLogoIv)
    }

    override fun onLoadsComplete() {
        val bitmapGenerated = getBitmapFromView(inflatedView)
        // If getBitmapFromView returns null, the callback is not invoked and the caller gets no
        // bitmap.
        if (bitmapGenerated != null) {
            mBitmapGeneratedCallback.invoke(bitmapGenerated)
        }
    }
}
