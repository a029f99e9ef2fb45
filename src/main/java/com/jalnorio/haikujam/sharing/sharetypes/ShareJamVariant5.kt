/*
 * Draws a haiku into an inflated share layout and returns a bitmap of that layout through a
 * callback. inflateAndBind first stores the context, callback and haiku in lateinit fields, then
 * inflates, attaches and binds the layout, and finally calls bindHaiku. bindHaiku fills in the
 * text and sizes it by reading hidden "fake" views in runnables posted to the view. It also picks
 * the background, author thumbnails, badge and logo through base-class helpers. onLoadsComplete
 * captures the inflated view as a bitmap, so it needs inflateAndBind to have run first.
 */
package com.jalnorio.haikujam.sharing.sharetypes

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.databinding.ShareJamVariant5Binding
import com.jalnorio.haikujam.refactor.modelresponse.Haiku
import com.jalnorio.haikujam.utils.Util
import kotlin.math.min

class ShareJamVariant5 : BaseShareJamVariant() {
    lateinit var binding: ShareJamVariant5Binding
    private lateinit var inflatedView: View
    private lateinit var context: Context
    private lateinit var haiku: Haiku
    /**
     * Set in inflateAndBind and invoked from onLoadsComplete, once per call, only when a bitmap
     * was produced.
     */
    private lateinit var bitmapCallback: (Bitmap) -> Unit

    private fun bindHaiku(haiku: Haiku) {
        val line1 = haiku.getSingleLineAtIndex(0, false, context, false)
        val line2 = haiku.getSingleLineAtIndex(1, false, context, false)
        val line3 = haiku.getSingleLineAtIndex(2, false, context, false)

        binding.fakeTv1.text = line1
        binding.fakeTv2.text = line2
        binding.fakeTv3.text = line3

        // the hidden fake views measure the text; the smallest resulting size is used for all visible lines
        var textSize = 0f.toFloat()
        // Both runnables go to the same view, so they run in posting order and the second reads
        // the textSize that the first assigned. For example, fake sizes of 42, 36 and 48 px give
        // 36 px for all three visible lines.
        binding.fakeTv3.post {
            val size1 = binding.fakeTv1.textSize
            val size2 = binding.fakeTv2.textSize
            val size3 = binding.fakeTv3.textSize

            textSize = min(size1, min(size2, size3))
        }

        binding.fakeTv3.post {
            binding.haikuLine1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            binding.haikuLine2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            binding.haikuLine3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }

        //TITLE process
        binding.haikuTitle.text = haiku.title

        // A title with no spaces, such as "Moonrise", splits into one element, so it and its fake
        // twin are held to one line and the measurement matches what is shown.
        if (haiku.title.split(" ").size == 1) {
            binding.haikuTitle.maxLines = 1
            binding.fakeHaikuTitle.maxLines = 1
        }
        binding.fakeHaikuTitle.text = haiku.title
        // The title size is copied from the fake view only after layout. The nested post then
        // reads the fake view's line count and height after the new size is in place.
        binding.fakeHaikuTitle.post {
            val fakeSize = binding.fakeHaikuTitle.textSize
            binding.haikuTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, fakeSize)
        
            binding.haikuTitle.post {
                val singlelineHeight = binding.fakeHaikuTitle.lineHeight
                val lineCount = binding.fakeHaikuTitle.lineCount
                val spacingMultiplier = binding.fakeHaikuTitle.lineSpacingMultiplier
                // With a lineHeight of 40 px, 2 lines and a multiplier of 1.25, the height is 80 /
                // 1.25 = 64 px; with a multiplier of 1.0 it stays at 80 px.
                val calculated = (singlelineHeight * lineCount).toFloat() / spacingMultiplier
        
                // Cloning the container's current constraints first keeps them all; only the title
                // height changes when the set is applied.
                val contraintSet = ConstraintSet()
                contraintSet.clone(binding.haikuLinesContainer)
                contraintSet.constrainHeight(R.id.haiku_title, calculated.toInt())
                contraintSet.applyTo(binding.haikuLinesContainer)
            }
        }

        setHaikuJamLogo(context, binding.hjLogoTv)

        // Any one of the three conditions is enough to load the haiku's own background and show
        // the wave view. Otherwise the default pattern is set and the wave is hidden.
        val isMultiColored = haiku.background.length == 7 ||
                haiku.imageUrl.isNotEmpty() ||
                !TextUtils.isEmpty(haiku.pattern)
        if (isMultiColored) {
            val openLines = arrayListOf(binding.haikuLine1, binding.haikuLine2, binding.haikuLine3)
            loadHaikuBackground(haiku, context, binding.haikuTitle, openLines, false, true, binding.imageHaikuBg, binding.brandLogoIv)
            binding.waveClippedView.visibility = VISIBLE
        } else {
            binding.imageHaikuBg.setImageResource(R.drawable.jampatternpng)
            binding.waveClippedView.visibility = GONE

        }

        // Author slots with no line get the placeholder user image with a white circular border,
        // sized to that ImageView's current width. Line counts other than 1 to 3 leave all
        // thumbnails as they are.
        when (haiku.lines.size) {
            3 -> {
                loadAuthorImage(context, binding.line1Author, true, haiku.lines[0].userThumbnail)
                loadAuthorImage(context, binding.line2Author, true, haiku.lines[1].userThumbnail)
                loadAuthorImage(context, binding.line3Author, true, haiku.lines[2].userThumbnail)
            }
            2 -> {
                loadAuthorImage(context, binding.line1Author, true, haiku.lines[0].userThumbnail)
                loadAuthorImage(context, binding.line2Author, true, haiku.lines[1].userThumbnail)
                val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.incomplete_haiku_user)
                val borderSize = context.resources.getDimension(R.dimen.padding_circular_profile_thumbnail).toInt()
                val processedBitmap = Util.getBitmapWithCircularBorder(context, bitmap, borderSize, R.color.white, binding.line3Author.width)
                binding.line3Author.setImageBitmap(processedBitmap)
            }
            1 -> {
                loadAuthorImage(context, binding.line1Author, true, haiku.lines[0].userThumbnail)
                val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.incomplete_haiku_user)
                val borderSize = context.resources.getDimension(R.dimen.padding_circular_profile_thumbnail).toInt()
                val processedBitmap = Util.getBitmapWithCircularBorder(context, bitmap, borderSize, R.color.white, binding.line2Author.width)
                binding.line2Author.setImageBitmap(processedBitmap)
                val line3Bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.incomplete_haiku_user)
                val line3BorderSize = context.resources.getDimension(R.dimen.padding_circular_profile_thumbnail).toInt()
                val line3ProcessedBitmap = Util.getBitmapWithCircularBorder(context, line3Bitmap, line3BorderSize, R.color.white, binding.line3Author.width)
                binding.line3Author.setImageBitmap(line3ProcessedBitmap)
            }
        }

        setChallengeBadge(context, haiku, binding.challengeIv, binding.challengeWinnerCountTv)
        loadBrandLogo(context, haiku, binding.brandLogoIv)
    }

    override fun onLoadsComplete() {
        // If getBitmapFromView returns null, the callback is not invoked.
        val finalBitmap = getBitmapFromView(inflatedView)
        finalBitmap?.let { bitmapCallback.invoke(it) }
    }

    fun inflateAndBind(cxt: Context, parentView: ViewGroup, haikuToBind: Haiku, bitmapGeneratedCallback: (Bitmap) -> Unit) {
        context = cxt
        bitmapCallback = bitmapGeneratedCallback
        haiku = haikuToBind

        inflatedView = inflateView(cxt, R.layout.share_jam_variant_5)
        parentView.addView(inflatedView)
        // The !! throws if binding fails. bindHaiku reads binding, so this must come before it.
        binding = DataBindingUtil.bind<ShareJamVariant5Binding>(inflatedView)!!
        // These Glide loads give the background and challenge icon a default image before
        // bindHaiku sets up the haiku-specific content.
        Glide
                .with(context)
                .load(R.drawable.jampatternpng)
                .into(binding.imageHaikuBg)
        Glide
                .with(context)
                .load(R.drawable.ic_challenge_small)
                .into(binding.challengeIv)

        // Runs last because it reads context and binding, both set above.
        bindHaiku(haiku)
    }
}
