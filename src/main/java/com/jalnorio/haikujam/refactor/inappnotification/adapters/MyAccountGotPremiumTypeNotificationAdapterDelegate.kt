/*
 * Shows one kind of notification row in a RecyclerView list of DisplayableItem. The delegate
 * claims News items whose type is 60, inflates a compact row layout and hands each binding to the
 * nested view holder. The signed-in user's own profile is read from AppStorage whenever a holder
 * is created, kept in a shared field and passed to every later bind. That profile supplies the
 * avatar and its tap target, while the News item supplies the header, title, subtitle and time.
 * RecyclerView's order of calls (create, then bind) is what lets bind see a profile.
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
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.customviews.CircularImageView
import com.jalnorio.haikujam.refactor.inappnotification.contracts.NotificationAdapterListener
import com.jalnorio.haikujam.refactor.modelresponse.DisplayableItem
import com.jalnorio.haikujam.refactor.modelresponse.News
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.utils.Util
import com.jalnorio.haikujam.utils.adapterdelegates.AdapterDelegate

class MyAccountGotPremiumTypeNotificationAdapterDelegate(
    private val baseActivity: BaseActivity,
    private val notificationListener: NotificationAdapterListener
) :
    AdapterDelegate<List<DisplayableItem>>() {

    private var profile: Profile? = null

    override fun isForViewType(
        items: List<DisplayableItem>,
        position: Int
    ): Boolean {
        // The type check comes before the cast, so non-News items return false and are left for
        // other delegates.
        if (items[position] is News) {
            return (items[position] as News).type == 60
        }
        return false
    }

    /**
     * Payloads are ignored, so every bind is a full rebind. The cast holds only because the
     * manager routes this view type to holders built by this delegate's onCreateViewHolder.
     */
    override fun onBindViewHolder(
        items: List<DisplayableItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any?>
    ) {
        (holder as MyAccountGotPremiumTypeViewHolder).bind(
            items[position] as News,
            profile,
            baseActivity,
            notificationListener
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // This is refreshed on each holder creation, so recycled holders bind with whatever
        // profile the most recent creation read. If it is null, bind leaves the avatar untouched.
        profile = AppStorage.getOwnProfile()
        return MyAccountGotPremiumTypeViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.clean_notification_type_my_account_got_premium_compact_experimental,
                    parent,
                    false
                )
        )
    }

    /**
     * There is nothing to release when a row is recycled.
     */
    override fun onViewRecycled(position: Int) {
    }

    class MyAccountGotPremiumTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val notificationTypeImage: CircularImageView =
            itemView.findViewById(R.id.notification_type_iv) as CircularImageView
        private val titleText: AppCompatTextView =
            itemView.findViewById(R.id.notificationTitle) as AppCompatTextView
        private val subtitleText: AppCompatTextView =
            itemView.findViewById(R.id.notificationSubTitle) as AppCompatTextView
        private val timeText: AppCompatTextView = itemView.findViewById(R.id.time_tv) as AppCompatTextView
        private val actorImage: CircularImageView = itemView.findViewById(R.id.actor_1) as CircularImageView
        private val timeDemarcationText: TextView = itemView.findViewById(R.id.time_demarcation_tv) as TextView

        fun bind(
            notification: News,
            profile: Profile?,
            baseActivity: BaseActivity,
            notificationListener: NotificationAdapterListener
        ) {
            // TextUtils.isEmpty treats null and "" alike, so the header is hidden for both. Both
            // branches set visibility because holders are reused across items.
            if (TextUtils.isEmpty(notification.getDemacationString())) {
                timeDemarcationText.visibility = View.GONE
            } else {
                timeDemarcationText.visibility = View.VISIBLE
                timeDemarcationText.text = notification.getDemacationString()
            }
            titleText.text = notification.getSpannedText(itemView.context, false)
            subtitleText.text = notification.subMessage

            timeText.text = Util.getAgoTimeString(itemView.context, notification.date, false, false)

            // The avatar and its tap handler are set only when a profile was available at creation
            // time.
            if (profile != null) {
                actorImage.loadUrl(
                    baseActivity,
                    profile.getThumbnailImage()
                )
                actorImage.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Opens the owner's profile screen and tags the source as
                        // "InApp-Notification".
                        baseActivity.openSingleProfileFromScreen(
                            false,
                            false,
                            profile.getUserId(),
                            profile,
                            profile.getUserHandle(),
                            "InApp-Notification"
                        )

                    }

                })
            }

            // This is re-registered on every bind so that a recycled row reports the notification
            // it currently shows, not an earlier one.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    notificationListener.onNotificationClicked(notification)
                }

            })

        }
    }
}
