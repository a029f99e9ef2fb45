/*
 * Supplies a catch-all row for the direct-message list. Its view-type check accepts every item,
 * and each row is the plain title layout inside an empty holder. Binding only reports the row's
 * position through the analytics helper. MainDMAdapter registers it as the fallback delegate after
 * its four chat and jam delegates.
 */
package com.jalnorio.haikujam.refactor.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.modelresponse.DisplayableItem
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.utils.adapterdelegates.AdapterDelegate

class FallBackViewForDMAdapter constructor(
        baseActivity: BaseActivity,
) : AdapterDelegate<List<DisplayableItem>>() {
    /**
     * Returns true for any list and any position, including an empty list, so this check never
     * rejects an item.
     */
    protected override fun isForViewType(items: List<DisplayableItem>, position: Int): Boolean {
        return true
    }

    protected override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.title_view, parent, false)
        return FallbackTypeViewHolder(view)
    }

    protected override fun onBindViewHolder(items: List<DisplayableItem>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        // Nothing is drawn into the holder; this log call with the adapter position is the only
        // effect of binding.
        AnalyticsUtils.logRecyclerViewBug(position)
    }

    override fun onViewRecycled(position: Int) {

    }

    class FallbackTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


}
