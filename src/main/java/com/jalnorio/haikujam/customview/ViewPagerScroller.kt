/*
 * Forces every scroll to last 500 ms, whatever duration the caller passes. The four-argument form
 * also uses 500 ms instead of the Scroller default.
 */
package com.jalnorio.haikujam.customview

import android.content.Context
import android.widget.Scroller

class ViewPagerScroller(context: Context) : Scroller(context) {
    private val duration = 500
    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        super.startScroll(startX, startY, dx, dy, this.duration)
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
        super.startScroll(startX, startY, dx, dy, duration)
    }

}
