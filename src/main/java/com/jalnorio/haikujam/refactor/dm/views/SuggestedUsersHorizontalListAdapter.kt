/*
 * Feeds a horizontal RecyclerView with suggested profile cards, each 70% of the screen width, or
 * with four shimmer placeholders when the list passed in was empty at construction. The adapter
 * only picks between placeholder and real binding. The view holder does the rest: it shows or
 * hides the cross icon, lays out the friend button around the optional mutual jams button, and
 * fills in handle, image and summary text. Clicks are reported through
 * SuggestedJammersEventListener using the holder's current adapter position. Friend toggles change
 * the bound Profile's favorited field in place, so the list's objects keep the new state across
 * rebinds.
 */
package com.jalnorio.haikujam.refactor.dm.views

import android.content.Context
import android.graphics.Outline
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.customviews.CircularImageView
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.utils.Util

/**
 * The adapter keeps the caller's list rather than a copy, so profile changes made in the holder
 * show up in it.
 */
class SuggestedUsersHorizontalListAdapter(private val suggestedProfiles: ArrayList<Profile>,
                                          private val showCrossIcon: Boolean, private val showMutualJamsButton: Boolean,
                                          private val eventListener: SuggestedJammersEventListener?) : RecyclerView.Adapter<SuggestedUsersHorizontalListAdapter.SuggestedJammerItemViewHolder>() {
    /**
     * This is evaluated once at construction, so getItemCount and onBindViewHolder follow the
     * list's emptiness at that moment, not its later size.
     */
    private val hasSuggestions: Boolean = suggestedProfiles.size > 0

    override fun onBindViewHolder(holder: SuggestedJammerItemViewHolder, position: Int) {
        // In placeholder mode the list is never indexed; the holder gets a null profile and
        // isLoading true.
        holder.bindItem(position, if (hasSuggestions) suggestedProfiles[position] else null, !hasSuggestions, showCrossIcon, showMutualJamsButton, eventListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestedJammerItemViewHolder {
        // The item is inflated without a parent, so RecyclerView layout params are set by hand:
        // width is 70% of the screen, for example 756 px on a 1080 px screen, and height fills the
        // list.
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.suggested_jammer_item_view, null, false)
        view.layoutParams = RecyclerView.LayoutParams((AppStorage.getScreenWidth()*0.7).toInt(), ViewGroup.LayoutParams.MATCH_PARENT)

        return SuggestedJammerItemViewHolder(view)
    }

    /**
     * This only notifies the RecyclerView; the caller must already have removed the profile from
     * the shared list, since getItemCount reads its size.
     */
    fun removeItem(index: Int) {
        notifyItemRemoved(index)
    }

    override fun getItemCount(): Int {
        // Without suggestions, four shimmer placeholders are shown
        return if (!hasSuggestions) 4 else suggestedProfiles.size
    }

    /**
     * Every index passed here is the holder's adapterPosition, read when the click happens.
     */
    interface SuggestedJammersEventListener {
        fun onProfileImageClick(position: Int, imageView: View)
        fun onCrossClick(index: Int)
        fun onMutualJamsClick(index: Int)
        fun onFavouriteChanged(index: Int, isFavourite: Boolean)
    }

    /**
     * Looks up the card's child views once per holder and reuses them on every rebind.
     */
    class SuggestedJammerItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val container: ConstraintLayout = view.findViewById(R.id.suggested_jammer_item_view_container)
        private val profileImage: CircularImageView = view.findViewById(R.id.profileImage)
        private val userHandleText: AppCompatTextView = view.findViewById(R.id.userHandle)
        private val joinedInfoText: AppCompatTextView = view.findViewById(R.id.joined_info)
        private val crossIcon: AppCompatImageView = view.findViewById(R.id.cross_icon)
        private val friendButton: ConstraintLayout = view.findViewById(R.id.friend_button)
        private val friendButtonText: AppCompatTextView = view.findViewById(R.id.friend_button_text)
        private val friendButtonIcon: AppCompatImageView = view.findViewById(R.id.friend_button_icon)
        private val mutualJamsButton: AppCompatTextView = view.findViewById(R.id.mutual_jams_button)
        private val shimmerLayout: ShimmerFrameLayout = view.findViewById(R.id.shimmer)

        fun getProfileImageView(): CircularImageView {
            return profileImage
        }

        fun bindItem(position: Int, profile: Profile?, isLoading: Boolean, showCrossIcon: Boolean, showMutualJams: Boolean,
                     eventListener: SuggestedJammersEventListener?) {
            // Placeholders show only the clipped shimmer and return before any click listener is
            // attached, so none of the content views can be clicked.
            if (isLoading) {
                shimmerLayout.visibility = View.VISIBLE
                showViews(shimmerLayout)
                applyRoundCorners(shimmerLayout)

                hideViews(profileImage, userHandleText, joinedInfoText, crossIcon, friendButton, mutualJamsButton)

                return
            }

            if (showCrossIcon) {
                crossIcon.visibility = View.VISIBLE
                // adapterPosition is read at click time, so the index stays correct after earlier
                // items were removed.
                crossIcon.setOnClickListener { view -> eventListener?.onCrossClick(adapterPosition) }
            } else {
                crossIcon.visibility = View.GONE
            }

            // The friend button's constraints are rebuilt on every bind because a recycled holder
            // may carry the other branch's layout.
            if (showMutualJams) {
                mutualJamsButton.setOnClickListener { view -> eventListener?.onMutualJamsClick(adapterPosition) }

                val constraintSet = ConstraintSet()
                constraintSet.clone(container)
                // Both horizontal anchors are cleared first, so links from a previous bind don't
                // stay next to the new ones.
                constraintSet.clear(R.id.friend_button, ConstraintSet.LEFT)
                constraintSet.clear(R.id.friend_button, ConstraintSet.RIGHT)
                // MATCH_CONSTRAINT lets the button stretch from the profile image's left edge to
                // 6dp before the vertical guideline, leaving the other half for the mutual jams
                // button.
                constraintSet.constrainWidth(R.id.friend_button, ConstraintSet.MATCH_CONSTRAINT)
                constraintSet.connect(R.id.friend_button, ConstraintSet.LEFT, R.id.profileImage, ConstraintSet.LEFT)
                constraintSet.connect(R.id.friend_button, ConstraintSet.RIGHT, R.id.vertical_guideline, ConstraintSet.LEFT, Util.dpToPx(itemView.context, 6))
                constraintSet.applyTo(container)

                mutualJamsButton.visibility = View.VISIBLE
            } else {
                val constraintSet = ConstraintSet()
                constraintSet.clone(container)
                constraintSet.clear(R.id.friend_button, ConstraintSet.LEFT)
                constraintSet.clear(R.id.friend_button, ConstraintSet.RIGHT)
                // With no mutual jams button, the friend button wraps its content and is centred
                // between the parent's edges.
                constraintSet.constrainWidth(R.id.friend_button, ConstraintSet.WRAP_CONTENT)
                constraintSet.connect(R.id.friend_button, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
                constraintSet.connect(R.id.friend_button, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
                constraintSet.applyTo(container)

                val padding = Util.dpToPx(itemView.context, 18)
                // The 18dp side padding is set only in this branch; the mutual jams branch leaves
                // whatever padding the view already had.
                friendButton.setPadding(padding, 0, padding, 0)

                mutualJamsButton.visibility = View.GONE
            }

            itemView.tag = position
            hideViews(shimmerLayout)
            showViews(profileImage, userHandleText, joinedInfoText, friendButton)

            profile?.run {
                // The two 0/1 flags choose among the four button states in
                // updateFriendButtonState.
                updateFriendButtonState(favouriteReceived == 1, favorited == 1)

                profileImage.setOverrideSize(60, 60)
                profileImage.loadUrl(itemView.context, thumbnailImage)

                userHandleText.text = "@$userHandle"

                // An empty part adds nothing. For example, zero jams with zero friends but some
                // loves gives only the loves text, with no divider.
                val jamCountString = if (countJams > 0) "${Util.formatCount(countJams, 0)} Jams" else ""
                val friendsCountString =
                        if (friendCount > 0) Util.formatCount(friendCount, 0) + " " + joinedInfoText.context.resources.getString(R.string.friends)
                        else if (countLikes > 0) Util.formatCount(countLikes, 0) + " " + joinedInfoText.context.resources.getString(R.string.loves) else ""

                // The " | " separator appears only when both the jam text and the friends/loves
                // text are present.
                val divider = if (jamCountString.isNotEmpty() && friendsCountString.isNotEmpty()) " | " else ""

                // maxLines is reset to 4 on each bind, so a recycled holder that last showed an
                // about text (2 lines) doesn't cut off the joined summary.
                joinedInfoText.maxLines = 4
                // A non-empty about text replaces the summary. Null or empty about falls back to
                // "Joined <month year>" followed by the counts on a second line.
                joinedInfoText.text = about?.run {
                    if (about.isNotEmpty()) {
                        joinedInfoText.maxLines = 2
                        about
                    } else {
                        "Joined ${Util.formatDate(itemView.context, joinedTimeStamp, "MMM yyyy")}\n$jamCountString$divider$friendsCountString"
                    }
                } ?: "Joined ${Util.formatDate(itemView.context, joinedTimeStamp, "MMM yyyy")}\n$jamCountString$divider$friendsCountString"
            }

            // The listener gets this holder's image view along with the current position.
            profileImage.setOnClickListener { eventListener?.onProfileImageClick(adapterPosition, getProfileImageView()) }

            friendButton.setOnClickListener {
                // profile is non-null here, because only placeholder binds pass null and those
                // return before this listener is set.
                if (profile!!.favorited == 1) {
                    showUnFavouriteConfirmation(itemView.context, profile.userHandle, adapterPosition, profile, eventListener)
                } else {
                    // Favouriting applies at once with no confirmation; only removing a favourite
                    // asks first.
                    profile.favorited = 1
                    eventListener?.onFavouriteChanged(adapterPosition, true)
                    updateFriendButtonState(profile.favouriteReceived == 1, profile.favorited == 1)
                }
            }
        }

        /**
         * The outline uses sizes computed when this is called, not the view's measured bounds.
         */
        private fun applyRoundCorners(view: View) {
            // The outline is 70% of the screen width wide and 130dp tall, with 10dp corners.
            // At density 3 on a 1080 px screen this is 756 × 390 px with a 30 px radius.
            val itemWidth = (AppStorage.getScreenWidth() * 0.7).toInt()
            val itemHeight = Util.dpToPx(view.context, 130)

            view.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    // The corner radius is converted from 10dp each time the outline is requested.
                    outline.setRoundRect(0, 0, itemWidth, itemHeight, Util.dpToPx(view.context, 10).toFloat())
                }
            }

            // Setting an outline alone doesn't clip; clipToOutline makes the shimmer's content
            // follow the rounded shape.
            view.clipToOutline = true
        }

        /**
         * The two flags give four states: received and favorited shows friends, received only
         * shows accept, favorited only shows request sent with an outlined background and dark
         * text, and neither shows add friend.
         */
        private fun updateFriendButtonState(isFavReceived: Boolean, isFavorited: Boolean) {
            if (isFavReceived) {
                if (isFavorited) {
                    friendButtonText.text = itemView.context.resources.getString(R.string.friends)
                    friendButtonIcon.setImageResource(R.drawable.ic_friends_added)
                    friendButton.background = ContextCompat.getDrawable(itemView.context, R.drawable.rec_20_solid_3fc6db)
                    friendButtonText.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
                } else {
                    friendButtonText.text = itemView.context.resources.getString(R.string.accept)
                    friendButtonIcon.setImageResource(R.drawable.ic_add_friends)
                    friendButton.background = ContextCompat.getDrawable(itemView.context, R.drawable.rec_20_solid_3fc6db)
                    friendButtonText.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
                }
            } else {
                if (isFavorited) {
                    friendButtonText.text = itemView.context.resources.getString(R.string.request_sent)
                    friendButtonIcon.setImageResource(R.drawable.ic_request_sent)
                    friendButton.background = ContextCompat.getDrawable(itemView.context, R.drawable.rec_20_stroke_333333_1_3)
                    friendButtonText.setTextColor(ContextCompat.getColor(itemView.context, R.color.black_33))
                } else {
                    friendButtonText.text = itemView.context.resources.getString(R.string.add_friend)
                    friendButtonIcon.setImageResource(R.drawable.ic_add_friends)
                    friendButton.background = ContextCompat.getDrawable(itemView.context, R.drawable.rec_20_solid_ecba00)
                    friendButtonText.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
                }
            }
        }

        private fun showViews(vararg view: View) {
            for (tempView in view) {
                tempView.visibility = View.VISIBLE
            }
        }

        /**
         * GONE also removes the views from layout, so the shimmer and content never take up space
         * at the same time.
         */
        private fun hideViews(vararg view: View) {
            for (tempView in view) {
                tempView.visibility = View.GONE
            }
        }

        /**
         * position is the adapterPosition captured when the friend button was clicked, not when
         * the dialog is confirmed.
         */
        private fun showUnFavouriteConfirmation(context: Context, userName: String, position: Int,
                                                follower: Profile, eventListener: SuggestedJammersEventListener?) {
            val msg = context.resources.getString(R.string.confimation_msg_for_unfriend)
            val unfriendName = context.resources.getString(R.string.unfriend)

            val dialog = AlertDialog.Builder(context)
            // The user handle fills the format placeholder in the confirmation message resource.
            dialog.setMessage(String.format(msg, userName))
            dialog.setCancelable(true)
            dialog.setNegativeButton(context.resources.getString(R.string.cancel)) { dialogInterface, _ -> dialogInterface.dismiss() }
            // Confirming clears favorited on the shared Profile, redraws the button and then
            // notifies the listener with false; cancelling changes nothing.
            dialog.setPositiveButton(unfriendName) { dialogInterface, _ ->
                follower.favorited = 0
                updateFriendButtonState(follower.favouriteReceived == 1, follower.favorited == 1)
                eventListener?.onFavouriteChanged(position, false)
                dialogInterface.dismiss()
            }

            val alertDialog = dialog.create()

            // The buttons are styled in the show listener because AlertDialog.getButton returns
            // them only once the dialog has been shown.
            alertDialog.setOnShowListener {
                val cancel = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                val unfav = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                cancel.letterSpacing = -0.01f
                unfav.letterSpacing = -0.01f

                cancel.isAllCaps = false
                unfav.isAllCaps = false
            }

            alertDialog.show()
        }
    }
}
