/*
 * A vertical scroll container that takes a RecyclerView child's nested scroll first in two cases,
 * and that can refuse to start touch scrolling. While it can still scroll down, it consumes every
 * downward scroll of the list. Once the list's first item sits flush at its top, it also consumes
 * every upward scroll. Everything else goes to the superclass.
 */
package com.jalnorio.haikujam.refactor.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomNestedScrollView extends NestedScrollView2 {

    private boolean scrollingEnabled = true;

    /**
     * Assumes a LinearLayoutManager; any other manager makes the cast throw. Returns true only
     * when item 0 is the first visible item and its top is exactly at the list's top edge.
     */
    private static boolean isFirstItemAtTop(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        return layoutManager.findFirstVisibleItemPosition() == 0
                && layoutManager.findViewByPosition(0).getTop() == 0;
    }

    /**
     * canScrollVertically(1) asks whether any content remains below.
     */
    private static boolean isAtBottom(NestedScrollView v) {
        return !v.canScrollVertically(1);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        boolean isAllowedScroll = false;
        if (!(target instanceof RecyclerView)) {
            super.onNestedPreScroll(target, dx, dy, consumed, type);
            return;
        }
        RecyclerView rv = (RecyclerView) target;
        // dy < 0 scrolls toward the top and dy > 0 toward the bottom.
        if (dy < 0 && isFirstItemAtTop(rv)) {
            isAllowedScroll = true;
        } else if (dy > 0 && !isAtBottom(this)) {
            isAllowedScroll = true;
        }
        // Scrolling this view and writing dy into consumed[1] tells the child that the whole
        // vertical delta is used, so the list moves none of it.
        if (isAllowedScroll) {
            scrollBy(0, dy);
            consumed[1] = dy;
        } else {
            super.onNestedPreScroll(target, dx, dy, consumed, type);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, the view never intercepts. The nested pre-scroll above isn't gated by
        // this flag.
        return scrollingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is gated; later events of a gesture still reach the superclass.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            return scrollingEnabled && super.onTouchEvent(ev);
        } else {
            return super.onTouchEvent(ev);
        }
    }

    public void setScrollingEnabled(boolean scrollingEnabled) {
        this.scrollingEnabled = scrollingEnabled;
    }
}
