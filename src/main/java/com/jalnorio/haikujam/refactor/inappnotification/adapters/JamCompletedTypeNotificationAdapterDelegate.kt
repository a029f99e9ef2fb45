/*
 * Renders one kind of in-app notification row in a RecyclerView: a news item about a finished jam,
 * showing its haiku on a themed card, up to three participant avatars, a like button and share
 * actions. The outer delegate claims matching News items by their type code, inflates the row
 * layout, and hands each bound item to the nested view holder. The view holder's bind first wires
 * the click handlers and the "Meet" prompt, then styles the haiku card and fills in the avatars.
 * Taps are reported to the NotificationAdapterListener, and profile taps go straight to the
 * BaseActivity. Because holders are reused, each bind resets visibility, colours, listeners and
 * any pending image load before it applies the new item.
 */
package com.jalnorio.haikujam.refactor.inappnotification.adapters

import android.animation.Animator
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Handler
import android.text.Html
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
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
import com.jalnorio.haikujam.refactor.sharing.SocialNetwork
import com.jalnorio.haikujam.refactor.utils.LogicalUtils
import com.jalnorio.haikujam.utils.Util
import com.jalnorio.haikujam.utils.adapterdelegates.AdapterDelegate

/**
 * Holds the activity used for theming, image loading and profile navigation, and the listener that
 * receives like, share, dismiss and row-click events; both are passed unchanged to every view
 * holder bind.
 */
class JamCompletedTypeNotificationAdapterDelegate(private val baseActivity: BaseActivity,
                                                  private val notificationListener: NotificationAdapterListener) : AdapterDelegate<List<DisplayableItem>>() {

    /**
     * The adapter asks this for each position to decide whether this delegate owns the row.
     */
    override fun isForViewType(items: List<DisplayableItem>, position: Int): Boolean {
        return isCompletedJamNews(items, position)
    }

    /**
     * Payloads are ignored, so a partial rebind redraws the whole row just as a full bind does.
     */
    override fun onBindViewHolder(items: List<DisplayableItem>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        bindCompletedJam(items, position, holder, payloads)
    }

    /**
     * attachToRoot is false because RecyclerView attaches the item view itself; the parent is
     * passed only so the layout params are resolved against it.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return JamCompletedTypeViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.clean_notification_type_jam_completed_compact_experimental, parent, false))
    }

    override fun onViewRecycled(holder: Int) {
    }

    /**
     * Claims a position only when the item is a News whose type is one of the three codes checked
     * below. Any other DisplayableItem, or a News with another type, returns false, so the row is
     * left for another delegate.
     */
    protected fun isCompletedJamNews(items: List<DisplayableItem>, position: Int): Boolean {
        if (items[position] is News) {
            val newsObj = items[position] as News
            if (newsObj.type == 3 || newsObj.type == 43 || newsObj.type == 19) {
                return true
            }
        }
        return false
    }

    /**
     * Assumes isForViewType returned true for this position. Otherwise the unchecked casts to the
     * view holder and to News would throw ClassCastException.
     */
    protected fun bindCompletedJam(items: List<DisplayableItem>,
                                   position: Int,
                                   holder: RecyclerView.ViewHolder,
                                   payloads: List<Any>) {
        val viewHolder = holder as JamCompletedTypeViewHolder
        val newsObj = items[position] as News
        viewHolder.bind(newsObj, baseActivity, notificationListener, position)
    }


    /**
     * Looks up every child view once at construction. Each bind then overwrites listeners, text,
     * colours and visibility, so no state from the previous item carries over.
     */
    class JamCompletedTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Root ConstraintLayout whose constraints bindMeetUserText clones, edits and reapplies on
         * every bind.
         */
        private val viewTypeContainer: ConstraintLayout = itemView.findViewById(R.id.view_type_jam_completed_experimental)
        private val typeIconView: CircularImageView = itemView.findViewById(R.id.notification_type_iv)
        private val haikuLinesImage: ImageView = itemView.findViewById(R.id.haiku_lines_iv)
        private val haikuTitle: TextView = itemView.findViewById(R.id.haiku_title_tv)
        private val haikuLinesText: TextView = itemView.findViewById(R.id.haiku_lines_tv)
        private val loveButton: ImageView = itemView.findViewById(R.id.haikuActionLoveIv)
        private val likeAnimation: LottieAnimationView = itemView.findViewById(R.id.like_animation)
        private val dislikeButton: ImageView = itemView.findViewById(R.id.haikuActionDislikeIv)
        private val shareButton: ImageView = itemView.findViewById(R.id.shareJamIv)
        private val tooltipImage: ImageView = itemView.findViewById(R.id.tooltipIv)
        private val whatsappShareButton: ConstraintLayout = itemView.findViewById(R.id.whatsappShareBtn)
        private val instagramShareButton: ConstraintLayout = itemView.findViewById(R.id.instagramShareBtn)
        private val line1Author: CircularImageView = itemView.findViewById(R.id.line1Author)
        private val line1AuthorFavIcon: ImageView = itemView.findViewById(R.id.line1AuthorFavIv)
        private val line1AuthorOnlineIcon: ImageView = itemView.findViewById(R.id.line1AuthorOnlineIv)
        private val line2Author: CircularImageView = itemView.findViewById(R.id.line2Author)
        private val line2AuthorFavIcon: ImageView = itemView.findViewById(R.id.line2AuthorFavIv)
        private val line2AuthorOnlineIcon: ImageView = itemView.findViewById(R.id.line2AuthorOnlineIv)
        private val line3Author: CircularImageView = itemView.findViewById(R.id.line3Author)
        private val line3AuthorFavIcon: ImageView = itemView.findViewById(R.id.line3AuthorFavIv)
        private val line3AuthorOnlineIcon: ImageView = itemView.findViewById(R.id.line3AuthorOnlineIv)
        private val actionText: AppCompatTextView = itemView.findViewById(R.id.notification_action_text)
        private val timeDemarcationText: TextView = itemView.findViewById(R.id.time_demarcation_tv)
        private val soloContainer: ConstraintLayout = itemView.findViewById(R.id.solo_iv)
        private val meetUserText: TextView = itemView.findViewById(R.id.tvMeetUser)
        /**
         * Glide target for the current image-URL load, kept so the next bind can clear it.
         * Clearing it cancels the request, so a late bitmap from the old item cannot land in this
         * reused row. It stays null for pattern, background-colour and plain cards.
         */
        private var haikuImageTarget: CustomTarget<Bitmap>? = null

        /**
         * Sets every view in the array to GONE; callers make any of them visible again afterwards.
         */
        private fun hideViews(views: Array<ImageView>) {
            for (view in views) {
                view.visibility = View.GONE
            }
        }

        /**
         * Takes an already resolved colour int, for example one parsed from a hex string. It
         * multiplies that colour into the stroke drawable and uses the result as the title
         * background.
         */
        private fun applyTitleStrokeColor(color: Int, activity: BaseActivity) {
            val shape = activity.resources.getDrawable(R.drawable.rounded_rectangle_stroke)
            shape.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
            haikuTitle.background = shape
        }

        /**
         * Same as applyTitleStrokeColor, but first resolves a colour resource id through
         * ContextCompat, so it must be given an R.color id, not a colour value.
         */
        private fun applyTitleStrokeFromColorRes(colorRes: Int, activity: BaseActivity) {
            val shape = activity.resources.getDrawable(R.drawable.rounded_rectangle_stroke)
            shape.setColorFilter(ContextCompat.getColor(activity, colorRes), PorterDuff.Mode.MULTIPLY)
            haikuTitle.background = shape
        }

        /**
         * Picks one card style in fixed order: a named pattern, then an image URL, then a
         * 7-character background colour, then a plain white card. After that it schedules the
         * haiku text and lays out the avatars. Solo jams return early after the first avatar.
         */
        private fun bindHaikuContent(news: News?, activity: BaseActivity, listener: NotificationAdapterListener) {
            if (news != null) {
                haikuTitle.text = news.haikuTitle
                // Cancels any image-URL load from the previous bind and clears the old bitmap
                // before a new style is chosen.
                haikuImageTarget?.let { Glide.with(activity).clear(it) }
                haikuImageTarget = null
                haikuLinesImage.setImageBitmap(null)
                // The pattern wins even when imageUrl or background is also set, because this
                // branch is tested first.
                if (news.haikuObj != null && !TextUtils.isEmpty(news.haikuObj.pattern)) {
                    haikuLinesImage.setBackgroundColor(ContextCompat.getColor(activity, R.color.gray_33_alpha_40))
                    // Darkening overlay so the white text stays readable
                    haikuLinesImage.setColorFilter(0x66000000)
                    haikuLinesText.setTextColor(ContextCompat.getColor(activity, R.color.white))
                    haikuTitle.setTextColor(ContextCompat.getColor(activity, R.color.white))
                    applyTitleStrokeFromColorRes(R.color.white, activity)
                    // Names are compared case-insensitively, so "garden" and "GARDEN" both load
                    // the garden drawable. Any unmatched name falls through to the final else,
                    // which also loads peaches.
                    if (news.haikuObj.pattern.equals("City Blues", ignoreCase = true)) {
                        Glide
                                .with(activity)
                                .load(R.drawable.city_blues)
                                .into(haikuLinesImage)
                    } else if (news.haikuObj.pattern.equals("Garden",  ignoreCase = true)) {
                        Glide
                                .with(activity)
                                .load(R.drawable.garden)
                                .into(haikuLinesImage)
                    } else if (news.haikuObj.pattern.equals("Hj Classic",  ignoreCase = true)) {
                        Glide
                                .with(activity)
                                .load(R.drawable.hj_classic)
                                .into(haikuLinesImage)
                    } else if (news.haikuObj.pattern.equals("Jewel",  ignoreCase = true)) {
                        Glide
                                .with(activity)
                                .load(R.drawable.jewel)
                                .into(haikuLinesImage)
                    } else if (news.haikuObj.pattern.equals("Jupiter",  ignoreCase = true)) {
                        Glide
                                .with(activity)
                                .load(R.drawable.jupiter)
                                .into(haikuLinesImage)
                    } else if (news.haikuObj.pattern.equals("Night",  ignoreCase = true)) {
                        Glide
                                .with(activity)
                                .load(R.drawable.night)
                                .into(haikuLinesImage)
                    } else if (news.haikuObj.pattern.equals("Ocean",  ignoreCase = true)) {
                        Glide
                                .with(activity)
                                .load(R.drawable.ocean)
                                .into(haikuLinesImage)
                    } else if (news.haikuObj.pattern.equals("Peaches",  ignoreCase = true)) {
                        Glide
                                .with(activity)
                                .load(R.drawable.peaches)
                                .into(haikuLinesImage)
                    } else {
                        Glide
                                .with(activity)
                                .load(R.drawable.peaches)
                                .into(haikuLinesImage)
                    }
                } else if (!TextUtils.isEmpty(news.imageUrl)) {
                    haikuLinesImage.setColorFilter(0x66000000)
                    haikuLinesImage.setBackgroundColor(ContextCompat.getColor(activity, R.color.gray_33_alpha_40))
                    haikuLinesText.setTextColor(ContextCompat.getColor(activity, R.color.white))
                    haikuTitle.setTextColor(ContextCompat.getColor(activity, R.color.white))
                    applyTitleStrokeFromColorRes(R.color.white, activity)
                    // Loads the bitmap into a CustomTarget instead of the ImageView, and stores
                    // the target so a later bind can clear it.
                    haikuImageTarget = Glide
                            .with(activity)
                            .asBitmap()
                            .load(news.imageUrl)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .dontAnimate()
                            .into(object : CustomTarget<Bitmap>() {
                                // Nothing is drawn here. The next bind resets the image itself
                                // with setImageBitmap(null).
                                override fun onLoadCleared(drawable: Drawable?) {}
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    haikuLinesImage.setImageBitmap(resource)
                                }

                                // A failed download switches the card to the plain style: no
                                // overlay, white-card background, dark text and a dark title
                                // stroke, matching the last branch below.
                                override fun onLoadFailed(drawable: Drawable?) {
                                    super.onLoadFailed(drawable)
                                    haikuLinesImage.setColorFilter(0)
                                    haikuLinesText.setTextColor(ContextCompat.getColor(activity, R.color.black_33))
                                    haikuLinesImage.setBackgroundColor(ContextCompat.getColor(activity, R.color.white_card))
                                    haikuTitle.setTextColor(ContextCompat.getColor(activity, R.color.black_33))
                                    applyTitleStrokeFromColorRes(R.color.black_33, activity)
                                }
                            })
                } else if (!TextUtils.isEmpty(news.background) && news.background.length == 7) {
                    haikuLinesImage.setColorFilter(0x66000000)
                    haikuLinesText.setTextColor(ContextCompat.getColor(activity, R.color.white))
                    val shape = GradientDrawable()
                    shape.shape = GradientDrawable.RECTANGLE
                    var colorInt = Color.parseColor(news.background)
                    // Rebuilds the colour from its red, green and blue bytes, which makes it fully
                    // opaque. For example, "#336699" gives red 0x33, green 0x66 and blue 0x99.
                    colorInt = Color.rgb(colorInt shr 16 and 0xFF, colorInt shr 8 and 0xFF, colorInt shr 0 and 0xFF)
                    shape.setColor(colorInt)
                    haikuLinesImage.background = shape
                    // A valid 7-character fontColor on the haiku overrides the default white for
                    // the lines, the title and the title stroke. A missing or malformed one keeps
                    // white.
                    if (news.haikuObj != null && !TextUtils.isEmpty(news.haikuObj.fontColor) && news.haikuObj.fontColor.length == 7) {
                        val fontColor = Color.parseColor(news.haikuObj.fontColor)
                        haikuLinesText.setTextColor(fontColor)
                        haikuTitle.setTextColor(fontColor)
                        applyTitleStrokeColor(fontColor, activity)
                    } else {
                        haikuLinesText.setTextColor(ContextCompat.getColor(activity, R.color.white))
                        haikuTitle.setTextColor(ContextCompat.getColor(activity, R.color.white))
                        applyTitleStrokeFromColorRes(R.color.white, activity)
                    }
                } else {
                    haikuLinesImage.setColorFilter(0)
                    haikuLinesText.setTextColor(ContextCompat.getColor(activity, R.color.black_33))
                    haikuLinesImage.setBackgroundColor(ContextCompat.getColor(activity, R.color.white_card))
                    haikuTitle.setTextColor(ContextCompat.getColor(activity, R.color.black_33))
                    applyTitleStrokeFromColorRes(R.color.black_33, activity)
                }
                // The text is set 100 ms later on the thread's looper, after bind has returned. It
                // reads the haiku captured in the closure, not the holder's current item.
                Handler().postDelayed({
                    if (news.haikuObj != null && news.haikuObj.lines.size != 0) {
                        val haikuObj = news.haikuObj
                        val textView = haikuLinesText
                        // Lines are centre-aligned only when LogicalUtils.hasOwnLine returns false
                        // for this haiku.
                        val shouldCenterAlign = !LogicalUtils.hasOwnLine(haikuObj)
                        val haikuToShow = haikuObj.getAllLinesAsSingleString(shouldCenterAlign,
                                activity,
                                !(haikuObj.background.length != 7 && haikuObj.imageUrl.isEmpty() && haikuObj.pattern.isEmpty()))
                        textView.text = haikuToShow
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            haikuLinesText.text = Html.fromHtml(news.subMessage, Html.FROM_HTML_MODE_LEGACY)
                        } else {
                            haikuLinesText.text = Html.fromHtml(news.subMessage)
                        }
                    }
                }, 100)
                val userListSize = news.userList.size
                // Hides all three avatars and their favourite badges and resets their size before
                // the item's user count decides which ones reappear. A reused row therefore never
                // shows avatars from a previous item.
                line1Author.visibility = View.GONE
                line2Author.visibility = View.GONE
                line3Author.visibility = View.GONE
                line1Author.setOverrideSize(40, 40)
                line2Author.setOverrideSize(40, 40)
                line3Author.setOverrideSize(40, 40)
                line1AuthorFavIcon.visibility = View.GONE
                line2AuthorFavIcon.visibility = View.GONE
                line3AuthorFavIcon.visibility = View.GONE
                soloContainer.visibility = View.GONE
                // Each avatar's click handler checks the list size before indexing, so a tap on a
                // slot beyond the list does nothing rather than reading past the end.
                line1Author.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (news.userList.size > 0) {
                            activity.openSingleProfileWithFilter(false,
                                    false,
                                    news.userList.get(0).userId,
                                    news.userList.get(0),
                                    news.userList.get(0).userHandle,
                                    JamsPreviewFragment.Companion.JamFilter.RECENT,
                                    "Notification")
                        }
                    }
                })
                line2Author.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (news.userList.size > 1) {
                            activity.openSingleProfileWithFilter(false,
                                    false,
                                    news.userList.get(1).userId,
                                    news.userList.get(1),
                                    news.userList.get(1).userHandle,
                                    JamsPreviewFragment.Companion.JamFilter.RECENT,
                                    "Notification")
                        }
                    }
                })
                line3Author.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (news.userList.size > 2) {
                            activity.openSingleProfileWithFilter(false,
                                    false,
                                    news.userList.get(2).userId,
                                    news.userList.get(2),
                                    news.userList.get(2).userHandle,
                                    JamsPreviewFragment.Companion.JamFilter.RECENT,
                                    "Notification")
                        }
                    }
                })
                // Solo jams show only the first avatar and the solo container, then return, which
                // skips the per-count layout below. When userList is empty, the first avatar is
                // shown without loading an image.
                if (news.haikuObj != null && news.haikuObj.isSoloJam) {
                    line1Author.visibility = View.VISIBLE
                    if (news.userList.size > 0) {
                        line1Author.loadUrl(activity, news.userList.get(0).thumbnailImage)
                        bindAuthorFavourite(activity, line1AuthorFavIcon, line1AuthorOnlineIcon, news.userList.get(0))
                    }
                    soloContainer.visibility = View.VISIBLE
                    return
                }
                // Only counts of 1, 2 or 3 reveal avatars. An empty list or more than three users
                // leaves all three hidden from the reset above.
                when (userListSize) {
                    1 -> {
                        line1Author.visibility = View.VISIBLE
                        line1Author.loadUrl(activity, news.userList.get(0).thumbnailImage)
                        bindAuthorFavourite(activity, line1AuthorFavIcon, line1AuthorOnlineIcon, news.userList.get(0))
                    }
                    2 -> {
                        line1Author.visibility = View.VISIBLE
                        line2Author.visibility = View.VISIBLE
                        line1Author.loadUrl(activity, news.userList.get(0).thumbnailImage)
                        bindAuthorFavourite(activity, line1AuthorFavIcon, line1AuthorOnlineIcon, news.userList.get(0))
                        line2Author.loadUrl(activity, news.userList.get(1).thumbnailImage)
                        bindAuthorFavourite(activity, line2AuthorFavIcon, line2AuthorOnlineIcon, news.userList.get(1))
                    }
                    3 -> {
                        line1Author.visibility = View.VISIBLE
                        line2Author.visibility = View.VISIBLE
                        line3Author.visibility = View.VISIBLE
                        line1Author.loadUrl(activity, news.userList.get(0).thumbnailImage)
                        bindAuthorFavourite(activity, line1AuthorFavIcon, line1AuthorOnlineIcon, news.userList.get(0))
                        line2Author.loadUrl(activity, news.userList.get(1).thumbnailImage)
                        bindAuthorFavourite(activity, line2AuthorFavIcon, line2AuthorOnlineIcon, news.userList.get(1))
                        line3Author.loadUrl(activity, news.userList.get(2).thumbnailImage)
                        bindAuthorFavourite(activity, line3AuthorFavIcon, line3AuthorOnlineIcon, news.userList.get(2))
                    }
                }
            }
        }

        /**
         * Shows a "Meet" prompt for one participant only while the current user has fewer than
         * five favourites and the jam has at least one user. The chosen branch also moves the love
         * button's constraints.
         */
        private fun bindMeetUserText(news: News, activity: BaseActivity) {
            val currentUserProfile = AppStorage.getOwnProfile()
            if (currentUserProfile.favouritedCount < 5 && news.userList.size > 0) {
                // Sorts users by countJams in descending order, so the most prolific participant
                // is tried first. Because the ascending sort is reversed, users with equal counts
                // come out in reverse of their original order.
                val participantUsers = news.userList.sortedBy { it.countJams }.reversed()
                meetUserText.setVisibility(View.VISIBLE)
                var userPositionToGet = 0
                // Pick the first participant who isn't the current user
                if (participantUsers.get(0).userId == AppStorage.getOwnProfile().userId) {
                    userPositionToGet = 1
                    if (participantUsers.size > 1 && participantUsers.get(1).userId == AppStorage.getOwnProfile().userId) {
                        userPositionToGet = 2
                        if (participantUsers.size > 2 && participantUsers.get(2).userId == AppStorage.getOwnProfile().userId) {
                            userPositionToGet = 0
                        }
                    }
                }
                // A list with no one else (a solo jam) has no such position: the first is taken.
                if (userPositionToGet >= participantUsers.size) userPositionToGet = 0
                // The city is appended only when the chosen user has a non-null address with a
                // non-empty city.
                var meetTextToShow = "\uD83D\uDC4B" + " " + "Meet " + Util.toTitleCase(participantUsers.get(userPositionToGet).userName)
                if (participantUsers.get(userPositionToGet).address != null && !TextUtils.isEmpty(participantUsers.get(userPositionToGet).address.city)) {
                    meetTextToShow = meetTextToShow + " from " + participantUsers.get(userPositionToGet).address.city
                }
                val content = SpannableString(meetTextToShow)
                // The two escaped characters plus the space make three chars, so the underline
                // starts at "Meet" and runs to the end of the text.
                content.setSpan(UnderlineSpan(), 3, content.length, 0)
                meetUserText.text = content
                // The index is copied into a val so the click handler captures a fixed value; it
                // indexes the same sorted list built above.
                val finalUserPositionToGet = userPositionToGet
                meetUserText.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        activity.openSingleProfileWithFilter(false,
                                false,
                                participantUsers.get(finalUserPositionToGet).userId,
                                participantUsers.get(finalUserPositionToGet),
                                participantUsers.get(finalUserPositionToGet).userHandle,
                                JamsPreviewFragment.Companion.JamFilter.RECENT,
                                "Notification")
                    }
                })
                // Clears the love button's bottom constraint and pins its top 12 dp below the
                // haiku card and its right edge to the icon barrier. Its bottom is left
                // unconstrained while the prompt is visible.
                val constrainSet = ConstraintSet()
                constrainSet.clone(viewTypeContainer)
                constrainSet.clear(R.id.haikuActionLoveIv, ConstraintSet.BOTTOM)
                constrainSet.connect(R.id.haikuActionLoveIv, ConstraintSet.TOP, R.id.haiku_lines_cv, ConstraintSet.BOTTOM, Util.dpToPx(itemView.context, 12))
                constrainSet.connect(R.id.haikuActionLoveIv, ConstraintSet.RIGHT, R.id.left_barrier_dislike_or_save_or_rejam_icons, ConstraintSet.LEFT)
                constrainSet.applyTo(viewTypeContainer)
            } else {
                // With the prompt hidden, the love button keeps the same top and right links, and
                // its bottom is also anchored to the parent with a 12 dp margin.
                meetUserText.setVisibility(View.GONE)
                val constrainSet = ConstraintSet()
                constrainSet.clone(viewTypeContainer)
                constrainSet.connect(R.id.haikuActionLoveIv, ConstraintSet.TOP, R.id.haiku_lines_cv, ConstraintSet.BOTTOM, Util.dpToPx(itemView.context, 12))
                constrainSet.connect(R.id.haikuActionLoveIv, ConstraintSet.RIGHT, R.id.left_barrier_dislike_or_save_or_rejam_icons, ConstraintSet.LEFT)
                constrainSet.connect(R.id.haikuActionLoveIv, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, Util.dpToPx(itemView.context, 12))
                constrainSet.applyTo(viewTypeContainer)
            }
        }

        /**
         * For another user, the favourite badge shows only when favorited equals 1, with a red
         * rounded background, a filled heart and 3 dp padding. For the current user, both the
         * favourite badge and the online indicator are hidden. For others, the online indicator is
         * left as it was.
         */
        private fun bindAuthorFavourite(activity: BaseActivity, favImage: ImageView, onlineImage: ImageView, user: Profile) {
            if (user.userId != AppStorage.getUserId()) {
                if (user.favorited == 1) {
                    favImage.visibility = View.VISIBLE
                    favImage.background = ContextCompat.getDrawable(activity, R.drawable.rec_5_solid_e85a57)
                    favImage.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_favourite_fill))
                    val padding = Util.dpToPx(activity, 3)
                    favImage.setPadding(padding, padding, padding, padding)
                } else {
                    favImage.visibility = View.GONE
                }
            } else {
                favImage.visibility = View.GONE
                onlineImage.visibility = View.GONE
            }
        }

        private fun playLoveAnimation(likeView: ImageView, likeAnimationView: LottieAnimationView) {
            // Old listeners are removed first, so repeated taps do not stack callbacks that would
            // each flip visibility.
            likeAnimationView.removeAllAnimatorListeners()
            likeAnimationView.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    likeAnimationView.visibility = View.VISIBLE
                    likeView.visibility = View.INVISIBLE
                }

                // End and cancel both restore the static button and mark it selected, so an
                // interrupted animation still leaves the liked state shown.
                override fun onAnimationEnd(animation: Animator) {
                    likeAnimationView.visibility = View.GONE
                    likeView.visibility = View.VISIBLE
                    likeView.isSelected = true
                }

                override fun onAnimationCancel(animation: Animator) {
                    likeAnimationView.visibility = View.GONE
                    likeView.visibility = View.VISIBLE
                    likeView.isSelected = true
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

            })
            likeAnimationView.playAnimation()
            // The 1.5x speed is set after playback starts and applies to the rest of the run.
            likeAnimationView.speed = 1.5f
        }

        /**
         * The order matters. bindMeetUserText runs before bindHaikuContent because the solo-jam
         * path in bindHaikuContent returns early, and nothing placed after that call would run for
         * solo jams. A null news leaves the row exactly as the previous bind left it.
         */
        fun bind(news: News?,
                 baseActivity: BaseActivity,
                 notificationListener: NotificationAdapterListener,
                 position: Int) {
            if (news != null) {
                // An empty or null demarcation string hides the time header so rows without one
                // take no space.
                if (TextUtils.isEmpty(news.demacationString)) {
                    timeDemarcationText.visibility = View.GONE
                } else {
                    timeDemarcationText.visibility = View.VISIBLE
                    timeDemarcationText.text = news.demacationString
                }
                actionText.text = news.getSpannedText(itemView.context, true)
                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        notificationListener.onNotificationClicked(news)
                    }
                })
                // Each tap flips the selected state. The animation plays only when turning the
                // like on, and the listener always receives the new state, whether liked or
                // unliked.
                loveButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        loveButton.isSelected = !loveButton.isSelected
                        if (loveButton.isSelected) {
                            likeAnimation.visibility = View.VISIBLE
                            playLoveAnimation(loveButton, likeAnimation)
                        }
                        notificationListener.onLikeChanged(news, loveButton.isSelected)
                    }
                })
                whatsappShareButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        notificationListener.shareNotification(news, SocialNetwork.Type.WHATSAPP)
                    }
                })
                instagramShareButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        notificationListener.shareNotification(news, SocialNetwork.Type.INSTAGRAM)
                    }
                })
                // The initial like state comes from the item and is set after the listener, so the
                // first tap toggles away from this value.
                loveButton.isSelected = news.isHaikuLiked
                // Both buttons are hidden, then share is shown again, so the net result is a
                // hidden dislike button and a visible share button.
                hideViews(arrayOf(dislikeButton, shareButton))
                shareButton.visibility = View.VISIBLE
                // Despite the button's role, a tap records that the tooltip was shown, hides the
                // tooltip and reports the item as dismissed rather than shared.
                shareButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        AppStorage.setBooleanPref("IS_NEW_TOOLTIP_SHOWN", true)
                        tooltipImage.visibility = View.GONE
                        notificationListener.onNotificationDismissed(news)
                    }
                })
                bindMeetUserText(news, baseActivity)
                bindHaikuContent(news, baseActivity, notificationListener)
            }
        }
    }
}
