/*
 * Makes a FrameLayout act as a swipe row. A ViewDragHelper lets only the top-most child move
 * horizontally between 0 and minus the first child's width, and on release settle snaps it open or
 * shut, with computeScroll driving the animation. isOpen holds the settled state; the listener
 * hears slide fractions as the front view moves, and open or close events only when that state
 * flips. onLayout re-applies the open offset after each layout pass.
 */
package com.jalnorio.haikujam.refactor.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * A row whose front view (the last child) is dragged to the left to reveal the view behind it
 * (the first child), such as a delete button.
 */
public class SwipeRevealLayout extends FrameLayout {

    public interface SwipeListener {
        void onClosed(SwipeRevealLayout view);

        void onOpened(SwipeRevealLayout view);

        void onSlide(SwipeRevealLayout view, float slideOffset);
    }

    private final ViewDragHelper dragHelper;
    private SwipeListener swipeListener;
    /**
     * Updated as soon as settle starts, before any animation finishes.
     */
    private boolean isOpen;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                // Only the front view can be grabbed; touches on the revealed view start no drag.
                return child == getMainView();
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                // Clamps left into [-revealWidth, 0]: with a 120 px back view, a drag to -200
                // stops at -120 and a drag right to 30 stays at 0.
                return Math.max(-getRevealWidth(), Math.min(0, left));
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                return getRevealWidth();
            }

            @Override
            public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
                if (swipeListener != null && getRevealWidth() > 0) {
                    // The offset runs from 0 when closed to 1 when open, so left -60 over 120 px
                    // gives 0.5. It is skipped with no back view, which avoids dividing by zero.
                    swipeListener.onSlide(SwipeRevealLayout.this, -left / (float) getRevealWidth());
                }
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                // Any leftward fling opens and any rightward fling closes. With no velocity the
                // row opens when more than half the reveal shows: 61 of 120 px opens, while 60
                // closes.
                boolean open = xvel < 0 || (xvel == 0 && -releasedChild.getLeft() > getRevealWidth() / 2);
                settle(open, true);
            }
        });
    }

    private View getMainView() {
        return getChildAt(getChildCount() - 1);
    }

    private int getRevealWidth() {
        // A single child reveals nothing, so the row cannot move past 0.
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    private void settle(boolean open, boolean animation) {
        View main = getMainView();
        if (main == null) {
            return;
        }
        int left = open ? -getRevealWidth() : 0;
        if (animation) {
            // smoothSlideViewTo returns true while motion remains, and the invalidation makes
            // computeScroll continue it frame by frame.
            if (dragHelper.smoothSlideViewTo(main, left, main.getTop())) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            // Without animation the view jumps by the difference from its current left.
            main.offsetLeftAndRight(left - main.getLeft());
        }
        if (open != isOpen) {
            isOpen = open;
            if (swipeListener != null) {
                if (open) {
                    swipeListener.onOpened(this);
                } else {
                    swipeListener.onClosed(this);
                }
            }
        }
    }

    public void open(boolean animation) {
        settle(true, animation);
    }

    public void close(boolean animation) {
        settle(false, animation);
    }

    public boolean isOpened() {
        return isOpen;
    }

    public void setSwipeListener(SwipeListener listener) {
        swipeListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Always consumes the event so the helper receives the rest of the gesture.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View main = getMainView();
        if (isOpen && main != null) {
            // The FrameLayout pass puts the front view back at 0, so an open row is shifted back
            // to -revealWidth here.
            main.offsetLeftAndRight(-getRevealWidth() - main.getLeft());
        }
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
