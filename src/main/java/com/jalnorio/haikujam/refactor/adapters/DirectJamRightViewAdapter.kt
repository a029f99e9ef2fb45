/*
 * Binds one kind of direct-jam RecyclerView row: a haiku that LogicalUtils classes as an
 * incomplete direct jam shown on the right. onBindViewHolder first runs bindHaiku, which resets
 * the recycled row, loads the author thumbnails and picks a background from the pattern, the
 * colour or the image URL. bindHaikuText then fills in the text and leaves the font to applyFont
 * and loadFont. bindDateHeader runs last and decides whether the day header shows. Font options
 * come from toolbox data read once from AppStorage at construction, and taps on author images go
 * to the listener passed in, which must implement OnClickOnRightViewDirectJamListItem.
 */
package com.jalnorio.haikujam.refactor.adapters

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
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
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.controller.listeners.RecyclerViewClickListener
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.customviews.CircularImageView
import com.jalnorio.haikujam.refactor.customviews.PorterShapeImageView
import com.jalnorio.haikujam.refactor.modelresponse.Chat
import com.jalnorio.haikujam.refactor.modelresponse.DisplayableItem
import com.jalnorio.haikujam.refactor.modelresponse.Haiku
import com.jalnorio.haikujam.refactor.modelresponse.JammingToolboxResponse
import com.jalnorio.haikujam.refactor.utils.LogicalUtils
import com.jalnorio.haikujam.utils.Util
import com.jalnorio.haikujam.utils.adapterdelegates.AdapterDelegate

class DirectJamRightViewAdapter(val activity: BaseActivity, private val recyclerListener: RecyclerViewClickListener) : AdapterDelegate<List<DisplayableItem>>() {
    /**
     * The constructor's listener cast to the adapter's own callback type; the init block fails
     * with ClassCastException if the listener doesn't implement it.
     */
    val itemClickListener: OnClickOnRightViewDirectJamListItem
    /**
     * Snapshot of the toolbox data taken in init, so later changes in AppStorage are not seen by
     * this adapter; null makes applyFont use the default font.
     */
    private val toolboxData: JammingToolboxResponse.Data?
    private fun loadBackgroundImage(url: String, imageView: ImageView) {
        // Skips the request entirely once the activity is destroyed, because Glide.with rejects a
        // destroyed activity.
        if (!activity.isActivityDestroyed()) {
            val builder: RequestBuilder<Drawable> = Glide.with(activity).load(url)
            // Requests a thumbnail at 0.2 of full size so a low-resolution version can show before
            // the full image.
            builder.thumbnail(0.2f)
            // The tag records which URL this view currently wants; bindHaiku sets it back to null
            // on every bind, so a stale callback compares unequal and is dropped.
            imageView.tag = url
            builder.placeholder(R.color.white).centerCrop().into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    if (!activity.isDestroyed && imageView.tag == url) {
                        imageView.setImageDrawable(resource)
                    }
                }

                // Left empty, so whatever drawable was last set stays on the view when Glide
                // clears the target.
                override fun onLoadCleared(placeholder: Drawable?) {}
            })
        }
    }

    /**
     * Resets every view a previous binding may have changed, then sets author images, background
     * and colours; bindHaikuText is called from inside each background branch.
     */
    private fun bindHaiku(haiku: Haiku, sent: IncompleteViewHolderHaikuSent, position: Int) {
        val numberOfLines: Int = haiku.lines.size
        sent.author1Image.setOverrideSize(33, 33)
        sent.author2Image.setOverrideSize(33, 33)
        // Cancels pending loads from the holder's previous haiku so an old image cannot land on
        // this row.
        Glide.with(activity).clear(sent.author1Image)
        Glide.with(activity).clear(sent.author2Image)
        Glide.with(activity).clear(sent.backgroundImage)
        sent.backgroundImage.tag = null
        sent.backgroundImage.setShape(ContextCompat.getDrawable(activity, R.drawable.rounded_rectangle))
        // Removes any campaign pill that bindHaikuText may have set on this recycled title view.
        sent.titleTextView.setBackgroundResource(0)
        // Hidden here so that bindDateHeader, which runs after this method, only has to turn the
        // header on.
        sent.contentLayout.visibility = View.GONE
        val small = Util.dpToPx(activity, 16)
        val medium = Util.dpToPx(activity, 8)
        Util.dpToPx(activity, 29)
        val lineParams = sent.linesTextView.layoutParams as ConstraintLayout.LayoutParams
        lineParams.setMargins(small, medium, small, small)
        val titleParams = sent.titleTextView.layoutParams as ConstraintLayout.LayoutParams
        titleParams.setMargins(0, small, small, small)
        // With two lines each author gets an image; otherwise only author2Image is used and shows
        // the first line's author, so a one-line haiku has a single avatar in the second slot.
        if (numberOfLines == 2) {
            sent.author1Image.visibility = View.VISIBLE
            sent.author1Image.loadUrlWithBorder(activity, haiku.lines[0].userThumbnail, 1, R.color.white)
            sent.author2Image.visibility = View.VISIBLE
            sent.author2Image.loadUrlWithBorder(activity, haiku.lines[1].userThumbnail, 1, R.color.white)
        } else {
            sent.author2Image.visibility = View.VISIBLE
            sent.author2Image.loadUrlWithBorder(activity, haiku.lines[0].userThumbnail, 1, R.color.white)
            sent.author1Image.visibility = View.GONE
        }
        // Background precedence: a named pattern wins, then a 7-character colour string as read by
        // Color.parseColor (such as "#RRGGBB"), then an image URL, and only when none is set does
        // the white card with dark text appear.
        if (haiku.pattern.isNotEmpty()) {
            sent.backgroundImage.setColorFilter(0x66000000)
            sent.linesTextView.setTextColor(ContextCompat.getColor(activity, R.color.white))
            sent.titleTextView.setTextColor(ContextCompat.getColor(activity, R.color.white))
            bindHaikuText(haiku, sent, numberOfLines)
            if (haiku.pattern.equals("City Blues", ignoreCase = true)) {
                Glide.with(activity).load(R.drawable.city_blues).into(sent.backgroundImage)
            } else if (haiku.pattern.equals("Garden", ignoreCase = true)) {
                Glide.with(activity).load(R.drawable.garden).into(sent.backgroundImage)
            } else if (haiku.pattern.equals("Hj Classic", ignoreCase = true)) {
                Glide.with(activity).load(R.drawable.hj_classic).into(sent.backgroundImage)
            } else if (haiku.pattern.equals("Jewel", ignoreCase = true)) {
                Glide.with(activity).load(R.drawable.jewel).into(sent.backgroundImage)
            } else if (haiku.pattern.equals("Jupiter", ignoreCase = true)) {
                Glide.with(activity).load(R.drawable.jupiter).into(sent.backgroundImage)
            } else if (haiku.pattern.equals("Night", ignoreCase = true)) {
                Glide.with(activity).load(R.drawable.night).into(sent.backgroundImage)
            } else if (haiku.pattern.equals("Ocean", ignoreCase = true)) {
                Glide.with(activity).load(R.drawable.ocean).into(sent.backgroundImage)
            } else if (haiku.pattern.equals("Peaches", ignoreCase = true)) {
                Glide.with(activity).load(R.drawable.peaches).into(sent.backgroundImage)
            } else {
                Glide.with(activity).load(R.drawable.peaches).into(sent.backgroundImage)
            }
        } else if (haiku.background.length == 7) {
            // A value of the right length but invalid format makes Color.parseColor throw
            // IllegalArgumentException.
            sent.backgroundImage.setColorFilter(Color.parseColor(haiku.background))
            sent.linesTextView.setTextColor(ContextCompat.getColor(activity, R.color.white))
            sent.titleTextView.setTextColor(ContextCompat.getColor(activity, R.color.white))
            bindHaikuText(haiku, sent, numberOfLines)
        } else if (haiku.imageUrl.isNotEmpty()) {
            sent.backgroundImage.setColorFilter(0x66000000)
            sent.linesTextView.setTextColor(ContextCompat.getColor(activity, R.color.white))
            sent.titleTextView.setTextColor(ContextCompat.getColor(activity, R.color.white))
            bindHaikuText(haiku, sent, numberOfLines)
            loadBackgroundImage(haiku.imageUrl, sent.backgroundImage)
        } else {
            sent.backgroundImage.setColorFilter(ContextCompat.getColor(activity, R.color.white_card))
            sent.linesTextView.setTextColor(ContextCompat.getColor(activity, R.color.completed_jam_title))
            sent.titleTextView.setTextColor(ContextCompat.getColor(activity, R.color.completed_jam_lines))
            bindHaikuText(haiku, sent, numberOfLines)
        }
        sent.author1Image.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                itemClickListener.onUserClicked(haiku.lines[0].userId, haiku.lines[0].getUserHandle())
            }
        })
        sent.author2Image.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (haiku.lines.size >= 2) {
                    itemClickListener.onUserClicked(haiku.lines[1].userId, haiku.lines[1].getUserHandle() ?: "")
                } else {
                    itemClickListener.onUserClicked(haiku.lines[0].userId, haiku.lines[0].getUserHandle() ?: "")
                }
            }
        })
    }

    /**
     * Used only for the "sacramento" font; vertical padding of 4 is raw pixels, while horizontal
     * padding is converted from dp.
     */
    private fun applyLargeTextSizes(sent: IncompleteViewHolderHaikuSent) {
        sent.titleTextView.textSize = 18f
        sent.linesTextView.textSize = 20f
        sent.titleTextView.setPadding(Util.dpToPx(activity, 15), 4, Util.dpToPx(activity, 15), 4)
    }

    /**
     * Default sizing, also reapplied by loadFont when a font fetch fails.
     */
    private fun applySmallTextSizes(sent: IncompleteViewHolderHaikuSent) {
        sent.titleTextView.textSize = 12f
        sent.linesTextView.textSize = 14f
        sent.titleTextView.setPadding(Util.dpToPx(activity, 15), Util.dpToPx(activity, 8), Util.dpToPx(activity, 15), Util.dpToPx(activity, 8))
    }

    /**
     * Fills the lines, time and title, then applies the font; called once per bind from whichever
     * background branch bindHaiku chose.
     */
    private fun bindHaikuText(haiku: Haiku, sent: IncompleteViewHolderHaikuSent, numberOfLines: Int) {
        val lastUpdate: String = Util.getAgoTimeString(activity, haiku.lastUpdatedTime, true, true)
        // The last 8 characters hold the time of day
        sent.timeTextView.setText(lastUpdate.substring(lastUpdate.length - 8))
        sent.linesTextView.setMaxLines(4)
        sent.linesTextView.setMinLines(3)
        // Author names are shown in the lines only when LogicalUtils reports that the haiku has no
        // line of its own.
        val authorVisibility: Boolean = !LogicalUtils.hasOwnLine(haiku)
        // True in every branch except the plain white card, that is whenever a pattern, a colour
        // or an image sits behind the text.
        val removeHandle: Boolean = haiku.background.length == 7 || haiku.imageUrl.isNotEmpty() || haiku.pattern.isNotEmpty()
        val linesString: SpannableString = haiku.getAllLinesAsSingleString(authorVisibility, activity, removeHandle)
        sent.linesTextView.setText(linesString)
        sent.linesTextView.setVisibility(View.VISIBLE)
        sent.titleTextView.setVisibility(View.VISIBLE)
        // Overrides the visibility bindHaiku set: one line hides author1Image, more than one shows
        // it.
        if (numberOfLines > 1) {
            sent.author1Image.setVisibility(View.VISIBLE)
        } else {
            sent.author1Image.setVisibility(View.GONE)
        }
        sent.titleTextView.setText(haiku.title)
        // Campaign haikus get a rounded dark pill behind the title, with its corner radius taken
        // from the text_normal dimension; the white text colour here replaces the one set by
        // bindHaiku.
        if (haiku.campaign != null) {
            val shape: GradientDrawable = GradientDrawable()
            sent.titleTextView.setPadding(Util.dpToPx(activity, 4), Util.dpToPx(activity, 5), Util.dpToPx(activity, 4), Util.dpToPx(activity, 5))
            shape.setShape(GradientDrawable.RECTANGLE)
            shape.setColor(ContextCompat.getColor(activity, R.color.black_50))
            shape.setCornerRadius(activity.getResources().getDimensionPixelSize(R.dimen.text_normal).toFloat())
            sent.titleTextView.setBackground(shape)
            sent.titleTextView.setTextColor(ContextCompat.getColor(activity, R.color.white))
        } else {
            // Cleared explicitly so a recycled row that last showed a campaign haiku loses the
            // pill.
            sent.titleTextView.setBackground(null)
        }
        applyFont(haiku, sent)
    }

    /**
     * Picks the font and size for the haiku's fontId from the toolbox font list, then asks
     * loadFont to fetch it for title and lines.
     */
    private fun applyFont(haiku: Haiku, sent: IncompleteViewHolderHaikuSent) {
        val fontUrlList = toolboxData?.fontUrlList
        // A haiku with no fontId, or no font list, gets small sizes and the "default" font with
        // weight -1.
        if (TextUtils.isEmpty(haiku.fontId) || fontUrlList == null || fontUrlList.isEmpty()) {
            applySmallTextSizes(sent)
            loadFont(sent.titleTextView, "default", -1, sent)
            loadFont(sent.linesTextView, "default", -1, sent)
            return
        }
        var titleWeight: Int = -1
        var bodyWeight: Int = -1
        // Falls back to the first font when no id matches
        var fontOptions: JammingToolboxResponse.FontObject = fontUrlList[0]
        // If several entries match the id, the last one in the list wins.
        for (fontOption: JammingToolboxResponse.FontObject in fontUrlList) {
            if (fontOption.id == null) continue
            if (fontOption.id!!.equals(haiku.fontId, ignoreCase = true)) fontOptions = fontOption
        }
        val fontName: String? = fontOptions.fontName
        // Throws if the chosen entry has no fontName; a matched name of "Sacramento" in any case
        // gets the large sizes.
        when (fontName!!.lowercase()) {
            "sacramento" -> applyLargeTextSizes(sent)
            else -> applySmallTextSizes(sent)
        }
        // Without jamScreen settings both weights stay at -1.
        if (fontOptions.jamScreen != null) {
            titleWeight = fontOptions.jamScreen!!.titleWeight
            bodyWeight = fontOptions.jamScreen!!.bodyWeight
        }
        loadFont(sent.titleTextView, fontName, titleWeight, sent)
        loadFont(sent.linesTextView, fontName, bodyWeight, sent)
    }

    // Shows the date header only when the next item falls on another day, or for the last item
    private fun bindDateHeader(haiku: Haiku, position: Int, items: List<DisplayableItem>, sent: IncompleteViewHolderHaikuSent) {
        // Stays at its initial value when there is no next item or the next item is neither a Chat
        // nor a Haiku.
        var nexItemTime: String = ""
        val dateString: String = Util.getAgoTimeString(activity, haiku.lastUpdatedTime, true, true)
        // Keeps everything before the last 8 characters as the date part; for a 20-character
        // string that is the first 12 characters.
        val currentItemTime: String = dateString.substring(0, dateString.length - 8)
        if (position < items.size - 1) {
            val nextItem = items[position + 1]
            if (nextItem is Chat) {
                val nextDateString: String = Util.getAgoTimeString(activity, nextItem.timeStamp, true, true)
                nexItemTime = nextDateString.substring(0, nextDateString.length - 8)
            } else if (nextItem is Haiku) {
                val nextDateString: String = Util.getAgoTimeString(activity, nextItem.lastUpdatedTime, true, true)
                nexItemTime = nextDateString.substring(0, nextDateString.length - 8)
            }
        }
        // The last item always shows its header, since nothing follows it to carry one.
        if (nexItemTime == currentItemTime && position != items.size - 1) {
            return
        }
        sent.contentLayout.visibility = View.VISIBLE
        // The label follows the calendar day of lastUpdatedTime on the device clock.
        if (DateUtils.isToday(haiku.lastUpdatedTime)) {
            sent.dateTextView.text = activity.getString(R.string.today)
        } else if (DateUtils.isToday(haiku.lastUpdatedTime + DateUtils.DAY_IN_MILLIS)) {
            sent.dateTextView.text = activity.getString(R.string.yesterday)
        } else {
            sent.dateTextView.text = currentItemTime
        }
    }

    /**
     * Fetches the named font at the given weight through Util.fetchFont and applies it to one text
     * view; on failure it falls back to bundled fonts.
     */
    private fun loadFont(textView: TextView, fontName: String?, weight: Int, sent: IncompleteViewHolderHaikuSent) {
        Util.fetchFont(activity, fontName, weight, object : Util.OnFontFetchCallback {
            override fun onFontFetched(typeface: Typeface) {
                textView.setTypeface(typeface)
            }

            override fun onFontFetchFailed(responseCode: Int) {
                // A failure also undoes large sizes, so a "sacramento" row whose fetch fails ends
                // up with small text.
                applySmallTextSizes(sent)
                // Identity check tells the title view from the lines view: the lines get
                // futura_book and the title gets futura_heavy.
                if (textView !== sent.titleTextView) {
                    val lightTypeFace: Typeface? = ResourcesCompat.getFont(activity, R.font.futura_book)
                    textView.setTypeface(lightTypeFace)
                } else {
                    val black: Typeface? = ResourcesCompat.getFont(activity, R.font.futura_heavy)
                    sent.titleTextView.setTypeface(black)
                }
            }
        })
    }

    protected override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(activity).inflate(R.layout.item_incomplete_direct_jam_right, parent, false)
        return IncompleteViewHolderHaikuSent(view)
    }

    /**
     * Claims only Haiku items whose direct-jam view type is INCOMPLETE_DIRECT_JAM_RIGHT, which
     * makes the casts in onBindViewHolder hold.
     */
    protected override fun isForViewType(items: List<DisplayableItem>, position: Int): Boolean {
        val item = items[position]
        if (item is Haiku) {
            return LogicalUtils.getDirectJamViewType(item) === DirectJamAdapter.DJHaikuViewType.INCOMPLETE_DIRECT_JAM_RIGHT
        }
        return false
    }

    /**
     * Order matters: bindHaiku hides the date container and bindDateHeader may show it again, so
     * swapping the calls would leave headers hidden.
     */
    protected override fun onBindViewHolder(items: List<DisplayableItem>, position: Int,
                                            holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        val haiku = items[position] as Haiku
        val viewGroup = holder as IncompleteViewHolderHaikuSent
        bindHaiku(haiku, viewGroup, position)
        bindDateHeader(haiku, position, items, viewGroup)
    }

    /**
     * Does nothing; stale image loads are instead cleared at the start of the next bindHaiku.
     */
    protected override fun onViewRecycled(position: Int) {}

    /**
     * Holds the views of item_incomplete_direct_jam_right, looked up once when the holder is
     * created.
     */
    class IncompleteViewHolderHaikuSent(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleTextView: TextView
        val backgroundImage: PorterShapeImageView
        val author1Image: CircularImageView
        val author2Image: CircularImageView
        val linesTextView: TextView
        val timeTextView: AppCompatTextView
        val dateTextView: TextView
        val contentLayout: ConstraintLayout

        init {
            titleTextView = itemView.findViewById(com.jalnorio.haikujam.R.id.haiku_title_incomplete)
            backgroundImage = itemView.findViewById(com.jalnorio.haikujam.R.id.image_haiku_bg_incomplete)
            author1Image = itemView.findViewById(com.jalnorio.haikujam.R.id.line1_author)
            author2Image = itemView.findViewById(com.jalnorio.haikujam.R.id.line2_author)
            linesTextView = itemView.findViewById<AppCompatTextView>(com.jalnorio.haikujam.R.id.haiku_lines_incomplete)
            timeTextView = itemView.findViewById(com.jalnorio.haikujam.R.id.time_tv)
            contentLayout = itemView.findViewById(com.jalnorio.haikujam.R.id.dateContainer)
            dateTextView = itemView.findViewById(com.jalnorio.haikujam.R.id.dateTv)
        }
    }

    /**
     * Extends the shared click listener with a user tap carrying the user's id and handle.
     */
    interface OnClickOnRightViewDirectJamListItem : RecyclerViewClickListener {
        fun onUserClicked(userId: String, userHandle: String)
    }

    init {
        // The listener must implement OnClickOnRightViewDirectJamListItem or construction fails
        // here.
        itemClickListener = recyclerListener as OnClickOnRightViewDirectJamListItem
        toolboxData = AppStorage.getJammingToolboxData()
    }
}
