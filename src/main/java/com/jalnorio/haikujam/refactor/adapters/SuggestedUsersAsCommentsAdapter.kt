/*
 * Shows one feed row that suggests up to three haiku co-authors to send friend requests to, and
 * lets the user cancel a sent request. The adapter always reports one item and passes the
 * activity, the haiku and the optional callback into the holder at each bind. The holder picks the
 * profiles, fills the three fixed slots, and moves each slot between an add state and a
 * request-sent state. A tap in the add state sets the profile's favorited flag to 1, notifies the
 * callback and the event bus, and redraws the slot. A confirmed cancel resets the flag to 0,
 * notifies both again and redraws the slot in the add state.
 */
package com.jalnorio.haikujam.refactor.adapters

import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.customviews.CircularImageView
import com.jalnorio.haikujam.refactor.eventbus.EventBusCentralDispatcher
import com.jalnorio.haikujam.refactor.modelresponse.Haiku
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.utils.CustomTypefaceSpan
import com.jalnorio.haikujam.utils.Util

/**
 * The haiku passed here is the only data source, so a changed haiku needs a new adapter.
 */
class SuggestedUsersAsCommentsAdapter(private val mContext: BaseActivity, private val mHaiku: Haiku) : RecyclerView.Adapter<SuggestedUsersAsCommentsAdapter.SuggestedUserAsCommentViewHolder>() {
    /**
     * Read at each bind, so call setCallback before the row is bound. Holders already bound keep
     * the callback they were given until they are bound again.
     */
    private var callback: FriendsRequestCallback? = null

    override fun onBindViewHolder(holder: SuggestedUserAsCommentViewHolder, position: Int) {
        // The position is ignored because there is only one row.
        holder.bind(mContext, mHaiku, callback)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestedUserAsCommentViewHolder {
        // The layout is inflated against the parent with attachToRoot false, because RecyclerView
        // attaches the view itself.
        return SuggestedUserAsCommentViewHolder(
                LayoutInflater.from(mContext).inflate(
                        R.layout.suggested_users_as_comment_layout,
                        parent,
                        false
                )
        )
    }

    /**
     * Null is allowed, and every use of the callback is null-safe, so taps still change the slot
     * state without a listener.
     */
    fun setCallback(callback: FriendsRequestCallback?) {
        this.callback = callback
    }

    /**
     * Fixed at one row even when no profile qualifies; then the row shows only the comment text,
     * with all three slots hidden.
     */
    override fun getItemCount(): Int = 1

    /**
     * Each slot has a container, an image, a handle and an icon, looked up once when the holder is
     * created. The slot methods pick among them by the container's resource id.
     */
    open class SuggestedUserAsCommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val hjCommentTv = itemView.findViewById<AppCompatTextView>(R.id.hj_comment_tv)
        private val hjLogoIv = itemView.findViewById<AppCompatImageView>(R.id.hj_logo_iv)
        private val suggestedUser1Container = itemView.findViewById<ConstraintLayout>(R.id.suggestedUser1Container)
        private val suggestedUser1Image = itemView.findViewById<CircularImageView>(R.id.suggestedUser1Image)
        private val suggestedUser1Handle = itemView.findViewById<AppCompatTextView>(R.id.suggestedUser1Handle)
        private val suggestedUser1AddIcon = itemView.findViewById<AppCompatImageView>(R.id.suggestedUser1AddIcon)
        private val suggestedUser2Container = itemView.findViewById<ConstraintLayout>(R.id.suggestedUser2Container)
        private val suggestedUser2Image = itemView.findViewById<CircularImageView>(R.id.suggestedUser2Image)
        private val suggestedUser2Handle = itemView.findViewById<AppCompatTextView>(R.id.suggestedUser2Handle)
        private val suggestedUser2AddIcon = itemView.findViewById<AppCompatImageView>(R.id.suggestedUser2AddIcon)
        private val suggestedUser3Container = itemView.findViewById<ConstraintLayout>(R.id.suggestedUser3Container)
        private val suggestedUser3Image = itemView.findViewById<CircularImageView>(R.id.suggestedUser3Image)
        private val suggestedUser3Handle = itemView.findViewById<AppCompatTextView>(R.id.suggestedUser3Handle)
        private val suggestedUser3AddIcon = itemView.findViewById<AppCompatImageView>(R.id.suggestedUser3AddIcon)

        /**
         * Rebuilds the whole row from the haiku on every call, including the click listeners, so a
         * recycled holder carries nothing over from an earlier bind.
         */
        fun bind(context: BaseActivity, mHaiku: Haiku, callback: FriendsRequestCallback?) {
            // Computed before any view is touched, so a null haiku or a solo haiku with no lines
            // throws before the row changes.
            val suggestedProfiles = getSuggestedProfiles(mHaiku)
            suggestedUser1Image.setOverrideSize(24, 24)
            suggestedUser2Image.setOverrideSize(24, 24)
            suggestedUser3Image.setOverrideSize(24, 24)
            // The prefix text depends on whether the haiku is the user's own jam.
            val commentTextPrefix = "VerseApp ${
                if (mHaiku.isMyJam) context.resources.getString(R.string.write_again_with_these_writers)
                else context.resources.getString(R.string.write_with_these_writers)
            }"
            val spannableCommentText = SpannableString(commentTextPrefix)
            // Characters 0 to 8 cover "VerseApp", so only that word gets the bold font. With
            // SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge is not bolded.
            spannableCommentText.setSpan(CustomTypefaceSpan(context, "", R.font.proxima_nova_alt_bold), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            hjCommentTv.text = spannableCommentText
            // The comment text and the logo show the same message, through the activity's
            // showErrorMessage.
            hjCommentTv.setOnClickListener {
                context.showErrorMessage(context.resources.getString(R.string.only_visible_to_you))
            }
            hjLogoIv.setOnClickListener {
                context.showErrorMessage(context.resources.getString(R.string.only_visible_to_you))
            }
            // Bind Profile Views
            suggestedUser1Container.visibility = View.GONE
            suggestedUser2Container.visibility = View.GONE
            // All three slots are hidden first so a recycled holder doesn't keep showing entries
            // from an earlier bind; the loop shows only the slots it fills.
            suggestedUser3Container.visibility = View.GONE
            // Only indices 0 to 2 have a slot; further profiles are not shown.
            for (i in suggestedProfiles.indices) {
                when (i) {
                    0 -> {
                        suggestedUser1Container.visibility = View.VISIBLE
                        // Every shown slot starts in the add state. A request sent before this
                        // bind is not shown as sent, because such profiles are filtered out.
                        bindAddState(R.id.suggestedUser1Container, suggestedProfiles.get(i), context, callback)
                    }
                    1 -> {
                        suggestedUser2Container.visibility = View.VISIBLE
                        bindAddState(R.id.suggestedUser2Container, suggestedProfiles.get(i), context, callback)
                    }
                    2 -> {
                        suggestedUser3Container.visibility = View.VISIBLE
                        bindAddState(R.id.suggestedUser3Container, suggestedProfiles.get(i), context, callback)
                    }
                }
            }
        }

        /** Suggested profiles are:
        1) Not me
        2) Not already connected as a Friend
        3) Not already sent a request to
         */
        private fun getSuggestedProfiles(haiku: Haiku?): ArrayList<Profile> {
            // A null haiku ends with a NullPointerException instead of an empty list.
            if (haiku == null) {
                throw NullPointerException()
            } else if (haiku.isSoloJam) {
                // A solo jam looks only at the first line's author and checks self, friend and
                // favorited. An empty lines list throws here.
                return if (haiku.lines[0].userProfile.isMyProfile()
                        || haiku.lines[0].userProfile.isFriend
                        || haiku.lines[0].userProfile.favorited != 0) ArrayList() else arrayListOf(haiku.lines[0].userProfile)
            } else {
                // Group jams keep every line's author who is not the current user, not a friend
                // and not already favorited (non-zero), so a rebind after a tap drops anyone with
                // a request sent. The same person writing several lines appears once.
                return java.util.ArrayList(haiku.lines.filter { !(it.userProfile.isMyProfile()
                        || it.userProfile.isFriend || it.userProfile.favorited != 0) }
                        .distinctBy { it.userProfile.userId }
                        .map { it.userProfile })
            }
        }

        // Display Profile image, userhandle and plus icon.
        private fun bindAddState(id: Int, profile: Profile, activity: BaseActivity, callback: FriendsRequestCallback?) {
            Util.dpToPx(activity, 1)
            // The same value is used as the icon's width and height in the add state.
            val iconMargin = Util.dpToPx(activity, 10)
            // An id other than the three container ids changes nothing.
            when (id) {
                R.id.suggestedUser1Container -> {
                    suggestedUser1Container.background = ContextCompat.getDrawable(activity, R.drawable.rec_17_solid_ecba00)
                    // The image and the handle are set only here. The request-sent state replaces
                    // the handle text but keeps the image.
                    suggestedUser1Image.loadUrlWithBorder(activity, profile.thumbnailImage, 1, R.color.white)
                    suggestedUser1Handle.setTextColor(ContextCompat.getColor(activity, R.color.white))
                    suggestedUser1Handle.text = profile.userHandle
                    suggestedUser1AddIcon.setImageResource(R.drawable.ic_plus_icon)
                    // The icon size is set again on every state change, so switching states never
                    // keeps the other state's size.
                    layoutIconAt(suggestedUser1AddIcon, suggestedUser1Container, iconMargin)
                    // The listener holds this profile and callback. It replaces any earlier
                    // listener, including the cancel listener set in the request-sent state.
                    suggestedUser1Container.setOnClickListener({ onSuggestedUserClicked(activity, profile, R.id.suggestedUser1Container, callback) })
                }
                R.id.suggestedUser2Container -> {
                    suggestedUser2Container.background = ContextCompat.getDrawable(activity, R.drawable.rec_17_solid_ecba00)
                    suggestedUser2Image.loadUrlWithBorder(activity, profile.thumbnailImage, 1, R.color.white)
                    suggestedUser2Handle.setTextColor(ContextCompat.getColor(activity, R.color.white))
                    suggestedUser2Handle.text = profile.userHandle
                    suggestedUser2AddIcon.setImageResource(R.drawable.ic_plus_icon)
                    layoutIconAt(suggestedUser2AddIcon, suggestedUser2Container, iconMargin)
                    suggestedUser2Container.setOnClickListener({ onSuggestedUserClicked(activity, profile, R.id.suggestedUser2Container, callback) })
                }
                R.id.suggestedUser3Container -> {
                    suggestedUser3Container.background = ContextCompat.getDrawable(activity, R.drawable.rec_17_solid_ecba00)
                    suggestedUser3Image.loadUrlWithBorder(activity, profile.thumbnailImage, 1, R.color.white)
                    suggestedUser3Handle.setTextColor(ContextCompat.getColor(activity, R.color.white))
                    suggestedUser3Handle.text = profile.userHandle
                    suggestedUser3AddIcon.setImageResource(R.drawable.ic_plus_icon)
                    layoutIconAt(suggestedUser3AddIcon, suggestedUser3Container, iconMargin)
                    suggestedUser3Container.setOnClickListener({ onSuggestedUserClicked(activity, profile, R.id.suggestedUser3Container, callback) })
                }
            }
        }

        // Display "Request Sent", the request sent icon and onClick to cancel request
        private fun bindRequestSentState(id: Int, profile: Profile, activity: BaseActivity, callback: FriendsRequestCallback?) {
            // The request-sent icon is laid out at 14dp square, larger than the 10dp plus icon.
            val iconMargin = Util.dpToPx(activity, 14)
            when (id) {
                R.id.suggestedUser1Container -> {
                    // Besides the background, the handle colour and text and the icon change. The
                    // slot stays visible, and only its listener decides what a tap does.
                    suggestedUser1Container.background = ContextCompat.getDrawable(activity, R.drawable.rec_17_stroke_cccccc_2)
                    suggestedUser1Handle.setTextColor(ContextCompat.getColor(activity, R.color.black_33))
                    suggestedUser1Handle.text = activity.resources.getString(R.string.request_sent)
                    suggestedUser1AddIcon.setImageResource(R.drawable.ic_request_sent)
                    layoutIconAt(suggestedUser1AddIcon, suggestedUser1Container, iconMargin)
                    // A tap here does not cancel at once. It opens a confirmation dialog, and only
                    // its positive button runs the lambda.
                    suggestedUser1Container.setOnClickListener {
                        // On confirmation the callback hears of the cancel first. Then the same
                        // slot is restored to the add state with the same profile.
                        showCancelRequestDialog(profile) { callback?.onFriendRequestCancelled(profile)
                            bindAddState(R.id.suggestedUser1Container, profile, activity, callback) }
                    }
                }
                R.id.suggestedUser2Container -> {
                    suggestedUser2Container.background = ContextCompat.getDrawable(activity, R.drawable.rec_17_stroke_cccccc_2)
                    suggestedUser2Handle.setTextColor(ContextCompat.getColor(activity, R.color.black_33))
                    suggestedUser2Handle.text = activity.resources.getString(R.string.request_sent)
                    suggestedUser2AddIcon.setImageResource(R.drawable.ic_request_sent)
                    layoutIconAt(suggestedUser2AddIcon, suggestedUser2Container, iconMargin)
                    suggestedUser2Container.setOnClickListener {
                        showCancelRequestDialog(profile) { callback?.onFriendRequestCancelled(profile)
                            bindAddState(R.id.suggestedUser2Container, profile, activity, callback) }
                    }
                }
                R.id.suggestedUser3Container -> {
                    suggestedUser3Container.background = ContextCompat.getDrawable(activity, R.drawable.rec_17_stroke_cccccc_2)
                    suggestedUser3Handle.setTextColor(ContextCompat.getColor(activity, R.color.black_33))
                    suggestedUser3Handle.text = activity.resources.getString(R.string.request_sent)
                    suggestedUser3AddIcon.setImageResource(R.drawable.ic_request_sent)
                    layoutIconAt(suggestedUser3AddIcon, suggestedUser3Container, iconMargin)
                    suggestedUser3Container.setOnClickListener {
                        showCancelRequestDialog(profile) { callback?.onFriendRequestCancelled(profile)
                            bindAddState(R.id.suggestedUser3Container, profile, activity, callback) }
                    }
                }
            }
        }

        // Add to Favorites and post to EventBus and display the Request Sent state.
        private fun onSuggestedUserClicked(activity: BaseActivity, profile: Profile, id: Int, callback: FriendsRequestCallback?) {
            // The flag is set before the callback and the event bus run, so both see the profile
            // as favorited.
            profile.favorited = 1
            // The second argument is true only when favouriteReceived equals 1.
            AnalyticsUtils.logProfileFavouriteJammer(profile.userId, profile.favouriteReceived == 1, "HaikuOverlay")
            callback?.onFriendRequestSent(profile)
            EventBusCentralDispatcher.postSetUserFav(profile)
            // Only the tapped slot changes; the other slots keep their state.
            bindRequestSentState(id, profile, activity, callback)
        }

        private fun layoutIconAt(icon: AppCompatImageView, container: ConstraintLayout, margin: Int) {
            // Cloning copies the container's current constraints, so only the icon's width and
            // height change when the set is applied back.
            with(ConstraintSet()) {
                clone(container)
                // Width and height take the same pixel value, so the icon stays square.
                constrainWidth(icon.id, margin)
                constrainHeight(icon.id, margin)
                applyTo(container)
            }
        }

        private fun showCancelRequestDialog(profile: Profile, function: () -> Unit) {
            // Uses the view's own context, not the activity passed to the bind methods.
            val context = itemView.context
            val confirmationMsg = context.resources.getString(R.string.confimation_msg_for_unfriend)
            val unFriend = context.resources.getString(R.string.unfriend)
            // The message comes from a format string filled with the profile's handle.
            AlertDialog.Builder(context)
                    .setMessage(String.format(confirmationMsg, profile.userHandle))
                    .setCancelable(true)
                    .setNegativeButton(context.resources.getString(R.string.cancel), { dialog, id -> dialog.dismiss() })
                    .setPositiveButton(unFriend, { dialog, id ->
                        // Unfriend
                        profile.favorited = 0
                        // The flag is reset to 0 before the post, so listeners see the profile as
                        // no longer favorited.
                        EventBusCentralDispatcher.postSetUserFav(profile)
                        AnalyticsUtils.logProfileUnfavourite(profile.userId, "HaikuOverlay")
                        // The caller's lambda runs before the dialog closes, so the slot is
                        // already in the add state when it disappears.
                        function()
                        dialog.dismiss()
                    })
                    .create().run {
                        // Each tap on a sent request builds and shows a new dialog.
                        show()
                    }
        }
    }

    /**
     * Optional listener for the row's request changes. Each method gets the same Profile object
     * whose favorited flag the holder has just changed.
     */
    interface FriendsRequestCallback {
        /**
         * Called on each tap of a slot in the add state, after favorited is set to 1 and before
         * the event bus post.
         */
        fun onFriendRequestSent(profile: Profile)
        /**
         * Called only when the user confirms the dialog, after favorited is reset to 0 and the
         * event bus post, and before the slot returns to the add state.
         */
        fun onFriendRequestCancelled(profile: Profile)
    }
}
