/*
 * Decides for each gesture whether the refresh layout may claim the touch stream. The down point
 * is stored, and each move compares sideways travel with both the slop and the vertical travel.
 * Once a gesture is judged sideways, the rest of it returns false without running the parent's
 * interception logic.
 */
package com.jalnorio.haikujam.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh that leaves sideways drags to its children (horizontal lists inside it): a
 * gesture is taken for the refresh only while it moves more vertically than horizontally.
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {

    /**
     * Minimum travel in pixels before a drag counts as sideways, taken from the platform's scaled
     * value for this context.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * Stays set until the next ACTION_DOWN, so a gesture that later turns vertical still goes to
     * the children.
     */
    private boolean horizontalDrag;

    public CustomSwipeToRefresh(Context context) {
        this(context, null);
    }

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                horizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - downX);
                // With a slop of 8, a move of dx 12 and dy 5 sets the flag and returns false. A
                // move of dx 6 is within the slop and goes to the refresh logic.
                if (horizontalDrag || (dx > touchSlop && dx > Math.abs(event.getY() - downY))) {
                    horizontalDrag = true;
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
