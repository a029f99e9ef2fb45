/*
 * Lists profiles as tappable rows that show the handle with a leading at sign and the avatar. A
 * tap goes to the listener's onProfileClick with that row's profile. The first list comes from the
 * constructor, and updateProfiles swaps in a new one and redraws every row. The adapter keeps
 * references to these lists rather than copies.
 */
package com.jalnorio.haikujam.refactor.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.controller.listeners.RecyclerViewClickListener
import com.jalnorio.haikujam.refactor.customviews.CircularImageView
import com.jalnorio.haikujam.refactor.modelresponse.Profile

class OnlineUserInTopSheetAdapter(
        items: List<Profile>,
        private val context: Context,
        private val listener: OnlineUserInTopSheetListener
) : RecyclerView.Adapter<OnlineUserInTopSheetAdapter.OnlineUserInTopSheetViewHolder>() {

    private var profiles: List<Profile>

    override fun onBindViewHolder(holder: OnlineUserInTopSheetViewHolder, position: Int) {
        holder.bind(profiles[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OnlineUserInTopSheetViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        val listItem: View = layoutInflater.inflate(R.layout.online_user_in_top_sheet_item, parent, false)
        return OnlineUserInTopSheetViewHolder(listItem)
    }

    /**
     * Replaces the list reference and marks the whole data set as changed, so the item count and
     * every row are read again from the new list.
     */
    fun updateProfiles(list: ArrayList<Profile>) {
        profiles = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return profiles.size
    }

    init {
        profiles = items
    }

    interface OnlineUserInTopSheetListener : RecyclerViewClickListener {
        fun onProfileClick(profile: Profile)
    }

    inner class OnlineUserInTopSheetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Takes Any but casts it straight to Profile; onBindViewHolder only ever passes an element
         * of profiles, so the cast holds. The views are looked up on every bind rather than stored
         * in the holder.
         */
        fun bind(obj: Any) {
            val profile = obj as Profile
            val view: View = itemView
            val handleTV: TextView = view.findViewById(com.jalnorio.haikujam.R.id.userNameTv)
            handleTV.text = "@${profile.userHandle}"
            val avatarIV: CircularImageView = view.findViewById(com.jalnorio.haikujam.R.id.profileImageIv)
            avatarIV.loadUrl(context, profile.thumbnailImage)
            itemView.setOnClickListener {
                listener.onProfileClick(profile)
            }
        }
    }
}
