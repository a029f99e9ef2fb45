/*
 * Shows the row for one kind of in-app notification in a list built from adapter delegates. The
 * delegate accepts News items whose type is 21, inflates a compact layout for them, and passes
 * each bound News to its view holder together with the activity and listener it was built with.
 * The holder fills in the time header and the styled action text. If the News has users, it also
 * shows the first user's avatar and favourite badge, and a tap on the avatar opens that user's
 * profile. A tap on the whole row sends the News to the NotificationAdapterListener.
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

class SuggestedTopicTypeNotificationAdapterDelegate(private val baseActivity: BaseActivity, private val notificationListener: NotificationAdapterListener) :
        AdapterDelegate<List<DisplayableItem>>() {

    /**
     * Returns true only when the item at position is a News with type 21; any other
     * DisplayableItem, or News of any other type, gives false.
     */
    override fun isForViewType(items: List<DisplayableItem>, position: Int): Boolean {
        return if (items[position] is News) {
            (items[position] as News).type == 21
        } else {
            false
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself, while
        // parent still supplies the layout params.
        return WroteOnSuggestedTopicTypeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.clean_notification_type_topic_suggestions_compact_experimental, parent, false))
    }

    /**
     * Both casts are unchecked, so this relies on being called only for holders and positions this
     * delegate claimed; a mismatch throws ClassCastException. Payloads are ignored, so a partial
     * rebind redoes the full bind.
     */
    override fun onBindViewHolder(items: List<DisplayableItem>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        (holder as WroteOnSuggestedTopicTypeViewHolder).bind(baseActivity, items[position] as News, notificationListener)
    }

    override fun onViewRecycled(position: Int) {

    }

    class WroteOnSuggestedTopicTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            val notificationTypeImage: CircularImageView = itemView.findViewById(R.id.notification_type_iv)
        }

        private val notificationActionText: AppCompatTextView = itemView.findViewById(R.id.notification_action_text)

        private val actorImage: CircularImageView = itemView.findViewById(R.id.actor_1)
        private val favouriteIcon: ImageView = itemView.findViewById(R.id.actor_1_fav_iv)

        private val timeDemarcation: TextView = itemView.findViewById(R.id.time_demarcation_tv)

        /**
         * A favorited value of exactly 1 shows the filled-heart badge with its background and a
         * padding of 3 dp on every side; any other value hides it with GONE, so a reused holder
         * does not keep an earlier user's badge.
         */
        private fun showFavourite(activity: BaseActivity, favIconIv: ImageView, user: Profile) {
            if (user.favorited == 1) {
                favIconIv.visibility = View.VISIBLE
                favIconIv.background = ContextCompat.getDrawable(activity, R.drawable.rec_5_solid_e85a57)
                favIconIv.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_favourite_fill))

                val padding = Util.dpToPx(activity, 3)
                favIconIv.setPadding(padding, padding, padding, padding)
            } else {
                favIconIv.visibility = View.GONE
            }
        }

        /**
         * Runs on every bind of a reused holder, so every view whose state depends on the item is
         * set again here.
         */
        fun bind(baseActivity: BaseActivity, notification: News, notificationListener: NotificationAdapterListener) {
            actorImage.setOverrideSize(40, 40)
            // TextUtils.isEmpty treats null and "" alike, so either one hides the header. Both
            // branches set visibility so the header does not stay in the state left by the
            // previous item.
            if (TextUtils.isEmpty(notification.demacationString)) {
                timeDemarcation.visibility = View.GONE
            } else {
                timeDemarcation.visibility = View.VISIBLE
                timeDemarcation.text = notification.demacationString
            }
            notificationActionText.text = notification.getSpannedText(itemView.context, true)


            // Only userList[0] is used for the badge, avatar and profile tap. With an empty list
            // this block is skipped, and none of these three views is changed here.
            if (notification.userList.size > 0) {
                showFavourite(baseActivity, favouriteIcon, notification.userList[0])
                actorImage.loadUrl(baseActivity, notification.userList[0].thumbnailImage)
                actorImage.setOnClickListener {
                    // The lambda reads userList[0] when tapped, passing its id, profile and handle
                    // with two false flags and the source label "InApp-Notification".
                    baseActivity.openSingleProfileFromScreen(false, false, notification.userList[0].userId, notification.userList[0],
                            notification.userList[0].userHandle,"InApp-Notification")
                }
            }

            // Each bind replaces the row listener, so a tap always forwards the News bound most
            // recently.
            this.itemView.setOnClickListener {
                notificationListener.onNotificationClicked(notification)
            }
        }
    }
}
