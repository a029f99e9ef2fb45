/*
 * Binds a list of campaigns to RecyclerView rows that show each title and report taps to a
 * listener with the campaign and its position. Row styling depends on position: the first row is
 * red with white text, and the second is yellow with its image shown when that campaign has a
 * non-empty challengeId. All other rows get a translucent dark background. The view holder looks
 * up its views once, when it is created.
 */
package com.jalnorio.haikujam.refactor.adapters

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.R.id
import com.jalnorio.haikujam.refactor.modelresponse.Campaign

class CampaignsListAdapter (private val context: Context,
                            private var campaigns: List<Campaign>,
                            val listener: OnCampaignClickListener,
): RecyclerView.Adapter<CampaignsListAdapter.CampaignViewHolder>() {


    class CampaignViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val campaignText: AppCompatTextView = itemView.findViewById(id.campaignTv)
        /**
         * Mutating the background gives each row its own drawable state, so the setColor calls in
         * onBindViewHolder do not recolour other rows that share the same resource.
         */
        val parentCard: LinearLayout = itemView.findViewById<LinearLayout>(id.parentCard).also { it.background.mutate() }
        val campaignImage: ImageView = itemView.findViewById<AppCompatImageView>(id.campaignIv)
    }

    override fun onBindViewHolder(holder: CampaignViewHolder, position: Int) {

        // Every branch sets both the colours and the image visibility, because a recycled holder
        // keeps whatever its previous binding set.
        if(position == 0) {
            (holder.parentCard.background.mutate() as GradientDrawable).
            setColor(ContextCompat.getColor(context, R.color.jam_bg_red))
            holder.campaignText.setTextColor(ContextCompat.getColor(context, R.color.white))
            holder.campaignImage.visibility = View.GONE
        }
        else if(position == 1 && !TextUtils.isEmpty(campaigns[position].challengeId)){
            (holder.parentCard.background.mutate() as GradientDrawable).
            setColor(ContextCompat.getColor(context, R.color.yellow_challenge))
            holder.campaignText.setTextColor(ContextCompat.getColor(context, R.color.black_33))
            holder.campaignImage.visibility = View.VISIBLE
        }
        else {
            (holder.parentCard.background.mutate() as GradientDrawable).
            setColor(ContextCompat.getColor(context, R.color.black_CC_transparent_50))
            holder.campaignText.setTextColor(ContextCompat.getColor(context, R.color.black_33))
            holder.campaignImage.visibility = View.GONE
        }
        holder.campaignText.text = campaigns[position].title

        holder.itemView.setOnClickListener {
            listener.onCampaignClick(campaigns[position], position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CampaignViewHolder{
        val view = LayoutInflater.from(context)
                .inflate(R.layout.item_campaign, parent, false)
        return CampaignViewHolder(view)
    }

    override fun getItemCount(): Int = campaigns.size


    interface OnCampaignClickListener {
        fun onCampaignClick(campaign: Campaign, position: Int)
    }
}
