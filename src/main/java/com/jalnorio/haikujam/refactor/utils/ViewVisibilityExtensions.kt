/*
 * Adds View extensions that hide or show a view, either at once or with an animation chosen by
 * AnimationType. The extensions share setVisibilityAnimated and createAnimation. When hiding, the
 * new visibility is applied only in onAnimationEnd, so the view stays visible while it animates
 * out. When showing, visibility becomes VISIBLE in onAnimationStart. gone acts only on visible
 * views, invisible acts on any view, and visible acts only on GONE or INVISIBLE ones.
 */
package com.jalnorio.haikujam.refactor.utils

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import com.herokuapp.haikujam.R

/**
 * The when has no else branch, so every AnimationType constant must map to an anim resource, or
 * the file will not compile.
 */
private fun createAnimation(view: View, type: AnimationType): Animation? {
    return when (type) {
        AnimationType.ANIM_COLLAPSE_OUT -> AnimationUtils.loadAnimation(view.context, R.anim.collapse_out)
        AnimationType.ANIM_EXPAND_IN -> AnimationUtils.loadAnimation(view.context, R.anim.expand_in)
        AnimationType.ANIM_BRING_FROM_RIGHT -> AnimationUtils.loadAnimation(view.context, R.anim.anim_bring_from_right_with_alpha)
        AnimationType.ANIM_BRING_FROM_TOP -> AnimationUtils.loadAnimation(view.context, R.anim.anim_bring_from_top_with_alpha)
        AnimationType.ANIM_MOVE_OUT_BOTTTOM -> AnimationUtils.loadAnimation(view.context, R.anim.anim_move_out_bottom_with_alpha)
        AnimationType.ANIM_BRING_FROM_BOTTOM -> AnimationUtils.loadAnimation(view.context, R.anim.anim_from_bottom_with_alpha)
        AnimationType.ANIM_MOVE_OUT_TOP -> AnimationUtils.loadAnimation(view.context, R.anim.anim_move_out_top_with_alpha)
        AnimationType.ANIM_FADE_IN -> AnimationUtils.loadAnimation(view.context, R.anim.anim_text_fade_in)
        AnimationType.ANIM_FADE_OUT -> AnimationUtils.loadAnimation(view.context, R.anim.anim_text_fade_out)
    }
}

/**
 * Because of the VISIBLE check, calling gone on an INVISIBLE view does nothing, and the view stays
 * INVISIBLE rather than becoming GONE.
 */
fun View.gone(animationType: AnimationType = AnimationType.ANIM_COLLAPSE_OUT, animated: Boolean = true) {
    if (visibility == View.VISIBLE) {
        setVisibilityAnimated(this, animationType, View.GONE, animated)
    }
}

private fun setVisibilityAnimated(view: View, animationType: AnimationType, visibilityFlag: Int, animated: Boolean) {
    val animation: Animation?
    if (animated) {
        // Clearing first stops any running show or hide animation, so the new one starts from a
        // still view.
        view.clearAnimation()
        animation = createAnimation(view, animationType)
        view.startAnimation(animation)
        animation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationRepeat(animation: Animation?) {}
            // The hide flag is applied here, which is why visible removes this listener to cancel
            // a hide that is still pending.
            override fun onAnimationEnd(animation: Animation?) {
                view.visibility = visibilityFlag
                view.clearAnimation()
            }
        })
    } else {
        view.visibility = visibilityFlag
        view.clearAnimation()
    }
}

/**
 * Unlike gone there is no VISIBLE check, so calling this on an already hidden view replays the out
 * animation before setting INVISIBLE.
 */
fun View.invisible(animationType: AnimationType = AnimationType.ANIM_COLLAPSE_OUT, animated: Boolean = true) {
    setVisibilityAnimated(this, animationType, View.INVISIBLE, animated)
}

fun View.visible(animationType: AnimationType = AnimationType.ANIM_EXPAND_IN, animated: Boolean = true) {
    // Only GONE or INVISIBLE views are shown. A view that is already visible only has any running
    // animation cleared, so a pending hide does not take effect.
    if (this.visibility == View.VISIBLE && animation != null) {
        animation?.setAnimationListener(null)
        clearAnimation()
    }
    if (this.visibility == View.GONE || this.visibility == View.INVISIBLE) {
        val animation = createAnimation(this, animationType)
        if (animated) {
            clearAnimation()
            startAnimation(animation)
            animation?.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                    // The view becomes visible when the animation actually begins, not when it is
                    // scheduled.
                    visibility = View.VISIBLE
                }

                override fun onAnimationRepeat(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    clearAnimation()
                }
            })
        } else {
            // Without animation the view is shown at once; clearAnimation drops anything left from
            // an earlier call.
            visibility = View.VISIBLE
            clearAnimation()
        }
    }
}
