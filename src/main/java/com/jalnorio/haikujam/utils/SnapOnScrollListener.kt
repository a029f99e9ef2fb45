/*
 * Reports the adapter position that a SnapHelper has settled on each time a RecyclerView stops
 * scrolling, only when it differs from the last reported one. attachSnapHelperWithListener
 * attaches the helper and registers the listener. On idle the listener reads the position through
 * getSnapPosition and compares it with its stored value.
 */
package com.jalnorio.haikujam.utils

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

class SnapOnScrollListener(private val snapHelper: SnapHelper,
                           private var listener: OnSnapPositionChangeListener?) : RecyclerView.OnScrollListener() {

    /**
     * Starts as NO_POSITION, so the first idle with a snapped item is always reported.
     */
    private var lastSnapPosition = RecyclerView.NO_POSITION

    interface OnSnapPositionChangeListener {
        fun onSnapPositionChanged(position: Int)
    }

    private fun notifySnapPosition(recyclerView: RecyclerView) {
        val snapPosition = snapHelper.getSnapPosition(recyclerView)
        // A change to NO_POSITION, such as an empty list, is also reported.
        if (lastSnapPosition != snapPosition) {
            listener?.onSnapPositionChanged(snapPosition)
            lastSnapPosition = snapPosition
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Positions passed during a drag or fling are never reported, only where scrolling ends.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            notifySnapPosition(recyclerView)
        }
    }
}

fun RecyclerView.attachSnapHelperWithListener(snapHelper: SnapHelper, onSnapPositionChangeListener: SnapOnScrollListener.OnSnapPositionChangeListener) {
    snapHelper.attachToRecyclerView(this)
    this.addOnScrollListener(SnapOnScrollListener(snapHelper, onSnapPositionChangeListener))
}

fun SnapHelper.getSnapPosition(recyclerView: RecyclerView): Int {
    // NO_POSITION is returned when there is no layout manager or the helper finds no view to snap
    // to.
    val layoutManager = recyclerView.layoutManager ?: return RecyclerView.NO_POSITION
    val snapView = findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
    return layoutManager.getPosition(snapView)
}
