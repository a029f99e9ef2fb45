/*
 * A RecyclerView adapter over a fixed List<Any> that passes every call straight to an
 * AdapterDelegatesManager. Three delegates are registered in init, and a fallback handles any item
 * that none of them claims. The view type chosen for a position decides which delegate later
 * creates and binds that holder.
 */
package com.jalnorio.haikujam.refactor.inappnotification.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalnorio.haikujam.controller.listeners.RecyclerViewClickListener
import com.jalnorio.haikujam.refactor.adapters.FallBackViewForProfileAdapter
import com.jalnorio.haikujam.refactor.adapters.SuggestedJammersAdapter
import com.jalnorio.haikujam.refactor.adapters.TitleViewAdapter
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.jam.views.DJJammersAdapter
import com.jalnorio.haikujam.utils.adapterdelegates.AdapterDelegatesManager

class ProfileListMainAdapter(
    activity: BaseActivity, private val items: List<Any>,
    listener: RecyclerViewClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The count comes from the list reference held by the adapter. If a caller changes that list,
     * it must also call RecyclerView's notify methods.
     */
    override fun getItemCount(): Int = items.size

    /**
     * Kotlin runs property initializers and init blocks in the order they appear. This declaration
     * must stay above init, or init would use it before it is initialized.
     */
    private val delegatesManager = AdapterDelegatesManager<List<Any>>()

    init {
        delegatesManager.addDelegate(DJJammersAdapter(activity, listener))
        delegatesManager.addDelegate(
            SuggestedJammersAdapter(
                activity,
                listener
            )
        )
        delegatesManager.addDelegate(
            TitleViewAdapter(
                activity
            )
        )
        // Items that no registered delegate claims are rendered by this fallback instead of
        // failing.
        delegatesManager.setFallbackDelegate(FallBackViewForProfileAdapter(activity))

    }

    override fun getItemViewType(position: Int): Int {
        return delegatesManager.getItemViewType(items, position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegatesManager.onBindViewHolder(items, position, holder)
    }

    /**
     * This overload forwards payloads so delegates can do partial rebinds.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        delegatesManager.onBindViewHolder(items, position, holder, payloads)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        delegatesManager.onCreateViewHolder(parent, viewType)
}
