/*
 * An image view on a solid circle background of a given color. On API 21 and above the background
 * is a plain oval. On older versions a custom shape draws a radial-gradient shadow ring under the
 * circle, and the view adds shadowSize to its padding and measured size on every side. Animation
 * start and end are passed on to an optional listener.
 */
package com.jalnorio.haikujam.refactor.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.herokuapp.haikujam.R;

public class CircleImageView extends AppCompatImageView {

    private Animation.AnimationListener animationListener;
    private int                         shadowSize;


    /**
     * radius is in dp. Example: density 2 and radius 20 give diameter 80px and shadowSize 7px.
     */
    public CircleImageView(final Context context, final int color, final float radius) {
        super(context);

        float   density   = getContext().getResources().getDisplayMetrics().density;
        int     diameter  = (int) (radius * density * 2);
        int     shadowY   = (int) (1.75f * density);
        int     shadowX   = (int) (0f * density);

        shadowSize = (int) (3.5f * density);
        ShapeDrawable drawable;

        if(isLollipop()){
            drawable = new ShapeDrawable(new OvalShape());
        } else {
            OvalShadow oval = new OvalShadow(shadowSize, diameter);
            drawable = new ShapeDrawable(oval);
            // Uses a software layer so the paint's shadow layer is drawn.
            ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_SOFTWARE, drawable.getPaint());
            drawable.getPaint().setShadowLayer(shadowSize, shadowX, shadowY, 0x1E000000);
            setPadding(shadowSize, shadowSize, shadowSize, shadowSize);
        }

        drawable.getPaint().setColor(color);
        setBackgroundDrawable(drawable);

    }

    private boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @Override
    public void onAnimationEnd() {

        super.onAnimationEnd();

        if (animationListener != null) animationListener.onAnimationEnd(getAnimation());
    }

    @Override
    public void onAnimationStart() {

        super.onAnimationStart();

        if (animationListener != null) animationListener.onAnimationStart(getAnimation());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Grows the measured size by the shadow on both sides. Example: 80px with shadowSize 7
        // becomes 94px.
        if(!isLollipop())
        setMeasuredDimension(getMeasuredWidth() + shadowSize * 2, getMeasuredHeight() + shadowSize * 2);

    }

    public void setAnimationListener(final Animation.AnimationListener listener) { animationListener = listener; }

    /**
     * Recolors the existing shape paint instead of replacing the background. Does nothing when the
     * background is not a ShapeDrawable.
     */
    @Override
    public void setBackgroundColor(final int color) {

        if (getBackground() instanceof ShapeDrawable) {
            getResources();
            ((ShapeDrawable) getBackground()).getPaint().setColor(color);
        }
    }

    /**
     * Oval shape that draws a shadow circle and then the filled circle, both centered on the view.
     */
    private class OvalShadow
            extends OvalShape {

        private RadialGradient mRadialGradient;
        private int            mShadowRadius;
        private Paint          mShadowPaint;
        private int            sideLength;

        public OvalShadow(int shadowRadius, int diameter) {

            mShadowRadius = shadowRadius;
            sideLength = diameter;
            // Gradient whose radius is the shadow radius, fading to transparent. CLAMP keeps the
            // edge color beyond that radius.
            mRadialGradient = new RadialGradient(sideLength / 2,
                                                 sideLength / 2,
                                                 mShadowRadius,
                                                 new int[]{ 0x3D000000, Color.TRANSPARENT },
                                                 null,
                                                 Shader.TileMode.CLAMP);
            mShadowPaint = new Paint();
            mShadowPaint.setShader(mRadialGradient);
        }


        @Override
        public void draw(Canvas canvas, Paint paint) {

            final int viewWidth = CircleImageView.this.getWidth();
            final int viewHeight = CircleImageView.this.getHeight();
            // The shadow circle is larger by the shadow radius and is drawn first, so the filled
            // circle covers all but an outer ring.
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, (float) (sideLength / 2 + mShadowRadius), mShadowPaint);
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, (float) (sideLength / 2), paint);

        }

    }
}
