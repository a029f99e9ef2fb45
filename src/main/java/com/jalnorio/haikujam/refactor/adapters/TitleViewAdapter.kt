/*
 * Renders TitleItem entries of a delegated RecyclerView list as section headers. Each header has a
 * divider, a title that may be followed by a count, and an optional subtitle. Holders are inflated
 * with data binding from the title_view layout, using the hosting activity's inflater.
 */
package com.jalnorio.haikujam.refactor.adapters

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.databinding.TitleViewBinding
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.modelresponse.TitleItem
import com.jalnorio.haikujam.utils.adapterdelegates.AdapterDelegate

class TitleViewAdapter(private val mContext: BaseActivity) : AdapterDelegate<List<Any>>() {

    inner class ViewHolder(val thinLoaderBinding: TitleViewBinding) : RecyclerView.ViewHolder(thinLoaderBinding.getRoot())

    override fun isForViewType(items: List<Any>, position: Int): Boolean {
        /**
         * Any TitleItem at the position is claimed, whatever its fields hold.
         */
        return items[position] is TitleItem
    }

    override fun onBindViewHolder(items: List<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        val vHolder = holder as ViewHolder

        // The divider and the title are made visible on every bind, whatever the item contains.
        vHolder.thinLoaderBinding.divider.setVisibility(View.VISIBLE)
        vHolder.thinLoaderBinding.title.setVisibility(View.VISIBLE)
        val itemTitle = items[position] as TitleItem
        val count = itemTitle.count
        // A positive count is added in parentheses, so the title "Jammers" with a count of 3 shows
        // "Jammers (3)"; a count of 0 or less shows the title alone.
        if (count > 0) {
            vHolder.thinLoaderBinding.title.text = (items[position] as TitleItem).title + " (" + (items[position] as TitleItem).count + ")"
        } else vHolder.thinLoaderBinding.title.text = (items[position] as TitleItem).title

        // TextUtils.isEmpty treats null and an empty string alike, so either one hides the
        // subtitle instead of leaving an earlier row's text showing.
        if (!TextUtils.isEmpty((items[position] as TitleItem).subTitle)) {
            vHolder.thinLoaderBinding.subTitle.visibility = View.VISIBLE
            vHolder.thinLoaderBinding.subTitle.text = (items[position] as TitleItem).subTitle
        } else vHolder.thinLoaderBinding.subTitle.visibility = View.GONE
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val layoutInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val binding: TitleViewBinding = DataBindingUtil.inflate(layoutInflater, R.layout.title_view, parent, false)
        return ViewHolder(binding)
    }

    override fun onViewRecycled(i: Int) {
    }

}
