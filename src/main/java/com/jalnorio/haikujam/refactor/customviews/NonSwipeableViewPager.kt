/*
 * Limits a ViewPager's swipe paging to all, one or no horizontal direction. Both
 * onInterceptTouchEvent and onTouchEvent ask isSwipeAllowed first. That method records the x of
 * each ACTION_DOWN and compares later ACTION_MOVE positions with it. A blocked event returns false
 * and never reaches the ViewPager.
 */
package com.jalnorio.haikujam.refactor.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class NonSwipeableViewPager : ViewPager {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet): super(context, attrs)

    enum class SwipeDirection {
        all, left, right, none
    }

    /**
     * Null until a setter runs; null matches none of the checks below, so every event is allowed.
     */
    private var allowedSwipeDirection : SwipeDirection? = null
    private var touchStartX : Float = 0.toFloat()

    private fun isSwipeAllowed(event: MotionEvent) : Boolean {
        if(this.allowedSwipeDirection === SwipeDirection.all) return true

        if(this.allowedSwipeDirection === SwipeDirection.none) return false

        // Storing the start x here is what later moves compare against, so the down event itself
        // is always let through.
        if(event.action === MotionEvent.ACTION_DOWN){
            this.touchStartX = event.x
            return true
        }

        if(event.action === MotionEvent.ACTION_MOVE){
            try {
                // A zero delta always passes; e.g. a start of 100 and a current x of 140 give +40,
                // which is blocked only for right.
                if(event.x - this.touchStartX > 0 && allowedSwipeDirection === SwipeDirection.right) {
                    return false
                }else if (event.x - this.touchStartX < 0 && allowedSwipeDirection === SwipeDirection.left ){
                    return false
                }else{
                    return true
                }
            }catch(e:Exception){
                e.printStackTrace()
            }
        }

        // Other actions, such as ACTION_UP, pass through unchanged.
        return true
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if(this.isSwipeAllowed(event)) {
            super.onInterceptTouchEvent(event)
        } else false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if(this.isSwipeAllowed(event)) {
            super.onTouchEvent(event)
        } else false
    }

    fun setAllowedSwipeDirection(direction : SwipeDirection){
        this.allowedSwipeDirection = direction
    }

    fun setSwipeableDirectionn(swipeDirection: SwipeDirection){
        setAllowedSwipeDirection(swipeDirection)
    }

    fun setSwipeable(swipeable: Boolean){
        // true maps to all and false to none; there is no single-direction choice here.
        val direction : SwipeDirection = if(swipeable) SwipeDirection.all else SwipeDirection.none
        setAllowedSwipeDirection(direction)
    }
}
