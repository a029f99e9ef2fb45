package com.jalnorio.haikujam.utils

import android.view.View
import androidx.cardview.widget.CardView
import com.jalnorio.haikujam.refactor.base.BaseActivity

/***
 * Can be used to start and stop nudge effects/animations on a view
 */
class NudgeEffect {


    //region ----------Public API ---------

    /***
     * Implement this interface and pass it to the [NudgeEffect] while creating it. [shouldNudge] is
     * asked before each nudge and [onNudgeEnd] is called when the nudge animation ends
     */
    interface NudgeEffectCallback {
        fun shouldNudge(): Boolean
        fun onNudgeEnd()
    }

    /***
     * Factory method to create a [NudgeEffect] object
     *
     * @param viewToNudge the view which should be nudged if it is visible
     * @param baseActivity activity hosting the view
     * @param nudgeEffectCallback callbacks to listen to events from [NudgeEffect]
     *
     * @return the created [NudgeEffect]
     */
    companion object {
        /**
         * Shared by every NudgeEffect; each createNudgeEffect call overwrites it with 8dp measured
         * for the latest activity.
         */
        private var elevation: Int = 0

        fun createNudgeEffect(
            viewToNudge: View,
            baseActivity: BaseActivity,
            nudgeEffectCallback: NudgeEffectCallback
        ): NudgeEffect {
            val nudgeEffect = NudgeEffect()
            nudgeEffect.nudgeView = viewToNudge
            nudgeEffect.activity = baseActivity
            nudgeEffect.callback = nudgeEffectCallback
            elevation = Util.dpToPx(baseActivity, 8)
            return nudgeEffect
        }
    }

    /***
     * Function which schedules the [NudgeEffect] to trigger after [delayByMilliSeconds]
     *
     * @param postDueToActionComplete whether to schedule the nudge; when false any pending
     * nudge is only cancelled
     *
     * @param delayByMilliSeconds Delay time in milli seconds after which the nudge is triggered
     *
     * @param forceStartNow whether to force start the nudge effect or not
     * */
    fun scheduleNudge(
        postDueToActionComplete: Boolean,
        delayByMilliSeconds: Long,
        forceStartNow: Boolean = false
    ){
        // Cancelling first keeps at most one nudge pending, so repeated calls restart the delay
        // instead of stacking nudges.
        nudgeView?.removeCallbacks(nudgeRunnable)
        if(postDueToActionComplete){
            if(forceStartNow){
                nudgeView?.post(nudgeRunnable)
            } else run {
                nudgeView?.postDelayed(nudgeRunnable, delayByMilliSeconds)
            }
        }
    }

    /***
     * Function similar to [scheduleNudge] but uses 5-seconds as default delay
     *
     * @param postDueToActionComplete same as in [scheduleNudge]
     * @param forceStartNow same as in [scheduleNudge]
     *
     * **/
    fun scheduleNudgeWithDefaultDelay(
        postDueToActionComplete: Boolean,
        forceStartNow: Boolean = false
    ) {
        nudgeView?.removeCallbacks(nudgeRunnable)
        if(postDueToActionComplete){
            if(forceStartNow){
                nudgeView?.post(nudgeRunnable)
            } else run {
                nudgeView?.postDelayed(nudgeRunnable, 5000)
            }
        }
    }
    //endregion

    //region ----------Private APIs----------
    private var activity: BaseActivity? = null
    private var nudgeView: View? = null
    private var callback: NudgeEffectCallback? = null
    /**
     * Runs on the view's handler. A "no" from shouldNudge reposts this runnable after 5000 ms, so
     * it keeps polling every 5 seconds until the callback agrees.
     */
    private val nudgeRunnable = Runnable {
        val shouldNudge = callback?.shouldNudge()
        if (shouldNudge != null) {
            if (shouldNudge) {
                val viewToNudge = nudgeView
                // A view that is not VISIBLE gets no animation and no repost, so nudging stops
                // until scheduleNudge is called again.
                if (viewToNudge != null && viewToNudge.visibility == View.VISIBLE) {
                    if (viewToNudge is CardView) {
                        // The card is lifted to the 8dp elevation before expanding; this elevation
                        // is not restored here.
                        viewToNudge.setCardElevation(elevation.toFloat())
                    }
                    CommonAnimations.nudgeAnimateView(nudgeView) {
                        callback?.onNudgeEnd()
                    }
                }
            } else {
                scheduleNudgeWithDefaultDelay(true,false)
            }
        } else {
            // Reached only when callback is null, which happens if the instance was not built
            // through createNudgeEffect.
            throw NullPointerException()
        }
    }
    //endregion
}
