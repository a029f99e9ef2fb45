/*
 * Renders in-app notification rows for News items of type 1 inside a RecyclerView built from
 * adapter delegates. The delegate claims matching positions in isForViewType, inflates the compact
 * love layout in onCreateViewHolder, and passes each bind to LoveTypeViewHolder along with the
 * activity and listener it was built with. The holder looks up its views once in init. On every
 * bind it hides the avatars, favourite badges and overflow counter, then shows only as many as the
 * news item's user list needs, because a recycled row still holds the state of its last item.
 * Clicks on the row and the overflow badge go to the listener, and clicks on the haiku link and
 * avatars go to the activity.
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
 * Keeps the activity and the listener for the whole adapter, so every holder it binds reports
 * clicks to the same two objects.
 */
class LoveTypeNotificationAdapterDelegate(private val baseActivity: BaseActivity, private val notificationListener: NotificationAdapterListener) : AdapterDelegate<List<DisplayableItem>>() {

    override fun onViewRecycled(i: Int) {
    }

    /**
     * Inflating with the parent but attachToRoot false gives the row the parent's layout params
     * and leaves it to RecyclerView to attach the view.
     */
    protected override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val layoutView = inflater.inflate(R.layout.clean_notification_type_love_compact_experimental, parent, false)
        return LoveTypeViewHolder(layoutView)
    }

    /**
     * Only a News whose type is 1 is claimed, so a News of type 2 or any other DisplayableItem
     * returns false and another delegate must handle it.
     */
    protected override fun isForViewType(items: List<DisplayableItem>, i: Int): Boolean {
        return if (items[i] is News) {
            (items[i] as News).type == 1
        } else {
            false
        }
    }

    /**
     * The casts hold only because isForViewType has already matched this position to a News.
     * Payloads are ignored, so a partial update rebinds the whole row.
     */
    protected override fun onBindViewHolder(items: List<DisplayableItem>, i: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        (holder as LoveTypeViewHolder).bind(items[i] as News, baseActivity, notificationListener)
    }


    /**
     * Slot n of the layout (actorNAvatar with actorNFavIcon) stands for userList index n-1, and
     * bind keeps that pairing in both the click handlers and the image loading.
     */
    class LoveTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val actor1Avatar: CircularImageView
        private val actor1FavIcon: ImageView

        private val actor2Avatar: CircularImageView
        private val actor2FavIcon: ImageView

        private val actor3Avatar: CircularImageView
        private val actor3FavIcon: ImageView

        private val actor4Avatar: CircularImageView
        private val actor4FavIcon: ImageView

        /**
         * Shows a "+N" text for users beyond the four avatar slots. Tapping it acts like tapping
         * the row.
         */
        private val extraActorsCountText: AppCompatTextView

        private val actionText: AppCompatTextView
        private val seeHaikuCta: AppCompatTextView

        private val timeDemarcationText: TextView

        fun bind(notification: News, baseActivity: BaseActivity, notificationListener: NotificationAdapterListener) {

            // TextUtils.isEmpty treats null and "" alike, so either one hides the time header
            // instead of showing a blank line.
            if (TextUtils.isEmpty(notification.demacationString)) {
                timeDemarcationText.setVisibility(View.GONE)
            } else {
                timeDemarcationText.setVisibility(View.VISIBLE)
                timeDemarcationText.setText(notification.demacationString)
            }
            actionText.setText(notification.getSpannedText(itemView.context, true))
            // An empty list hides every avatar. More than four users shows only the first four
            // avatars.
            val size: Int = notification.userList.size
            // Every bind replaces the listener, so it always captures this notification's haiku
            // and not the one from a previous binding.
            seeHaikuCta.setOnClickListener {
                baseActivity.openHaikuOverlay(notification.haikuObj, "Notification")
            }
            // Slots two to four are reset here because a row that showed four users may be reused
            // for one user. Slot one needs no reset, because every branch of the when below sets
            // its visibility.
            actor2Avatar.visibility = View.GONE
            actor3Avatar.visibility = View.GONE
            actor4Avatar.visibility = View.GONE
            actor1Avatar.setOverrideSize(40, 40)
            actor2Avatar.setOverrideSize(40, 40)
            actor3Avatar.setOverrideSize(40, 40)
            actor4Avatar.setOverrideSize(40, 40)

            // All favourite badges start hidden. showFavoriteState then shows a badge only for a
            // user that is displayed and has favorited set to 1.
            actor1FavIcon.visibility = View.GONE
            actor2FavIcon.visibility = View.GONE
            actor3FavIcon.visibility = View.GONE
            actor4FavIcon.visibility = View.GONE
            extraActorsCountText.visibility = View.GONE
            // The row and the overflow badge both call onNotificationClicked, so the listener
            // cannot tell which of them was tapped.
            itemView.setOnClickListener(View.OnClickListener {
                notificationListener.onNotificationClicked(notification)
            })
            // The size and null checks run at tap time, so tapping a slot with no user at that
            // index does nothing instead of throwing.
            actor1Avatar.setOnClickListener {
                if (notification.userList.size > 0 && notification.userList[0] != null) {
                    val userModel = notification.userList[0]
                    baseActivity.openSingleProfileFromScreen(false, false, userModel.userId, userModel, userModel.userHandle, "InApp-Notification")
                }
            }
            actor2Avatar.setOnClickListener {
                if (notification.userList.size > 1 && notification.userList[1] != null) {
                    val userModel = notification.userList[1]
                    baseActivity.openSingleProfileFromScreen(false, false, userModel.userId, userModel, userModel.userHandle, "InApp-Notification")
                }
            }
            actor3Avatar.setOnClickListener {
                if (notification.userList.size > 2 && notification.userList[2] != null) {
                    val userModel = notification.userList[2]
                    baseActivity.openSingleProfileFromScreen(false, false, userModel.userId, userModel, userModel.userHandle, "InApp-Notification")
                }
            }
            actor4Avatar.setOnClickListener {
                if (notification.userList.size > 3 && notification.userList[3] != null) {
                    val userModel = notification.userList[3]
                    baseActivity.openSingleProfileFromScreen(false, false, userModel.userId, userModel, userModel.userHandle, "InApp-Notification")
                }
            }
            extraActorsCountText.setOnClickListener {
                notificationListener.onNotificationClicked(notification)
            }
            // SETTING AVATARS AS PER NUMBER OF USERS
            when (size) {
                // The branches cover every possible list size. For size 6 the range branch loads
                // indexes 0 to 3, and indexes 4 and 5 get no avatar.
                0 -> actor1Avatar.visibility = View.GONE
                in 4..Int.MAX_VALUE -> {
                    actor1Avatar.visibility = View.VISIBLE
                    actor2Avatar.visibility = View.VISIBLE
                    actor3Avatar.visibility = View.VISIBLE
                    actor4Avatar.visibility = View.VISIBLE
                    actor1Avatar.loadUrl(baseActivity, notification.userList[0].thumbnailImage)
                    showFavoriteState(baseActivity, actor1FavIcon, notification.userList[0])
                    actor2Avatar.loadUrl(baseActivity, notification.userList[1].thumbnailImage)
                    showFavoriteState(baseActivity, actor2FavIcon, notification.userList[1])
                    actor3Avatar.loadUrl(baseActivity, notification.userList[2].thumbnailImage)
                    showFavoriteState(baseActivity, actor3FavIcon, notification.userList[2])
                    actor4Avatar.loadUrl(baseActivity, notification.userList[3].thumbnailImage)
                    showFavoriteState(baseActivity, actor4FavIcon, notification.userList[3])
                    // The overflow badge counts from messageCount, not from the user list. For
                    // example, messageCount 7 with four avatars shows "+3". Only the four-or-more
                    // user branch can show it.
                    if (notification.messageCount > 4) {
                        extraActorsCountText.visibility = View.VISIBLE
                        extraActorsCountText.text = "+" + (notification.messageCount - 4)
                    }
                }
                // For three users the fourth slot and its badge stay hidden from the reset above,
                // and the overflow text stays hidden as well.
                3 -> {
                    actor1Avatar.visibility = View.VISIBLE
                    actor2Avatar.visibility = View.VISIBLE
                    actor3Avatar.visibility = View.VISIBLE
                    actor1Avatar.loadUrl(baseActivity, notification.userList[0].thumbnailImage)
                    showFavoriteState(baseActivity, actor1FavIcon, notification.userList[0])
                    actor2Avatar.loadUrl(baseActivity, notification.userList[1].thumbnailImage)
                    showFavoriteState(baseActivity, actor2FavIcon, notification.userList[1])
                    actor3Avatar.loadUrl(baseActivity, notification.userList[2].thumbnailImage)
                    showFavoriteState(baseActivity, actor3FavIcon, notification.userList[2])
                }
                2 -> {
                    actor1Avatar.visibility = View.VISIBLE
                    actor2Avatar.visibility = View.VISIBLE
                    actor1Avatar.loadUrl(baseActivity, notification.userList[0].thumbnailImage)
                    showFavoriteState(baseActivity, actor1FavIcon, notification.userList[0])
                    actor2Avatar.loadUrl(baseActivity, notification.userList[1].thumbnailImage)
                    showFavoriteState(baseActivity, actor2FavIcon, notification.userList[1])
                }
                1 -> {
                    actor1Avatar.visibility = View.VISIBLE
                    actor1Avatar.loadUrl(baseActivity, notification.userList[0].thumbnailImage)
                    showFavoriteState(baseActivity, actor1FavIcon, notification.userList[0])
                }
            }
        }

        /**
         * A favorited value of 1 shows the badge with its filled-heart icon and background. Any
         * other value hides it, which also clears a badge left over from a recycled row. The
         * padding is 3 dp, converted to pixels for this device by Util.dpToPx.
         */
        private fun showFavoriteState(activity: BaseActivity, avatarHolder: ImageView, user: Profile) {
            if (user.favorited == 1) {
                avatarHolder.visibility = View.VISIBLE
                avatarHolder.background = ContextCompat.getDrawable(activity, R.drawable.rec_5_solid_e85a57)
                avatarHolder.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_favourite_fill))
                val padding = Util.dpToPx(activity, 3)
                avatarHolder.setPadding(padding, padding, padding, padding)
            } else {
                avatarHolder.visibility = View.GONE
            }
        }

        /**
         * The views are looked up once per holder and kept in fields, so repeated binds during
         * scrolling skip the findViewById calls.
         */
        init {
            timeDemarcationText = itemView.findViewById(R.id.time_demarcation_tv)
            val notificationTypeIconImage: CircularImageView = itemView.findViewById(R.id.notification_type_iv)
            actor1Avatar = itemView.findViewById(R.id.love_actor_1)
            actor1FavIcon = itemView.findViewById(R.id.actor_1_fav_iv)
            actor2Avatar = itemView.findViewById(R.id.love_actor_2)
            actor2FavIcon = itemView.findViewById(R.id.actor_2_fav_iv)
            actor3Avatar = itemView.findViewById(R.id.love_actor_3)
            actor3FavIcon = itemView.findViewById(R.id.actor_3_fav_iv)
            actor4Avatar = itemView.findViewById(R.id.love_actor_4)
            actor4FavIcon = itemView.findViewById(R.id.actor_4_fav_iv)
            extraActorsCountText = itemView.findViewById(R.id.extra_actors_count_tv)
            actionText = itemView.findViewById(R.id.notification_action_text)
            seeHaikuCta = itemView.findViewById(R.id.see_haiku_cta)
        }
    }
}
