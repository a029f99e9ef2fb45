/*
 * Renders profiles and groups as selectable rows in a list of mixed items, filling in name,
 * handle, online dot and avatar, and toggling a checkbox on tap. isForViewType picks the items
 * this delegate owns, onCreateViewHolder inflates a row, and onBindViewHolder passes the item to
 * JammerViewHolder.bind. On a tap, the row asks the listener whether the change is allowed, using
 * the search or the normal callback according to the item's type. Only then does it flip the
 * item's selected flag and the checkbox. isSearchMode is adapter-wide state that each tap
 * rewrites.
 */
package com.jalnorio.haikujam.refactor.jam.views

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView

import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.R as AppR
import com.jalnorio.haikujam.controller.listeners.RecyclerViewClickListener
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.customviews.CircularImageView
import com.jalnorio.haikujam.refactor.modelresponse.Group
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.utils.Util
import com.jalnorio.haikujam.utils.adapterdelegates.AdapterDelegate

class DJJammersAdapter(
    mContext: Context,
    listener: RecyclerViewClickListener
) : AdapterDelegate<List<Any>>() {
    private val context: Context = mContext
    private val clickListener: RecyclerViewClickListener = listener
    /**
     * The listener given to the constructor must also implement DJListListener, or this cast
     * throws ClassCastException when the adapter is built.
     */
    private val djListener = listener as DJListListener
    /**
     * Each click sets this from the tapped item's type and reads it right away to choose the
     * callback.
     */
    private var isSearchMode = false

    protected override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return JammerViewHolder(LayoutInflater.from(context).inflate(R.layout.dj_toolbar_item, parent, false) )
    }

    fun getDjListener(): DJListListener {
        return djListener
    }

    /**
     * Profiles are claimed for both the bottom-sheet type and the bottom-sheet search type. Groups
     * are claimed only for the non-search bottom-sheet type. Any other item returns false.
     */
    override fun isForViewType(items: List<Any>, position: Int): Boolean {
        return if(items[position] is Profile) (items[position] as Profile).getType() ==
                com.jalnorio.haikujam.refactor.profile.views.ProfileListFragment.ProfileListType.DIRECT_JAMMERS_IN_DJ_BOTTOM_SHEET || (items[position] as Profile).getType() ==
                com.jalnorio.haikujam.refactor.profile.views.ProfileListFragment.ProfileListType.DIRECT_JAMMERS_IN_DJ_BOTTOM_SHEET_SEARCH
            else if(items[position] is Group)
            (items[position] as Group).type == com.jalnorio.haikujam.refactor.profile.views.ProfileListFragment.ProfileListType.DIRECT_JAMMERS_IN_DJ_BOTTOM_SHEET
            else false
    }

    override fun onBindViewHolder(items: List<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        (holder as JammerViewHolder).bind(items[position])
    }

    override fun onViewRecycled(position: Int) {
    }

    inner class JammerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Does nothing when the row layout has no checkbox.
         */
        private fun setBoxChecked(box: CheckBox?, checked: Boolean) {
            if (box != null) {
                box.isChecked = checked
            }
        }

        fun bind(item: Any) {
            var profile: Profile? = null
            val isGroup = item is Group
            if (isGroup) {
                itemView.findViewById<View>(AppR.id.online_dot).visibility = View.GONE
                // With more than two members, the names of all members except the current user are
                // joined with ", ". The last such member supplies the avatar, and the handle line
                // shows the group name. Example: members are me, B and C, so the row shows "B, C"
                // with C's picture.
                if ((item as Group).getUsers().size > 2) {
                    // Cleared first because recycled rows keep old text, and the empty check below
                    // decides whether to add a separator.
                    itemView.findViewById<TextView>(AppR.id.userNameTv).text = ""
                    for (p in item.getUsers()) {
                        // This ID match is case-sensitive, unlike the two-member branch below.
                        if (!p.getUserId().equals(AppStorage.getUserId())) {
                            if (!TextUtils.isEmpty(itemView.findViewById<TextView>(AppR.id.userNameTv).text))
                                itemView.findViewById<TextView>(AppR.id.userNameTv).text = "${itemView.findViewById<TextView>(AppR.id.userNameTv).text}, ${p.getUserName()}"
                             else itemView.findViewById<TextView>(AppR.id.userNameTv).setText(p.getUserName())
                            profile = p
                        }
                    }
                    itemView.findViewById<TextView>(AppR.id.userHandleTv).text = item.getName()
                } else if (item.getUsers().size == 2) {
                    for (jammer in item.getUsers()) {
                        if (!jammer.getUserId().equals(AppStorage.getUserId(), true)) {
                            profile = jammer
                            itemView.findViewById<TextView>(AppR.id.userHandleTv).setText(String.format("@${jammer.getUserHandle()}"))
                            itemView.findViewById<TextView>(AppR.id.userNameTv).setText(jammer.getUserName())
                        }
                    }
                }
            } else if (item is Profile) {
                profile = item
                itemView.findViewById<TextView>(AppR.id.userHandleTv).text = String.format("@${profile.getUserHandle()}")
                val dot = itemView.findViewById<View>(AppR.id.online_dot)
                var vis: Int
                // An offline user has the dot hidden. If a last-active time above zero is known,
                // the name line shows the formatted last-active text instead of the user name.
                if (profile.getIsOnline() == 0) {
                    vis = View.GONE
                    if (profile.getLastActiveTime() > 0L) {
                        itemView.findViewById<TextView>(AppR.id.userNameTv).text = context.resources
                                .getString(R.string.last_active).format(Util.getAgoTimeString(context, profile.getLastActiveTime(), false, false))
                    } else itemView.findViewById<TextView>(AppR.id.userNameTv).text = profile.getUserName()
                } else {
                    vis = View.VISIBLE
                    itemView.findViewById<TextView>(AppR.id.userNameTv).text = profile.getUserName()
                }
                dot.visibility = vis
            }
            // The avatar is loaded only when a profile was resolved. Otherwise the image view
            // keeps whatever it showed before.
            itemView.findViewById<CircularImageView>(AppR.id.userProfileIv).setOverrideSize(50, 50)
            if (profile != null) {
                itemView.findViewById<CircularImageView>(AppR.id.userProfileIv).loadUrl(
                        context, profile.thumbnailImage)
            }
            // The checkbox starts from the model's selected flag, because recycled rows may show
            // another item's state.
            val on = item is Profile && item.isSelected || isGroup && (item as Group).isSelected
            setBoxChecked(itemView.findViewById<AppCompatCheckBox>(AppR.id.selectCheckBox), on)
            // Each bind replaces the previous click listener, so the handler always refers to the
            // item bound now.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    var selected = false
                    if (item is Profile) {
                        isSearchMode = item.getType() == com.jalnorio.haikujam.refactor.profile.views.ProfileListFragment.ProfileListType.DIRECT_JAMMERS_IN_DJ_BOTTOM_SHEET_SEARCH
                        selected = item.isSelected
                    } else if (item is Group) {
                        isSearchMode = item.type == com.jalnorio.haikujam.refactor.profile.views.ProfileListFragment.ProfileListType.DIRECT_JAMMERS_IN_DJ_BOTTOM_SHEET_SEARCH
                        selected = item.isSelected
                    }
                    // The callback gets the requested new state and returns whether it accepted
                    // it.
                    val checked = if (isSearchMode) djListener.onSearchItemChecked(item, !selected) else djListener.onItemChecked(item, !selected)
                    // Toggle when the listener accepts the change or when deselecting
                    if (!checked && !selected) return
                    // Example: an unselected item whose callback returns false exits above and
                    // nothing changes. A selected item is flipped to unselected even when the
                    // callback returns false.
                    if (item is Profile) {
                        item.setSelected(!item.isSelected)
                    } else if (item is Group) {
                        item.setSelected(!item.isSelected)
                    }
                    // The checkbox is set again from the model after the flip, so view and item
                    // stay in agreement.
                    setBoxChecked(itemView.findViewById<AppCompatCheckBox>(AppR.id.selectCheckBox), item is Profile && item.isSelected ||
                            item is Group && item.isSelected)
                }
            })
        }
    }

    /**
     * The host implements these two callbacks, one for search-list rows and one for normal rows.
     * Each returns true to allow the toggle.
     */
    interface DJListListener : RecyclerViewClickListener {
        fun onSearchItemChecked(item: Any, selected: Boolean): Boolean

        fun onItemChecked(item: Any, selected: Boolean): Boolean
    }
}
