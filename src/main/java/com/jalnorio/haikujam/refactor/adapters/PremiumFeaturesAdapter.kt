/*
 * Shows premium features, one row per entry with its image, title, description and an optional
 * warning. Rows are inflated with the adapter's context, and Glide loads the images with that same
 * context. The holder looks up its five views once, when it is created. Binding then writes the
 * feature at the given position into those views.
 */
package com.jalnorio.haikujam.refactor.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.refactor.modelresponse.PremiumFeature

class PremiumFeaturesAdapter constructor(
        mContext: Context,
        premiumFeaturesList: List<PremiumFeature>,
) :
        RecyclerView.Adapter<PremiumFeaturesAdapter.PremiumFeaturesViewHolder?>() {
    private val context: Context
    private var features: List<PremiumFeature>
    override fun onBindViewHolder(holder: PremiumFeaturesViewHolder, position: Int) {
        // Glide loads whatever the feature's image field holds into the icon view. The request
        // uses the adapter's context, not the holder's.
        Glide.with(context).load(features[position].image).into(holder.iconView)
        holder.titleView.text = features[position].title
        holder.descriptionView.text = features[position].description
        // An empty warning hides both the text and its icon; any non-empty text, even a single
        // space, shows both. Both branches set visibility because a recycled holder keeps whatever
        // the previous feature left.
        if (features[position].warning.isNotEmpty()) {
            holder.warningView.visibility = View.VISIBLE
            holder.warningIconView.visibility = View.VISIBLE
            holder.warningView.text = features[position].warning
        } else {
            holder.warningView.visibility = View.GONE
            holder.warningIconView.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PremiumFeaturesViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_premium_features, parent, false)
        return PremiumFeaturesViewHolder(view)
    }

    override fun getItemCount(): Int {
        return features.size
    }

    class PremiumFeaturesViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView
        val descriptionView: TextView
        val iconView: ImageView
        val warningView: TextView
        val warningIconView: ImageView

        init {
            titleView = itemView.findViewById<TextView>(com.jalnorio.haikujam.R.id.featureTitleTv)
            descriptionView = itemView.findViewById<TextView>(com.jalnorio.haikujam.R.id.featureDescriptionTv)
            iconView = itemView.findViewById<ImageView>(com.jalnorio.haikujam.R.id.featureIv)
            warningView = itemView.findViewById<TextView>(com.jalnorio.haikujam.R.id.featureWarningTv)
            warningIconView = itemView.findViewById<ImageView>(com.jalnorio.haikujam.R.id.warningIv)
        }
    }

    init {
        context = mContext
        features = premiumFeaturesList
    }
}
