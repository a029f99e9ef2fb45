/*
 * Shows group members as rows with avatar, handle, name and online dot, and reports a tap to the
 * caller's listener with the tapped profile. Rows are read straight from the given list and
 * inflated with the adapter's own context. The inner holder also uses that context to load
 * avatars. The signed-in user's own row is bound blank.
 */
package com.jalnorio.haikujam.refactor.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.customviews.CircularImageView
import com.jalnorio.haikujam.refactor.modelresponse.Profile

class GroupMembersAdapter(
    groupList: MutableList<Profile>,
    mContext: Context,
    private val listener: OnItemClickListener
) :
    RecyclerView.Adapter<GroupMembersAdapter.ViewHolder>() {
    /**
     * Holds the caller's list by reference, not a copy, so the caller's later changes to it reach
     * the screen only after a notify call on this adapter.
     */
    private var profiles: MutableList<Profile> = groupList
    private val context = mContext
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val displayItem: Profile = profiles[position]
        holder.bind(displayItem)
        // A new listener is set on every bind and captures this position's profile, so a recycled
        // row never reports the profile it showed before. The blank own-user row stays clickable
        // and reports the signed-in user's profile.
        holder.itemView.setOnClickListener { listener.onItemClick(displayItem) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        val listItem: View = layoutInflater.inflate(R.layout.group_member_item_layout, parent, false)
        return ViewHolder(listItem)
    }


    override fun getItemCount(): Int {
        return profiles.size
    }

    /**
     * With stable ids turned on in init, the id is just the index: the row at position 3 gets id
     * 3, whichever profile sits there.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun interface OnItemClickListener {
        fun onItemClick(profile: Profile)
    }


    init {
        setHasStableIds(true)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatarView: CircularImageView = itemView.findViewById(R.id.profile_image)
        private val handleView: TextView = itemView.findViewById(R.id.profile_handle)
        private val nameView: TextView = itemView.findViewById(R.id.profile_name)
        private val favView: ImageView = itemView.findViewById(R.id.fav_iv)
        private val onlineDotView: View = itemView.findViewById(R.id.online_dot)
        fun bind(profile: Profile) {
            avatarView.setOverrideSize(50,50)
            // Handle, name, avatar and online dot are filled only when the profile is not the
            // signed-in user; the own entry is shown blank. The id comparison ignores case.
            if (profile.userId.equals(AppStorage.getUserId(), ignoreCase = true).not()) {
                // Set back to visible because a recycled holder may last have shown the signed-in
                // user, and that branch leaves the avatar invisible.
                avatarView.visibility = View.VISIBLE
                handleView.text = "@${profile.userHandle}"
                nameView.text = profile.userName
                avatarView.loadUrlWithBorder(
                    context,
                    profile.thumbnailImage,
                    1,
                    R.color.white
                )
                // Only the exact value 1 counts as online; 0 or any other number hides the dot.
                if (profile.isOnline == 1) {
                    onlineDotView.visibility = View.VISIBLE
                } else {
                    onlineDotView.visibility = View.GONE
                }
            } else {
                handleView.text = ""
                nameView.text = ""
                avatarView.visibility = View.INVISIBLE
                onlineDotView.visibility = View.GONE
            }
        }
    }

}
