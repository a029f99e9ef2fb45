/*
 * Renders in-app notification rows for News items whose type is 7 or 8, inside a list of mixed
 * DisplayableItem rows. The delegate claims matching positions, inflates a compact row layout and
 * hands the item to the nested ViewHolder, passing along the activity and listener it holds. The
 * holder looks up its views once in init. Each bind first hides every avatar, badge and count,
 * then wires the click handlers. After that it shows one avatar per entry in userList, for one to
 * four entries.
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
 * Keeps the activity and listener for its whole life and passes them into every bind call, so the
 * holder itself stores neither.
 */
class WroteOnSuggestedTopicTypeNotificationAdapterDelegate(private val baseActivity: BaseActivity,
                                                           private val notificationListener: NotificationAdapterListener) : AdapterDelegate<List<DisplayableItem>>() {

    /**
     * Any item that is not News, or a News item with a type other than 7 or 8, returns false so
     * another delegate can claim that position.
     */
    override fun isForViewType(items: List<DisplayableItem>, i: Int): Boolean {
        return if (items[i] is News) {
            val item = items[i] as News
            item.type == 7 || item.type == 8
        } else false
    }

    /**
     * Nothing is released here. The next bind hides all avatars, badges and the count, and
     * replaces every click listener before showing new data.
     */
    override fun onViewRecycled(i: Int) {
    }

    /**
     * Both casts rely on the holder coming from this delegate's onCreateViewHolder and on
     * isForViewType having accepted the item. A mismatch throws ClassCastException.
     */
    override fun onBindViewHolder(items: List<DisplayableItem>, i: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        val viewHolder: WroteOnSuggestedTopicTypeViewHolder = holder as WroteOnSuggestedTopicTypeViewHolder
        val newsItem = items[i] as News
        viewHolder.bind(newsItem, baseActivity, notificationListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the layout params resolve.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.clean_notification_type_wrote_on_suggested_topic_compact_experimental, parent, false);
        return WroteOnSuggestedTopicTypeViewHolder(view);
    }

    /**
     * Caches the view lookups so that bind, which runs on every rebind of a recycled row, only
     * sets data and listeners.
     */
    public class WroteOnSuggestedTopicTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val loveActor1: CircularImageView;
        private val actor1FavIv: ImageView;
        private val loveActor2: CircularImageView;
        private val actor2FavIv: ImageView;
        private val loveActor3: CircularImageView;
        private val actor3FavIv: ImageView;
        private val loveActor4: CircularImageView;
        private val actor4FavIv: ImageView;
        /**
         * Shows a "+N" count beside the fourth avatar when there are more actors than slots.
         */
        private val extraActorsCountTv: AppCompatTextView;

        private val notificationActionText: AppCompatTextView;
        private val seeAllHaikuCta: AppCompatTextView;
        private val timeDemarcationTv: TextView;

        init {
            val notificationTypeIv: CircularImageView = itemView.findViewById(R.id.notification_type_iv);

            loveActor1 = itemView.findViewById(R.id.love_actor_1);
            actor1FavIv = itemView.findViewById(R.id.actor_1_fav_iv);
            loveActor2 = itemView.findViewById(R.id.love_actor_2);
            actor2FavIv = itemView.findViewById(R.id.actor_2_fav_iv);
            loveActor3 = itemView.findViewById(R.id.love_actor_3);
            actor3FavIv = itemView.findViewById(R.id.actor_3_fav_iv);
            loveActor4 = itemView.findViewById(R.id.love_actor_4);
            actor4FavIv = itemView.findViewById(R.id.actor_4_fav_iv);
            extraActorsCountTv = itemView.findViewById(R.id.extra_actors_count_tv);

            notificationActionText = itemView.findViewById(R.id.notification_action_text)
            seeAllHaikuCta = itemView.findViewById(R.id.see_all_haiku_cta)
            timeDemarcationTv = itemView.findViewById(R.id.time_demarcation_tv);
        }

        /**
         * Only favorited == 1 shows the badge. Every other value hides it, so a recycled badge
         * never keeps an earlier profile's state.
         */
        private fun setFavoriteBadge(activity: BaseActivity, view: ImageView, profile: Profile) {
            if (profile.favorited == 1) {
                view.visibility = View.VISIBLE
                view.background = ContextCompat.getDrawable(activity, R.drawable.rec_5_solid_e85a57)
                view.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_favourite_fill))
                // The same padding value is applied on all four sides so the heart icon sits
                // centred in its background.
                val padding = Util.dpToPx(activity, 3)
                view.setPadding(padding, padding, padding, padding)
            } else {
                view.visibility = View.GONE
            }
        }

        fun bind(notification: News, baseActivity: BaseActivity, notificationListener: NotificationAdapterListener) {
            // The same override size is applied to all four avatars on every bind, before any
            // image is loaded into them.
            val profileSize = 40


            loveActor1.setOverrideSize(profileSize, profileSize)
            loveActor2.setOverrideSize(profileSize, profileSize)
            loveActor3.setOverrideSize(profileSize, profileSize)
            loveActor4.setOverrideSize(profileSize, profileSize)

            // TextUtils.isEmpty is true for both null and "", so either value hides the time
            // header instead of leaving it blank.
            if (TextUtils.isEmpty(notification.demacationString)) {
                timeDemarcationTv.visibility = View.GONE
            } else {
                timeDemarcationTv.visibility = View.VISIBLE
                timeDemarcationTv.text = notification.demacationString
            }

            notificationActionText.text = notification.getSpannedText(itemView.context, true);

            // Captured once and used only by the when block below. The click handlers re-read
            // userList when they are tapped.
            val size = notification.userList.size

            // The see-all call-to-action and the whole row report the same notification to the
            // listener, so both open the same destination.
            seeAllHaikuCta.setOnClickListener {
                notificationListener.onNotificationClicked(notification)
            }

            // Recycled rows keep the visibility of whatever they showed before. Without this
            // reset, a row that earlier showed four avatars and "+3" would keep them when rebound
            // to a notification with one user.
            loveActor1.visibility = View.GONE
            loveActor2.visibility = View.GONE
            loveActor3.visibility = View.GONE
            loveActor4.visibility = View.GONE
            actor1FavIv.visibility = View.GONE
            actor2FavIv.visibility = View.GONE
            actor3FavIv.visibility = View.GONE
            actor4FavIv.visibility = View.GONE
            extraActorsCountTv.visibility = View.GONE

            itemView.setOnClickListener {
                notificationListener.onNotificationClicked(notification)
            }

            // The bounds and null check runs at tap time, so a tap on a slot with no user at that
            // index does nothing. All four handlers open the tapped profile with the same flags
            // and the "InApp-Notification" source tag.
            loveActor1.setOnClickListener {
                if (notification.userList.size > 0 && notification.userList.get(0) != null) {
                    val profile = notification.userList.get(0)
                    baseActivity.openSingleProfileFromScreen(false, false, profile.userId, profile, profile.userHandle, "InApp-Notification")
                }
            }

            loveActor2.setOnClickListener {
                if (notification.userList.size > 1 && notification.userList.get(1) != null) {
                    val profile = notification.userList.get(1)
                    baseActivity.openSingleProfileFromScreen(false, false, profile.userId, profile, profile.userHandle, "InApp-Notification")
                }
            }

            loveActor3.setOnClickListener {
                if (notification.userList.size > 2 && notification.userList.get(2) != null) {
                    val profile = notification.userList.get(2)
                    baseActivity.openSingleProfileFromScreen(false, false, profile.userId, profile, profile.userHandle, "InApp-Notification")
                }
            }

            loveActor4.setOnClickListener {
                if (notification.userList.size > 3 && notification.userList.get(3) != null) {
                    val profile = notification.userList.get(3)
                    baseActivity.openSingleProfileFromScreen(false, false, profile.userId, profile, profile.userHandle, "InApp-Notification")

                }
            }

            // Sizes 1 to 4 reveal that many avatars, filling slots left to right from userList
            // index 0. A size of 0 or more than 4 matches no branch, so every avatar stays hidden
            // after the reset above.
            when (size) {

                4 -> {

                    loveActor1.visibility = View.VISIBLE;
                    loveActor2.visibility = View.VISIBLE
                    loveActor3.visibility = View.VISIBLE
                    loveActor4.visibility = View.VISIBLE


                    // Slot n always takes its image and favourite badge from userList index n-1,
                    // so avatar and badge stay paired.
                    loveActor1.loadUrl(baseActivity, notification.userList.get(0).thumbnailImage)
                    setFavoriteBadge(baseActivity, actor1FavIv, notification.userList.get(0))

                    loveActor2.loadUrl(baseActivity, notification.userList.get(1).thumbnailImage)
                    setFavoriteBadge(baseActivity, actor2FavIv, notification.userList.get(1))

                    loveActor3.loadUrl(baseActivity, notification.userList.get(2).thumbnailImage)
                    setFavoriteBadge(baseActivity, actor3FavIv, notification.userList.get(2))

                    loveActor4.loadUrl(baseActivity, notification.userList.get(3).thumbnailImage)
                    setFavoriteBadge(baseActivity, actor4FavIv, notification.userList.get(3))


                    // The overflow count comes from messageCount, not from userList size. For
                    // example, with four users and messageCount 7 the label reads "+3". When
                    // messageCount is 4 or less the count stays hidden.
                    if (notification.messageCount > 4) {
                        extraActorsCountTv.visibility = View.VISIBLE
                        extraActorsCountTv.text = "+${notification.messageCount - 4}"
                    }

                }

                // The fourth slot and the extra count stay hidden from the reset, because only the
                // four-user branch can show them.
                3 -> {
                    loveActor1.visibility = View.VISIBLE;
                    loveActor2.visibility = View.VISIBLE
                    loveActor3.visibility = View.VISIBLE

                    loveActor1.loadUrl(baseActivity, notification.userList.get(0).thumbnailImage)
                    setFavoriteBadge(baseActivity, actor1FavIv, notification.userList.get(0))

                    loveActor2.loadUrl(baseActivity, notification.userList.get(1).thumbnailImage)
                    setFavoriteBadge(baseActivity, actor2FavIv, notification.userList.get(1))

                    loveActor3.loadUrl(baseActivity, notification.userList.get(2).thumbnailImage)
                    setFavoriteBadge(baseActivity, actor3FavIv, notification.userList.get(2))


                }

                // Only the first two slots and their badges are filled; slots three and four stay
                // hidden from the reset.
                2 -> {

                    loveActor1.visibility = View.VISIBLE;
                    loveActor2.visibility = View.VISIBLE

                    loveActor1.loadUrl(baseActivity, notification.userList.get(0).thumbnailImage)
                    setFavoriteBadge(baseActivity, actor1FavIv, notification.userList.get(0))

                    loveActor2.loadUrl(baseActivity, notification.userList.get(1).thumbnailImage)
                    setFavoriteBadge(baseActivity, actor2FavIv, notification.userList.get(1))
                }

                // A single user fills the first slot only, and its badge follows that profile's
                // favorited flag.
                1 -> {
                    loveActor1.visibility = View.VISIBLE;
                    loveActor1.loadUrl(baseActivity, notification.userList.get(0).thumbnailImage)
                    setFavoriteBadge(baseActivity, actor1FavIv, notification.userList.get(0))
                }
            }

        }

    }
}
