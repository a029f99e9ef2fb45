/*
 * Shows a notification row for News items whose type is 5, using data from the first user in the
 * item's userList. Bind fills the avatar, jam and friend counts, an optional bio and one of a pair
 * of toggle buttons. Taps go out through NotificationAdapterListener: onFavouriteChanged for the
 * toggle and onNotificationClicked for the row. The delegate keeps no state of its own. The only
 * mutable state is view visibility, which each bind resets because holders are reused.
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
import com.jalnorio.haikujam.utils.Util
import com.jalnorio.haikujam.utils.adapterdelegates.AdapterDelegate

class SomeOneFavouritedYouTypeNotificationAdapterDelegate(
    private val baseActivity: BaseActivity,
    private val notificationListener: NotificationAdapterListener
) :
        AdapterDelegate<List<DisplayableItem>>() {
    override fun isForViewType(
        items: List<DisplayableItem>,
        position: Int
    ): Boolean {
        if (items[position] is News) {
            // Any other type, or any item that is not News, is left for other delegates.
            return (items[position] as News).type == 5
        }
        return false
    }

    /**
     * Payloads are ignored, so each bind redraws the whole row.
     */
    override fun onBindViewHolder(
        items: List<DisplayableItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any?>
    ) {
        (holder as SomeOneFavouritedYouTypeViewHolder).bind(
            items[position] as News,
            baseActivity, notificationListener
        )
    }

    override fun onViewRecycled(position: Int) {
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return SomeOneFavouritedYouTypeViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.clean_notification_type_favourited_compact_experimental,
                    parent,
                    false
                )
        )
    }

    /**
     * All views are looked up once, here, and reused on every bind.
     */
    class SomeOneFavouritedYouTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val notificationTypeImage: CircularImageView =
            itemView.findViewById(R.id.notification_type_iv) as CircularImageView
        private val notificationActionText: AppCompatTextView =
            itemView.findViewById(R.id.notification_action_text) as AppCompatTextView
        private val actorImage: CircularImageView =
            itemView.findViewById(R.id.actor_1) as CircularImageView

        private val aboutText: AppCompatTextView =
            itemView.findViewById(R.id.author_bio) as AppCompatTextView

        private val totalJamsText: AppCompatTextView =
            itemView.findViewById(R.id.total_jams_count) as AppCompatTextView
        private val totalFavsText: AppCompatTextView =
            itemView.findViewById(R.id.total_favs_count) as AppCompatTextView

        private val acceptFriendRequestButton: ConstraintLayout =
            itemView.findViewById(R.id.accept_friend_request_button) as ConstraintLayout
        private val friendRequestAcceptedButton: ConstraintLayout =
            itemView.findViewById(R.id.friend_request_accepted_button) as ConstraintLayout

        private val favouriteBackButton: ConstraintLayout =
            itemView.findViewById(R.id.favourite_back_button) as ConstraintLayout

        private val favouritedButton: ConstraintLayout =
            itemView.findViewById(R.id.favourited_button) as ConstraintLayout
        private val timeDemarcationText: TextView =
            itemView.findViewById(R.id.time_demarcation_tv) as TextView


        fun bind(
            notification: News,
            baseActivity: BaseActivity,
            notificationListener: NotificationAdapterListener
        ) {
            actorImage.setOverrideSize(40, 40)

            if (TextUtils.isEmpty(notification.getDemacationString())) {
                timeDemarcationText.visibility = View.GONE
            } else {
                timeDemarcationText.visibility = View.VISIBLE
                timeDemarcationText.text = notification.getDemacationString()
            }

            notificationActionText.text = notification.getSpannedText(itemView.context, true)

            // Everything below reads userList[0]. With an empty list, the avatar, counts, bio and
            // buttons are cleared and this bind removes the click listeners.
            if (notification.userList.size > 0) {
                // The avatar is made visible again explicitly because the empty-list branch sets
                // it INVISIBLE on a row that may be recycled here.
                actorImage.visibility = View.VISIBLE
                actorImage.loadUrl(
                    baseActivity,
                    notification.userList[0].getThumbnailImage()
                )

                actorImage.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        baseActivity.openSingleProfileFromScreen(
                            false,
                            false, notification.userList[0].getUserId(),
                            notification.userList[0],
                            notification.userList[0].getUserHandle(),
                            "InApp-Notification"
                        )
                    }

                })

                // Both counts pass 0 as the second argument to Util.formatCount and append a fixed
                // label.
                totalJamsText.text =
                    Util.formatCount(notification.userList[0].getCountJams(), 0) + " Jams"
                totalFavsText.text =
                    Util.formatCount(notification.userList[0].getFriendCount(), 0) + " Friends"

                // The bio is hidden first and shown only when getAbout() is non-null and
                // non-empty. This keeps a recycled row from showing the previous user's bio.
                aboutText.visibility = View.GONE
                if (notification.userList[0] != null) {
                    if (notification.userList[0].getAbout() != null) {
                        if (notification.userList[0].getAbout()!!.length > 0) {
                            aboutText.visibility = View.VISIBLE
                            aboutText.text =
                                notification.userList[0].getAbout()
                        }

                    }
                }


                // All four buttons are hidden first, then updateFavouriteButtons shows exactly one
                // of the two toggle buttons.
                friendRequestAcceptedButton.visibility = View.GONE
                acceptFriendRequestButton.visibility = View.GONE
                favouriteBackButton.visibility = View.GONE
                favouritedButton.visibility = View.GONE

                // Only the value 1 counts as on. Any other value, including 0, shows the accept
                // button.
                if (notification.userList[0].getFavorited() == 1) {
                    updateFavouriteButtons(true)
                } else {
                    updateFavouriteButtons(false)
                }

                // The UI flips at once without waiting for the listener. The News item is not
                // changed here, so a later rebind shows getFavorited() again unless the listener
                // updates the data.
                acceptFriendRequestButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        notificationListener.onFavouriteChanged(notification, true)
                        updateFavouriteButtons(true)

                    }

                })

                // This mirrors the handler above: it reports false and switches the row back to
                // the accept button.
                friendRequestAcceptedButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        notificationListener.onFavouriteChanged(notification, false)
                        updateFavouriteButtons(false)

                    }

                })

                // The row tap is registered only when a user exists. The else branch removes it.
                this.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        notificationListener.onNotificationClicked(notification)
                    }

                })
            } else {
                this.itemView.setOnClickListener(null)
                // INVISIBLE, unlike GONE, keeps the avatar's space in the layout, so the row keeps
                // its shape without a user.
                actorImage.visibility = View.INVISIBLE
                actorImage.setOnClickListener(null)
                acceptFriendRequestButton.setOnClickListener(null)
                friendRequestAcceptedButton.setOnClickListener(null)
                totalJamsText.text = ""
                totalFavsText.text = ""
                aboutText.visibility = View.GONE
                friendRequestAcceptedButton.visibility = View.GONE
                acceptFriendRequestButton.visibility = View.GONE
            }
        }

        /**
         * Exactly one of the two buttons is visible afterwards: true shows the accepted button,
         * false shows the accept button.
         */
        private fun updateFavouriteButtons(favouriteOn: Boolean) {
            if (favouriteOn) {
                friendRequestAcceptedButton.visibility = View.VISIBLE
                acceptFriendRequestButton.visibility = View.GONE
            } else {
                friendRequestAcceptedButton.visibility = View.GONE
                acceptFriendRequestButton.visibility = View.VISIBLE
            }
        }

    }
}
