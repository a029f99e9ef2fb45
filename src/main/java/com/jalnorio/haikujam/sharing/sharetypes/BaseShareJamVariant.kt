/*
 * Builds the shareable image of a haiku: subclasses call these helpers to style text views, fetch
 * fonts and pull backgrounds, author avatars and brand logos through Glide, then render a laid-out
 * view to a bitmap. Each asynchronous load bumps a start counter before it begins and a completion
 * counter in its success or failure callback; when the counts meet, onLoadsComplete runs once,
 * half a second later, on the looper of the thread that finished the load. Callers should start
 * all tracked loads before any can finish, since a load begun after the counts first meet is never
 * waited for. Fonts, backgrounds and badges read their data from the Haiku model and the stored
 * toolbox response.
 */
package com.jalnorio.haikujam.sharing.sharetypes

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.modelresponse.Challenge
import com.jalnorio.haikujam.refactor.modelresponse.Haiku
import com.jalnorio.haikujam.refactor.modelresponse.JammingToolboxResponse
import com.jalnorio.haikujam.utils.Util
import java.util.ArrayList

/**
 * Holds mutable load counters, so one instance serves a single share render; the finish flag is
 * never reset.
 */
open abstract class BaseShareJamVariant {

    /**
     * Incremented by trackLoadStart as each font or image load begins and compared with
     * completedLoads on every completion.
     */
    private var startedLoads = 0
    private var completedLoads = 0
    /**
     * Set the first time the counts meet, so later completions cannot post a second
     * onLoadsComplete.
     */
    private var finishScheduled = false

    /**
     * Every call must be matched by exactly one onLoadDone from that load's success or failure
     * path, or the counts never meet and onLoadsComplete never fires.
     */
    private fun trackLoadStart(msg: String) {
        startedLoads++
    }

    // Once every started load has finished, notifies the subclass (only once) after a short delay
    private fun onLoadDone(msg: String) {
        completedLoads++
        if (completedLoads >= startedLoads && !finishScheduled) {
            finishScheduled = true
            // Handler() binds to the current thread's looper, so onLoadsComplete runs on the
            // thread that delivered the last completion, 500 ms after it.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    onLoadsComplete()
                }
            }, 500)
        }
    }

    /**
     * Subclasses implement this to act once every tracked font and image has been applied or has
     * failed.
     */
    abstract fun onLoadsComplete()


    private fun setLargeTextSizes(
        authorNameTv: AppCompatTextView?,
        haikuLinesTextView: ArrayList<AppCompatTextView>
    ) {
        authorNameTv?.textSize = 18f
        for (lineTv in haikuLinesTextView) {
            lineTv.textSize = 26f
        }
    }

    private fun setSmallTextSizes(
        authorNameTv: AppCompatTextView?,
        haikuLinesTextView: ArrayList<AppCompatTextView>
    ) {
        authorNameTv?.textSize = 12f
        for (lineTv in haikuLinesTextView) {
            lineTv.textSize = 20f
        }
    }

    /**
     * Fetches the body font for all haiku lines as one tracked load. On failure it falls back to
     * the bundled futura_book face and shrinks both the author name and the lines to the small
     * sizes, even if sacramento had set large ones. fontLoaded runs on both paths.
     */
    private fun loadLinesFont(
        mContext: Context,
        authorNameTv: AppCompatTextView?,
        haikuLinesTextView: ArrayList<AppCompatTextView>,
        fontName: String,
        fontSize: Int,
        fontLoaded: (() -> Unit)
    ) {
        trackLoadStart("Add font loading on lines")
        Util.fetchFont(mContext, fontName, fontSize, object :
            Util.OnFontFetchCallback {
            override fun onFontFetched(typeface: Typeface) {
                for (lineTv in haikuLinesTextView) {
                    lineTv.setTypeface(typeface)
                }
                // Called before onLoadDone so the caller's work is finished before the completion
                // check may post onLoadsComplete.
                fontLoaded()
                onLoadDone("Font loading lines done")
            }

            override fun onFontFetchFailed(fontFamily: Int) {
                setSmallTextSizes(authorNameTv, haikuLinesTextView)
                for (lineTv in haikuLinesTextView) {
                    lineTv.setTypeface(ResourcesCompat.getFont(mContext, R.font.futura_book))
                }
                fontLoaded()
                onLoadDone("Font loading lines failed")
            }
        })
    }

    /**
     * Fetches the same font name for the author name at the title weight; a separate tracked load
     * that may finish before or after the lines load.
     */
    private fun loadTitleFont(
        mContext: Context,
        authorNameTv: AppCompatTextView?,
        haikuLinesTextView: ArrayList<AppCompatTextView>,
        fontName: String,
        fontSize: Int
    ) {
        trackLoadStart("Added font load on title")
        Util.fetchFont(mContext, fontName, fontSize, object :
            Util.OnFontFetchCallback {
            override fun onFontFetchFailed(fontFamily: Int) {
                // An empty list means only the author name drops to 12 here; the lines keep
                // whatever size they have.
                setSmallTextSizes(authorNameTv, ArrayList())
                // The fallback title face is futura_heavy, while failed lines fall back to
                // futura_book.
                authorNameTv?.typeface = ResourcesCompat.getFont(mContext, R.font.futura_heavy)
                onLoadDone("Font load on title failed")
            }

            override fun onFontFetched(typeface: Typeface) {
                authorNameTv?.typeface = typeface
                onLoadDone("Font load on title done")

            }
        })
    }

    /**
     * Picks the font by id from the stored toolbox data, sets text sizes by font name, then starts
     * two tracked font loads, title and lines. Throws if no toolbox data is stored, if its font
     * list is empty or if the chosen font has no name.
     */
    public open fun loadFonts(
        context: Context,
        fontId: String,
        authorNameTv: AppCompatTextView?,
        linesTextViews: ArrayList<AppCompatTextView>,
        fontLoaded: (() -> Unit)
    ) {

        val jammingToolboxResponse = AppStorage.getJammingToolboxData()!!

        // The last font whose id matches wins; defaults to the first font
        var newFont: JammingToolboxResponse.FontObject = jammingToolboxResponse.fontUrlList.get(0)
        for (font in jammingToolboxResponse.fontUrlList) {
            // Case-insensitive match, so fontId "abc" matches a font with id "ABC"; if several
            // match, the last one wins, and with no match the first font in the list stays
            // selected.
            if (font.id != null && font.id!!.equals(fontId, true)) {
                newFont = font
            }
        }
        val fontName: String = newFont.fontName!!
        // Only sacramento, in any letter case, gets the large sizes; a later fetch failure can
        // still reset them to small.
        when (fontName.toLowerCase()) {
            "sacramento" -> {
                setLargeTextSizes(authorNameTv, linesTextViews)
            }
            else -> {
                setSmallTextSizes(authorNameTv, linesTextViews)
            }
        }

        // -1 is passed to fetchFont as the size argument whenever the font has no jamScreen
        // settings.
        var titleWeight = -1
        var bodyWeight = -1

        newFont.jamScreen?.let {
            titleWeight = it.titleWeight
            bodyWeight = it.bodyWeight

        }

        loadTitleFont(context, authorNameTv, linesTextViews, fontName, titleWeight)
        loadLinesFont(
            context,
            authorNameTv,
            linesTextViews,
            fontName,
            bodyWeight,
            fontLoaded
        )
    }

    /**
     * Shows the share icon and paid tile and hides both pseudo icons; any null view is simply
     * skipped.
     */
    public open fun showShareIcon(
        shareJamIcon: AppCompatImageView?,
        sharePseudoIcon: AppCompatImageView?,
        sharePseudoIconPremium: AppCompatImageView?,
        paidHaikuTileRoot: ConstraintLayout?
    ) {
        shareJamIcon?.visibility = View.VISIBLE
        paidHaikuTileRoot?.visibility = View.VISIBLE
        sharePseudoIcon?.visibility = View.GONE
        sharePseudoIconPremium?.visibility = View.GONE
    }

    /**
     * Chooses the background in priority order: named pattern, then image URL, then a
     * seven-character colour string, else the white card colour. Only the pattern and image
     * branches touch the load counters; the colour branches finish synchronously. forceDim lowers
     * the title's alpha to 0.3 for pattern and image, and to 0.4 for a colour.
     */
    public open fun loadHaikuBackground(
        haiku: Haiku,
        context: Context,
        titleTextView: AppCompatTextView,
        haikuLinesTextView: ArrayList<AppCompatTextView>,
        forceDim: Boolean,
        shouldAddOverlay: Boolean,
        haikuBackgroundView: AppCompatImageView,
        brandLogo: AppCompatImageView
    ) {
        // check for pattern first
        if (!TextUtils.isEmpty(haiku.pattern)) {
            if (forceDim) {
                titleTextView.alpha = 0.3f
            }
            // The pattern is counted as started and completed within this same call, so the
            // drawable Glide puts into the view is not waited for.
            trackLoadStart("Add pattern load")

            // Matching ignores case; any unknown pattern name falls back to the peaches drawable,
            // the same as an explicit Peaches.
            if (haiku.pattern.equals("City Blues", true)) {
                Glide.with(context)
                    .load(R.drawable.city_blues)
                    .into(haikuBackgroundView)
            } else if (haiku.pattern.equals("Garden", true)) {
                Glide.with(context)
                    .load(R.drawable.garden)
                    .into(haikuBackgroundView)
            } else if (haiku.pattern.equals("Hj Classic", true)) {
                Glide.with(context)
                    .load(R.drawable.hj_classic)
                    .into(haikuBackgroundView)
            } else if (haiku.pattern.equals("Jewel", true)) {
                Glide.with(context)
                    .load(R.drawable.jewel)
                    .into(haikuBackgroundView)
            } else if (haiku.pattern.equals("Jupiter", true)) {
                Glide.with(context)
                    .load(R.drawable.jupiter)
                    .into(haikuBackgroundView)
            } else if (haiku.pattern.equals("Night", true)) {
                Glide.with(context)
                    .load(R.drawable.night)
                    .into(haikuBackgroundView)
            } else if (haiku.pattern.equals("Ocean", true)) {
                Glide.with(context)
                    .load(R.drawable.ocean)
                    .into(haikuBackgroundView)
            } else if (haiku.pattern.equals("Peaches", true)) {
                Glide.with(context)
                    .load(R.drawable.peaches).into(haikuBackgroundView)
            } else {
                Glide.with(context)
                    .load(R.drawable.peaches).into(haikuBackgroundView)
            }


            if (shouldAddOverlay) {
                // semi-transparent black overlay
                haikuBackgroundView.setColorFilter(Int.MIN_VALUE)
            }
            haikuBackgroundView.scaleType = ImageView.ScaleType.CENTER_CROP
            haikuBackgroundView.visibility = View.VISIBLE

            onLoadDone("Pattern load done")

        } else if (!TextUtils.isEmpty(haiku.imageUrl)) {

            trackLoadStart("Add haiku bg loading")
            if (forceDim) {
                titleTextView.alpha = 0.3f
            }

            // Loaded as a bitmap into a custom target so that both outcomes can mark the load
            // done; DiskCacheStrategy.DATA caches the downloaded source data.
            Glide.with(context)
                .asBitmap()
                .load(haiku.imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .dontAnimate()
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        // On failure the view shows the white card colour and the overlay is not
                        // applied.
                        haikuBackgroundView.setBackgroundColor(ContextCompat.getColor(context, R.color.white_card))
                        onLoadDone("Haiku BG load failed!")
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        haikuBackgroundView.setImageBitmap(resource)
                        if (shouldAddOverlay) {
                            haikuBackgroundView.setColorFilter(Int.MIN_VALUE)
                        }
                        haikuBackgroundView.scaleType = ImageView.ScaleType.CENTER_CROP
                        haikuBackgroundView.visibility = View.VISIBLE
                        onLoadDone("Haiku BG load done!")
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                        // ignore
                    }

                })
        } else if (haiku.background.length == 7) {
            // Reached only with no pattern and no image URL; a seven-character string such as
            // #1A2B3C goes to Color.parseColor, which throws IllegalArgumentException on a
            // malformed value.
            if (forceDim) {
                titleTextView.alpha = 0.4f
            }
            if (shouldAddOverlay) {
                haikuBackgroundView.setColorFilter(Int.MIN_VALUE)
            }
            // Clears any earlier image so that the background colour shows through.
            haikuBackgroundView.setImageDrawable(null)
            haikuBackgroundView.setBackgroundColor(Color.parseColor(haiku.background))
            // Font colour is applied only in this colour branch and only when it is also seven
            // characters; otherwise lines and title keep their current colour.
            if (haiku.fontColor.length == 7) {
                val fontColor = Color.parseColor(haiku.fontColor)

                for (lineTv in haikuLinesTextView) {
                    lineTv.setTextColor(fontColor)
                }
                titleTextView.setTextColor(fontColor)
            }
        } else {
            // No dimming or overlay here; this is the plain card case that setChallengeBadge pairs
            // with dark label text.
            haikuBackgroundView.setBackgroundColor(ContextCompat.getColor(context, R.color.white_card))
        }
    }

    /**
     * Loads an avatar from url, crops it square and draws it as a circle with a white border
     * through Util, as one tracked load. On failure the bundled default thumbnail is loaded into
     * the view and the load is still marked done.
     */
    public open fun loadAuthorImage(
        context: Context,
        lineAuthorImageView: AppCompatImageView,
        hasExtraPadding: Boolean,
        url: String
    ) {
        trackLoadStart("Added author image $lineAuthorImageView")

        Glide.with(context)
            .asBitmap()
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .dontAnimate()
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    Glide.with(context)
                        .load(R.drawable.default_dp_thumb)
                        .into(lineAuthorImageView)

                    onLoadDone("Author image failed: $lineAuthorImageView")
                }

                override fun onLoadCleared(placeholder: Drawable?) {

                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    var image = resource;


                    // For example, a 300x200 bitmap becomes the 200x200 region starting at 0,0, so
                    // the rightmost 100 columns are dropped.
                    if (image.height != image.width) {
                        var size = Math.min(resource.height, resource.width)
                        // Crop to a square from the top-left corner
                        image = Bitmap.createBitmap(
                            resource,
                            0,
                            0,
                            size,
                            size
                        )
                    }

                    // Border padding passed to Util is 4 with hasExtraPadding, otherwise 0.
                    var padding = 0
                    if (hasExtraPadding) {
                        padding = 4
                    }
                    // The view's current width is passed as the output size of the circular
                    // bitmap.
                    lineAuthorImageView.setImageBitmap(
                        Util.getBitmapWithCircularBorder(
                            context,
                            image,
                            padding,
                            R.color.white,
                            lineAuthorImageView.width
                        )
                    )
                    onLoadDone("Author image done: $lineAuthorImageView")
                }
            })
    }

    /**
     * Same flow as loadAuthorImage, but draws inner and outer borders with the caller's widths and
     * colours through Util.createCircularBitmapWithBorders.
     */
    public open fun loadAuthorImageWithBorder(
        context: Context,
        lineAuthorImageView: AppCompatImageView,
        borderWidth: Int,
        borderColor: Int,
        outerBorderWidth: Int,
        outerBorderColor: Int,
        url: String
    ) {
        trackLoadStart("Added author image $lineAuthorImageView")

        Glide.with(context)
            .asBitmap()
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .dontAnimate()
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    Glide.with(context)
                        .load(R.drawable.default_dp_thumb)
                        .into(lineAuthorImageView)
                    onLoadDone("Author image failed: $lineAuthorImageView")
                }

                override fun onLoadCleared(placeholder: Drawable?) {

                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    var image = resource;


                    // Same top-left square crop as in loadAuthorImage.
                    if (image.height != image.width) {
                        var size = Math.min(resource.height, resource.width)
                        // Crop to a square from the top-left corner
                        image = Bitmap.createBitmap(
                            resource,
                            0,
                            0,
                            size,
                            size
                        )
                    }

                    lineAuthorImageView.setImageBitmap(
                        Util.createCircularBitmapWithBorders(
                            context,
                            image,
                            borderWidth,
                            borderColor,
                            outerBorderWidth,
                            outerBorderColor,
                            lineAuthorImageView.width
                        )
                    )
                    onLoadDone("Author image done: $lineAuthorImageView")
                }
            })
    }

    /**
     * Shows and loads the brand partner's logo thumbnail, or hides the view when there is no
     * partner or its logo URL is empty; only the loading case counts as a tracked load.
     */
    public open fun loadBrandLogo(
        context: Context,
        haiku: Haiku,
        brandLogo: AppCompatImageView
    ) {
        // if there's brand partner
        if (haiku.brandPartner != null) {
            val brandPartner = haiku.brandPartner
            val brandLogoUrl = brandPartner.brandLogoThumb
            if (!TextUtils.isEmpty(brandLogoUrl)) {
                trackLoadStart("Added brand image")
                brandLogo.setVisibility(View.VISIBLE)

                    // thumbnail(0.2F) also requests a version at 20% of the full size, and
                    // dontTransform leaves the bitmap unscaled and uncropped.
                    Glide.with(context)
                        .asBitmap()
                        .load(brandLogoUrl)
                        .thumbnail(0.2F)
                        .dontTransform().diskCacheStrategy(DiskCacheStrategy.DATA).dontAnimate()
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                brandLogo.setImageBitmap(resource)
                                onLoadDone("Brand Image loaded")
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                super.onLoadFailed(errorDrawable)
                                // A failed logo still counts as done, leaving the view visible
                                // with whatever it showed before.
                                onLoadDone("Brand Image failed")
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {
                                // ignore
                            }
                        })



            } else {
                brandLogo.setVisibility(View.GONE)
            }
        } else {
            brandLogo.setVisibility(View.GONE)
        }
    }

    /**
     * Colours four fixed character ranges of the string resource, end-exclusive: 0-9 brown, 10-11
     * red, 12-13 orange and 14 yellow. The resource must be at least 15 characters long, or
     * setSpan throws IndexOutOfBoundsException.
     */
    public open fun setHaikuJamLogo(context: Context, textView: AppCompatTextView) {
        val spannable =
            SpannableString(context.resources.getString(R.string.haikujam_space_seperated))

        spannable.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.brown_logo)),
            0,
            10,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.red_logo)),
            10,
            12,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.orange_logo)),
            12,
            14,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.yellow_logo)),
            14,
            15,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textView.setText(spannable, TextView.BufferType.SPANNABLE)
    }

    /**
     * Inflates with no parent, so the layout root's XML layout params are not applied;
     * getBitmapFromView supplies WRAP_CONTENT ones.
     */
    public open fun inflateView(context: Context, layoutId: Int): View {
        val mInflater = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return mInflater.inflate(layoutId, null, false)
    }

    /**
     * Measures with UNSPECIFIED so the view takes its full desired size, lays it out at the origin
     * and draws it into a new bitmap of exactly that size. createBitmap throws if the measured
     * width or height is 0. RGB_565 has no alpha channel, so transparent areas come out black.
     */
    public open fun getBitmapFromView(view: View): Bitmap {

        view.setLayoutParams(
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight())

        val b = Bitmap.createBitmap(
            view.getMeasuredWidth(),
            view.getMeasuredHeight(),
            Bitmap.Config.RGB_565
        )

        val c = Canvas(b)
        view.draw(c)
        return b
    }

    /**
     * Sets the badge from challenge.winType: 2 shows "#1" with the paid or regular challenge icon;
     * 1 shows the editors pick icon with the label visible but its text unchanged; 0 shows the
     * runners-up icon with no label; any other value uses another background drawable, the
     * challenge icon and no label. With no challenge both views are hidden.
     */
    public open fun setChallengeBadge(
        context: Context,
        haiku: Haiku,
        challengeIv: AppCompatImageView,
        challengeWinnerCountTv: AppCompatTextView
    ) {
        // if linked to challenge
        if (haiku.challenge != null) {
            val challenge: Challenge = haiku.challenge
            if (challenge.winType == 2) {
                challengeIv.setBackground(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.rec_1000_1000_0_0_solid_fcd15b_storke_333333_1
                    )
                )
                challengeIv.setVisibility(View.VISIBLE)
                challengeWinnerCountTv.visibility = View.VISIBLE
                challengeWinnerCountTv.setText("#1")
                if (challenge.isChallengePaid) {
                    challengeIv.setImageResource(R.drawable.ic_paid_challenge_small)
                } else {
                    challengeIv.setImageResource(R.drawable.ic_challenge_small)
                }

                // Dark label text when the haiku falls to the plain white card in
                // loadHaikuBackground (no pattern, no image, no seven-character colour) or when
                // this is ShareJamVariant2, 3 or 5; white otherwise, so a haiku with an image URL
                // in any other subclass gets white.
                if ((TextUtils.isEmpty(haiku.pattern) && TextUtils.isEmpty(haiku.imageUrl) && (TextUtils.isEmpty(
                        haiku.background
                    ) || haiku.background.length != 7)) || this is ShareJamVariant2 || this is ShareJamVariant3 || this is ShareJamVariant5
                ) {
                    challengeWinnerCountTv.setTextColor(
                        ContextCompat.getColor(context, R.color.black_33)
                    )
                } else {
                    challengeWinnerCountTv.setTextColor(
                        ContextCompat.getColor(context, R.color.white)
                    )
                }
            } else if (challenge.winType == 1) {
                challengeIv.setBackground(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.rec_1000_1000_0_0_solid_fcd15b_storke_333333_1
                    )
                )
                challengeIv.setVisibility(View.VISIBLE)
                challengeWinnerCountTv.setVisibility(View.VISIBLE)
                challengeIv.setImageResource(R.drawable.ic_wintype_editors_pick)
                // Same colour rule as for winType 2, though here the label keeps whatever text it
                // already had.
                if ((TextUtils.isEmpty(haiku.pattern) && TextUtils.isEmpty(haiku.imageUrl) && (TextUtils.isEmpty(
                        haiku.background
                    ) || haiku.background.length != 7)) || this is ShareJamVariant2 || this is ShareJamVariant3 || this is ShareJamVariant5
                ) {
                    challengeWinnerCountTv.setTextColor(
                        ContextCompat.getColor(context, R.color.black_33)
                    )
                } else {
                    challengeWinnerCountTv.setTextColor(
                        ContextCompat.getColor(context, R.color.white)
                    )
                }
            } else if (challenge.winType == 0) {
                challengeIv.setBackground(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.rec_1000_1000_0_0_solid_fcd15b_storke_333333_1
                    )
                )
                challengeIv.setVisibility(View.VISIBLE)
                challengeWinnerCountTv.setVisibility(View.GONE)
                challengeIv.setImageResource(R.drawable.ic_wintype_runnersup)
                // Same colour rule again; the label is hidden, so the colour shows only if another
                // caller makes it visible.
                if ((TextUtils.isEmpty(haiku.pattern) && TextUtils.isEmpty(haiku.imageUrl) && (TextUtils.isEmpty(
                        haiku.background
                    ) || haiku.background.length != 7)) || this is ShareJamVariant2 || this is ShareJamVariant3 || this is ShareJamVariant5
                ) {
                    challengeWinnerCountTv.setTextColor(
                        ContextCompat.getColor(context, R.color.black_33)
                    )
                } else {
                    challengeWinnerCountTv.setTextColor(
                        ContextCompat.getColor(context, R.color.white)
                    )
                }
            } else {
                // Unlisted winType values, including negatives, land here with the label hidden
                // and no colour change.
                challengeIv.setBackground(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.rec_15_15_0_0_solid_ffffff_storke_333333_1
                    )
                )
                challengeIv.setVisibility(View.VISIBLE)
                if (challenge.isChallengePaid) {
                    challengeIv.setImageResource(R.drawable.ic_paid_challenge_small)
                } else {
                    challengeIv.setImageResource(R.drawable.ic_challenge_small)
                }
                challengeWinnerCountTv.visibility = View.GONE
            }
        } else {
            challengeIv.setVisibility(View.GONE)
            challengeWinnerCountTv.visibility = View.GONE
        }
    }

}
