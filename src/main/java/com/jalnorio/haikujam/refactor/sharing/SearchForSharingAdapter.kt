/*
 * Lists profiles found by a user search in the sharing flow, each row showing a handle, a name or
 * last-active text, an avatar, an online dot and a checkbox. Binding reads everything from the
 * Profile. A tap flips the profile's isSelected, sends it to one of two callbacks chosen by its
 * type, and updates the checkbox directly instead of rebinding. The listener passed in must
 * implement SearchInShareClickListner.
 */
package com.jalnorio.haikujam.refactor.sharing

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.R.id
import com.jalnorio.haikujam.controller.listeners.RecyclerViewClickListener
import com.jalnorio.haikujam.refactor.customviews.CircularImageView
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.profile.views.ProfileListFragment
import com.jalnorio.haikujam.utils.Util

class SearchForSharingAdapter(
    private val context: Context,
    private val items: ArrayList<Profile>,
    private val listener: RecyclerViewClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The cast runs at construction, so a listener of any other type throws ClassCastException
     * when the adapter is built.
     */
    val clickListener: SearchInShareClickListner = listener as SearchInShareClickListner
    /**
     * Written only inside the click handler and overwritten on every tap.
     */
    private var directSearch: Boolean = false

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * onCreateViewHolder only creates JammerViewHolder, so this cast holds.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as JammerViewHolder).bind(items.get(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return JammerViewHolder(LayoutInflater.from(context).inflate(R.layout.dj_toolbar_item, parent, false))
    }

    inner class JammerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(profile: Profile) {

            itemView.findViewById<TextView>(id.userHandleTv).text = String.format("@" + profile.userHandle)

            // An offline profile with lastActiveTime 0 shows its userName. A positive time fills
            // the last_active string with an ago-time instead.
            if (profile.isOnline == 0) {
                if (profile.lastActiveTime > 0) {
                    itemView.findViewById<TextView>(id.userNameTv).text = String.format(context.resources.getString(R.string.last_active), Util.getAgoTimeString(context, profile.lastActiveTime, false, false))
                } else {
                    itemView.findViewById<TextView>(id.userNameTv).text = profile.userName
                }
                itemView.findViewById<View>(id.online_dot).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(id.userNameTv).text = profile.userName
                itemView.findViewById<View>(id.online_dot).visibility = View.VISIBLE
            }

            itemView.findViewById<CircularImageView>(id.userProfileIv).setOverrideSize(50, 50)
            itemView.findViewById<CircularImageView>(id.userProfileIv).loadUrl(context, profile.thumbnailImage)


            // Rows are recycled, so the checkbox is reset from the profile on every bind, or a
            // reused row would keep the previous row's check.
            applyChecked(itemView.findViewById<AppCompatCheckBox>(id.selectCheckBox), profile.isSelected)


            itemView.setOnClickListener {
                profile.isSelected = !profile.isSelected
                // Only the DIRECT_JAMMERS_IN_DJ_BOTTOM_SHEET_SEARCH type goes to
                // onDirectJammerClicked. Every other type, null included, goes to
                // onSearchJammerClicked.
                directSearch = profile.type === ProfileListFragment.ProfileListType.DIRECT_JAMMERS_IN_DJ_BOTTOM_SHEET_SEARCH;
                if (directSearch) {
                    clickListener.onDirectJammerClicked(profile)
                } else {
                    clickListener.onSearchJammerClicked(profile)
                }
                // The checkbox is updated in place with no notifyItemChanged, so the rest of the
                // row is not redrawn.
                applyChecked(itemView.findViewById<AppCompatCheckBox>(id.selectCheckBox), profile.isSelected)
            }
        }

        private fun applyChecked(box: CheckBox?, checked: Boolean) {
            // If the layout has no selectCheckBox, findViewById returns null and the safe call
            // does nothing.
            box?.isChecked = checked
        }
    }

    /**
     * Both callbacks receive the tapped Profile typed as Any, after its isSelected has already
     * been flipped.
     */
    interface SearchInShareClickListner : RecyclerViewClickListener {

        fun onSearchJammerClicked(obj: Any)

        fun onDirectJammerClicked(obj: Any)
    }
}
