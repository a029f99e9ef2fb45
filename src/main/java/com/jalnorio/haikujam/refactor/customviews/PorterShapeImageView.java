/*
 * Builds the mask from a shape drawable that comes from the siShape attribute or from setShape.
 * drawMask, which the parent class calls on buffer rebuilds, scales a bitmap shape uniformly to
 * fit and centres it when its intrinsic size differs from the view's, and stretches any other
 * drawable to the full view bounds.
 */
package com.jalnorio.haikujam.refactor.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.jalnorio.haikujam.R;

public class PorterShapeImageView extends PorterImageView {

    private Drawable shapeDrawable;

    private Matrix drawMatrix;
    private Matrix shapeMatrix;


    public PorterShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public PorterShapeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }


    private void init(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PorterImageView, defStyle, 0);

            shapeDrawable = a.getDrawable(R.styleable.PorterImageView_siShape);

            a.recycle();
        }

        drawMatrix = new Matrix();
    }


    private void updateShapeMatrix(int width, int height) {
        shapeMatrix = null;

        int intrinsicWidth = shapeDrawable.getIntrinsicWidth();
        int intrinsicHeight = shapeDrawable.getIntrinsicHeight();

        // A side with a negative intrinsic size counts as fitting, and a shape that already
        // matches the view in size needs no matrix.
        boolean fits = (intrinsicWidth < 0 || width == intrinsicWidth) && (intrinsicHeight < 0 || height == intrinsicHeight);

        if ((intrinsicWidth > 0) && (intrinsicHeight > 0) && !fits) {
            shapeDrawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);

            float scale;
            float dx = 0;
            float dy = 0;

            float scaleX = (float)width / intrinsicWidth;
            float scaleY = (float)height / intrinsicHeight;

            // The smaller scale makes the shape fit inside the view; for example, a 50 by 50 shape
            // in a 200 by 100 view gives scaleX 4 and scaleY 2, so the scale is 2.
            scale = Math.min(scaleX, scaleY);

            shapeMatrix = drawMatrix;
            drawMatrix.setScale(scale, scale);

            // Centres the leftover space with rounding: in the same example, dx = (200 - 100) *
            // 0.5 + 0.5 = 50.5, which becomes 50, and dy = 0.5, which becomes 0.
            dx = (int) ((width - intrinsicWidth * scale) * 0.5f + 0.5f);
            dy = (int) ((height - intrinsicHeight * scale) * 0.5f + 0.5f);
            drawMatrix.postTranslate(dx, dy);
        }
    }


    @Override
    protected void drawMask(Canvas canvas, Paint maskPaint, int width, int height) {
        if (shapeDrawable != null) {
            // Only a BitmapDrawable gets a matrix; other drawables keep shapeMatrix as it stands
            // and are normally stretched to the view.
            if (shapeDrawable instanceof BitmapDrawable) {
                updateShapeMatrix(width, height);
            }

            if (shapeMatrix != null) {
                int saveCount = canvas.getSaveCount();
                canvas.save();
                canvas.concat(drawMatrix);
                shapeDrawable.draw(canvas);
                canvas.restoreToCount(saveCount);
            } else {
                shapeDrawable.setBounds(0, 0, width, height);
                shapeDrawable.draw(canvas);
            }
        }
    }


    /**
     * The drawable is only stored here, and the mask is painted from it at the next buffer
     * rebuild.
     */
    public void setShape(Drawable drawable) {
        shapeDrawable = drawable;
    }
}
