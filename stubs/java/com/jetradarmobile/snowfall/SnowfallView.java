// Stand-in for com.jetradarmobile.snowfall.SnowfallView (android-snowfall), which Maven Central
// does not serve: a view of white snowflakes drifting down and wrapping round to the top while it
// is falling and shown. Only the members the app calls, plus the constructor its layout inflates.
package com.jetradarmobile.snowfall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class SnowfallView extends View {
  private static final int FLAKES = 200;
  private static final long FRAME_MS = 16;

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Random random = new Random();
  private final float[] x = new float[FLAKES];
  private final float[] y = new float[FLAKES];
  private final float[] radius = new float[FLAKES];
  private final float[] speed = new float[FLAKES];
  private boolean falling = true;
  private boolean placed;

  private final Runnable frame = new Runnable() {
    @Override
    public void run() {
      step();
      invalidate();
      // Frames go on only while the view can be seen.
      if (falling && isShown()) {
        postDelayed(this, FRAME_MS);
      }
    }
  };

  public SnowfallView(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint.setColor(Color.WHITE);
    paint.setAlpha(200);
  }

  /** Stops new frames; the flakes stay where they are. */
  public void stopFalling() {
    falling = false;
    removeCallbacks(frame);
  }

  /** Scatters the flakes afresh and starts them falling. */
  public void restartFalling() {
    placed = false;
    falling = true;
    removeCallbacks(frame);
    if (isAttachedToWindow()) {
      post(frame);
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (falling) {
      post(frame);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    removeCallbacks(frame);
    super.onDetachedFromWindow();
  }

  private void step() {
    int width = getWidth();
    int height = getHeight();
    if (width == 0 || height == 0) {
      return;
    }
    float density = getResources().getDisplayMetrics().density;
    for (int i = 0; i < FLAKES; i++) {
      if (!placed) {
        x[i] = random.nextFloat() * width;
        y[i] = random.nextFloat() * height;
        radius[i] = (2 + random.nextFloat() * 6) * density;
        speed[i] = (2 + random.nextFloat() * 6) * density;
      } else {
        y[i] += speed[i];
        x[i] += (random.nextFloat() - 0.5f) * density;
        if (y[i] - radius[i] > height) {
          y[i] = -radius[i];
          x[i] = random.nextFloat() * width;
        }
      }
    }
    placed = true;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (!placed) {
      return;
    }
    for (int i = 0; i < FLAKES; i++) {
      canvas.drawCircle(x[i], y[i], radius[i], paint);
    }
  }
}
