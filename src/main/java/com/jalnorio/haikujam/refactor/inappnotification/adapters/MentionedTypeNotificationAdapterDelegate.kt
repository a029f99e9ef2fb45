/*
 * Shows mention notifications in a RecyclerView through the adapter-delegate pattern. The delegate
 * claims matching News items, inflates the compact mentioned layout and passes each bound News to
 * the nested view holder. The holder looks up its views once when it is built. On each bind it
 * fills the time header, the spanned action text, the first user's avatar and favourite badge, and
 * the optional comment. Row taps and see-comment taps both reach the listener with the same News,
 * while avatar taps open the profile through the activity. Holders are reused, so every branch
 * sets visibility and listeners both ways and no earlier item's state lingers.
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
 * The activity supplies drawables, image loading and profile navigation, and the listener receives
 * whole-notification taps.
 */
class MentionedTypeNotificationAdapterDelegate(
        private val activity: BaseActivity,
        private val notificationListener: NotificationAdapterListener) : AdapterDelegate<List<DisplayableItem?>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because the RecyclerView attaches the row itself, and the parent
        // is passed only to resolve layout params.
        val view = layoutInflater.inflate(R.layout.clean_notification_type_mentioned_compact_experimental, parent, false)
        return SomeOneMentionedYouInReplyTypeViewHolder(view)
    }

    override fun onViewRecycled(position: Int) {

    }

    // News types 36 and 42 are mention notifications
    override fun isForViewType(items: List<DisplayableItem?>, position: Int) =
            items[position] is News && ((items[position] as News).type == 36
                    || (items[position] as News).type == 42)


    /**
     * Both casts rely on isForViewType having accepted this position, so the item is a News and
     * the holder was made by this delegate; payloads are ignored and every bind is a full rebind.
     */
    override fun onBindViewHolder(items: List<DisplayableItem?>, pos: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) = (holder as SomeOneMentionedYouInReplyTypeViewHolder).bind(activity, items[pos] as News, notificationListener)

    class SomeOneMentionedYouInReplyTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            val notificationTypeIcon = itemView.findViewById<CircularImageView>(R.id.notification_type_iv)
        }

        private val actorFavouriteIcon = itemView.findViewById<ImageView>(R.id.actor_1_fav_iv)
        private val commentText = itemView.findViewById<AppCompatTextView>(R.id.comment_tv)
        private val commentDivider = itemView.findViewById<View>(R.id.comment_vertical_line)
        private val actorAvatar = itemView.findViewById<CircularImageView>(R.id.love_actor_1)
        private val actionText = itemView.findViewById<AppCompatTextView>(R.id.notification_action_text)
        private val seeCommentButton = itemView.findViewById<AppCompatTextView>(R.id.see_comment_cta)
        private val timeText = itemView.findViewById<TextView>(R.id.time_demarcation_tv)

        // Only favorited == 1 shows the filled badge on its background with equal dp-based
        // padding; any other value hides it with GONE, so it takes no space.
        private fun updateFavouriteBadge(activity: BaseActivity, view: ImageView, profile: Profile) {
            if (profile.favorited == 1) {
                view.visibility = View.VISIBLE
                view.background = ContextCompat.getDrawable(activity, R.drawable.rec_5_solid_e85a57)
                view.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_favourite_fill))
                val padding = Util.dpToPx(activity, 3)
                view.setPadding(padding, padding, padding, padding)
            } else {
                view.visibility = View.GONE
            }
        }

        fun bind(baseActivity: BaseActivity, notification: News, notificationListener: NotificationAdapterListener) {

            actorAvatar.setOverrideSize(40, 40)

            // TextUtils.isEmpty is true for both null and "", so either hides the time header.
            if (TextUtils.isEmpty(notification.demacationString)) {
                timeText.visibility = View.GONE
            } else {
                timeText.visibility = View.VISIBLE
                timeText.text = notification.demacationString
            }

            actionText.text = notification.getSpannedText(itemView.context, true)

            // Only the first user drives the badge, the avatar and the profile tap. An empty list
            // hides the badge and the avatar and clears the profile tap.
            if (notification.userList.size > 0) {
                actorAvatar.visibility = View.VISIBLE
                updateFavouriteBadge(baseActivity, actorFavouriteIcon, notification.userList[0])
                actorAvatar.loadUrl(baseActivity, notification.userList[0].thumbnailImage)
                actorAvatar.setOnClickListener {
                    baseActivity.openSingleProfileFromScreen(false, false, notification.userList[0].userId, notification.userList[0], notification.userList[0].userHandle, "InApp-Notification")
                }
            } else {
                actorFavouriteIcon.visibility = View.GONE
                // INVISIBLE keeps the avatar's space so the row layout does not shift, unlike the
                // badge, which is removed with GONE.
                actorAvatar.visibility = View.INVISIBLE
                actorAvatar.setOnClickListener(null)
            }
            // With a null comment, the divider and the text are hidden together so a bare divider
            // never shows.
            if (notification.notificationComment != null) {
                commentDivider.visibility = View.VISIBLE
                commentText.visibility = View.VISIBLE
                commentText.text = notification.notificationComment.comment
            } else {
                commentDivider.visibility = View.GONE
                commentText.visibility = View.GONE
            }
            // Listeners are set on every bind so that a recycled holder captures the current
            // notification and not the one it last showed.
            itemView.setOnClickListener {
                notificationListener.onNotificationClicked(notification)
            }
            seeCommentButton.setOnClickListener {
                notificationListener.onNotificationClicked(notification)
            }
        }
    }
}
