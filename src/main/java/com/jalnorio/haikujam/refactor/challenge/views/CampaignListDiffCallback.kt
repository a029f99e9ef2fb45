/*
 * Compares two lists of Campaign that may be null, for DiffUtil. Rows match by id, and their
 * contents count as unchanged when the two Campaign objects are equal.
 */
package com.jalnorio.haikujam.refactor.challenge.views

import androidx.recyclerview.widget.DiffUtil
import com.jalnorio.haikujam.refactor.modelresponse.Campaign

class CampaignListDiffCallback(private val oldList: List<Campaign>?, private val newList: List<Campaign>?) :
    DiffUtil.Callback() {
    /**
     * A null list counts as empty. With size 0, DiffUtil never asks the item methods to index into
     * that list.
     */
    override fun getOldListSize() = oldList?.size ?: 0

    override fun getNewListSize() = newList?.size ?: 0

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        newList!![newItemPosition].id == oldList!![oldItemPosition].id

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        newList!![newItemPosition] == oldList!![oldItemPosition]

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        return super.getChangePayload(oldItemPosition, newItemPosition)
    }
}
