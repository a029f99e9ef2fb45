/*
 * Draws a bar whose top edge is flat at curveHeight except for a rounded bump over the selected
 * fifth of the width, then animates that bump rising. onSizeChanged sets width, height,
 * curveHeight and strokeOffset and places indicatorX. setTabIndex moves indicatorX to a new slot
 * and drops indicatorY to near the flat edge. onDraw builds one closed path from these fields,
 * fills and strokes it, then raises indicatorY by strokeOffset each frame until it rests at
 * strokeOffset.
 */
package com.jalnorio.haikujam.refactor.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.utils.Util;

public class CustomBottomBar extends LinearLayout {
    private Paint fillPaint;
    private Paint strokePaint;
    private int width;
    private int height;
    private Path path;
    private int curveHeight;
    /**
     * indicatorX is the left edge of the selected slot, a multiple of width/5. indicatorY is the y
     * of the bump's peak, so a smaller value means a higher peak. It starts at 0, which the first
     * onDraw snaps to strokeOffset.
     */
    private int indicatorX = 0;
    private int indicatorY = 0;
    private int strokeOffset;
    private boolean firstLayout;
    /**
     * Defaults to slot 2, the middle of five.
     */
    private int tabIndex = 2;
    private PointF startPoint, endPoint, startControlPoint, endControlPoint, secondStartControlPoint, secondEndControlPoint, secondPoint;

    public CustomBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        path = new Path();
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.white_card));
        fillPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setDither(true);
        strokePaint.setStrokeWidth(Util.dpToPx(getContext(), 1));
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.black_CC_transparent_50));
        strokePaint.setAntiAlias(true);

        setBackgroundColor(Color.TRANSPARENT);

        startPoint = new PointF();
        endPoint = new PointF();
        startControlPoint = new PointF();
        endControlPoint = new PointF();

        endPoint = new PointF();
        new PointF();
        secondStartControlPoint = new PointF();
        secondEndControlPoint = new PointF();
        secondPoint = new PointF();

        firstLayout = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // First Curve
        startPoint.set(indicatorX - curveHeight / 2, curveHeight);
        // The first curve climbs from just left of the slot to a peak at its centre, and the
        // second mirrors it down to just past the slot's right edge. With width 1000, tab 2 and
        // curveHeight 42, indicatorX is 400, so the bump starts at x 379, peaks at x 500 and lands
        // at x 621. curveHeight/2 and curveHeight/4 are int divisions.
        startControlPoint.set(indicatorX + width * 1.0f / 5 / 4 - curveHeight / 2, curveHeight);

        endControlPoint.set(indicatorX + width * 1.0f / 5 / 4 - curveHeight / 4, indicatorY);
        endPoint.set(indicatorX + width * 1.0f / 5 / 2, indicatorY);

        // Second Curve
        secondStartControlPoint.set(width * 1.0f / 5 / 2 + width * 1.0f / 5 / 4 + indicatorX + curveHeight / 4, indicatorY);
        secondEndControlPoint.set(width * 1.0f / 5 / 2 + width * 1.0f / 5 / 4 + indicatorX + curveHeight / 2, curveHeight);
        secondPoint.set(width * 1.0f / 5 + curveHeight / 2 + indicatorX, curveHeight);

        path.reset();
        // From the bar's left, the top edge runs flat, passes through both curves and runs flat to
        // the right. The path then closes round the bottom, so the fill covers the whole bar below
        // the edge.
        path.moveTo(0, curveHeight);

        path.lineTo(startPoint.x, startPoint.y);
        path.cubicTo(startControlPoint.x, startControlPoint.y, endControlPoint.x, endControlPoint.y, endPoint.x, endPoint.y);
        path.cubicTo(secondStartControlPoint.x, secondStartControlPoint.y, secondEndControlPoint.x, secondEndControlPoint.y, secondPoint.x, secondPoint.y);
        path.lineTo(width, curveHeight);

        path.lineTo(width, height);
        path.lineTo(0, height);
        path.lineTo(0, curveHeight);
        path.close();

        // Fill comes first and stroke second, on the same path, so the outline is drawn over the
        // fill.
        canvas.drawPath(path, fillPaint);
        canvas.drawPath(path, strokePaint);

        // Animation step: each frame moves the peak up by strokeOffset and redraws, and it stops
        // once indicatorY equals strokeOffset. With curveHeight 42 and strokeOffset 3, setTabIndex
        // sets 39 and the peak rises 39, 36, down to 3 over thirteen draws. Values below
        // strokeOffset snap to it.
        if (indicatorY == strokeOffset) {
            return;
        }

        if (indicatorY <= strokeOffset) {
            indicatorY = strokeOffset;
        } else {
            indicatorY -= strokeOffset;
        }

        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = getWidth();
        height = getHeight();

        // curveHeight and strokeOffset come from Util.dpToPx for 14 and 1. They are only known
        // from here on, so a setTabIndex call before the first layout works with zeros.
        curveHeight = Util.dpToPx(getContext(), 14);
        strokeOffset = Util.dpToPx(getContext(), 1);

        // Every layout derives indicatorX from tabIndex, so the bump follows the slot on resize.
        // Later resizes keep the old pixel position only for an index outside 0–4.
        if (firstLayout) {
            indicatorX = width * tabIndex / 5;
            firstLayout = false;
        } else if (tabIndex >= 0 && tabIndex <= 4) {
            indicatorX = (int) (tabIndex * 1.0f * width / 5);
        }
    }

    /**
     * Returns early when the slot is unchanged, so a repeat call doesn't restart the rise. An
     * index outside 0 to 4 is stored but leaves indicatorX where it was, and the bump still drops
     * and rises again.
     */
    public void setTabIndex(int tabIndex) {
        if (this.tabIndex == tabIndex) {
            return;
        }
        this.tabIndex = tabIndex;

        switch (tabIndex) {
            case 0:
                indicatorX = 0;
                break;
            case 1:
                indicatorX = (int) (1.0f * width / 5);
                break;
            case 2:
                indicatorX = (int) (2.0f * width / 5);
                break;
            case 3:
                indicatorX = (int) (3.0f * width / 5);
                break;
            case 4:
                indicatorX = (int) (4.0f * width / 5);
                break;
        }
        // Drops the peak to one strokeOffset above the flat edge, and onDraw then lifts it frame
        // by frame.
        indicatorY = curveHeight - strokeOffset;
        invalidate();
    }

}
