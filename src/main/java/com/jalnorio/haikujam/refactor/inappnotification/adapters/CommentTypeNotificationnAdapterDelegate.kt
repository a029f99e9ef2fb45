/*
 * Supplies one row type for a notification RecyclerView: it claims News items whose type is 4,
 * inflates the compact comment layout for them and binds each one into a CommentTypeViewHolder.
 * isForViewType decides which rows belong here, onCreateViewHolder builds a holder that looks up
 * its child views once, and onBindViewHolder passes the News, the stored activity and the listener
 * to the holder's bind. Because holders are reused across rows, bind first hides every optional
 * view and then shows only what the current item needs. Taps lead back out: avatars open profiles
 * through the activity, the call-to-action opens the haiku overlay, and the whole row reports to
 * the listener.
 */
package com.jalnorio.haikujam.refactor.inappnotification.adapters

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.customviews.CircularImageView
import com.jalnorio.haikujam.refactor.inappnotification.contracts.NotificationAdapterListener
import com.jalnorio.haikujam.refactor.modelresponse.DisplayableItem
import com.jalnorio.haikujam.refactor.modelresponse.News
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.utils.Util
import com.jalnorio.haikujam.utils.adapterdelegates.AdapterDelegate

/**
 * The activity and listener given here are kept for the delegate's lifetime, and the same two
 * instances go to every bind call, so every click lambda a holder creates reaches them.
 */
class CommentTypeNotificationnAdapterDelegate(activity: BaseActivity, private val listener: NotificationAdapterListener) :
    AdapterDelegate<List<DisplayableItem>>() {
    /**
     * Set once in the init block at the end of the class; bind needs it to load avatar images and
     * to open profiles and the haiku overlay.
     */
    private val activity: BaseActivity

    /**
     * Returns false for any item that is not a News, so only News rows of the comment type are
     * claimed here.
     */
    override fun isForViewType(items: List<DisplayableItem>, position: Int): Boolean {
        // The position must be in range, or this throws before any type test.
        return isCommentType(items, position)
    }

    /**
     * Payloads are passed on but never read, so every bind, partial updates included, redraws the
     * whole row.
     */
    override fun onBindViewHolder(items: List<DisplayableItem>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        bindCommentType(items, position, holder, payloads)
    }

    /**
     * The parent is passed only for layout params; attachToRoot is false because the RecyclerView
     * attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.getContext()).inflate(
            R.layout.clean_notification_type_comment_compact_experimental, parent,
            false
        )
        return CommentTypeViewHolder(view)
    }

    /**
     * For example, a News with type 4 gives true, a News with type 3 gives false, and a non-News
     * item gives false without reading any type.
     */
    protected fun isCommentType(items: List<DisplayableItem>, position: Int): Boolean {
        val item: Any = items[position]
        // type 4 marks comment notifications
        return if (item is News) {
            item.type == 4
        } else false
    }

    /**
     * Both casts are unchecked: they rely on isForViewType having returned true for this position
     * and on the holder having come from onCreateViewHolder, otherwise a ClassCastException is
     * thrown.
     */
    protected fun bindCommentType(items: List<DisplayableItem>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        val viewHolder = holder as CommentTypeViewHolder
        viewHolder.bind(items[position] as News, activity, listener)
    }

    /**
     * Holds one comment notification row: up to four actor avatars, each with a favourite badge,
     * an overflow count, the action text, an optional comment and a time header.
     */
    class CommentTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val actorAvatar1: CircularImageView
        private val commentText: AppCompatTextView
        private val commentLine: View
        private val actor1FavIcon: ImageView
        private val actorAvatar2: CircularImageView
        private val actor2FavIcon: ImageView
        private val actorAvatar3: CircularImageView
        private val actor3FavIcon: ImageView
        private val actorAvatar4: CircularImageView
        private val actor4FavIcon: ImageView
        private val extraActorsCountText: AppCompatTextView
        private val actionText: AppCompatTextView
        private val seeHaikuCta: AppCompatTextView
        private val timeDemarcationText: TextView
        /**
         * Every view whose state depends on the item is set on each call, either shown or hidden,
         * because a recycled holder still carries the previous row's state.
         */
        fun bind(
            notification: News, activity: BaseActivity,
            listener: NotificationAdapterListener
        ) {
            // The same fixed override size is applied to all four avatars on every bind, before
            // any image is loaded into them.
            actorAvatar1.setOverrideSize(40, 40)
            actorAvatar2.setOverrideSize(40, 40)
            actorAvatar3.setOverrideSize(40, 40)
            actorAvatar4.setOverrideSize(40, 40)
            // TextUtils.isEmpty treats null the same as an empty string, so both hide the header
            // instead of showing a blank line.
            if (TextUtils.isEmpty(notification.getDemacationString())) {
                timeDemarcationText.setVisibility(View.GONE)
            } else {
                timeDemarcationText.setVisibility(View.VISIBLE)
                timeDemarcationText.setText(notification.getDemacationString())
            }
            actionText.setText(notification.getSpannedText(itemView.getContext(), true))
            // The vertical line and the comment text are shown or hidden together, so the line
            // never appears without a comment next to it.
            if (notification.getNotificationComment() != null) {
                commentLine.setVisibility(View.VISIBLE)
                commentText.setVisibility(View.VISIBLE)
                commentText.setText(notification.getNotificationComment().comment)
            } else {
                commentLine.setVisibility(View.GONE)
                commentText.setVisibility(View.GONE)
            }
            // The size is read once here and picks the branch of the when block below; the click
            // lambdas read userList again when the tap happens.
            val noOfActors = notification.userList.size
            // haikuObj is checked at tap time, so a tap does nothing when the notification has no
            // haiku.
            seeHaikuCta.setOnClickListener(View.OnClickListener {
                if (notification.haikuObj != null) {
                    activity.openHaikuOverlay(notification.haikuObj, "Notification")
                }
            })
            // Avatars 2 to 4, all four badges and the overflow count start hidden; the when block
            // then turns on only the slots the actor count calls for.
            actorAvatar2.setVisibility(View.GONE)
            actorAvatar3.setVisibility(View.GONE)
            actorAvatar4.setVisibility(View.GONE)
            actor1FavIcon.setVisibility(View.GONE)
            actor2FavIcon.setVisibility(View.GONE)
            actor3FavIcon.setVisibility(View.GONE)
            actor4FavIcon.setVisibility(View.GONE)
            extraActorsCountText.setVisibility(View.GONE)
            // Each avatar listener checks that its index is below userList.size and that the entry
            // is not null before casting it to Profile, so a tap on a slot with no actor does
            // nothing.
            actorAvatar1.setOnClickListener(View.OnClickListener {
                if (notification.userList.size > 0 && notification.userList.get(
                        0
                    ) != null
                ) {
                    activity.openSingleProfileFromScreen(
                        false,
                        false,
                        (notification.userList.get(0) as Profile).getUserId(),
                        notification.userList.get(0),
                        (notification.userList.get(0) as Profile).getUserHandle(),
                        "InApp-Notification"
                    )
                }
            })
            actorAvatar2.setOnClickListener(View.OnClickListener {
                if (notification.userList.size > 1 && notification.userList.get(
                        1
                    ) != null
                ) {
                    activity.openSingleProfileFromScreen(
                        false,
                        false,
                        (notification.userList.get(1) as Profile).getUserId(),
                        notification.userList.get(1),
                        (notification.userList.get(1) as Profile).getUserHandle(),
                        "InApp-Notification"
                    )
                }
            })
            actorAvatar3.setOnClickListener(View.OnClickListener {
                if (notification.userList.size > 2 && notification.userList.get(
                        2
                    ) != null
                ) {
                    activity.openSingleProfileFromScreen(
                        false,
                        false,
                        (notification.userList.get(2) as Profile).getUserId(),
                        notification.userList.get(2),
                        (notification.userList.get(2) as Profile).getUserHandle(),
                        "InApp-Notification"
                    )
                }
            })
            actorAvatar4.setOnClickListener(View.OnClickListener {
                if (notification.userList.size > 3 && notification.userList.get(
                        3
                    ) != null
                ) {
                    activity.openSingleProfileFromScreen(
                        false,
                        false,
                        (notification.userList.get(3) as Profile).getUserId(),
                        notification.userList.get(3),
                        (notification.userList.get(3) as Profile).getUserHandle(),
                        "InApp-Notification"
                    )
                }
            })
            // A tap anywhere else on the row goes to the listener with the whole News item; the
            // avatars and the call-to-action keep their own listeners.
            itemView.setOnClickListener(View.OnClickListener { listener.onNotificationClicked(notification) })
            // Only counts 1 to 4 have a branch; for 0 or more than 4 actors no branch runs, so no
            // avatar image or badge is loaded on this bind.
            when (noOfActors) {
                1 -> {
                    actorAvatar1.setVisibility(View.VISIBLE)
                    actorAvatar1.loadUrl(
                        activity,
                        (notification.userList.get(0) as Profile).getThumbnailImage()
                    )
                    updateFavoriteIcon(
                        activity,
                        actor1FavIcon,
                        notification.userList.get(0) as Profile
                    )
                }
                2 -> {
                    actorAvatar1.setVisibility(View.VISIBLE)
                    actorAvatar2.setVisibility(View.VISIBLE)
                    actorAvatar1.loadUrl(
                        activity,
                        (notification.userList.get(0) as Profile).getThumbnailImage()
                    )
                    updateFavoriteIcon(
                        activity,
                        actor1FavIcon,
                        notification.userList.get(0) as Profile
                    )
                    actorAvatar2.loadUrl(
                        activity,
                        (notification.userList.get(1) as Profile).getThumbnailImage()
                    )
                    updateFavoriteIcon(
                        activity,
                        actor2FavIcon,
                        notification.userList.get(1) as Profile
                    )
                }
                3 -> {
                    actorAvatar1.setVisibility(View.VISIBLE)
                    actorAvatar2.setVisibility(View.VISIBLE)
                    actorAvatar3.setVisibility(View.VISIBLE)
                    actorAvatar1.loadUrl(
                        activity,
                        (notification.userList.get(0) as Profile).getThumbnailImage()
                    )
                    updateFavoriteIcon(
                        activity,
                        actor1FavIcon,
                        notification.userList.get(0) as Profile
                    )
                    actorAvatar2.loadUrl(
                        activity,
                        (notification.userList.get(1) as Profile).getThumbnailImage()
                    )
                    updateFavoriteIcon(
                        activity,
                        actor2FavIcon,
                        notification.userList.get(1) as Profile
                    )
                    actorAvatar3.loadUrl(
                        activity,
                        (notification.userList.get(2) as Profile).getThumbnailImage()
                    )
                    updateFavoriteIcon(
                        activity,
                        actor3FavIcon,
                        notification.userList.get(2) as Profile
                    )
                }
                4 -> {
                    actorAvatar1.setVisibility(View.VISIBLE)
                    actorAvatar2.setVisibility(View.VISIBLE)
                    actorAvatar3.setVisibility(View.VISIBLE)
                    actorAvatar4.setVisibility(View.VISIBLE)
                    actorAvatar1.loadUrl(
                        activity,
                        (notification.userList.get(0) as Profile).getThumbnailImage()
                    )
                    updateFavoriteIcon(
                        activity,
                        actor1FavIcon,
                        notification.userList.get(0) as Profile
                    )
                    actorAvatar2.loadUrl(
                        activity,
                        (notification.userList.get(1) as Profile).getThumbnailImage()
                    )
                    updateFavoriteIcon(
                        activity,
                        actor2FavIcon,
                        notification.userList.get(1) as Profile
                    )
                    actorAvatar3.loadUrl(
                        activity,
                        (notification.userList.get(2) as Profile).getThumbnailImage()
                    )
                    updateFavoriteIcon(
                        activity,
                        actor3FavIcon,
                        notification.userList.get(2) as Profile
                    )
                    actorAvatar4.loadUrl(
                        activity,
                        (notification.userList.get(3) as Profile).getThumbnailImage()
                    )
                    updateFavoriteIcon(
                        activity,
                        actor4FavIcon,
                        notification.userList.get(3) as Profile
                    )
                    // The overflow number comes from messageCount, not from userList, and only
                    // this four-actor branch can show it: a messageCount of 7 shows "+3", while 4
                    // or less leaves it hidden.
                    if (notification.messageCount > 4) {
                        extraActorsCountText.setVisibility(View.VISIBLE)
                        extraActorsCountText.setText("+" + (notification.messageCount - 4))
                    }
                }
            }
        }

        /**
         * Shows the badge only when getFavorited() returns exactly 1; any other value hides it.
         * The background, icon and equal padding on all four sides (from Util.dpToPx(activity, 3))
         * are applied again on every call.
         */
        private fun updateFavoriteIcon(activity: BaseActivity, icon: ImageView, profile: Profile) {
            if (profile.getFavorited() == 1) {
                icon.setVisibility(View.VISIBLE)
                icon.setBackground(
                    ContextCompat.getDrawable(
                        activity,
                        R.drawable.rec_5_solid_e85a57
                    )
                )
                icon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_favourite_fill))
                val padding = Util.dpToPx(activity, 3)
                icon.setPadding(padding, padding, padding, padding)
            } else {
                icon.setVisibility(View.GONE)
            }
        }

        /**
         * Runs once per inflated row, so each later bind reuses these references instead of
         * searching the view tree again; every id must exist in the layout that onCreateViewHolder
         * inflates.
         */
        init {
            val notificationTypeIcon: CircularImageView = itemView.findViewById(R.id.notification_type_iv)
            actorAvatar1 = itemView.findViewById(R.id.love_actor_1)
            commentText = itemView.findViewById(R.id.comment_tv)
            commentLine = itemView.findViewById(R.id.comment_vertical_line)
            actor1FavIcon = itemView.findViewById(R.id.actor_1_fav_iv)
            actorAvatar2 = itemView.findViewById(R.id.love_actor_2)
            actor2FavIcon = itemView.findViewById(R.id.actor_2_fav_iv)
            actorAvatar3 = itemView.findViewById(R.id.love_actor_3)
            actor3FavIcon = itemView.findViewById(R.id.actor_3_fav_iv)
            actorAvatar4 = itemView.findViewById(R.id.love_actor_4)
            actor4FavIcon = itemView.findViewById(R.id.actor_4_fav_iv)
            extraActorsCountText = itemView.findViewById(R.id.extra_actors_count_tv)
            actionText = itemView.findViewById(R.id.notification_action_text)
            seeHaikuCta = itemView.findViewById(R.id.see_haiku_cta)
            timeDemarcationText = itemView.findViewById(R.id.time_demarcation_tv)
        }
    }

    /**
     * Nothing is released when a row is recycled; the next bind overwrites the holder's views and
     * listeners.
     */
    override fun onViewRecycled(position: Int) {}

    /**
     * Copies the constructor argument into the private field declared above, so the delegate's
     * other methods can reach it.
     */
    init {
        this.activity = activity
    }
}
