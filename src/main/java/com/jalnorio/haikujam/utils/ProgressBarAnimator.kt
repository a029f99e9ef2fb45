/*
 * Animates a ProgressBar from one value to another over 300 ms with ease-in-out timing by running
 * itself as a view Animation on that bar.
 */
package com.jalnorio.haikujam.utils

import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ProgressBar

class ProgressBarAnimator : Animation() {
    private var progressBar: ProgressBar? = null
    private var fromProgress = 0
    private var toProgress = 0
    /**
     * Must be called before the animation runs, because applyTransformation asserts that the bar
     * is set.
     */
    fun animateProgress(progressBar: ProgressBar, fromProgress: Int, toProgress: Int) {
        duration = 300
        interpolator = AccelerateDecelerateInterpolator()
        this.fromProgress = fromProgress
        this.toProgress = toProgress
        this.progressBar = progressBar
        this.progressBar!!.startAnimation(this)
    }

    override fun applyTransformation(interpolatedTime: Float, transformation: Transformation?) {
        super.applyTransformation(interpolatedTime, transformation)
        val currentProgress =
            fromProgress + (toProgress - fromProgress) * interpolatedTime
        // Linear blend of the range, truncated to Int; from 20 to 80 at interpolatedTime 0.5 gives
        // 20 + 60 * 0.5 = 50.
        progressBar!!.progress = currentProgress.toInt()
    }
}
