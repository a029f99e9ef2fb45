/*
 * Renders in-app notification rows whose News type is 2 in a RecyclerView built from adapter
 * delegates. The delegate claims those rows in isForViewType, inflates one layout per holder, and
 * on bind passes the News, the activity and the click listener to LineAddedTypeViewHolder.bind.
 * The holder sets the demarcation and action text. setHaikuData then styles the card from the
 * first of these that applies: a haiku pattern, an image URL, a seven-character background colour,
 * or a plain default. It fills the lines text 100 ms later through a Handler and shows up to three
 * author avatars with favourite markers. Avatar taps open a profile through the activity, and row
 * taps go to the listener.
 */
package com.jalnorio.haikujam.refactor.inappnotification.adapters

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Handler
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.customviews.CircularImageView
import com.jalnorio.haikujam.refactor.inappnotification.contracts.NotificationAdapterListener
import com.jalnorio.haikujam.refactor.modelresponse.DisplayableItem
import com.jalnorio.haikujam.refactor.modelresponse.News
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.profile.views.JamsPreviewFragment
import com.jalnorio.haikujam.refactor.utils.LogicalUtils
import com.jalnorio.haikujam.utils.Util
import com.jalnorio.haikujam.utils.adapterdelegates.AdapterDelegate

/**
 * One delegate instance serves every matching row, so the activity and listener given here are
 * shared by all holders it binds.
 */
class LineAddedTypeNotificationAdapterDelegate(
    private val baseActivity: BaseActivity, private val notificationListener: NotificationAdapterListener
) : AdapterDelegate<List<DisplayableItem>>() {

    /**
     * Decides whether this delegate owns position i. The bind and create methods below rely on
     * this check having matched first.
     */
    override fun isForViewType(o: List<DisplayableItem>, i: Int): Boolean {
        return isLineAddedNews(o, i)
    }

    /**
     * The payload list is passed through but never read, so partial rebinds redo the full bind.
     */
    override fun onBindViewHolder(o: List<DisplayableItem>, i: Int, holder: RecyclerView.ViewHolder, list: List<Any?>) {
        bindLineAddedNews(o, i, holder, list)
    }

    /**
     * attachToRoot is false because RecyclerView attaches item views itself. The parent is still
     * passed so the layout's params are resolved against it.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.clean_notification_type_line_added_compact_experimental,
            parent, false
        )
        return LineAddedTypeViewHolder(view)
    }

    override fun onViewRecycled(viewHolder: Int) {

    }

    /**
     * Matches only a News item whose type equals 2. For example, a News with type 3 or any
     * non-News item returns false.
     */
    protected fun isLineAddedNews(items: List<DisplayableItem>, i: Int): Boolean {
        return if (items[i] is News) {
            val news: News = items[i] as News
            if (news.type == 2) true else false
        } else {
            false
        }
    }

    protected fun bindLineAddedNews(
        items: List<DisplayableItem>,
        i: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any?>
    ) {
        // Both casts assume isForViewType accepted this position and onCreateViewHolder built the
        // holder. A holder or item of another type would throw ClassCastException here.
        val vh: LineAddedTypeViewHolder = holder as LineAddedTypeViewHolder
        val news: News = items[i] as News

        vh.bind(news, baseActivity, notificationListener)
    }

    /**
     * Looks up every child view once at construction and reuses it across binds. Each bind must
     * therefore reset any state that a previous row may have left on these views.
     */
    class LineAddedTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each findViewById result is cast directly, so a layout that lacks one of these ids, or
         * uses a different view type for it, fails when the holder is constructed.
         */
        private val timeDemarcationText = itemView.findViewById<View>(R.id.time_demarcation_tv) as TextView
        private val avatarView = itemView.findViewById<View>(R.id.notification_type_iv) as CircularImageView
        private val haikuLinesImage = itemView.findViewById<View>(R.id.haiku_lines_iv) as ImageView
        private val haikuTitleText = itemView.findViewById<View>(R.id.haiku_title_tv) as TextView
        private val haikuLinesText = itemView.findViewById<View>(R.id.haiku_lines_tv) as TextView
        private val actionText = itemView.findViewById<View>(R.id.notification_action_text) as AppCompatTextView
        private val author1Avatar = itemView.findViewById<View>(R.id.line1Author) as CircularImageView
        private val author1FavIcon = itemView.findViewById<View>(R.id.line1AuthorFavIv) as ImageView
        private val author1OnlineIcon = itemView.findViewById<View>(R.id.line1AuthorOnlineIv) as ImageView
        private val author2Avatar = itemView.findViewById<View>(R.id.line2Author) as CircularImageView
        private val author2FavIcon = itemView.findViewById<View>(R.id.line2AuthorFavIv) as ImageView
        private val author2OnlineIcon = itemView.findViewById<View>(R.id.line2AuthorOnlineIv) as ImageView
        private val author3Avatar = itemView.findViewById<View>(R.id.line3Author) as CircularImageView
        private val author3FavIcon = itemView.findViewById<View>(R.id.line3AuthorFavIv) as ImageView
        private val author3OnlineIcon = itemView.findViewById<View>(R.id.line3AuthorOnlineIv) as ImageView
        /** The image-URL load of the row this holder showed last; cleared when the holder is bound again. */
        private var imageTarget: CustomTarget<Bitmap?>? = null

        /**
         * Resets the image, picks one styling branch, schedules the lines text, then rebuilds the
         * avatar row. The branch order sets precedence: pattern, then image URL, then background
         * colour, then default.
         */
        private fun setHaikuData(notification: News, baseActivity: BaseActivity) {
            // Without a haiku object there is no pattern: the card is styled from the
            // notification's own image URL or background, the lines text falls back to the
            // sub-message and the author avatars are still set.
            haikuTitleText.setText(notification.getHaikuTitle())

            // Clears any bitmap left from an earlier bind of this recycled holder before a new
            // image is loaded, and cancels that bind's image load, so its late bitmap or failure
            // does not restyle this row.
            Glide.with(baseActivity).clear(imageTarget)
            // Removes any bitmap from an earlier row. Without this, the background and default
            // branches, which load no image, would still show the old picture.
            haikuLinesImage.setImageBitmap(null)
            // Taken only when the haiku object exists and its pattern is non-empty. An empty
            // pattern falls through to the image URL check.
            if (notification.getHaikuObj() != null && notification.getHaikuObj()!!.pattern.length > 0) {
                haikuLinesImage.setBackgroundColor(
                    ContextCompat.getColor(
                        baseActivity, R.color.gray_33_alpha_40
                    )
                )
                haikuLinesImage.setColorFilter(
                    0x66000000
                )
                haikuLinesText.setTextColor(ContextCompat.getColor(baseActivity, R.color.white))
                haikuTitleText.setTextColor(ContextCompat.getColor(baseActivity, R.color.white))
                applyTitleStroke(R.color.white, baseActivity)
                // Names are compared case-insensitively, so "garden" and "GARDEN" both load the
                // garden drawable.
                if (notification.getHaikuObj()!!.pattern.equals("City Blues", ignoreCase = true)) {
                    Glide.with(baseActivity).load(R.drawable.city_blues).into(haikuLinesImage)
                } else if (notification.getHaikuObj()!!.pattern.equals("Garden", ignoreCase = true)) {
                    Glide.with(baseActivity).load(R.drawable.garden).into(haikuLinesImage)
                } else if (notification.getHaikuObj()!!.pattern.equals(
                        "Hj Classic", ignoreCase = true
                    )
                ) {
                    Glide.with(baseActivity).load(R.drawable.hj_classic).into(haikuLinesImage)
                } else if (notification.getHaikuObj()!!.pattern.equals(
                        "Jewel", ignoreCase = true
                    )
                ) {
                    Glide.with(baseActivity).load(R.drawable.jewel).into(haikuLinesImage)
                } else if (notification.getHaikuObj()!!.pattern.equals(
                        "Jupiter", ignoreCase = true
                    )
                ) {
                    Glide.with(baseActivity).load(R.drawable.jupiter).into(haikuLinesImage)
                } else if (notification.getHaikuObj()!!.pattern.equals(
                        "Night", ignoreCase = true
                    )
                ) {
                    Glide.with(baseActivity).load(R.drawable.night).into(haikuLinesImage)
                } else if (notification.getHaikuObj()!!.pattern.equals(
                        "Ocean", ignoreCase = true
                    )
                ) {
                    Glide.with(baseActivity).load(R.drawable.ocean).into(haikuLinesImage)
                } else if (notification.getHaikuObj()!!.pattern.equals(
                        "Peaches", ignoreCase = true
                    )
                ) {
                    Glide.with(baseActivity).load(R.drawable.peaches).into(haikuLinesImage)
                } else {
                    // Any pattern name not listed above, for example "Forest", gets the same
                    // peaches drawable as "Peaches".
                    Glide.with(baseActivity).load(R.drawable.peaches).into(haikuLinesImage)
                }
            } else if (!TextUtils.isEmpty(notification.getImageUrl())) {
                // The white-text styling is applied before the load starts. onLoadFailed below
                // reverts it if the image cannot be fetched.
                haikuLinesImage.setColorFilter(
                    0x66000000
                )
                haikuLinesImage.setBackgroundColor(
                    ContextCompat.getColor(
                        baseActivity, R.color.gray_33_alpha_40
                    )
                )
                haikuLinesText.setTextColor(ContextCompat.getColor(baseActivity, R.color.white))
                haikuTitleText.setTextColor(ContextCompat.getColor(baseActivity, R.color.white))
                applyTitleStroke(R.color.white, baseActivity)
                // The target is kept so the next bind of this holder can clear it. The bitmap is
                // centre-cropped without an animation, and DiskCacheStrategy.DATA keeps the
                // downloaded source data on disk.
                imageTarget = Glide.with(baseActivity).asBitmap().load(notification.getImageUrl()).centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.DATA).dontAnimate()
                    .into(object : CustomTarget<Bitmap?>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap?>?
                        ) {
                            haikuLinesImage.setImageBitmap(resource)
                        }

                        // Nothing is released here. The bitmap was set directly on the view, and
                        // the next bind resets it with setImageBitmap(null).
                        override fun onLoadCleared(placeholder: Drawable?) {}
                        // Restyles the row to match the default branch at the end of this method:
                        // dark text on the white card, with the filter replaced by 0.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            haikuLinesImage.setColorFilter(0)
                            haikuLinesText.setTextColor(
                                ContextCompat.getColor(
                                    baseActivity, R.color.black_33
                                )
                            )
                            haikuLinesImage.setBackgroundColor(
                                ContextCompat.getColor(
                                    baseActivity, R.color.white_card
                                )
                            )
                            haikuTitleText.setTextColor(
                                ContextCompat.getColor(
                                    baseActivity, R.color.black_33
                                )
                            )
                            applyTitleStroke(R.color.black_33, baseActivity)
                        }
                    })
            } else if (!TextUtils.isEmpty(notification.getBackground()) && notification.getBackground().length == 7) {
                haikuLinesImage.setColorFilter(
                    0x66000000
                )
                haikuLinesText.setTextColor(ContextCompat.getColor(baseActivity, R.color.white))
                val circularBG = GradientDrawable()
                circularBG.setShape(GradientDrawable.RECTANGLE)
                // Worked example: "#336699" parses to 0xFF336699. The shifts give red 0x33 = 51,
                // green 0x66 = 102 and blue 0x99 = 153, and Color.rgb rebuilds an opaque colour
                // from them.
                val backgroundColor = Color.parseColor(notification.getBackground())
                val red = backgroundColor shr 16 and 0xFF
                val green = backgroundColor shr 8 and 0xFF
                val blue = backgroundColor shr 0 and 0xFF
                circularBG.setColor(Color.rgb(red, green, blue))
                haikuLinesImage.setBackground(circularBG)
                // fontColor, when it is a seven-character string, overrides the text and
                // title-stroke colours. Otherwise both use white.
                if (notification.getHaikuObj() != null
                    && !TextUtils.isEmpty(notification.getHaikuObj()!!.fontColor) && notification.getHaikuObj()!!.fontColor.length == 7
                ) {
                    val fontColor = Color.parseColor(notification.getHaikuObj()!!.fontColor)
                    haikuLinesText.setTextColor(fontColor)
                    haikuTitleText.setTextColor(fontColor)
                    // The parsed value is already a colour int, so it goes to the variant that
                    // skips resource lookup.
                    applyTitleStrokeColor(fontColor, baseActivity)
                } else {
                    haikuLinesText.setTextColor(ContextCompat.getColor(baseActivity, R.color.white))
                    haikuTitleText.setTextColor(ContextCompat.getColor(baseActivity, R.color.white))
                    applyTitleStroke(R.color.white, baseActivity)
                }
            } else {
                // The fallback when there is no pattern, image URL or usable background: a white
                // card with dark text and stroke.
                haikuLinesImage.setColorFilter(0)
                haikuLinesText.setTextColor(ContextCompat.getColor(baseActivity, R.color.black_33))
                haikuLinesImage.setBackgroundColor(ContextCompat.getColor(baseActivity, R.color.white_card))
                haikuTitleText.setTextColor(ContextCompat.getColor(baseActivity, R.color.black_33))
                applyTitleStroke(R.color.black_33, baseActivity)
            }
            // Handler() uses the current thread's Looper, the main thread during binding. The
            // lambda captures this call's notification and sets the text 100 ms later.
            val handler = Handler()
            handler.postDelayed({
                if (notification.getHaikuObj() != null) {
                    // If the haiku has no lines, the sub-message is shown as parsed HTML. API 24
                    // and up use the flags overload with 0, and older versions use the
                    // single-argument form.
                    if (notification.getHaikuObj()!!.lines.size == 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            haikuLinesText.text = Html.fromHtml(notification.subMessage, 0)
                        } else {
                            haikuLinesText.text = Html.fromHtml(notification.subMessage)
                        }
                    } else {
                        // The third argument is computed from the haiku object's own fields, not
                        // the notification's. For example, background "", imageUrl "" and pattern
                        // "Night" give true; all three empty give false.
                        haikuLinesText.text = notification.getHaikuObj()!!.getAllLinesAsSingleString(
                            !LogicalUtils.hasOwnLine(notification.getHaikuObj()), baseActivity, notification.getHaikuObj()!!.background.length == 7
                                    || notification.getHaikuObj()!!.imageUrl.length != 0 || notification.getHaikuObj()!!.pattern.length != 0
                        )
                    }
                } else {
                    // Without a haiku object, the text always comes from the sub-message, whatever
                    // styling branch ran above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        haikuLinesText.text = Html.fromHtml(notification.subMessage, 0)
                    } else {
                        haikuLinesText.text = Html.fromHtml(notification.subMessage)
                    }
                }
            }, 100)
            //avatar logic
            val detailsSize: Int = notification.userList.size
            // All three avatars are hidden first, so a recycled holder shows none of the previous
            // row's authors unless the when block below makes them visible again.
            author1Avatar.setVisibility(View.GONE)
            author2Avatar.setVisibility(View.GONE)
            author3Avatar.setVisibility(View.GONE)
            author1Avatar.setOverrideSize(40, 40)
            author2Avatar.setOverrideSize(40, 40)
            author3Avatar.setOverrideSize(40, 40)
            // Each listener checks the list size before indexing. A tap on a slot beyond the
            // current user list does nothing instead of throwing.
            author1Avatar.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (notification.userList.size > 0) baseActivity.openSingleProfileWithFilter(
                        false, false, notification.userList[0].userId,
                        notification.userList[0],
                        notification.userList[0].userHandle, JamsPreviewFragment.Companion.JamFilter.RECENT, "Notification"
                    )
                }
            })
            author2Avatar.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (notification.userList.size > 1) baseActivity.openSingleProfileWithFilter(
                        false, false, notification.userList[1].userId,
                        notification.userList[1],
                        notification.userList[1].userHandle, JamsPreviewFragment.Companion.JamFilter.RECENT, "Notification"
                    )
                }
            })
            author3Avatar.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (notification.userList.size > 2) baseActivity.openSingleProfileWithFilter(
                        false, false, notification.userList[2].userId,
                        notification.userList[2],
                        notification.userList[2].userHandle, JamsPreviewFragment.Companion.JamFilter.RECENT, "Notification"
                    )
                }
            })
            // Only sizes 1, 2 and 3 are handled. For example, 2 shows the first two avatars, while
            // 0 or 4 matches no case and leaves all avatars hidden.
            when (detailsSize) {
                1 -> {
                    author1Avatar.setVisibility(View.VISIBLE)
                    author1Avatar.loadUrl(baseActivity, notification.userList[0].thumbnailImage)
                    // Each visible avatar's favourite and online icons are set from the same
                    // Profile whose thumbnail it loads.
                    setAuthorFavorite(
                        baseActivity, author1FavIcon, author1OnlineIcon, notification.userList
                            .get(0)
                    )
                }
                2 -> {
                    author1Avatar.setVisibility(View.VISIBLE)
                    author2Avatar.setVisibility(View.VISIBLE)
                    author1Avatar.loadUrl(baseActivity, notification.userList[0].thumbnailImage)
                    setAuthorFavorite(
                        baseActivity, author1FavIcon, author1OnlineIcon, notification.userList
                            .get(0)
                    )
                    author2Avatar.loadUrl(baseActivity, notification.userList[1].thumbnailImage)
                    setAuthorFavorite(
                        baseActivity, author2FavIcon, author2OnlineIcon, notification.userList
                            .get(1)
                    )
                }
                3 -> {
                    author1Avatar.setVisibility(View.VISIBLE)
                    author2Avatar.setVisibility(View.VISIBLE)
                    author3Avatar.setVisibility(View.VISIBLE)
                    author1Avatar.loadUrl(baseActivity, notification.userList[0].thumbnailImage)
                    setAuthorFavorite(
                        baseActivity, author1FavIcon, author1OnlineIcon, notification.userList
                            .get(0)
                    )
                    author2Avatar.loadUrl(baseActivity, notification.userList[1].thumbnailImage)
                    setAuthorFavorite(
                        baseActivity, author2FavIcon, author2OnlineIcon, notification.userList
                            .get(1)
                    )
                    author3Avatar.loadUrl(baseActivity, notification.userList[2].thumbnailImage)
                    setAuthorFavorite(
                        baseActivity, author3FavIcon, author3OnlineIcon, notification.userList
                            .get(2)
                    )
                }
            }
        }

        /**
         * Takes a colour resource id and resolves it through ContextCompat. The MULTIPLY filter
         * tints the stroke drawable, which then becomes the title's background.
         */
        private fun applyTitleStroke(i: Int, activity: BaseActivity) {
            val titleBackground: Drawable =
                activity.getResources().getDrawable(R.drawable.rounded_rectangle_stroke)
            titleBackground.setColorFilter(
                ContextCompat.getColor(
                    activity,
                    i
                ), PorterDuff.Mode.MULTIPLY
            )
            haikuTitleText.setBackground(titleBackground)
        }

        /**
         * Same as applyTitleStroke, but takes an already-resolved colour int, such as the parsed
         * fontColor.
         */
        private fun applyTitleStrokeColor(i: Int, activity: BaseActivity) {
            val titleBackground: Drawable =
                activity.getResources().getDrawable(R.drawable.rounded_rectangle_stroke)
            titleBackground.setColorFilter(
                i,
                PorterDuff.Mode.MULTIPLY
            )
            haikuTitleText.setBackground(titleBackground)
        }

        /**
         * For the signed-in user, both the favourite and online icons are hidden. For anyone else,
         * only the favourite icon is changed: it is shown when favorited == 1 and hidden
         * otherwise, and onlineIcon is left as it is.
         */
        private fun setAuthorFavorite(activity: BaseActivity, view: ImageView, onlineIcon: ImageView, profile: Profile) {
            // The comparison is against the user id returned by AppStorage.getUserId().
            if (profile.userId != AppStorage.getUserId()) {
                if (profile.favorited == 1) {
                    view.setVisibility(View.VISIBLE)
                    view.setBackground(
                        ContextCompat.getDrawable(
                            activity,
                            R.drawable.rec_5_solid_e85a57
                        )
                    )
                    view.setImageDrawable(
                        ContextCompat.getDrawable(
                            activity,
                            R.drawable.ic_favourite_fill
                        )
                    )
                    // A 3 dp padding, converted to pixels, insets the filled-heart icon inside its
                    // solid background.
                    val padding: Int = Util.dpToPx(activity, 3)
                    view.setPadding(padding, padding, padding, padding)
                } else {
                    // Hiding the view is enough here. The background, image and padding set in the
                    // visible case stay on it until the next favourite bind overwrites them.
                    view.setVisibility(View.GONE)
                }
            } else {
                view.setVisibility(View.GONE)
                onlineIcon.setVisibility(View.GONE)
            }
        }

        /**
         * Entry point from the delegate for each bind. The text and click setup run first, and
         * setHaikuData runs last.
         */
        fun bind(
            notification: News,
            baseActivity: BaseActivity, notificationListener: NotificationAdapterListener
        ) {
            // isNullOrEmpty hides the header for both null and "". Any other value is shown
            // verbatim.
            if (notification.demacationString.isNullOrEmpty()) {
                timeDemarcationText.visibility = View.GONE
            } else {
                timeDemarcationText.visibility = View.VISIBLE
                timeDemarcationText.text = notification.demacationString
            }

            // The spanned text is built from this item view's context, with true passed as the
            // flag argument.
            actionText.text = notification.getSpannedText(itemView.context, true)

            // The listener is replaced on every bind, so a row tap always reports the News
            // currently bound to this holder.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    notificationListener.onNotificationClicked(notification)
                }
            })
            setHaikuData(notification, baseActivity)
        }
    }
}
