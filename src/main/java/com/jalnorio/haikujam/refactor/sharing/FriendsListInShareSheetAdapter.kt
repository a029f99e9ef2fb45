/*
 * Shows friend profiles in a share sheet as rows with a handle, an avatar, a selection ring and an
 * online dot, and lets a tap toggle each friend's selection. The adapter binds each row through
 * its view holder. A tap flips the profile's isSelected flag in place, reports the new state to
 * the listener, then rebinds that row so the ring follows the flag. Selection lives on the Profile
 * objects themselves, so it is shared with whoever owns the list.
 */
package com.jalnorio.haikujam.refactor.sharing

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.R.id
import com.jalnorio.haikujam.controller.listeners.RecyclerViewClickListener
import com.jalnorio.haikujam.refactor.customviews.CircularImageView
import com.jalnorio.haikujam.refactor.modelresponse.Profile

class FriendsListInShareSheetAdapter(private var profiles: List<Profile>, private val context: Context, private val listener: OnlineUserInTopSheetListener) : RecyclerView.Adapter<FriendsListInShareSheetAdapter.OnlineUserInTopSheetViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OnlineUserInTopSheetViewHolder {
        val mInflater = LayoutInflater.from(context)
        // attachToRoot is false because RecyclerView attaches the row itself.
        return OnlineUserInTopSheetViewHolder(mInflater.inflate(R.layout.friend_item_in_share_sheet, parent, false))
    }

    override fun onBindViewHolder(holder: OnlineUserInTopSheetViewHolder, position: Int) {
        val item : Profile = profiles.get(position)
        holder.bind(item, position)
    }

    override fun getItemCount(): Int {
        return profiles.size
    }

    inner class OnlineUserInTopSheetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(obj: Any, position: Int) {
            val profile = obj as Profile
            // The handle gets an "@" prefix, so "jam" shows as "@jam".
            itemView.findViewById<TextView>(id.userNameTv).text = "@" + profile.userHandle

            itemView.findViewById<CircularImageView>(id.profile_iv).setOverrideSize(50, 50)
            itemView.findViewById<CircularImageView>(id.profile_iv).loadUrl(context, profile.thumbnailImage)
            // INVISIBLE rather than GONE keeps the ring's layout space, so the avatar does not
            // shift when selection changes.
            if (profile.isSelected) {
                itemView.findViewById<CircularImageView>(id.profile_iv_ring).visibility = View.VISIBLE
            } else {
                itemView.findViewById<CircularImageView>(id.profile_iv_ring).visibility = View.INVISIBLE
            }
            // isOnline is an int: 0 removes the dot from layout, and any other value shows it.
            itemView.findViewById<View>(id.online_dot).visibility = if (profile.isOnline == 0) View.GONE else View.VISIBLE

            itemView.setOnClickListener{
                // The flag is flipped before the callback, so the listener always receives the
                // profile in its new state.
                if (profile.isSelected) {
                    profile.isSelected = false
                    listener.onUserDeselected(profile)
                } else {
                    profile.isSelected = true
                    listener.onUserSelected(profile)
                }
               // Rebinding runs bind again, which redraws the ring from the updated flag.
               notifyItemChanged(position)
            }
        }
    }

    interface OnlineUserInTopSheetListener : RecyclerViewClickListener {

        fun onUserSelected(profile: Profile)

        fun onUserDeselected(profile: Profile)

    }
}
