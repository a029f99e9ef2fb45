/*
 * Supplies a catch-all row for lists of arbitrary objects. Every item passes the view-type check,
 * and each row is the plain title layout inside an empty holder. Binding and recycling do nothing.
 */
package com.jalnorio.haikujam.refactor.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.utils.adapterdelegates.AdapterDelegate

class FallBackViewForProfileAdapter constructor(
    baseActivity: BaseActivity,
) : AdapterDelegate<List<Any>>() {
    /**
     * Accepts any position of any list, empty or not, so this delegate claims whatever it is asked
     * about.
     */
    protected override fun isForViewType(items: List<Any>, position: Int): Boolean {
        return true
    }

    protected override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.title_view, parent, false)
        return FallbackTypeViewHolder(view)
    }

    protected override fun onBindViewHolder(items: List<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) { // nothing to do here
    }

    override fun onViewRecycled(position: Int) {

    }

    class FallbackTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    )
}
