/*
 * Holds the content area, circular avatar and handle text of a user row, each looked up once by id
 * when the holder is created, so binding code does not have to search the view tree again.
 */
package com.jalnorio.haikujam.refactor.adapters

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.refactor.customviews.CircularImageView

class UserHandleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val contentView: View = itemView.findViewById(R.id.user_content)
    val avatar: CircularImageView = itemView.findViewById(R.id.user_img)
    val handleView: TextView = itemView.findViewById(R.id.user_handle)
}
