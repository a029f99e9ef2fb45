/*
 * Plays a short tilt-and-back nudge on a view and calls back when it ends.
 */
package com.jalnorio.haikujam.utils

import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.RotateAnimation

class CommonAnimations {
    companion object {
        fun nudgeAnimateView(view: View?, animationFinished: () -> Unit?) {
            // The pivot is the view's left edge at its bottom (0.0 and 1.0 of its size), tilting
            // up to 12 degrees counterclockwise.
            val nudgeAnimation = RotateAnimation(0f, -12f, RotateAnimation.RELATIVE_TO_SELF, 0.0f, RotateAnimation.RELATIVE_TO_SELF, 1.0f)
            val accelerateInterpolator = AccelerateInterpolator(1.2f)
            with(nudgeAnimation) {
                interpolator = accelerateInterpolator
                duration = 300
                repeatMode = Animation.REVERSE
                // Three repeats in reverse give four 300 ms runs, 1.2 s in all, ending back at 0
                // degrees.
                repeatCount = 3
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) {}

                    override fun onAnimationEnd(animation: Animation?) {
                        animationFinished()
                    }

                    override fun onAnimationStart(animation: Animation?) {}
                })
            }
            // With a null view nothing starts, so animationFinished is never called.
            view?.startAnimation(nudgeAnimation)
        }

    }
}
