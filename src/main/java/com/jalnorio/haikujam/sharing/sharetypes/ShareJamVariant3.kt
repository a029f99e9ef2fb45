/*
 * Turns a haiku into a shareable image. bind inflates a layout into the given parent and fills it
 * with the title, three lines, author thumbnails, badge and logo. onLoadsComplete then renders
 * that view to a bitmap and hands it to the caller's callback. The visible lines are sized in two
 * posted steps. The first reads the auto-sized text of the fakeTv views, and the second applies
 * the smallest of those sizes. bind must run before onLoadsComplete, because every lateinit field
 * is set there.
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
import com.jalnorio.haikujam.databinding.ShareJamVariant3Binding
import com.jalnorio.haikujam.refactor.modelresponse.Haiku
import com.jalnorio.haikujam.utils.Util

import kotlin.math.min

class ShareJamVariant3 : BaseShareJamVariant() {

    lateinit var binding: ShareJamVariant3Binding
    lateinit var inflatedView: View
    lateinit var haiku: Haiku
    lateinit var context: Context;
    /**
     * Set in bind, and invoked only from onLoadsComplete when a bitmap was actually produced.
     */
    lateinit var mBitmapGeneratedCallback : (Bitmap)->Unit;

    /**
     * Needs binding and context already set, so it is called only at the end of bind.
     */
    private fun bindHaiku(haiku: Haiku) {
        val l1 = haiku.getSingleLineAtIndex(0, false, context, false)
        val l2 = haiku.getSingleLineAtIndex(1, false, context, false)
        val l3 = haiku.getSingleLineAtIndex(2, false, context, false)


        binding.apply {
            haikuTitle.text = haiku.title

            // The same three strings go to the fakeTv views and to the visible haikuLine views, so
            // sizes measured on one set fit the other.
            fakeTv1.text = l1
            fakeTv2.text = l2
            fakeTv3.text = l3

            // Shared by both posted runnables. It stays 0f until the first one runs, so the 500 ms
            // delay on the second is what lets it see the measured value.
            var minTextSize = 0f

            // Measure the smallest text size of the auto-sized lines once they are laid out
            fakeTv3.post(object : Runnable {
                override fun run() {
                    val sTextSizeLine1 = binding.fakeTv1.textSize
                    val sTextSizeLine2 = binding.fakeTv2.textSize
                    val sTextSizeLine3 = binding.fakeTv3.textSize
                    // Uses the smallest pixel size so all three lines match. For example, sizes of
                    // 42, 36 and 48 px give 36 px.
                    minTextSize = min(sTextSizeLine1, min(sTextSizeLine2, sTextSizeLine3))
                }
            })

            // Apply the measured size to the visible lines and a slightly larger, capped size to the title
            fakeTv3.postDelayed(object : Runnable {
                override fun run() {
                    binding.haikuLine1.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
                    binding.haikuLine2.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
                    binding.haikuLine3.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
                    // The title is the line size plus 10dp, capped at 40dp. At a density of 2, a
                    // line size of 36 px gives min(80, 56) = 56 px, while 70 px gives min(80, 90)
                    // = 80 px.
                    val titleTextSize = min(
                        Util.dpToPxFloat(context, 40f),
                        Util.dpToPxFloat(context, 10f) + minTextSize
                    );
                    binding.haikuTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
                }
            }, 500)
            haikuLine1.text = l1
            haikuLine2.text = l2
            haikuLine3.text = l3


            setHaikuJamLogo(context, logoTv)
            // Lines that have no author yet show the incomplete_haiku_user drawable in a white
            // circular border, sized from the image view's current width. A line count outside 1
            // to 3 leaves all three author images unset.
            when (haiku.lines.size) {
                1 -> {
                    loadAuthorImage(context, line1Author, true, haiku.lines[0].userThumbnail)
                    line2Author.setImageBitmap(
                        Util.getBitmapWithCircularBorder(
                            context,
                            BitmapFactory.decodeResource(
                                context.resources,
                                R.drawable.incomplete_haiku_user
                            ), context.resources.getDimension(R.dimen.padding_circular_profile_thumbnail)
                                .toInt(),
                            R.color.white,
                            line2Author.width
                        )
                    )
                    line3Author.setImageBitmap(
                        Util.getBitmapWithCircularBorder(
                            context,
                            BitmapFactory.decodeResource(
                                context.resources,
                                R.drawable.incomplete_haiku_user
                            ), context.resources.getDimension(R.dimen.padding_circular_profile_thumbnail)
                                .toInt(),
                            R.color.white,
                            line3Author.width
                        )
                    )

                }

                2 -> {
                    loadAuthorImage(context, line1Author, true, haiku.lines[0].userThumbnail)
                    loadAuthorImage(context, line2Author, true, haiku.lines[1].userThumbnail)

                    line3Author.setImageBitmap(
                        Util.getBitmapWithCircularBorder(
                            context,
                            BitmapFactory.decodeResource(
                                context.resources,
                                R.drawable.incomplete_haiku_user
                            ), context.resources.getDimension(R.dimen.padding_circular_profile_thumbnail)
                                .toInt(),
                            R.color.white,
                            line3Author.width
                        )
                    )
                }

                3 -> {
                    loadAuthorImage(context, line1Author, true, haiku.lines[0].userThumbnail)
                    loadAuthorImage(context, line2Author, true, haiku.lines[1].userThumbnail)
                    loadAuthorImage(context, line3Author, true, haiku.lines[2].userThumbnail)
                }

            }
            // Loads the challenge badge and brand logo last; challengeIv already holds the icon
            // Glide loaded in bind.
            setChallengeBadge(context, haiku, challengeIv, challengeWinnerCountTv)
            loadBrandLogo(context, haiku, brandLogIv)
        }

    }

    /**
     * Order matters here: the fields are stored first, then the layout is inflated and attached,
     * then binding is created, and bindHaiku runs last. The !! throws if DataBindingUtil.bind
     * returns null for the inflated view.
     */
    fun bind(cxt: Context, parentView: ViewGroup,haikuToBind : Haiku, bitmapGeneratedCallback : (Bitmap)->Unit) {
        this.context = cxt
        this.mBitmapGeneratedCallback = bitmapGeneratedCallback
        this.haiku = haikuToBind
        this.inflatedView = inflateView(cxt, R.layout.share_jam_variant_3)
        parentView.addView(this.inflatedView)
        binding = DataBindingUtil.bind(inflatedView)!!
        var builder = Glide.with(cxt).load(R.drawable.ic_challenge_small)

        builder.into(binding.challengeIv)
        bindHaiku(this.haiku)
    }
    /**
     * Renders the inflated view to a bitmap. When getBitmapFromView returns null, the callback is
     * never called.
     */
    override fun onLoadsComplete() {
        var bitmapGenerated = getBitmapFromView(inflatedView);
        if (bitmapGenerated != null) mBitmapGeneratedCallback.invoke(bitmapGenerated)
    }

}
