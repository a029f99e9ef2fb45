/*
 * Binds a list of winning haikus to rows that show three author avatars, a win-type icon, a badge
 * name, a like count and the authors' handles. The row styling depends on the challenge's winType.
 * Type 2 gets a darkened background image, a paid or unpaid icon and white text. Types 1 and 0 get
 * their own icons and dark text. Tapping the background logs an analytics event and opens the
 * haiku overlay through the BaseActivity. Tapping an avatar opens that author's profile.
 */
package com.jalnorio.haikujam.refactor.challenge.views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.customviews.CircularImageView
import com.jalnorio.haikujam.refactor.modelresponse.Haiku
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.utils.Util
import kotlinx.android.synthetic.main.last_winner_list_item_layout.view.*

class WinnerHaikusAdapter(mContext: BaseActivity, haikuList: ArrayList<Haiku>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mContext: BaseActivity = mContext
    private var haikusList = ArrayList<Haiku>()

    init {
        // Keeps the caller's list by reference, so later changes to it show only after the caller
        // notifies the adapter.
        haikusList = haikuList
        // Stable ids come from getItemId, which returns the position, so an id follows the slot
        // rather than the haiku.
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return haikusList.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

        val holder = viewHolder as WinnerHaikuViewHolder
        val haiku = haikusList[position]
        // Assumes every haiku has at least three lines. Fewer would throw
        // IndexOutOfBoundsException here, in the handles text and in the avatar click handlers.
        holder.author1Avatar.loadUrlWithBorder(mContext, haiku.lines[0].userThumbnail, 1, R.color.white)
        holder.author2Avatar.loadUrlWithBorder(mContext, haiku.lines[1].userThumbnail, 1, R.color.white)
        holder.author3Avatar.loadUrlWithBorder(mContext, haiku.lines[2].userThumbnail, 1, R.color.white)
        // Cancels any Glide load started for this view's earlier haiku so it cannot land on a
        // recycled row. For winType other than 2, the background stays empty.
        Glide.with(mContext).clear(holder.haikuBackground1)
        if (haiku.challenge.winType == 2) {
            val builder = Glide.with(mContext)
                .load(haiku.imageUrl)
                .centerCrop()
            // Shows a thumbnail at 0.1 of the full size while the full image loads.
            builder.thumbnail(0.1f)
            builder
                .into(holder.haikuBackground1)
            // ARGB 0x66000000 is black at partial alpha, drawn over the picture beneath the white
            // text.
            holder.haikuBackground1.setColorFilter(0x66000000)
            if (haiku.challenge.isChallengePaid) {
                holder.winnerTypeIcon.setImageResource(R.drawable.ic_paid_challenge_small)
            } else {
                holder.winnerTypeIcon.setImageResource(R.drawable.ic_challenge_small)
            }
            holder.winnerNameText.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            holder.userHandlesText.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            holder.haikuStatsText.setTextColor(ContextCompat.getColor(mContext, R.color.white))
        } else {
            // Any winType other than 0, 1 or 2 leaves the icon as it was, so the icon keeps
            // whatever the recycled row last showed.
            if (haiku.challenge.winType == 1) {
                holder.winnerTypeIcon.setImageResource(R.drawable.ic_wintype_editors_pick)
            } else if (haiku.challenge.winType == 0) {
                holder.winnerTypeIcon.setImageResource(R.drawable.ic_wintype_runnersup)
            }
            // Removes the dark filter that a recycled type-2 row may have left on this view.
            holder.haikuBackground1.clearColorFilter()
            holder.winnerNameText.setTextColor(ContextCompat.getColor(mContext, R.color.black_33))
            holder.userHandlesText.setTextColor(ContextCompat.getColor(mContext, R.color.black_33))
            holder.haikuStatsText.setTextColor(ContextCompat.getColor(mContext, R.color.black_99))
        }
        holder.winnerNameText.text = haiku.challenge.badgeName
        // Uses one_love only when likes is exactly 1. For example, 0 or 1500 likes use
        // loves_shares with the formatted number.
        var likesText = mContext.resources.getString(R.string.loves_shares, Util.formatNumber(haiku.likes))
        if (haiku.likes == 1) {
            likesText = mContext.resources.getString(R.string.one_love, Util.formatNumber(haiku.likes))
        }
        holder.haikuStatsText.text = likesText
        // Joins the first three handles with a comma and a space, for example "a, b, c".
        holder.userHandlesText.text = haiku.lines[0].userHandle + ", " + haiku.lines[1].userHandle + ", " + haiku.lines[2].userHandle
        holder.haikuBackground1.setOnClickListener {
            // Maps winType to the analytics label. Types outside 0 to 2 log an empty label.
            val winName = if (haiku.challenge.winType == 0) "Commendation"
            else if (haiku.challenge.winType == 1) "Editor's Pick"
            else if (haiku.challenge.winType == 2) "Winner"
            else ""
            AnalyticsUtils.logChallengeSeeWinners(haiku, winName)
            mContext.openHaikuOverlay(haiku, "Challenge")
        }
        holder.author1Avatar.setOnClickListener {
            mContext.openSingleProfile(false, false, haiku.lines[0].userId, null, haiku.lines[0].userHandle)
        }
        holder.author2Avatar.setOnClickListener {
            mContext.openSingleProfile(false, false, haiku.lines[1].userId, null, haiku.lines[1].userHandle)
        }
        holder.author3Avatar.setOnClickListener {
            mContext.openSingleProfile(false, false, haiku.lines[2].userId, null, haiku.lines[2].userHandle)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.last_winner_list_item_layout, parent, false)
        return WinnerHaikuViewHolder(view)
    }

    override fun getItemId(position: Int): Long {
        // Because ids equal positions, inserting or removing an item changes the id of every row
        // after it.
        return position.toLong()
    }

    // Looks up the row's views once when the holder is created, so each bind reuses these
    // references.
    inner class WinnerHaikuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val haikuBackground1: ImageView = itemView.haikuBgIv1
        val winnerTypeIcon: ImageView = itemView.winnerTypeIv
        val winnerNameText: TextView = itemView.winnerNameTv
        val haikuStatsText: TextView = itemView.haikuStatsTv
        val userHandlesText: TextView = itemView.userhandlesTv
        val author1Avatar: CircularImageView = itemView.author1Iv
        val author2Avatar: CircularImageView = itemView.author2Iv
        val author3Avatar: CircularImageView = itemView.author3Iv

    }
}
