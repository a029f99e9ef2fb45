/*
 * A RecyclerView whose scrolling can be switched off. While disabled, it never intercepts touches
 * and reports a vertical scroll range of 0.
 */
package com.jalnorio.haikujam.refactor.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class CustomRecyclerView extends RecyclerView {
    private boolean scrollingEnabled = true;

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollingEnabled(boolean scrollingEnabled) {
        this.scrollingEnabled = scrollingEnabled;
    }

    public boolean isScrollingEnabled() {
        return scrollingEnabled;
    }

    @Override
    public int computeVerticalScrollRange() {
        // A range of 0 tells callers of computeVerticalScrollRange, such as scroll bar drawing,
        // that there is nothing to scroll.
        return isScrollingEnabled() ? super.computeVerticalScrollRange() : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Only interception is blocked. onTouchEvent isn't overridden, so touches that no child
        // consumes still reach it.
        return isScrollingEnabled() && super.onInterceptTouchEvent(e);
    }
}
