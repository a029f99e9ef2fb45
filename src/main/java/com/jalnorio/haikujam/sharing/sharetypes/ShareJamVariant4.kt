/*
 * Builds a shareable image card for a haiku: it inflates a layout into a parent view, fills in the
 * title, lines, author handles and avatars, and passes a bitmap of the finished card to a
 * callback. inflateInto must run first, because it sets every lateinit field that bindHaiku and
 * onLoadsComplete read. bindHaiku picks one of two styles: white text over a loaded background, or
 * a plain card with dark text. Image and logo loading goes through the base class helpers, and
 * onLoadsComplete then captures the inflated view as a bitmap.
 */
package com.jalnorio.haikujam.sharing.sharetypes

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.bumptech.glide.Glide
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.databinding.ShareJamVariant4Binding
import com.jalnorio.haikujam.refactor.modelresponse.Haiku
import com.jalnorio.haikujam.utils.Util

class ShareJamVariant4 : BaseShareJamVariant() {
    lateinit var haiku : Haiku
    /**
     * Receives the rendered card; if onLoadsComplete runs before inflateInto has set this, the
     * lateinit access throws.
     */
    lateinit var mBitmapGeneratedCallback : (bitmap: Bitmap)->Unit
    lateinit var binding : ShareJamVariant4Binding
    lateinit var inflatedView:View
    lateinit var context:Context

    fun inflateInto(cxt : Context, parentView : ViewGroup, haikuToBind: Haiku, bitmapGeneratedCallback : (bitmap: Bitmap)->Unit){
        context = cxt
        mBitmapGeneratedCallback = bitmapGeneratedCallback
        haiku = haikuToBind
        inflatedView = inflateView(context, R.layout.share_jam_variant_4)
        parentView.addView(inflatedView)
        // The non-null assertion throws if the inflated view carries no data binding for this
        // layout.
        binding = DataBindingUtil.bind<ShareJamVariant4Binding>(inflatedView)!!

        Glide.with(cxt).load(R.drawable.ic_challenge_small).into(binding.challengeIv)
        Glide.with(cxt).load(R.drawable.ic_premium_icon_black).into(binding.soloIcon)
        Glide.with(cxt).load(R.drawable.ic_hj_logo).into(binding.hjLogoIv)

        bindHaiku(haiku)
    }

    private fun bindHaiku(haiku: com.jalnorio.haikujam.refactor.modelresponse.Haiku) {
        var isAllLinesSame = false

        // The background style is chosen when the background string has seven characters, or when
        // an image URL or pattern is present; with an empty imageUrl, a null pattern and a
        // seven-character background, the flag is still true.
        if(haiku.background.length == 7) isAllLinesSame = true
        if(haiku.imageUrl.isNotEmpty() || !TextUtils.isEmpty(haiku.pattern)) isAllLinesSame = true

        if(isAllLinesSame) {
            if(haiku.isSoloJam) binding.lineAuthorsImageContainer.background = ContextCompat.getDrawable(context, R.drawable.rec_32_solid_fff_stroke_black80_px_based)
            else binding.lineAuthorsImageContainer.background = ContextCompat.getDrawable(context, R.drawable.rec_32_solid_ffffff_px_based)
            binding.haikuTitle.setTextColor(ContextCompat.getColor(context, R.color.white))
            binding.haikuLines.setTextColor(ContextCompat.getColor(context, R.color.white))
            binding.haikuLine2.setTextColor(ContextCompat.getColor(context, R.color.white))
            binding.haikuLine3.setTextColor(ContextCompat.getColor(context, R.color.white))

            // The same title and three line views are passed on, so the background loader can work
            // with the white text set above.
            loadHaikuBackground(haiku, context,
                binding.haikuTitle,
                arrayListOf(binding.haikuLines, binding.haikuLine2, binding.haikuLine3),
                false, true, binding.haikuBackgroundIv, binding.brandLogoIv
            )
        } else {
            // Solo cards only get a stroked author container, while group cards show the upper and
            // lower section backgrounds instead.
            if(haiku.isSoloJam) {
                binding.lineAuthorsImageContainer.background = ContextCompat.getDrawable(context, R.drawable.rec_32_solid_fff_stroke_black80_px_based)
            } else {
                binding.upperSectionBg.visibility = View.VISIBLE
                binding.lowerSectionBg.visibility = View.VISIBLE
            }
            binding.haikuBackgroundIv.background = ContextCompat.getDrawable(context, R.drawable.rec_13_stroke_black80_px_based)

            binding.haikuTitle.setTextColor(ContextCompat.getColor(context, R.color.black_33))
            binding.haikuLines.setTextColor(ContextCompat.getColor(context, R.color.black))
            binding.haikuLine2.setTextColor(ContextCompat.getColor(context, R.color.black))
            binding.haikuLine3.setTextColor(ContextCompat.getColor(context, R.color.black))
        }

        // One combined string feeds both the hidden measuring view and the visible lines, so the
        // measured size matches the shown text.
        val combinedString = haiku.getAllLinesAsSingleString(false, context, isAllLinesSame)
        binding.fakeHaikuLines.text = combinedString
        var fakeTextSize : Float;

        // Once laid out, the hidden text view gives the size the visible lines should use
        binding.fakeHaikuLines.post{
            if(binding.fakeHaikuLines == null){
                return@post
            }

            fakeTextSize = binding.fakeHaikuLines.textSize
            // The title is kept 35 px smaller than the lines but never below 49 px; a measured 100
            // px gives 65 px, while 70 px gives 49 px.
            val haikuTitleTextSize = Math.max(fakeTextSize - 35, 49f)
            binding.haikuTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, haikuTitleTextSize)
            binding.haikuLines.setTextSize(TypedValue.COMPLEX_UNIT_PX, fakeTextSize)
            // The lines view is pinned to three measured line heights by cloning the container's
            // constraints and overriding only this height.
            val height = binding.fakeHaikuLines.lineHeight * 3
            val constraintSet = ConstraintSet().apply { clone(binding.haikuLinesContainer) }
            constraintSet.constrainHeight(R.id.haiku_lines, height)
            constraintSet.applyTo(binding.haikuLinesContainer)
        }

        binding.haikuLines.text = combinedString
        binding.haikuTitle.text = haiku.title

        // With exactly three lines, solo cards show only the first handle and group cards join all
        // three, as "@a | @b | @c"; any other count hides the handles and shows soloTv.
        if (haiku.lines.size == 3) {
            if(haiku.isSoloJam) {
                binding.userHandlesTv.text = "@" + haiku.lines[0].userHandle
            } else {
                binding.userHandlesTv.text = "@" + haiku.lines[0].userHandle + " | " + "@" + haiku.lines[1].userHandle + " | " + "@" + haiku.lines[2].userHandle
            }
        } else {
            binding.userHandlesTv.visibility = View.GONE
            binding.soloTv.visibility = View.VISIBLE
        }

        setHaikuJamLogo(context, binding.hjLogoTv)

        // This read needs at least one line; an empty list throws IndexOutOfBoundsException here.
        loadAuthorImage(context, binding.line1Author, false, haiku.lines[0].userThumbnail)

        // Solo cards hand all avatar slots and the solo icon to showShareIcon instead of loading
        // further thumbnails.
        if(haiku.isSoloJam){
            showShareIcon(binding.line1Author, binding.line2Author, binding.line3Author, binding.soloIv)
        }else {
            when (haiku.lines.size) {
                // A two-line haiku fills the third slot with a placeholder user bitmap, ringed in
                // white and sized from that view's current width.
                2 -> {
                    loadAuthorImage(context, binding.line2Author, false, haiku.lines[1].userThumbnail)

                    binding.line3Author.setImageBitmap(
                        Util.getBitmapWithCircularBorder(
                            context,
                            BitmapFactory.decodeResource(context.resources, R.drawable.incomplete_haiku_user),
                            context.resources.getDimension(R.dimen.padding_circular_profile_thumbnail)
                                .toInt(), R.color.white, binding.line3Author.width
                        )
                    )
                }
                // Line counts other than two or three leave the second and third avatars
                // untouched.
                3 -> {
                    loadAuthorImage(context, binding.line2Author, false, haiku.lines[1].userThumbnail)

                    loadAuthorImage(context, binding.line3Author, false, haiku.lines[2].userThumbnail)
                }
            }
        }

        setChallengeBadge(context, haiku, binding.challengeIv, binding.challengeWinnerCountTv)

        loadBrandLogo(context, haiku, binding.brandLogoIv)
    }


    /**
     * If no bitmap can be made from the view, the callback is never called, so the caller gets no
     * result.
     */
    override fun onLoadsComplete() {
        val bm = getBitmapFromView(inflatedView)

        if(bm != null) mBitmapGeneratedCallback(bm)
    }


}
