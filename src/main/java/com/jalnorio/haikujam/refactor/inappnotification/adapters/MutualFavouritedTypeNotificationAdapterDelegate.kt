/*
 * Shows mutual-favourite notifications in a RecyclerView through the adapter-delegate pattern. The
 * delegate claims matching News items, inflates the compact mutual-favourite layout and binds each
 * one through the nested holder. The holder caches its views at construction. Each bind sets the
 * time header and action text, then chooses one of two states from whether the notification has
 * any user. With users, it shows the first user's avatar, the profile tap, the row tap and the
 * start-conversation button; with none, it hides them and clears their taps.
 */
package com.jalnorio.haikujam.refactor.inappnotification.adapters

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.customviews.CircularImageView
import com.jalnorio.haikujam.refactor.inappnotification.contracts.NotificationAdapterListener
import com.jalnorio.haikujam.refactor.modelresponse.DisplayableItem
import com.jalnorio.haikujam.refactor.modelresponse.News
import com.jalnorio.haikujam.utils.adapterdelegates.AdapterDelegate

class MutualFavouritedTypeNotificationAdapterDelegate(private val activity: BaseActivity,
                                                      private val notificationListener: NotificationAdapterListener) : AdapterDelegate<List<DisplayableItem?>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.clean_notification_type_mutual_favourite_compact_experimental, parent, false)
        return SomeOneFavouritedYouTypeViewHolder(view)
    }

    override fun onViewRecycled(position: Int) {

    }

    // News type 56 is a mutual favourite notification
    override fun isForViewType(items: List<DisplayableItem?>, position: Int) =
            items[position] is News && (items[position] as News).type == 56


    /**
     * The casts depend on isForViewType having matched this position; note that bind takes the
     * News before the activity, unlike the mention delegate.
     */
    override fun onBindViewHolder(items: List<DisplayableItem?>, pos: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) = (holder as SomeOneFavouritedYouTypeViewHolder).bind(items[pos] as News, activity, notificationListener)

    class SomeOneFavouritedYouTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        private val actionText = itemView.findViewById<AppCompatTextView>(R.id.notification_action_text)
        private val actorAvatar = itemView.findViewById<CircularImageView>(R.id.actor_1)
        private val startConversationButton = itemView.findViewById<ConstraintLayout>(R.id.start_a_conversation_btn)
        private val timeText = itemView.findViewById<TextView>(R.id.time_demarcation_tv)

        fun bind(notification: News, baseActivity: BaseActivity,notificationListener: NotificationAdapterListener) {

            actorAvatar.setOverrideSize(40, 40)

            // Null or empty demacationString hides the time header, and any other value is shown
            // as is.
            if (TextUtils.isEmpty(notification.demacationString)) {
                timeText.visibility = View.GONE
            } else {
                timeText.visibility = View.VISIBLE
                timeText.text = notification.demacationString
            }

            actionText.text = notification.getSpannedText(itemView.context, true)

            // Only userList[0] is used; for example, a list of three users shows and links just
            // the first, and an empty list switches the row to its inert state.
            if (notification.userList.size > 0) {
                actorAvatar.visibility = View.VISIBLE
                actorAvatar.loadUrl(baseActivity, notification.userList[0].thumbnailImage)
                actorAvatar.setOnClickListener {
                    baseActivity.openSingleProfileFromScreen(false, false, notification.userList[0].userId, notification.userList[0],
                            notification.userList[0].userHandle, "InApp-Notification")
                }
                // The row tap is wired only when a user exists and is cleared in the else branch,
                // so a recycled row never keeps an earlier item's listener.
                itemView.setOnClickListener { notificationListener.onNotificationClicked(notification) }
                startConversationButton.visibility = View.VISIBLE
            } else {
                // INVISIBLE keeps the avatar's space, while the button uses GONE and collapses.
                actorAvatar.visibility = View.INVISIBLE
                actorAvatar.setOnClickListener(null)
                itemView.setOnClickListener(null)
                startConversationButton.visibility = View.GONE
            }
            // This listener is set in both cases, but with an empty user list the button is GONE
            // and cannot be tapped.
            startConversationButton.setOnClickListener { notificationListener.onNotificationClicked(notification)}

        }
    }
}
