package com.jalnorio.haikujam.refactor.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.widget.NestedScrollView;

/*
Custom view NestedScrollView2 extends NestedScrollView  and implements NestedScrollingParent2
*/
public class NestedScrollView2 extends NestedScrollView implements NestedScrollingParent2 {
    /**
     * Keeps the axes accepted from nested children so that getNestedScrollAxes can report them.
     */
    private final NestedScrollingParentHelper parentHelper = new NestedScrollingParentHelper(this);

    /* constructor*/
    public NestedScrollView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /* implementation of getNestedScrollAxes*/
    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }


    /* implementation of onStartNestedScroll with scroll type*/
    @Override
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        // Accepts any nested scroll that includes the vertical axis, for every scroll type.
        // Scrolls that are horizontal only are declined.
        return (axes & SCROLL_AXIS_VERTICAL) != 0;
    }

    /* implementation of onNestedScrollAccepted with scroll type*/
    @Override
    public void onNestedScrollAccepted(View child, View target, int axes, int type) {
        // Records the child's axes first, then starts this view's own vertical nested scroll of
        // the same type, so that leftover distance can be passed on to its own parent.
        parentHelper.onNestedScrollAccepted(child, target, axes);
        startNestedScroll(SCROLL_AXIS_VERTICAL, type);
    }

    /* implementation of onStopNestedScroll with scroll type*/
    @Override
    public void onStopNestedScroll(View target, int type) {
        // Clears the recorded axes for this type, then stops this view's own nested scroll of the
        // same type, so the whole chain ends together.
        parentHelper.onStopNestedScroll(target, type);
        stopNestedScroll(type);
    }

    /* implementation of onNestedScroll with scroll type*/
    @Override
    public void onNestedScroll(View target,
                                int dxConsumed,
                                int dyConsumed,
                                int dxUnconsumed,
                                int dyUnconsumed,
                                int type) {

        // This view first scrolls itself by the child's leftover vertical distance and hands on
        // only what it could not take. Example: with dyUnconsumed 50 and 30px of range left,
        // myConsumed is 30 and 20 goes to the parent. Horizontal values are always dispatched as
        // 0.
        int oldScrollY = getScrollY();
        scrollBy(0, dyUnconsumed);
        int myConsumed = getScrollY() - oldScrollY;
        int myUnconsumed = dyUnconsumed - myConsumed;
        dispatchNestedScroll(0,
                                        myConsumed,
                                        0,
                                        myUnconsumed,
                                        null,
                                        type
                            );
    }


    /* implementation of onNestedPreScroll with scroll type*/
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        // This view takes no pre-scroll distance itself; the parent alone fills consumed before
        // the child scrolls.
        dispatchNestedPreScroll(dx, dy, consumed, null, type);
    }


    /* Below, the callbacks without a scroll type delegate to the typed versions above*/

    // implementation of onNestedPreScroll
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Type 0 is the touch type, so the untyped callbacks run through the same typed logic as a
        // touch scroll.
        onNestedPreScroll(target, dx, dy, consumed, 0);
    }


    // implementation of onNestedScroll
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed) {
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, 0);
    }


    // implementation of onNestedScrollAccepted method
    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        onNestedScrollAccepted(child, target, axes, 0);
    }


    // implementation of onStartNestedScroll method
    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        return onStartNestedScroll(child, target, axes, 0);
    }


    // implementation of onStopNestedScroll(View target)
    @Override
    public void onStopNestedScroll(View target) {
        onStopNestedScroll(target, 0);
    }
}
