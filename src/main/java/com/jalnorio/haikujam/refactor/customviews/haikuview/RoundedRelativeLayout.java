/*
 * Clips a RelativeLayout, both its own drawing and its children, to a rounded rectangle. The
 * corner radius comes from XML, the clip path is rebuilt on each size change, and both draw passes
 * apply it inside a canvas save and restore.
 */
package com.jalnorio.haikujam.refactor.customviews.haikuview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.jalnorio.haikujam.R;

public class RoundedRelativeLayout extends RelativeLayout {
    private float cornerRadius;
    private RectF bounds;
    private Path clipPath = new Path();

    public RoundedRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        try {
            TypedArray a = context.getResources()
                    .obtainAttributes(attrs, R.styleable.RoundedRelativeLayout);

            // Without the attribute the radius defaults to 12 pixels, since getDimension returns
            // pixels.
            cornerRadius = a.getDimension(R.styleable.RoundedRelativeLayout_cornerRadius, 12f);

            a.recycle();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the path from the current bounds; reset drops the previous shape so outlines do not
     * accumulate across resizes.
     */
    private void updateClipPath() {
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        clipPath.close();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Save and restore keep the clip from leaking into later drawing on the same canvas; this
        // pass clips the child views.
        final int count = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(count);
    }

    @Override
    public void draw(Canvas canvas) {
        final int count = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(count);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        bounds = new RectF(0, 0, w, h);
        updateClipPath();
    }

}
