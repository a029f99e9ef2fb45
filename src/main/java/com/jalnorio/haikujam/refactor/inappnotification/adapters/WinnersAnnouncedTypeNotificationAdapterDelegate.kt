/*
 * Shows the row for the in-app notification whose News type is 26. The delegate accepts these
 * items, inflates a compact layout, and hands each News and the listener to its view holder. The
 * holder sets the time header and the styled action text. It then wires two tap targets, the
 * view-all-winners text and the whole row, and both make the same onNotificationClicked call with
 * the bound News.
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

class WinnersAnnouncedTypeNotificationAdapterDelegate(baseActivity: BaseActivity, private val notificationListener: NotificationAdapterListener) :
        AdapterDelegate<List<DisplayableItem>>() {

    /**
     * True only for a News with type 26; any other item gives false.
     */
    override fun isForViewType(items: List<DisplayableItem>, position: Int): Boolean {
        return if (items[position] is News) {
            (items[position] as News).type == 26
        } else {
            false
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // attachToRoot is false so the RecyclerView can attach the inflated row itself.
        return ChallengeWinnerAnnouncedTypeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.clean_notification_type_challenge_winner_announced_compact_experimental, parent, false))
    }

    /**
     * The casts are unchecked; a holder or item of another type would throw ClassCastException.
     * Payloads are ignored.
     */
    override fun onBindViewHolder(items: List<DisplayableItem>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        (holder as ChallengeWinnerAnnouncedTypeViewHolder).bind(items[position] as News, notificationListener)
    }

    override fun onViewRecycled(position: Int) {

    }

    class ChallengeWinnerAnnouncedTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            val notificationTypeImage: CircularImageView = itemView.findViewById(R.id.notification_type_iv)
        }

        private val notificationActionText: AppCompatTextView = itemView.findViewById(R.id.notification_action_text)

        private val viewAllWinnerCta: AppCompatTextView = itemView.findViewById(R.id.view_all_winner_cta)
        private val timeDemarcation: TextView = itemView.findViewById(R.id.time_demarcation_tv)

        /**
         * Everything is set again on each bind because holders are reused across positions.
         */
        fun bind(notification: News, notificationListener: NotificationAdapterListener) {
            // A null or empty string hides the header; otherwise it is shown with that text.
            if (TextUtils.isEmpty(notification.demacationString)) {
                timeDemarcation.visibility = View.GONE
            } else {
                timeDemarcation.visibility = View.VISIBLE
                timeDemarcation.text = notification.demacationString
            }
            notificationActionText.text = notification.getSpannedText(itemView.context, true)

            // The call-to-action and the row both pass the same News to the same listener method,
            // so the listener cannot tell which one was tapped.
            viewAllWinnerCta.setOnClickListener {
                notificationListener.onNotificationClicked(notification)
            }

            this.itemView.setOnClickListener {
                notificationListener.onNotificationClicked(notification)
            }
        }
    }
}
