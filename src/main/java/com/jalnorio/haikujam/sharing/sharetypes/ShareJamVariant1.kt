/*
 * Renders a haiku as a share card inside a parent view, then captures that card as a bitmap and
 * hands it to a callback. inflateAndBind stores the context, callback and haiku, inflates and
 * binds the card layout, loads its fixed drawables with Glide, then calls bindHaiku. bindHaiku
 * sets colours, text, fonts, author thumbnails, badge and background, mostly through helpers
 * inherited from BaseShareJamVariant. A delayed runnable caps the lines view's height once
 * measurements are ready, and onLoadsComplete turns the inflated view into the bitmap, so
 * inflateAndBind must have run first.
 */
package com.jalnorio.haikujam.sharing.sharetypes

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.databinding.ShareJamVariant1Binding
import com.jalnorio.haikujam.refactor.modelresponse.Haiku
import com.jalnorio.haikujam.utils.Util

class ShareJamVariant1 : BaseShareJamVariant() {

    /**
     * All lateinit fields are assigned in inflateAndBind; running bindHaiku, onLoadsComplete or
     * linesAdjuster before that throws UninitializedPropertyAccessException.
     */
    lateinit var inflatedView: View
    lateinit var binding: ShareJamVariant1Binding
    lateinit var haiku: Haiku
    lateinit var context: Context
    lateinit var mBitmapGeneratedCallback: (Bitmap) -> Unit

    // Limits the haiku lines view to the height of three lines.
    private val linesAdjuster =
        Runnable {
            // Dividing by the spacing multiplier scales the three-line height back down, e.g.
            // lineHeight 60 with multiplier 1.5 gives 180 / 1.5 = 120 px.
            val approxHaikuLinesHeight = (binding.haikuLines.lineHeight * 3).toFloat() / binding.haikuLines.lineSpacingMultiplier
            val constraintSet = ConstraintSet()
            // Cloning the container's current constraints means only the height of haiku_lines
            // changes when the set is applied.
            constraintSet.clone(binding.haikuLinesContainer)
            constraintSet.constrainHeight(R.id.haiku_lines, approxHaikuLinesHeight.toInt())
            constraintSet.applyTo(binding.haikuLinesContainer)
        }

    private fun bindHaiku(haiku: Haiku) {
        val haikuBackground = haiku.background
        // The card counts as coloured when any of background, image URL or pattern is non-empty;
        // white text is then used, otherwise dark text.
        val isHaikuOnColoredBg =
            !(haikuBackground.isEmpty()) || !(haiku.imageUrl.isEmpty()) || !TextUtils.isEmpty(haiku.pattern)

        if (isHaikuOnColoredBg) {
            binding.haikuTitle.alpha = 0.2f
            binding.haikuTitle.setTextColor(ContextCompat.getColor(context, R.color.white))
            binding.haikuLines.setTextColor(ContextCompat.getColor(context, R.color.white))
            binding.dividerView.setBackgroundColor(ContextCompat.getColor(context, R.color.black_97))
        } else {
            binding.haikuTitle.setTextColor(ContextCompat.getColor(context, R.color.black_33))
            binding.haikuLines.setTextColor(ContextCompat.getColor(context, R.color.black_33))
            binding.dividerView.setBackgroundColor(ContextCompat.getColor(context, R.color.black_33))
        }

        // The vertical bias of the haiku lines depends on the font; set before the text.
        if (haiku.fontId == "5") applyLinesBias(0.35f) else applyLinesBias(0.30f)

        // The final flag is true when the background string has length 7, or when either the image
        // URL or the pattern is non-empty.
        binding.haikuLines.setText(
            haiku.getAllLinesAsSingleString(
                false, context,
                haiku.background.length == 7 || !(haiku.imageUrl.isEmpty() && TextUtils.isEmpty(haiku.pattern))
            )
        )

        // A title without spaces, such as "Autumn", is limited to one line, while "Autumn rain"
        // splits into two words and may use two lines.
        if (haiku.title.split(" ").size == 1)
            binding.haikuTitle.maxLines = 1
        else
            binding.haikuTitle.maxLines = 2
        binding.haikuTitle.text = haiku.title

        var userTagsText = ""
        // A solo jam tags only the first line's author; otherwise tags are built only when there
        // are exactly three lines, joining all three handles with commas. In every other case the
        // text stays empty.
        if (haiku.isSoloJam) {
            // Reading lines[0] here and in the first author image below requires at least one
            // line; an empty list throws IndexOutOfBoundsException.
            userTagsText = "@${haiku.lines[0].userHandle}"
        } else if (haiku.lines.size == 3) {
            when (haiku.lines.size) {
                1 -> userTagsText = "@${haiku.lines[0].userHandle}"
                2 -> {
                    userTagsText = "@${haiku.lines[0].userHandle}, @${haiku.lines[1].userHandle}"
                }
                3 -> {
                    userTagsText =
                        "@${haiku.lines[0].userHandle}, @${haiku.lines[1].userHandle}, @${haiku.lines[2].userHandle}"
                }
            }
        }

        // For any count other than three, the lines text set earlier is replaced by the
        // incomplete-jam text, the handles are hidden, and the solo label and play logo are shown.
        if (haiku.lines.size == 3)
            binding.userHandleTv.text = userTagsText
        else {
            binding.haikuLines.text = haiku.getLinesAsSingleStringForInCompleteJam(context)
            binding.userHandleTv.visibility = View.GONE
            binding.soloTv.visibility = View.VISIBLE
            binding.playLogo.visibility = View.VISIBLE
        }

        if (!TextUtils.isEmpty(haiku.fontId)) {
            // With a font, linesAdjuster is posted from the font-load callback so the height uses
            // the new font's lineHeight; without one it is posted straight away.
            loadFonts(context, haiku.fontId, binding.haikuTitle, arrayListOf(binding.haikuLines)) {
                binding.haikuLines.postDelayed(linesAdjuster, 100)
            }
            binding.haikuTitle.setLineSpacing(0f, 0.85f)
            if (haiku.fontId == "5") binding.haikuTitle.setPadding(0, 0, 0, 0)

        } else {
            binding.haikuTitle.setLineSpacing(0f, 1.1f)
            binding.haikuLines.postDelayed(linesAdjuster, 100)
        }

        loadHaikuBackground(
            haiku,
            context,
            binding.haikuTitle,
            arrayListOf(binding.haikuLines),
            true,
            true,
            binding.imageHaikuBg,
            binding.brandLogoIv
        )

        loadAuthorImage(
            context,
            binding.line1Author,
            true,
            haiku.lines[0].userThumbnail
        )

        // A solo jam passes all three author slots and the solo icon to showShareIcon. Two lines
        // fill the third slot with a bordered placeholder image, three lines load every author,
        // and any other count loads only the first.
        if (haiku.isSoloJam) {
            showShareIcon(binding.line1Author, binding.line2Author, binding.line3Author, binding.soloIv)
        } else {
            when (haiku.lines.size) {
                2 -> {
                    loadAuthorImage(
                        context,
                        binding.line2Author,
                        true,
                        haiku.lines[1].userThumbnail
                    )
                    val incompleteJamUser = BitmapFactory.decodeResource(
                        context.resources,
                        R.drawable.incomplete_haiku_user
                    )
                    val padding =
                            context.resources.getDimension(R.dimen.padding_circular_profile_thumbnail)
                                    .toInt()
                    binding.line3Author.setImageBitmap(
                        Util.getBitmapWithCircularBorder(
                            context,
                            incompleteJamUser,
                            padding,
                            R.color.white, binding.line3Author.width
                        )
                    )
                }
                3 -> {
                    loadAuthorImage(
                            context,
                            binding.line2Author,
                            true,
                            haiku.lines[1].userThumbnail
                    )
                    loadAuthorImage(
                            context,
                            binding.line3Author,
                            true,
                            haiku.lines[2].userThumbnail
                    )
                }
            }
        }
        setChallengeBadge(
            context, haiku, binding.challengeIv,
            binding.challengeWinnerCountTv
        )
        loadBrandLogo(context, haiku, binding.brandLogoIv)
    }

    /**
     * This will change constraints (vertical-bias) of haiku lines dynamically.
     */
    private fun applyLinesBias(bias: Float) {
        // Cloning keeps every existing constraint of the container, so applying the set changes
        // only the vertical bias of haiku_lines.
        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.haikuLinesContainer)
        constraintSet.setVerticalBias(R.id.haiku_lines, bias)
        constraintSet.applyTo(binding.haikuLinesContainer)
    }

    override fun onLoadsComplete() {
        val bitmap = getBitmapFromView(inflatedView)
        // The captured bitmap is forced non-null; a null result throws NullPointerException before
        // the callback runs.
        mBitmapGeneratedCallback.invoke(bitmap!!)
    }

    fun inflateAndBind(
        cxt: Context,
        parentView: ViewGroup,
        haikuToBind: Haiku,
        bitmapGeneratedCallback: (Bitmap) -> Unit
    ) {
        this.context = cxt
        this.mBitmapGeneratedCallback = bitmapGeneratedCallback
        this.haiku = haikuToBind
        inflatedView = inflateView(
            cxt, R.layout.share_jam_variant_1
        )
        // The view is attached to the parent before it is bound, so it is already part of the
        // hierarchy when bindHaiku sets its content.
        parentView.addView(inflatedView)
        // The non-null assertion fails if the inflated root is not a data-binding layout.
        binding = DataBindingUtil.bind<ShareJamVariant1Binding>(inflatedView)!!

        // load the images
        Glide.with(cxt).load(R.drawable.ic_challenge_small).into(binding.challengeIv)
        Glide.with(cxt).load(R.drawable.ic_haikujam_text_mark).into(
            binding.logoTv
        )
        Glide.with(cxt).load(R.drawable.google_play_logo).into(
            binding.playLogo
        )
        Glide.with(cxt).load(R.drawable.ic_premium_icon_black).into(binding.soloIcon)

        // Binding runs last because it needs context, binding and haiku, which are all set above.
        bindHaiku(haiku)
    }
}
