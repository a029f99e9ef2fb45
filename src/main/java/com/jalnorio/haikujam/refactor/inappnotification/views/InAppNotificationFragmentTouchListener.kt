/*
 * Lets every touch pass through: onTouch returns false for all events, so the view's own click and
 * scroll handling still receives them.
 */
package com.jalnorio.haikujam.refactor.inappnotification.views

import android.view.MotionEvent
import android.view.View

class InAppNotificationFragmentTouchListener : View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val touchedX = event.x
        }
        return false
    }
}
