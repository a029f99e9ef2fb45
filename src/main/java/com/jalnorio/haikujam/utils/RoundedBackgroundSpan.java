package com.jalnorio.haikujam.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.herokuapp.haikujam.R;

public class RoundedBackgroundSpan extends ReplacementSpan {

    /**
     * Static, so shared by every instance.
     */
    private static int cornerRadius = 25;
    private int backgroundColor = 0;
    private int textColor = 0;
    private final RectF rect = new RectF();


    public RoundedBackgroundSpan(Context context) {

        backgroundColor = context.getResources().getColor(R.color.hj_red_default);
        textColor = context.getResources().getColor(R.color.white);

    }

    /**
     * The background is the text width plus 35 px wide and reaches 5 px below bottom. Text starts
     * 15 px in and is centred between the line's top and bottom, then moved 10 px down.
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

        float widthBorder = paint.measureText(text, start, end);
        rect.set(x, top, x + widthBorder + 10 + 10 + 10 + 5, bottom + 5);

        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        paint.setColor(textColor);

        canvas.drawText(text, start, end, Math.round(x + 5) + 10, 10 + (int) ((top + bottom) / 2f - ((paint.descent() + paint.ascent()) / 2)), paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // вычисляем область которую нужно закрасить с учетом отступов внутрь
        float widthBorder = paint.measureText(text, start, end);
        // Reserves text width plus 35 px. fm is left untouched, so line height does not change.
        return Math.round(widthBorder + 10 + 10 + 10 + 5);
    }
}
