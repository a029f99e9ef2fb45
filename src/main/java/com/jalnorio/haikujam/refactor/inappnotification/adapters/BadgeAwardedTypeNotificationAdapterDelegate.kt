/*
 * Lets a delegating RecyclerView adapter show badge-award notifications from a list of
 * DisplayableItem. The adapter calls isForViewType to claim a position, which succeeds only when
 * the item there is a News with the badge-award type. For claimed positions it inflates the
 * compact badge layout into a view holder. Binding then casts the item to News and hands it, with
 * the constructor's activity and listener, to the holder. The holder fills the time divider,
 * action text and badge image, and sends row taps to the listener.
 */
package com.jalnorio.haikujam.refactor.inappnotification.adapters

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.customviews.CircularImageView
import com.jalnorio.haikujam.refactor.inappnotification.contracts.NotificationAdapterListener
import com.jalnorio.haikujam.refactor.modelresponse.DisplayableItem
import com.jalnorio.haikujam.refactor.modelresponse.News
import com.jalnorio.haikujam.utils.adapterdelegates.AdapterDelegate

/**
 * The activity goes to the badge image loader, and the listener receives the tapped News.
 */
class BadgeAwardedTypeNotificationAdapterDelegate(
        private val baseActivity: BaseActivity,
        private val notificationListener: NotificationAdapterListener
) : AdapterDelegate<List<DisplayableItem>>() {


    override fun isForViewType(item: List<DisplayableItem>, position: Int): Boolean {
        return isBadgeAwardedItem(item as MutableList<DisplayableItem>, position)
    }

    override fun onBindViewHolder(item: List<DisplayableItem>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        bindBadgeAwardedItem(item as MutableList<DisplayableItem>, position, holder, payloads)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // Passing false for attachToRoot leaves attaching the row to RecyclerView.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.clean_notification_type_badge_awarded_compact_experimental, parent, false)
        return BadgeAwardedTypeViewHolder(view)
    }

    override fun onViewRecycled(position: Int) {

    }

    class BadgeAwardedTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val icon: CircularImageView = itemView.findViewById(R.id.notification_type_iv)
        private val actionText: AppCompatTextView = itemView.findViewById(R.id.notification_action_text)
        private val demarcationText: TextView = itemView.findViewById(R.id.time_demarcation_tv)

        fun bindNotification(notification: News, baseActivity: BaseActivity, notificationListener: NotificationAdapterListener) {
            // Both branches set visibility because holders are reused, so a recycled row would
            // otherwise keep the previous item's divider state and text.
            if (TextUtils.isEmpty(notification.demacationString)) {
                demarcationText.visibility = View.GONE
            } else {
                demarcationText.visibility = View.VISIBLE
                demarcationText.text = notification.demacationString
            }
            actionText.text = notification.getSpannedText(itemView.context, false)
            icon.loadUrl(baseActivity, notification.badgeImage)
            // The listener is reset on every bind, so a tap reports the notification currently
            // bound rather than an earlier one.
            itemView.setOnClickListener {
                notificationListener.onNotificationClicked(notification)
            }
        }
    }

    protected fun isBadgeAwardedItem(items: List<DisplayableItem>, position: Int): Boolean {
        val item = items[position]
        if (item is News) {
            // news type 55 is a badge award notification
            return item.type == 55
        }
        return false
    }

    protected fun bindBadgeAwardedItem(items: List<DisplayableItem>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        val badgeAwardedTypeVH = holder as BadgeAwardedTypeViewHolder
        // Both casts hold only because isBadgeAwardedItem already checked this position is a News
        // and onCreateViewHolder built this holder type.
        val notification = items[position] as News
        badgeAwardedTypeVH.bindNotification(notification, baseActivity, notificationListener)
    }


}
