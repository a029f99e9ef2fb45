/*
 * Drives the direct-message list by handing each RecyclerView call to a delegates manager. The
 * view type, holder creation and binding for each position of the fixed items list are routed to
 * the registered chat and jam delegates, with FallBackViewForDMAdapter set as the fallback.
 * updateGroup passes a new group to the two delegates kept in fields and then rebinds every row.
 */
package com.jalnorio.haikujam.refactor.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.jalnorio.haikujam.controller.listeners.RecyclerViewClickListener
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.modelresponse.DisplayableItem
import com.jalnorio.haikujam.refactor.modelresponse.Group
import com.jalnorio.haikujam.utils.adapterdelegates.AdapterDelegatesManager

class MainDMAdapter constructor(
        activity: BaseActivity,
        private val items: List<DisplayableItem>,
        private var group: Group?,
        private val listener: RecyclerViewClickListener,
        private val roomId: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val chatAdapter = ChatAdapter(activity, group, listener)
    private val directJamAdapter = DirectJamAdapter(activity, group, listener)

    private val viewPool = RecyclerView.RecycledViewPool()

    /**
     * Delegates are added in this order: chat, direct jam, left view, right view. The left and
     * right view delegates are not kept in fields, so updateGroup cannot reach them.
     */
    private val delegatesManager = AdapterDelegatesManager<List<DisplayableItem>>().apply {
        addDelegate(chatAdapter)
        addDelegate(directJamAdapter)
        addDelegate(DirectJamLeftViewAdapter(activity, listener, roomId))
        addDelegate(DirectJamRightViewAdapter(activity, listener))
        setFallbackDelegate(FallBackViewForDMAdapter(activity))
    }


    fun updateGroup(currentGroup: Group) {
        chatAdapter.setCurrentGroup(currentGroup)
        directJamAdapter.updateGroup(currentGroup)
        // Marks every row as changed, so each visible holder is rebound with the group that the
        // two delegates now hold.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = delegatesManager.getItemViewType(items, position)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegatesManager.onBindViewHolder(items, position, holder)
    }

    /**
     * Passes the payloads through, so a delegate can do a partial rebind when a notify call
     * carries them.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        delegatesManager.onBindViewHolder(items, position, holder, payloads)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = delegatesManager.onCreateViewHolder(parent, viewType)
}
