/*
 * Backs a RecyclerView list of user profiles, drawing each row as "@handle" with a bordered avatar
 * and sending row taps to the listener's onProfileClick. The list is either replaced with
 * updateUserHandles or extended with addUserHandles. Both redraw every row through
 * notifyDataSetChanged.
 */
package com.jalnorio.haikujam.refactor.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.utils.LogicalUtils
import com.jalnorio.haikujam.refactor.utils.listeners.OnMentionListClickListener

class UserHandlesAdapter(
    private val baseActivity: BaseActivity, userHandles: ArrayList<Profile>?,
    val listener: OnMentionListClickListener
) : RecyclerView.Adapter<UserHandleViewHolder>() {

    /**
     * Must be non-null before the list is shown or changed. getItemCount, getUserHandleAt and
     * addUserHandles all dereference it with !!, so a null list throws.
     */
    var userHandles: ArrayList<Profile>? = userHandles

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getItemCount(): Int {
        return userHandles!!.size
    }

    /**
     * Appends the new profiles first. When at least one arrived, it then replaces the list with
     * whatever LogicalUtils.mergeProfilesByUserName returns for the combined list and the new
     * batch.
     */
    fun addUserHandles(users: ArrayList<Profile>) {
        userHandles!!.addAll(users)
        if (users.size > 0)
            userHandles =
                LogicalUtils.mergeProfilesByUserName(userHandles!!, users)
        notifyDataSetChanged()
    }

    fun getUserHandleAt(position: Int): Profile {
        return userHandles!![position]
    }

    override fun onBindViewHolder(holder: UserHandleViewHolder, position: Int) {
        val userHandle = getUserHandleAt(position)
        // The handle gets a leading "@", so a handle of abc shows as @abc.
        holder.handleView.text = String.format("@%s", userHandle.userHandle)
        holder.contentView.setOnClickListener { listener.onProfileClick(userHandle) }
        val thumbnailImage = userHandle.thumbnailImage
        listener.onMentionPositionClick(position)
        // The avatar is drawn at an override size of 33 by 33, with a white border of width 1.
        holder.avatar.setOverrideSize(33, 33)
        holder.avatar.loadUrlWithBorder(baseActivity, thumbnailImage, 1, R.color.white)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserHandleViewHolder {
        val inflater = baseActivity.layoutInflater
        val view = inflater.inflate(R.layout.item_user_handle, parent, false)
        return UserHandleViewHolder(view)
    }

    /**
     * Keeps the caller's list object as-is, so later addUserHandles calls add to that same list
     * until a merge replaces it.
     */
    fun updateUserHandles(users: ArrayList<Profile>) {
        userHandles = users
        notifyDataSetChanged()
    }

}
