/*
 * Renders News notifications whose type is 61 in a premium layout with top and bottom background
 * images, an optional avatar of the first listed user, and a checkout call-to-action. matchesItems
 * selects those items, and bindItems casts the holder and item before passing the stored activity
 * and listener to the holder's bind. The activity serves as the Glide and image-loading context
 * and opens the user's profile when the avatar is tapped. The listener only hears checkout taps.
 */
package com.jalnorio.haikujam.refactor.inappnotification.adapters

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.customviews.CircularImageView
import com.jalnorio.haikujam.refactor.inappnotification.contracts.NotificationAdapterListener
import com.jalnorio.haikujam.refactor.modelresponse.DisplayableItem
import com.jalnorio.haikujam.refactor.modelresponse.News
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.utils.adapterdelegates.AdapterDelegate

class FavouriteGotPremiumAccountTypeNotificationAdapterDelegate(
    baseActivity: BaseActivity,
    notificationListener: NotificationAdapterListener
) :
    AdapterDelegate<List<DisplayableItem>>() {
    /**
     * The activity is kept because bind needs it for image loading and for profile navigation, not
     * just a Context.
     */
    private val activity:BaseActivity = baseActivity
    private val listener: NotificationAdapterListener = notificationListener

    override fun isForViewType(items: List<DisplayableItem>, position: Int): Boolean {
        return matchesItems(items, position)
    }

    override fun onBindViewHolder(
        items: List<DisplayableItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any?>
    ) {
        bindItems(items, position, holder, payloads)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(
            R.layout.clean_notification_type_favourite_got_premium_account_compact_experimental, parent, false
        )
        return FavouriteGotPremiumAccounntTypeViewHolder(view)
    }

    override fun onViewRecycled(position: Int) {

    }

    // Handles only news items of type 61
    protected fun matchesItems(items: List<DisplayableItem>, position: Int): Boolean {
        // For example, a News with type 61 gives true, while a News with type 60 or any item that
        // is not a News gives false. position must be within items.
        return if (items[position] is News) {
            val newsItem: News = items[position] as News
            if (newsItem.type == 61)
                true
            else {
                false
            }
        } else {
            false
        }


    }

    protected fun bindItems(
        items: List<DisplayableItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any?>
    ) {
        // The cast relies on this delegate binding only holders it created, and the item cast
        // relies on matchesItems having accepted only News at this position.
        val rewardedMilestoneActionViewHolder = holder as FavouriteGotPremiumAccounntTypeViewHolder

        rewardedMilestoneActionViewHolder.bind(
            activity,
            items[position] as News,
            listener
        )
    }


    class FavouriteGotPremiumAccounntTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val actionText: AppCompatTextView
        private val actorImage:CircularImageView
        private val checkoutCta: AppCompatTextView
        private val demarcationText:TextView
        private val topBackground:ImageView
        private val bottomBackground:ImageView

        init {
            val typeImage: CircularImageView = itemView.findViewById(R.id.notification_type_iv)
            actionText = itemView.findViewById(R.id.notification_action_text)
            actorImage = itemView.findViewById(R.id.actor_1)
            checkoutCta = itemView.findViewById(R.id.checkout_premium_cta)
            demarcationText = itemView.findViewById(R.id.time_demarcation_tv)
            topBackground = itemView.findViewById(R.id.bg_top)
            bottomBackground = itemView.findViewById(R.id.bg_bottom)
        }

        fun bind(baseActivity: BaseActivity, notification: News, notificationListener: NotificationAdapterListener) {
            actorImage.setOverrideSize(40, 40)
            // Visibility is set in both branches because holders are recycled, so an earlier
            // item's separator cannot linger.
            if(!TextUtils.isEmpty(notification.demacationString)){
                demarcationText.visibility = View.VISIBLE
                demarcationText.text = notification.demacationString
            }
            else {
                demarcationText.visibility = View.GONE
            }
            // The two backgrounds are fixed drawables but are reloaded on every bind.
            // Glide.with(baseActivity) ties these requests to the activity's lifecycle.
            Glide.with(baseActivity).load(R.drawable.premium_notification_top).into(topBackground)
            Glide.with(baseActivity).load(R.drawable.premium_notification_bottom).into(bottomBackground)
            actionText.text = notification.getSpannedText(itemView.context, true)
            // Only the first entry of userList is shown, and it must be a Profile or the casts
            // throw. With an empty list, no image is loaded and no click listener is set in this
            // bind; the avatar is hidden and its click listener removed instead.
            if(notification.userList.size >0){
                actorImage.visibility = View.VISIBLE
                actorImage.loadUrl(baseActivity, (notification.userList[0] as Profile).thumbnailImage)
                actorImage.setOnClickListener {
                    // The lambda reads userList[0] again when tapped and opens that profile,
                    // tagged with the source "InApp-Notification".
                    baseActivity.openSingleProfileFromScreen(false, false, (notification.userList[0] as Profile).userId, notification.userList[0]as Profile, (notification.userList[0] as Profile).userHandle, "InApp-Notification")
                }
            }
            else {
                actorImage.visibility = View.GONE
                actorImage.setOnClickListener(null)
            }


            // Only the checkout button reports to the listener. Unlike the fallback row, no click
            // listener is set on itemView here.
            checkoutCta.setOnClickListener {
                notificationListener.onNotificationClicked(notification)
            }
        }
    }
}
