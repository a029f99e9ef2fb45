/*
 * A text view that cuts long text to 50 chars plus an ellipsis and shrinks its font px by px until
 * the text fits the measured width. setText resets the size to maxTextSize. shrinkTextToFit then
 * runs on the first setText, and on every measure while resizable is true, working down from
 * currentTextSize to minTextSize.
 */
package com.jalnorio.haikujam.refactor.customviews;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.herokuapp.haikujam.R;

public class HaikuTextView extends AppCompatTextView {
    private int minTextSize = 0;
    private int maxTextSize = 0;
    private int currentTextSize;

    /**
     * firstSetText limits the immediate shrink to the first setText; later texts are fitted at the
     * next measure.
     */
    private boolean firstSetText = true;
    private boolean resizable = true;

    public HaikuTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // minTextSize defaults to 7 px and maxTextSize to the text_huge dimension.
        if (minTextSize == 0) minTextSize = 7;
        if (maxTextSize == 0) maxTextSize = context.getResources().getDimensionPixelSize(R.dimen.text_huge);
        currentTextSize = maxTextSize;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);
    }

    private void shrinkTextToFit() {
        String textStr;
        // Spanned kinds are converted with toString; any other CharSequence is cast to String.
        if (getText() instanceof SpannableStringBuilder) {
            textStr = getText().toString();
        } else if (getText() instanceof SpannableString || getText() instanceof SpannedString) {
            textStr = getText().toString();
        } else {
            textStr = (String) getText();
        }
        if (textStr == null) return;
        // Skips fitting when the text already fits and is under 47 chars. Longer text is checked
        // even if it fits; in that case the loop leaves the size as is and only the final step
        // lowers it by one.
        if (getPaint().measureText(textStr) < getMeasuredWidth() && textStr.length() < 47) return;

        final int targetWidth = getMeasuredWidth();

        if (targetWidth == 0) {
            return;
        }

        Paint textPaint = getPaint();
        // Update the text size.
        while ((textPaint.measureText(textStr) > targetWidth)) {
            if (currentTextSize <= minTextSize) {
                break;
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, --currentTextSize);
        }
        // The applied size ends one px below currentTextSize while currentTextSize is above
        // minTextSize. For example, if the loop ends at 30, 29 is applied and currentTextSize
        // stays 30.
        if (currentTextSize > minTextSize) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize - 1);
        }
    }

    public int getCurrentTextSize() {
        return currentTextSize;
    }

    public int getMaxTextSize() {
        return maxTextSize;
    }

    public int getMinTextSize() {
        return minTextSize;
    }

    @Override
    public float getTextSize() {
        return currentTextSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (resizable) shrinkTextToFit();
    }

    public void setMaxTextSize(int maxTextSize) {
        this.maxTextSize = maxTextSize;
    }

    public void setMinTextSize(int minTextSize) {
        this.minTextSize = minTextSize;
    }

    public void setResizable(boolean resizable) {
        this.resizable = resizable;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        currentTextSize = maxTextSize;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
        super.setText(text, type);
        // Text over 53 chars becomes its first 50 plus "...", 53 chars in all, through a second
        // setText call. That call won't truncate again, since 53 is not over 53. The result is a
        // String, so any spans are lost.
        if (text != null && text.length() > 53) {
            setText(text.subSequence(0, 50) + "...");
        }

        if (firstSetText) {
            shrinkTextToFit();
            firstSetText = false;
        }
    }
}
