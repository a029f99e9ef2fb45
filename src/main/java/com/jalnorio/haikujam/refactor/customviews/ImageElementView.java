/*
 * An image view that tints itself with pressedFilter while a touch stays within its bounds and
 * restores normalFilter on release or when the touch leaves them. It calls performClick only when
 * the finger lifts inside. The listener is made once in init and consumes every event it gets.
 */
package com.jalnorio.haikujam.refactor.customviews;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageElementView extends AppCompatImageView {

    private OnTouchListener touchListener;

    private ColorFilter pressedFilter, normalFilter;
    private Rect pressedBounds;
    /**
     * pressed is set on every down and cleared only by a click, so leaving the bounds and lifting
     * back inside still clicks.
     */
    private boolean pressed;

    public ImageElementView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        init();
    }

    public void setActionCancelState(boolean b) {}

    private void init() {
        createTouchListener();
        setOnTouchListener(touchListener);
    }

    private void createTouchListener() {
        if (touchListener == null) {
            touchListener = new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // getAction is compared without masking, so pointer-down and pointer-up events
                    // of extra fingers match no case and are just consumed.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            pressed = true;
                            ImageView imageView = (ImageView) v;
                            if (pressedBounds == null) {
                                // The bounds are in the parent's coordinates, matching v.getLeft()
                                // + x below.
                                pressedBounds = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                            } else {
                                pressedBounds.set(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                            }
                            imageView.setColorFilter(pressedFilter);
                            imageView.invalidate();
                            // fall through: a touch outside the bounds is released at once
                        case MotionEvent.ACTION_MOVE:
                            // A move with no recorded bounds, or one outside them, falls through
                            // and releases the tint.
                            if (pressedBounds != null && pressedBounds.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                                break;
                            }
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            ImageView releasedImageView = (ImageView) v;
                            releasedImageView.setColorFilter(normalFilter);
                            releasedImageView.invalidate();
                            // A cancel never clicks, and neither does an up outside the bounds.
                            if (event.getAction() == MotionEvent.ACTION_UP && pressed && pressedBounds != null && pressedBounds.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                                pressed = false;
                                v.performClick();
                            }
                            break;
                    }
                    // Returning true for every event keeps the whole gesture coming here, so the
                    // click is fired by hand instead.
                    return true;
                }
            };
        }
    }
}
