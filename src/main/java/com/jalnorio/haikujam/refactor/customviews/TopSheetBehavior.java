package com.jalnorio.haikujam.refactor.customviews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.ref.WeakReference;

/**
 * A CoordinatorLayout behavior for a sheet that hangs from the top edge: collapsed, it sits just
 * above the parent; expanded, it is fully shown. The user pulls it down from the parent's top edge
 * and pushes the open sheet back up; let go, it settles open if more than half of it shows. The
 * states use the BottomSheetBehavior numbers (3 expanded, 4 collapsed), which the callers write as
 * literals.
 */
public class TopSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;

    private static final long ANIMATION_DURATION = 250L;
    /** How far below the parent's top edge a pull may start while the sheet is collapsed. */
    private static final int EDGE_DP = 20;

    private int state = STATE_COLLAPSED;
    private WeakReference<V> viewRef;
    private TopSheetCallback callback;
    private ValueAnimator animator;
    private boolean tracking;
    private float downY;
    private float lastY;

    /**
     * Told when the sheet settles in a state and while it moves. slideOffset is 0 when collapsed
     * and 1 when expanded; isOpening tells the direction of the move.
     */
    public abstract static class TopSheetCallback {
        public abstract void onStateChanged(@NonNull View topSheet, int newState);

        public abstract void onSlide(@NonNull View topSheet, float slideOffset, @Nullable Boolean isOpening);
    }

    public TopSheetBehavior() {
    }

    public TopSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
        viewRef = new WeakReference<>(child);
        if ((animator == null || !animator.isRunning()) && state != STATE_DRAGGING) {
            child.setTranslationY(state == STATE_EXPANDED ? 0 : -child.getHeight());
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        return drag(parent, child, event) && state == STATE_DRAGGING;
    }

    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        return drag(parent, child, event);
    }

    /**
     * Follows a pull: it starts at the top edge of the collapsed sheet's parent or on the expanded
     * sheet, and moves the sheet once the finger passed the touch slop. Returns whether the
     * gesture is being followed.
     */
    private boolean drag(CoordinatorLayout parent, V child, MotionEvent event) {
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = state == STATE_COLLAPSED
                        ? y < EDGE_DP * parent.getResources().getDisplayMetrics().density
                        : state == STATE_EXPANDED && parent.isPointInChildBounds(child, (int) event.getX(), (int) y);
                downY = y;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking && state != STATE_DRAGGING
                        && Math.abs(y - downY) > ViewConfiguration.get(parent.getContext()).getScaledTouchSlop()) {
                    state = STATE_DRAGGING;
                }
                if (state == STATE_DRAGGING) {
                    float translation = Math.max(-child.getHeight(), Math.min(0, child.getTranslationY() + y - lastY));
                    child.setTranslationY(translation);
                    if (callback != null && child.getHeight() > 0) {
                        callback.onSlide(child, 1f + translation / child.getHeight(), y > lastY);
                    }
                }
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                if (state == STATE_DRAGGING) {
                    setState(child.getTranslationY() > -child.getHeight() / 2f ? STATE_EXPANDED : STATE_COLLAPSED);
                }
                break;
        }
        return tracking;
    }

    public void setCallback(TopSheetCallback callback) {
        this.callback = callback;
    }

    public int getState() {
        return state;
    }

    /**
     * Moves the sheet to STATE_EXPANDED or STATE_COLLAPSED. Before the first layout only the state
     * is stored, and the layout places the sheet.
     */
    public void setState(int newState) {
        if (newState == state || (newState != STATE_EXPANDED && newState != STATE_COLLAPSED)) {
            return;
        }
        V child = viewRef == null ? null : viewRef.get();
        if (child == null) {
            state = newState;
            return;
        }
        final boolean opening = newState == STATE_EXPANDED;
        final float target = opening ? 0 : -child.getHeight();
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        state = STATE_SETTLING;
        animator = ValueAnimator.ofFloat(child.getTranslationY(), target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(animation -> {
            float translation = (float) animation.getAnimatedValue();
            child.setTranslationY(translation);
            if (callback != null) {
                float offset = child.getHeight() == 0 ? (opening ? 1f : 0f) : 1f + translation / child.getHeight();
                callback.onSlide(child, offset, opening);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                state = newState;
                if (callback != null) {
                    callback.onStateChanged(child, newState);
                }
            }
        });
        animator.start();
    }

    /**
     * The behavior of a view laid out in a CoordinatorLayout with app:layout_behavior set to this
     * class.
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> TopSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof TopSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with TopSheetBehavior");
        }
        return (TopSheetBehavior<V>) behavior;
    }
}
