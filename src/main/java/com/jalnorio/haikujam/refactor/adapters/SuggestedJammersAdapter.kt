/*
 * Renders Profile items of type SUGGESTED_JAMMER_VERTICAL_TO_FAV as rows in a delegated
 * RecyclerView list, each showing an avatar, a name, a handle and a favourite toggle. The parent
 * adapter calls isForViewType to find which delegate owns a position, then calls
 * onCreateViewHolder and onBindViewHolder. Binding fills the row through ViewHolder.bind and then
 * wires its click handlers. A click on the toggle goes through handleFavButtonClick, which changes
 * the Profile's favorited flag in place, redraws the row through updateFavouriteState and reports
 * the change to the listener.
 */
package com.jalnorio.haikujam.refactor.adapters

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.controller.listeners.RecyclerViewClickListener
import com.jalnorio.haikujam.databinding.SuggestedUserToFavouriteItemBinding
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.profile.views.ProfileListFragment.ProfileListType
import com.jalnorio.haikujam.utils.adapterdelegates.AdapterDelegate

class SuggestedJammersAdapter(private val mContext: Context, listener: RecyclerViewClickListener) : AdapterDelegate<List<Any>>() {

    /**
     * Holds a color resource id, not a resolved color; init sets it to white, and every bind sets
     * it to black_33 before ContextCompat.getColor resolves it.
     */
    private var textColor: Int
    private var listener: OnItemClickListener? = null
    /**
     * The list most recently passed to onBindViewHolder; each bind replaces it.
     */
    private var items: List<Any> = ArrayList()

    /**
     * Each callback receives the adapter position captured when the row was last bound; the
     * profile and favourite callbacks also receive the Profile's list type.
     */
    interface OnItemClickListener : RecyclerViewClickListener {
        fun onProfileImageClicked(view: View, position: Int)
        fun onProfileClicked(type: ProfileListType, position: Int)
        fun onFavouriteClicked(type: ProfileListType, position: Int)
    }

    inner class ViewHolder(val binding: SuggestedUserToFavouriteItemBinding) : RecyclerView.ViewHolder(binding.getRoot()) {
        private fun bindProfileInfo(profile: Profile) {
            binding.profileImage.setImageSize(50, 50)
            binding.profileImage.loadProfileImage(mContext, profile, 0, R.color.white, "Profiles List")
            binding.profileName.text = profile.userName
            binding.onlineDot.setVisibility(View.GONE)
        }

        fun bind(profile: Profile, holder: ViewHolder) {
            // Rows are reused, so the views this bind touches are first hidden and unselected,
            // which keeps the previous profile's state from carrying over.
            binding.itemLl.setVisibility(View.GONE)
            binding.favouriteTv1.setVisibility(View.GONE)
            binding.favIv.setVisibility(View.GONE)
            binding.favouriteTv1.setSelected(false)
            binding.itemLl.setVisibility(View.VISIBLE)
            bindProfileInfo(profile)
            if (profile.favorited == 1) {
                binding.favIv.setVisibility(View.VISIBLE)
            } else {
                binding.favIv.setVisibility(View.GONE)
            }
            // A handle of "poet" is shown as "@poet".
            binding.profileHandle.text = "@" + profile.userHandle
            // The signed-in user's own row gets no favourite button; the id comparison ignores
            // case.
            if (profile.userId.equals(AppStorage.getUserId(), ignoreCase = true)) {
                binding.favouriteTv1.setVisibility(View.GONE)
            } else {
                binding.favouriteTv1.setVisibility(View.VISIBLE)
                // updateFavouriteState may hide the button again, for the official account or for
                // a profile that is already favourited.
                updateFavouriteState(profile, binding.favouriteTv1, holder)
                binding.favIv.setVisibility(if (profile.favorited == 1) View.VISIBLE else View.GONE)
            }
            textColor = R.color.black_33

            binding.profileName.setTextColor(ContextCompat.getColor(mContext, textColor))
            binding.profileHandle.setTextColor(ContextCompat.getColor(mContext, textColor))
            binding.executePendingBindings()
        }
    }

    override fun isForViewType(items: List<Any>, position: Int): Boolean {
        // Only Profile items with this exact type are claimed; other Profile types and all
        // non-Profile items are left to other delegates.
        return if (items[position] is Profile) (items[position] as Profile).type == ProfileListType.SUGGESTED_JAMMER_VERTICAL_TO_FAV else false
    }

    override fun onBindViewHolder(items: List<Any>, position: Int, viewHolder: RecyclerView.ViewHolder, payloads: List<Any>) {
        this.items = items
        val vHolder = viewHolder as ViewHolder
        val profile = items[position] as Profile
        val isShowSendALineOption = profile.isShowSendALineOption
        vHolder.bind(profile, vHolder)

        // The listeners are replaced on every bind, so each closure holds this bind's position,
        // profile and list rather than those of a row the holder showed earlier.
        vHolder.binding.favouriteTv1.setOnClickListener { v ->
            handleFavButtonClick(items, position, vHolder, vHolder.binding.favouriteTv1)
        }

        vHolder.binding.profileImage.setOnClickListener { v -> listener!!.onProfileImageClicked(vHolder.binding.profileImage, position) }

        vHolder.itemView.setOnClickListener { v ->
            if (items.size > position) {
                listener!!.onProfileClicked(profile.type, position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = SuggestedUserToFavouriteItemBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    private fun handleFavButtonClick(items: List<Any>, position: Int, holder: ViewHolder, view: TextView) {
        // Does nothing unless the captured position is still inside the list and still holds a
        // Profile.
        if (items.size > position && items[position] is Profile) {
            // A selected button stands for a favourited profile, so removing it goes through a
            // confirmation dialog, while adding happens at once.
            if (view.isSelected) {
                val message_for_unfriend = mContext.resources.getString(R.string.confimation_msg_for_unfriend)
                val unfriend = mContext.resources.getString(R.string.unfriend)
                val builder = AlertDialog.Builder(mContext)
                // The confirmation string is a format pattern filled in with the profile's handle.
                var message = String.format(message_for_unfriend, (items[position] as Profile).userHandle)
                builder.setMessage(message)
                builder.setCancelable(true)
                builder.setNegativeButton(mContext.resources.getString(R.string.cancel)) { di, which -> di.dismiss() }
                builder.setPositiveButton(unfriend) { di, which ->
                    (items[position] as Profile).favorited = 0
                    view.isSelected = false
                    updateFavouriteState((items[position] as Profile), view, holder)
                    listener!!.onFavouriteClicked((items[position] as Profile).type, position)
                    di.dismiss()
                }
                val dialog = builder.create()
                // The dialog buttons are styled in the show listener because getButton returns
                // them only after the dialog has been shown.
                dialog.setOnShowListener(object : DialogInterface.OnShowListener {
                    override fun onShow(dialogC: DialogInterface?) {
                        val negative_btn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        val positive_btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        negative_btn.letterSpacing = -0.01f
                        positive_btn.letterSpacing = -0.01f
                        negative_btn.setAllCaps(false)
                        positive_btn.setAllCaps(false)
                    }
                })
                dialog.show()
            } else {
                (items[position] as Profile).favorited = 1
                view.isSelected = true
                updateFavouriteState((items[position] as Profile), view, holder)
                listener!!.onFavouriteClicked((items[position] as Profile).type, position)
            }
        }
    }

    // The official account has no favourite button; otherwise the button reflects the favourite state.
    private fun updateFavouriteState(profile: Profile, view: TextView, holder: ViewHolder) {
        if (profile.userId.equals(mContext.resources.getString(R.string.haikujam_official_account_id), ignoreCase = true)) {
            holder.binding.favouriteTv1.setVisibility(View.GONE)
        } else if (profile.userId.equals(mContext.resources.getString(R.string.haikujam_official_account_id), ignoreCase = true)) {
            holder.binding.favouriteTv1.setVisibility(View.GONE)
        } else {
            // A favourited profile hides the text button and shows the favourite icon; any other
            // profile shows the button with the accept label and hides the icon.
            view.isSelected = profile.favorited == 1
            if (profile.favorited == 1) {
                view.text = mContext.resources.getString(R.string.added_to_friends)
                holder.binding.favouriteTv1.setVisibility(View.GONE)
                holder.binding.favIv.setVisibility(View.VISIBLE)
                holder.binding.favouriteTv1.background = ContextCompat.getDrawable(mContext, R.drawable.rec_7_stroke_3fc6db_1)
                holder.binding.favouriteTv1.setTextColor(ContextCompat.getColor(mContext, R.color.light_blue))
            } else {
                view.text = mContext.resources.getString(R.string.accept)
                holder.binding.favouriteTv1.setVisibility(View.VISIBLE)
                holder.binding.favIv.setVisibility(View.GONE)
                holder.binding.favouriteTv1.background = ContextCompat.getDrawable(mContext, R.drawable.rec_7_stroke_3fc6db_1)
                view.setTextColor(ContextCompat.getColor(mContext, R.color.light_blue))
            }
        }
    }

    override fun onViewRecycled(i: Int) {
    }

    init {
        // Throws ClassCastException if the listener passed in does not implement
        // OnItemClickListener.
        this.listener = listener as OnItemClickListener?
        textColor = R.color.white
    }

}
