/*
 * Shows the view's image clipped by a mask that a subclass paints in drawMask. On each size
 * change, recreateBuffers allocates two offscreen bitmaps of the view's size and has drawMask
 * paint the mask once. onDraw renders the drawable through the image matrix into the content
 * bitmap, keeps only the pixels under the mask's opaque areas with DST_IN, and copies the result
 * onto the screen canvas. needsRedraw, which invalidate and buffer creation set, decides when this
 * rendering runs again.
 */
package com.jalnorio.haikujam.refactor.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import com.jalnorio.haikujam.R;
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PorterImageView extends AppCompatImageView {

    /**
     * DST_IN keeps the pixels already in the content bitmap and scales them by the mask's alpha,
     * so fully transparent mask areas become transparent.
     */
    private static final PorterDuffXfermode dstInXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    private Bitmap contentBitmap;
    private Bitmap maskBitmap;

    private Canvas contentCanvas;
    private Canvas maskCanvas;

    private Paint contentPaint;
    private Paint maskPaint;

    /**
     * Starts true so that the first frame after the buffers are created renders the drawable.
     */
    private boolean needsRedraw = true;
    private boolean square = false;


    public PorterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public PorterImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }


    private void init(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PorterImageView, defStyle, 0);

            // siSquare turns on square measuring; it defaults to false.
            square = a.getBoolean(R.styleable.PorterImageView_siSquare, false);

            a.recycle();
        }

        // FIT_CENTER is the ImageView default, so a view without an explicit scale type gets
        // CENTER_CROP; any other scale type is kept.
        ScaleType scaleType = getScaleType();
        if (scaleType == ScaleType.FIT_CENTER) {
            setScaleType(ScaleType.CENTER_CROP);
        }

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(Color.BLACK);
    }

    private void recreateBuffers(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        // A zero or negative size skips allocation completely and leaves any previous buffers in
        // place.
        boolean changed = (newWidth != oldWidth) || (newHeight != oldHeight);
        boolean valid = (newWidth > 0) && (newHeight > 0);

        if (valid) {
            try{
                // A null maskCanvas also forces allocation, so after a failed allocation the next
                // valid size change tries again even if the size is unchanged.
                if (maskCanvas == null || changed) {
                    maskCanvas = new Canvas();
                    maskBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
                    maskCanvas.setBitmap(maskBitmap);

                    maskPaint.reset();
                    // The mask is painted only here, once for each buffer rebuild, and not on
                    // every frame.
                    drawMask(maskCanvas, maskPaint, newWidth, newHeight);

                    contentCanvas = new Canvas();
                    contentBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
                    contentCanvas.setBitmap(contentBitmap);

                    contentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    needsRedraw = true;
                }
            }catch (OutOfMemoryError error){
                // With the buffers cleared, contentBitmap is null, so onDraw falls back to plain
                // ImageView drawing.
                maskCanvas = null;
                maskBitmap = null;
                contentCanvas = null;
                contentBitmap = null;
                JSONObject payload = new JSONObject();
                try {
                    payload.put("Session Identifier", error.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AnalyticsUtils.sendAnalyticsEvent("Error - Crash", payload);
            }

        }
    }

    protected abstract void drawMask(Canvas canvas, Paint maskPaint, int width, int height);


    @Override
    public void invalidate() {
        // Any invalidation, including one from setting a new image, schedules the content bitmap
        // to be rendered again on the next onDraw.
        needsRedraw = true;
        super.invalidate();
    }


    private static final String TAG =  PorterImageView.class.getSimpleName();
    @Override
    protected void onDraw(Canvas canvas) {

        if (!isInEditMode() && contentBitmap != null) {
            // The layer is always restored in the finally block, even if drawing throws.
            int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

            try {
                if (needsRedraw) {
                    Drawable drawable = getDrawable();

                    if (drawable != null) {
                        // While no drawable is set, needsRedraw stays true and the check below
                        // draws nothing at all.
                        needsRedraw = false;

                        Matrix matrix = getImageMatrix();

                        if (matrix == null) {
                            drawable.draw(contentCanvas);
                        } else {
                            int drawableSaveCount = contentCanvas.getSaveCount();
                            contentCanvas.save();
                            // Applying the image matrix makes the drawable follow the scale type,
                            // and restoring the save count stops the matrix from building up
                            // across redraws.
                            contentCanvas.concat(matrix);
                            drawable.draw(contentCanvas);
                            contentCanvas.restoreToCount(drawableSaveCount);
                        }

                        contentPaint.reset();
                        contentPaint.setFilterBitmap(false);
                        contentPaint.setXfermode(dstInXfermode);

                        contentCanvas.drawBitmap(maskBitmap, 0, 0, contentPaint);
                    }
                }

                // Only content that has been rendered is copied to the screen, with the xfermode
                // cleared so this copy is a normal draw.
                if (!needsRedraw) {

                    contentPaint.setXfermode(null);
                    canvas.drawBitmap(contentBitmap, 0, 0, contentPaint);
                }
            }catch (Exception e){
                String errorMsg = "Exception occured while drawing "+getId();
                Log.e(TAG, errorMsg,e);
            }
            finally {
                canvas.restoreToCount(saveCount);
            }

        } else {
            // In edit mode, or when the offscreen buffers could not be allocated, plain ImageView
            // drawing is used.
            super.onDraw(canvas);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (square) {
            // Takes the smaller measured side; for example, 300 by 200 becomes 200 by 200.
            int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
            setMeasuredDimension(size, size);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        recreateBuffers(width, height, oldWidth, oldHeight);
    }


    /**
     * The new value is used only at the next measure pass.
     */
    public void setSquare(boolean square) {
        this.square = square;
    }
}
