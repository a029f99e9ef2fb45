/*
 * Lets a delegating RecyclerView adapter show News items of one notification type in their own
 * compact row layout. The adapter calls isForViewType for each position. For a match, it calls
 * onCreateViewHolder to inflate a holder, then onBindViewHolder, which passes the item to
 * bindItem. bindItem casts the holder and item and calls the holder's bind. That fills the time
 * header and the spanned action text. It also sends taps on the row and on its call-to-action
 * button to the same listener callback.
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

class YouWonAChallengeTypeNotificationAdapterDelegate(baseActivity: BaseActivity, private val notificationListener: NotificationAdapterListener) :
        AdapterDelegate<List<DisplayableItem>>() {

    /**
     * Reads the item at the given position, so a position outside the list throws instead of
     * returning false.
     */
    override fun isForViewType(item: List<DisplayableItem>, position: Int): Boolean {
        return isYouWonAChallengeItem((item as MutableList<DisplayableItem?>), position)
    }

    /**
     * payloads is force-unwrapped, so a null payloads list throws before binding, even though
     * bindItem never reads it.
     */
    override fun onBindViewHolder(item: List<DisplayableItem>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any?>?) {
        bindItem(item as (MutableList<DisplayableItem?>), position, holder, payloads!!)
    }

    override fun onViewRecycled(position: Int) {}

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // attachToRoot is false: the row gets layout params from the parent, and the RecyclerView
        // attaches it itself.
        val itemView = LayoutInflater.from(parent.context).inflate(
                R.layout.clean_notification_type_you_won_a_challenge_compact_experimental, parent, false)
        return YouWonAChallengeTypeViewHolder(itemView)
    }

    // News type 52 is the "you won a challenge" notification
    protected fun isYouWonAChallengeItem(items: MutableList<DisplayableItem?>, i: Int): Boolean {
        // A null entry or any other DisplayableItem fails the is-check, so the cast after && only
        // runs on News.
        return items.get(i) is News && (items.get(i) as News).type == 52
    }

    /**
     * Relies on isForViewType having matched this position and on onCreateViewHolder having built
     * the holder; otherwise either cast throws ClassCastException.
     */
    protected fun bindItem(items: MutableList<DisplayableItem?>, i: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any?>) {
        (holder as YouWonAChallengeTypeViewHolder).bind(items[i] as News, notificationListener)
    }

    /**
     * Finds the row's child views once at construction, so each bind only sets text, visibility
     * and listeners.
     */
    class YouWonAChallengeTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val actionText: AppCompatTextView
        private val ctaButton: AppCompatTextView
        private val timeText: TextView

        init {
            val imageView: CircularImageView = itemView.findViewById(R.id.notification_type_iv)
            actionText = itemView.findViewById(R.id.notification_action_text)
            ctaButton = itemView.findViewById(R.id.see_haiku_cta)
            timeText = itemView.findViewById(R.id.time_demarcation_tv)
        }

        fun bind(notification: News, notificationListener: NotificationAdapterListener) {

            // A null or empty header hides the view. Otherwise it is shown and filled, so a reused
            // row never keeps an earlier notification's header.
            if (TextUtils.isEmpty(notification.demacationString)) timeText.visibility = View.GONE
            else {
                timeText.visibility = View.VISIBLE
                timeText.text = notification.demacationString
            }

            actionText.text = notification.getSpannedText(itemView.context, false)
            // The listeners are replaced on every bind so they capture the current notification;
            // the button and the row report the same callback.
            ctaButton.setOnClickListener { notificationListener.onNotificationClicked(notification) }
            itemView.setOnClickListener { notificationListener.onNotificationClicked(notification) }
        }
    }
}
