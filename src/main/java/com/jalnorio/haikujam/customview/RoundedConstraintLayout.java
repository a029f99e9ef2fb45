/*
 * Rebuilds a rounded-rectangle path whenever the view's size changes and clips only the drawing of
 * its children to that path. The view's own background is drawn before dispatchDraw, so it is not
 * clipped.
 */
package com.jalnorio.haikujam.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A ConstraintLayout whose children are clipped to rounded corners. The 13 px radius matches the
 * rec_13_stroke_black80_px_based frame that ShareJamVariant4 draws around the haiku background.
 */
public class RoundedConstraintLayout extends ConstraintLayout {
    private static final float CORNER_RADIUS_PX = 13f;
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public RoundedConstraintLayout(Context context) {
        super(context);
    }

    public RoundedConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, 0, w, h);
        // Without the reset, each resize would add another outline, and the clip would cover all
        // of the old outlines together.
        clipPath.reset();
        // The radius is in raw pixels and is applied to both the x and y corner radii.
        clipPath.addRoundRect(bounds, CORNER_RADIUS_PX, CORNER_RADIUS_PX, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Saving first lets restoreToCount remove the clip, so anything drawn after the children,
        // such as a foreground, is not clipped.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
