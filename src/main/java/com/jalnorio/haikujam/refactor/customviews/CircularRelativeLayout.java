/*
 * A relative layout that clips both its own drawing and its children to a circle. The center and
 * radius are set in onMeasure. On API 21 and above, the outline is set to the oval that fills the
 * view.
 */
package com.jalnorio.haikujam.refactor.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

public class CircularRelativeLayout extends RelativeLayout {

    private int width;
    private int height;

    private int centerX;
    private int centerY;
    private int radius;
    private Path clipPath;

    public CircularRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp(context);
    }

    public CircularRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setUp(context);
    }

    /**
     * Adds the circle, clips the canvas, then empties the path so the next draw does not add a
     * second circle.
     */
    private void clipToCircle(Canvas canvas){
        clipPath.addCircle(centerX, centerY, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);

        clipPath.reset();

        if (Build.VERSION.SDK_INT >= 21)
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, width, height);
            }
        });
    }

    private void setUp(Context context){
        // Without this a layout skips onDraw, so its own background would not be clipped.
        this.setWillNotDraw(false);
        this.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        clipPath = new Path();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        clipToCircle(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipToCircle(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();

        centerX = width / 2;
        centerY = height / 2;
        // The radius is the smaller half-dimension. Example: 100x80 gives center (50, 40) and
        // radius 40.
        radius = Math.min(centerY, centerX);
    }
}
