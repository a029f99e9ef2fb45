/*
 * Binds incomplete direct-jam haikus, the ones shown on the left side of a conversation list, into
 * one card layout. It is a list delegate that claims only Haiku items whose view type resolves to
 * the left incomplete kind. Each bind first runs bindIncompleteHaiku, which resets the recycled
 * card, chooses avatars for the filled and open line slots, and picks a background. That method
 * hands off to bindHaikuText for the text, hint and title styling, and bindHaikuText ends with
 * applyFont and the asynchronous applyFontToView. bindDateHeader runs second because the first
 * step hides the date row and only bindDateHeader may show it again.
 */
package com.jalnorio.haikujam.refactor.adapters

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.SpannableString
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.controller.listeners.RecyclerViewClickListener
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.base.JamEditingActivity
import com.jalnorio.haikujam.refactor.customviews.CircularImageView
import com.jalnorio.haikujam.refactor.customviews.PorterShapeImageView
import com.jalnorio.haikujam.refactor.modelresponse.Chat
import com.jalnorio.haikujam.refactor.modelresponse.DisplayableItem
import com.jalnorio.haikujam.refactor.modelresponse.Haiku
import com.jalnorio.haikujam.refactor.modelresponse.JammingToolboxResponse
import com.jalnorio.haikujam.refactor.utils.LogicalUtils
import com.jalnorio.haikujam.utils.Util
import com.jalnorio.haikujam.utils.adapterdelegates.AdapterDelegate

/**
 * currentGroupId is compared with each haiku's groupId to decide whether the user may take the
 * open closing line; haikus from any other group are shown as waiting for another writer.
 */
class DirectJamLeftViewAdapter(private val mContext: BaseActivity,
                               private val listeners: RecyclerViewClickListener,
                               private val currentGroupId: String?) : AdapterDelegate<List<DisplayableItem>>() {
    /**
     * Exposes mContext; the font-fetch failure callback reads it to load the bundled fonts.
     */
    val context: BaseActivity
        get() = mContext
    /**
     * The cast runs when the adapter is created, so a listener that does not implement
     * OnClickOnLeftViewDirectJamListItem fails with ClassCastException there rather than on the
     * first tap.
     */
    val listener: OnClickOnLeftViewDirectJamListItem = listeners as OnClickOnLeftViewDirectJamListItem

    /**
     * Read once at construction, so toolbox data stored later is not seen by this instance; a null
     * value sends every haiku down the default-font path in applyFont.
     */
    private val toolboxData: JammingToolboxResponse.Data? = AppStorage.getJammingToolboxData()
    /**
     * A badge shows only when the challenge exists and has a non-empty id. winType 0, 1 and 2 all
     * get the first drawable, and any other value, such as 3 or -1, gets the second drawable. A
     * haiku without a challenge sets GONE, so a recycled row does not keep an earlier badge.
     */
    private fun updateChallengeBadge(view: ImageView, haiku: Haiku) {
        if (haiku.challenge != null && !TextUtils.isEmpty(haiku.challenge.id)) {
            if (haiku.challenge.winType == 2) {
                view.background = ContextCompat.getDrawable(mContext, R.drawable.rec_1000_1000_0_0_solid_fcd15b_storke_333333_1)
                view.visibility = View.VISIBLE
            } else if (haiku.challenge.winType == 1) {
                view.background = ContextCompat.getDrawable(mContext, R.drawable.rec_1000_1000_0_0_solid_fcd15b_storke_333333_1)
                view.visibility = View.VISIBLE
            } else if (haiku.challenge.winType == 0) {
                view.background = ContextCompat.getDrawable(mContext, R.drawable.rec_1000_1000_0_0_solid_fcd15b_storke_333333_1)
                view.visibility = View.VISIBLE
            } else {
                view.background = ContextCompat.getDrawable(mContext, R.drawable.rec_15_15_0_0_solid_ffffff_storke_333333_1)
                view.visibility = View.VISIBLE
            }
        } else {
            view.visibility = View.GONE
        }
    }

    /**
     * Linear scan that returns true at the first line whose userId equals the stored user id; an
     * empty lines list gives false. Only the two-line tint check uses this; other checks go
     * through LogicalUtils.
     */
    private fun hasOwnLine(haiku: Haiku): Boolean {
        for (line in haiku.lines) {
            if (line.userId == AppStorage.getUserId()) {
                return true
            }
        }
        return false
    }

    /**
     * Glide refuses to start a load for a destroyed activity, so the request is skipped then. The
     * custom target sets the drawable only on success; a failed or cleared load leaves whatever
     * the view already shows, with white as the placeholder while loading.
     */
    private fun loadBackgroundImage(url: String, appCompatImageView: ImageView) {
        if (!mContext.isActivityDestroyed()) {
            val requestBuilder = Glide.with(mContext).load(url)
            requestBuilder.thumbnail(0.2f)
            requestBuilder.placeholder(R.color.white)
                    .centerCrop()
                    .into(object : CustomViewTarget<ImageView, Drawable>(appCompatImageView) {
                        override fun onLoadFailed(errorDrawable: Drawable?) {}
                        override fun onResourceCleared(placeholder: Drawable?) {}
                        override fun onResourceReady(resource: Drawable,
                                                     transition: Transition<in Drawable>?) {
                            appCompatImageView.setImageDrawable(resource)
                        }
                    })
        }
    }

    /**
     * Requires at least one line, since lines[0] is read unconditionally. The first steps undo
     * state a recycled holder may carry: the date row is hidden, pending Glide loads on the
     * pattern and avatar views are cancelled so a late image from an earlier haiku cannot land
     * here, and the title background is removed.
     */
    private fun bindIncompleteHaiku(haiku: Haiku, holder: IncompleteViewHolder, position: Int) {
        holder.line1AuthorView.setOverrideSize(33, 33)
        holder.line2AuthorView.setOverrideSize(33, 33)
        holder.line3AuthorView.setOverrideSize(33, 33)
        val linesCount = haiku.lines.size
        holder.dateContainer.visibility = View.GONE
        Glide.with(mContext).clear(holder.patternImage)
        holder.patternImage.setShape(ContextCompat.getDrawable(mContext, R.drawable.rect_rounded_5))
        holder.haikuTitleView.setBackgroundResource(0)
        Glide.with(mContext).clear(holder.line1AuthorView)
        Glide.with(mContext).clear(holder.line2AuthorView)
        Glide.with(mContext).clear(holder.line3AuthorView)
        // Resulting margins: lines text 29dp left and bottom, 8dp top, 16dp right; title 16dp top;
        // edit text 29dp left, 16dp right and bottom, and a top of 4 raw pixels.
        val rightMargin = Util.dpToPx(mContext, 16)
        val adapterTopMargin = Util.dpToPx(mContext, 8)
        val adapterLeftAndBottomMargin = Util.dpToPx(mContext, 29)

        //set margin of lines text view
        var params = holder.linesTextView.layoutParams as ConstraintLayout.LayoutParams

        // The params are changed in place; they reach the layout because the ConstraintSet below
        // clones the current params, these margins included, and writes them back in applyTo.
        // Setting them after the clone would lose them.
        params.setMargins(adapterLeftAndBottomMargin,
                adapterTopMargin,
                rightMargin,
                rightMargin)

        val haikuTitleViewParams = holder.haikuTitleView.layoutParams as ConstraintLayout.LayoutParams
        haikuTitleViewParams.setMargins(0, rightMargin, 0, 0)
        val editText = holder.editText
        val editTextParams = editText.layoutParams as ConstraintLayout.LayoutParams
        editTextParams.setMargins(adapterLeftAndBottomMargin,
                4,
                rightMargin,
                rightMargin)

        // Pins the edit text's bottom to the parent; bindHaikuText later clones again and pins the
        // lines text's bottom the same way.
        val constraintSet = ConstraintSet()
        constraintSet.clone(holder.haikuContentLayout)
        constraintSet.connect(editText.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        constraintSet.applyTo(holder.haikuContentLayout)
        holder.line1AuthorView.visibility = View.VISIBLE
        holder.line1AuthorView.loadUrlWithBorder(mContext,
                haiku.lines[0].userThumbnail,
                1,
                R.color.white)
        // The tint is cleared before the line-count switch so a tint set for an earlier two-line
        // haiku does not stay on a recycled card; backgroundTintList needs API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.parentCardLayout.backgroundTintList = null
        }
        // Both optional avatars start hidden, and the switch shows only the ones this haiku needs.
        holder.line2AuthorView.visibility = View.GONE
        holder.line3AuthorView.visibility = View.GONE
        // Traced cases: one line by someone else puts the user's own avatar in slot two as the
        // open next slot; one line by the user shows only the first avatar. With two lines, slot
        // two is the second author and slot three is the user's avatar only when the user did not
        // write the last line and the haiku is in currentGroupId. Zero or three or more lines hide
        // both slots.
        when (linesCount) {
            1 -> {
                if (LogicalUtils.hasOwnLine(haiku)) {
                    holder.line2AuthorView.visibility = View.GONE
                } else {
                    holder.line2AuthorView.visibility = View.VISIBLE
                    holder.line2AuthorView.loadUrlWithBorder(mContext,
                            AppStorage.getOwnProfile().getThumbnailImage(),
                            1,
                            R.color.white)
                }
            }
            2 -> {
                if (hasOwnLine(haiku)) {
                    // The card is darkened when the user wrote one of the two existing lines.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        holder.parentCardLayout.backgroundTintList = ContextCompat.getColorStateList(mContext, R.color.black_CC_transparent_40)
                    }
                }
                holder.line2AuthorView.visibility = View.VISIBLE
                holder.line2AuthorView.loadUrlWithBorder(mContext,
                        haiku.lines[1].userThumbnail,
                        1,
                        R.color.white)
                val isLastLineOwnedByUser: Boolean = LogicalUtils.isLastLineOwnedByUser(haiku)
                if (!isLastLineOwnedByUser && haiku.groupId == currentGroupId) { //if last line is not owned by user and group is current group
                    holder.line3AuthorView.visibility = View.VISIBLE
                    holder.line3AuthorView.loadUrlWithBorder(mContext,
                            AppStorage.getOwnProfile().getThumbnailImage(),
                            1,
                            R.color.white)
                } else {
                    holder.line3AuthorView.visibility = View.GONE
                }
            }
            else -> {
                holder.line2AuthorView.visibility = View.GONE
                holder.line3AuthorView.visibility = View.GONE
            }
        }
        // Background priority: a pattern name wins over a seven-character background, which wins
        // over imageUrl, and with none of these the plain card colours apply. Names match ignoring
        // case, so "night" and "NIGHT" both load the night drawable, and an unknown name loads
        // peaches.
        if (haiku.pattern.isNotEmpty()) {
            holder.patternImage.setColorFilter(0x66000000)
            holder.linesTextView.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            holder.haikuTitleView.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            bindHaikuText(haiku, holder, linesCount)
            when {
                haiku.pattern.equals("City Blues", ignoreCase = true) -> {
                    Glide.with(mContext).load(R.drawable.city_blues).into(holder.patternImage)
                }
                haiku.pattern.equals("Garden", ignoreCase = true) -> {
                    Glide.with(mContext).load(R.drawable.garden).into(holder.patternImage)
                }
                haiku.pattern.equals("Hj Classic", ignoreCase = true) -> {
                    Glide.with(mContext).load(R.drawable.hj_classic).into(holder.patternImage)
                }
                haiku.pattern.equals("Jewel", ignoreCase = true) -> {
                    Glide.with(mContext).load(R.drawable.jewel).into(holder.patternImage)
                }
                haiku.pattern.equals("Jupiter", ignoreCase = true) -> {
                    Glide.with(mContext).load(R.drawable.jupiter).into(holder.patternImage)
                }
                haiku.pattern.equals("Night", ignoreCase = true) -> {
                    Glide.with(mContext).load(R.drawable.night).into(holder.patternImage)
                }
                haiku.pattern.equals("Ocean", ignoreCase = true) -> {
                    Glide.with(mContext).load(R.drawable.ocean).into(holder.patternImage)
                }
                haiku.pattern.equals("Peaches", ignoreCase = true) -> {
                    Glide.with(mContext).load(R.drawable.peaches).into(holder.patternImage)
                }
                else -> {
                    Glide.with(mContext).load(R.drawable.peaches).into(holder.patternImage)
                }
            }
        } else if (haiku.background.length == 7) {
            holder.patternImage.setColorFilter(Color.parseColor(haiku.background))
            holder.linesTextView.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            holder.haikuTitleView.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            bindHaikuText(haiku, holder, linesCount)
        } else {
            if (haiku.imageUrl.isNotEmpty()) {
                holder.patternImage.setColorFilter(0x66000000)
                holder.linesTextView.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                holder.haikuTitleView.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                bindHaikuText(haiku, holder, linesCount)
                loadBackgroundImage(haiku.imageUrl, holder.patternImage)
            } else {
                // Plain-card branch: dark title and lines on the white card colour, and no image
                // is loaded.
                holder.patternImage.setColorFilter(ContextCompat.getColor(mContext, R.color.white_card))
                holder.linesTextView.setTextColor(ContextCompat.getColor(mContext, R.color.completed_jam_title))
                holder.haikuTitleView.setTextColor(ContextCompat.getColor(mContext, R.color.completed_jam_lines))
                bindHaikuText(haiku, holder, linesCount)
            }
        }

        //this is item layout click
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                listener.onHaikuItemClicked(holder.itemView.rootView, haiku, position)
            }
        })
        holder.line1AuthorView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                listener.onUserClicked(haiku.lines[0].userId, haiku.lines[0].userHandle)
            }
        })
        // Reports the second line's author only when at least two lines exist; in the one-line
        // case this slot shows the user's own avatar and a tap does nothing. The third avatar gets
        // no listener here.
        holder.line2AuthorView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (haiku.lines.size >= 2) {
                    listener.onUserClicked(haiku.lines[1].userId, haiku.lines[1].userHandle)
                }
            }
        })
        // Runs last so the badge reflects this haiku even when the holder showed a challenge
        // before.
        updateChallengeBadge(holder.challengeIcon, haiku)
    }

    /**
     * Used for the sacramento font. Sizes are in sp through the textSize property; the title's
     * vertical padding here is 4 raw pixels, against 8dp in setSmallTextSizes.
     */
    private fun setLargeTextSizes(holder: IncompleteViewHolder) {
        holder.haikuTitleView.textSize = 18f
        holder.linesTextView.textSize = 20f
        holder.editText.textSize = 20f
        holder.haikuTitleView.setPadding(Util.dpToPx(mContext, 15),
                4,
                Util.dpToPx(mContext, 15),
                4)
    }

    /**
     * The sizes for every other font, also applied whenever a font fetch fails.
     */
    private fun setSmallTextSizes(holder: IncompleteViewHolder) {
        holder.haikuTitleView.textSize = 12f
        holder.linesTextView.textSize = 14f
        holder.editText.textSize = 14f
        holder.haikuTitleView.setPadding(Util.dpToPx(mContext, 15),
                Util.dpToPx(mContext, 8),
                Util.dpToPx(mContext, 15),
                Util.dpToPx(mContext, 8))
    }

    /**
     * Called from each of the four background branches. It pins the lines text to the parent
     * bottom, keeps it between three and four lines and hides the edit text.
     */
    private fun bindHaikuText(haiku: Haiku, holder: IncompleteViewHolder, linesCount: Int) {
        holder.linesTextView.maxLines = 4
        holder.linesTextView.minLines = 3
        val constraintSet = ConstraintSet()
        constraintSet.clone(holder.haikuContentLayout)
        constraintSet.connect(holder.linesTextView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        constraintSet.applyTo(holder.haikuContentLayout)
        holder.editText.visibility = View.GONE
        // The ago string is treated as ending in an eight-character time part: the last eight
        // characters are shown here, and bindDateHeader uses the rest as the day key. A string
        // shorter than eight characters throws StringIndexOutOfBoundsException.
        val timeStamp = Util.getAgoTimeString(mContext, haiku.lastUpdatedTime, true, true)
        val time = timeStamp.substring(timeStamp.length - 8)
        holder.timeView.text = time
        // This local value shares its name with hasOwnLine above but holds the same test as the
        // third-avatar condition in bindIncompleteHaiku.
        val hasOwnLine = !LogicalUtils.isLastLineOwnedByUser(haiku) && haiku.groupId == currentGroupId //if we are not owner of last line but this jam is of current group
        // hasImage is false only for the plain card: it is true for a seven-character background,
        // for an image URL, or for a pattern, in the same priority as the caller's branches.
        var hasImage = true
        if (haiku.background.length != 7) {
            hasImage = haiku.imageUrl.isNotEmpty()
            if (!hasImage) {
                hasImage = haiku.pattern.isNotEmpty() //without an image it depends on whether a pattern is set
            }
        }
        val spannableString: SpannableString = haiku.getAllLinesAsSingleString(hasOwnLine,
                mContext,
                hasImage)
        var lineHint = ""
        val linesCount = haiku.lines.size
        // Hint by line count: with one line, waiting-for-second if the user has a line, otherwise
        // an invitation to add; with two lines, waiting-for-third if the user wrote the last line
        // or the group differs, otherwise finish. Any other count leaves the hint empty.
        if (linesCount == 1) {
            lineHint = if (LogicalUtils.hasOwnLine(haiku)) {
                mContext.resources.getString(R.string.waiting_for_second_line)
            } else {
                mContext.resources.getString(R.string.add_to_this_jam)
            }
        } else if (linesCount == 2) {
            val isLastLineOwnedByUser: Boolean = LogicalUtils.isLastLineOwnedByUser(haiku)
            lineHint = if (isLastLineOwnedByUser || haiku.groupId != currentGroupId) {
                mContext.resources.getString(R.string.waiting_for_third_line)
            } else {
                mContext.resources.getString(R.string.finish_this_jam)
            }
        }
        holder.linesTextView.text = spannableString
        // Edit-text colours follow the background: white text with a lighter hint over any colour,
        // image or pattern, and gray over the plain card.
        if (haiku.background.length != 7) {
            if (haiku.imageUrl.isNotEmpty()) {
                holder.editText.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                holder.editText.setHintTextColor(ContextCompat.getColor(mContext, R.color.white_50))
            } else {
                if (haiku.pattern.isNotEmpty()) {
                    holder.editText.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                    holder.editText.setHintTextColor(ContextCompat.getColor(mContext, R.color.white_50))
                } else {
                    holder.editText.setTextColor(ContextCompat.getColor(mContext, R.color.gray_33))
                    holder.editText.setHintTextColor(ContextCompat.getColor(mContext, R.color.gray_33_alpha_40))
                }
            }
        } else {
            holder.editText.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            holder.editText.setHintTextColor(ContextCompat.getColor(mContext, R.color.white_50))
        }
        holder.editText.hint = lineHint
        holder.linesTextView.visibility = View.VISIBLE
        holder.haikuTitleView.visibility = View.VISIBLE
        holder.line1AuthorView.visibility = View.VISIBLE

        holder.haikuTitleView.text = haiku.title
        // A campaign title gets a rounded translucent pill with its own padding and white text,
        // which overrides the plain-card title colour the caller set; the corner radius reuses the
        // text_normal dimension. Other haikus drop the background so a recycled pill does not
        // stay.
        if (haiku.campaign != null) {
            val gradientDrawable = GradientDrawable()
            holder.haikuTitleView.setPadding(Util.dpToPx(mContext, 4),
                    Util.dpToPx(mContext, 5),
                    Util.dpToPx(mContext, 4),
                    Util.dpToPx(mContext, 4))
            gradientDrawable.shape = GradientDrawable.RECTANGLE
            gradientDrawable.setColor(ContextCompat.getColor(mContext, R.color.black_50))
            gradientDrawable.cornerRadius = mContext.resources.getDimensionPixelSize(R.dimen.text_normal).toFloat()
            holder.haikuTitleView.background = gradientDrawable
            holder.haikuTitleView.setTextColor(ContextCompat.getColor(mContext, R.color.white))
        } else {
            holder.haikuTitleView.background = null
        }
        // Runs last, so when a toolbox font is chosen the padding set by the size helpers replaces
        // the campaign padding above.
        applyFont(haiku, holder)
    }

    /**
     * The first toolbox font is the starting choice, then every entry whose id equals haiku.fontId
     * ignoring case replaces it, so the last match wins. For example, fontId "B2" against ids [a1,
     * b2] picks b2, and against [a1, c3] keeps a1. The default path runs only for an empty fontId,
     * missing toolbox data or a null or empty font list.
     */
    private fun applyFont(haiku: Haiku, holder: IncompleteViewHolder) {
        if (!TextUtils.isEmpty(haiku.fontId) && toolboxData != null) {
            val fontUrlList: List<JammingToolboxResponse.FontObject>? = toolboxData.fontUrlList
            var mFontObject: JammingToolboxResponse.FontObject? = null
            if (fontUrlList != null && fontUrlList.isNotEmpty()) {
                mFontObject = fontUrlList[0]
                for (toolBoxFontID in fontUrlList) {
                    if (toolBoxFontID.id != null) {
                        val apiFontID = toolBoxFontID.id
                        val haikuFontID = haiku.fontId
                        if (apiFontID.equals(haikuFontID, ignoreCase = true)) {
                            mFontObject = toolBoxFontID
                        }
                    }
                }
                var titleWeight = -1
                var bodyWeight = -1
                // The chosen entry must have a non-null fontName; "Sacramento" in any case selects
                // the large sizes.
                when (mFontObject!!.fontName!!.toLowerCase()) {
                    "sacramento" -> setLargeTextSizes(holder)
                    else -> setSmallTextSizes(holder)
                }
                // Weights stay -1 when the entry has no jamScreen. The title gets titleWeight, and
                // the lines and edit text get bodyWeight.
                if (mFontObject.jamScreen != null) {
                    titleWeight = mFontObject.jamScreen!!.titleWeight
                    bodyWeight = mFontObject.jamScreen!!.bodyWeight
                }
                applyFontToView(holder.haikuTitleView, mFontObject.fontName!!, titleWeight, holder)
                applyFontToView(holder.linesTextView, mFontObject.fontName!!, bodyWeight, holder)
                applyFontToView(holder.editText, mFontObject.fontName!!, bodyWeight, holder)
                // Returning here keeps the default-font calls below from overriding the chosen
                // font.
                return
            }
        }
        // Default path: all three views request the "default" name with weight -1.
        applyFontToView(holder.haikuTitleView, "default", -1, holder)
        applyFontToView(holder.linesTextView, "default", -1, holder)
        applyFontToView(holder.editText, "default", -1, holder)
    }

    /**
     * The header shows on an item when the next item, a Chat or a Haiku, has a different day key,
     * or when this is the last item. For example, if positions 3 and 4 share a day key and 4 is
     * last, only position 4 shows the header. A next item of any other type leaves nextItemDay
     * empty, which differs from a non-empty key, so the header shows.
     */
    private fun bindDateHeader(haiku: Haiku, position: Int, items: List<DisplayableItem>, holder: IncompleteViewHolder) {
        val timeStamp = Util.getAgoTimeString(mContext,
                haiku.lastUpdatedTime,
                true,
                true)
        var currentItemDay = timeStamp.substring(0,
                timeStamp.length - 8)
        var nextItemDay = ""
        if (position < items.size - 1) {
            val nextHaiku = items[position + 1]
            if (nextHaiku is Chat) {
                val nextItemTimeStamp = Util.getAgoTimeString(mContext,
                        nextHaiku.timeStamp,
                        true,
                        true)
                nextItemDay = nextItemTimeStamp.substring(0,
                        nextItemTimeStamp.length - 8)
            } else if (nextHaiku is Haiku) {
                val nextItemTimeStamp = Util.getAgoTimeString(mContext,
                        nextHaiku.lastUpdatedTime,
                        true,
                        true)
                nextItemDay = nextItemTimeStamp.substring(0,
                        nextItemTimeStamp.length - 8)
            }
        }

        //if current and next item day is not equal show the date container
        if (nextItemDay != currentItemDay || position == items.size - 1) {
            holder.dateContainer.visibility = View.VISIBLE
            val lastUpdatedTime = haiku.lastUpdatedTime
            // The label follows the calendar day of lastUpdatedTime on the device clock.
            if (DateUtils.isToday(lastUpdatedTime)) {
                currentItemDay = mContext.getString(R.string.today)
            } else if (DateUtils.isToday(lastUpdatedTime + DateUtils.DAY_IN_MILLIS)) {
                currentItemDay = mContext.getString(R.string.yesterday)
            }
            holder.dateView.text = currentItemDay
        }
    }

    /**
     * On a failed fetch the sizes are reset to small and a bundled futura face is used: heavy for
     * the holder's title view, book otherwise.
     */
    private fun applyFontToView(view: TextView, fontName: String, bodyWeight: Int, holder: IncompleteViewHolder) {
        // The typeface is set whenever the callback runs. The weight argument is titleWeight for
        // the title view and bodyWeight for the others. Each failing view resets all three sizes
        // through setSmallTextSizes.
        Util.fetchFont(mContext,
                fontName,
                bodyWeight,
                object : Util.OnFontFetchCallback {
                    override fun onFontFetched(mTypeFace: Typeface) {
                        view.typeface = mTypeFace
                    }

                    override fun onFontFetchFailed(code: Int) {
                        setSmallTextSizes(holder)
                        if (view !== holder.haikuTitleView) {
                            val futura = ResourcesCompat.getFont(context, R.font.futura_book)
                            view.typeface = futura
                        } else {
                            val futura = ResourcesCompat.getFont(context, R.font.futura_heavy)
                            holder.haikuTitleView.typeface = futura
                        }
                    }
                })
    }

    /**
     * Inflated without attaching to the parent, as RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_incomplete_direct_jam, parent, false)
        return IncompleteViewHolder(view)
    }

    /**
     * Only Haiku items are claimed, and only those whose direct-jam view type is the left
     * incomplete kind; identity comparison holds for enum constants.
     */
    override fun isForViewType(items: List<DisplayableItem>, position: Int): Boolean {
        val isHaiku = items[position] is Haiku
        if (isHaiku) {
            val haiku = items[position] as Haiku?
            return LogicalUtils.getDirectJamViewType(haiku) === DirectJamAdapter.DJHaikuViewType.INCOMPLETE_DIRECT_JAM_LEFT
        }
        return false
    }

    override fun onViewRecycled(position: Int) {}
    /**
     * The casts rely on isForViewType having accepted this position. bindIncompleteHaiku must run
     * first because it hides the date row that bindDateHeader may show again.
     */
    override fun onBindViewHolder(items: List<DisplayableItem>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        val haiku = items[position] as Haiku
        val viewHolder = holder as IncompleteViewHolder
        bindIncompleteHaiku(haiku, viewHolder, position)
        bindDateHeader(haiku, position, items, viewHolder)
    }

    /**
     * Callbacks for a tap on the whole card and on an author avatar, which passes that line's
     * userId and userHandle.
     */
    interface OnClickOnLeftViewDirectJamListItem : RecyclerViewClickListener {
        fun onHaikuItemClicked(rootView: View, haiku: Haiku, position: Int)
        fun onUserClicked(userId: String, userHandle: String)
    }

    /**
     * Views are looked up once per holder. The JamEditingViewHolder hooks map the first line view
     * to the second avatar, the second line view to the third avatar, and the hint view to the
     * title.
     */
    class IncompleteViewHolder(itemView: View) : JamEditingActivity.JamEditingViewHolder(itemView) {
        val haikuTitleView: TextView = itemView.findViewById(com.jalnorio.haikujam.R.id.haiku_title_incomplete)
        val patternImage: PorterShapeImageView = itemView.findViewById(com.jalnorio.haikujam.R.id.image_haiku_bg_incomplete)
        val line1AuthorView: CircularImageView = itemView.findViewById(com.jalnorio.haikujam.R.id.line1_author)
        val line2AuthorView: CircularImageView = itemView.findViewById(com.jalnorio.haikujam.R.id.line2_author)
        val line3AuthorView: CircularImageView = itemView.findViewById(com.jalnorio.haikujam.R.id.line3_author)
        val linesTextView: TextView = itemView.findViewById<AppCompatTextView>(com.jalnorio.haikujam.R.id.haiku_lines_incomplete)
        val parentCardLayout: ConstraintLayout = itemView.findViewById(com.jalnorio.haikujam.R.id.parent_card_view_incomplete)
        val challengeIcon: ImageView = itemView.findViewById(com.jalnorio.haikujam.R.id.challenge_iv)
        val haikuContentLayout: ConstraintLayout = itemView.findViewById(com.jalnorio.haikujam.R.id.haiku_content)
        val dateContainer: ConstraintLayout = itemView.findViewById(com.jalnorio.haikujam.R.id.dateContainer)
        val dateView: TextView = itemView.findViewById(com.jalnorio.haikujam.R.id.dateTv)
        override fun getFirstLineView(): View? {
            return line2AuthorView
        }

        override fun getSecondLineView(): View? {
            return line3AuthorView
        }

        override fun getHintView(): TextView? {
            return haikuTitleView
        }

    }

}
