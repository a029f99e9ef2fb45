/*
 * On every touch event, schedules the fragment's card-view analytics for the given scroll view and
 * layout half a second later.
 */
package com.jalnorio.haikujam.refactor.profile.views

import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.HorizontalScrollView
import androidx.constraintlayout.widget.ConstraintLayout

class CardTouchListener(
    private val fragment: InsightsFragment,
    private val scrollView: HorizontalScrollView,
    private val layout: ConstraintLayout): View.OnTouchListener{
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        // Each event in a gesture, such as every move, posts its own delayed call, so one swipe
        // can trigger several analytics calls.
        Handler().postDelayed({
            fragment.sendCardViewAnalytics(scrollView, layout)
        }, 500)
        // Returning false leaves the event unconsumed, so the view still handles it.
        return false
    }
}
