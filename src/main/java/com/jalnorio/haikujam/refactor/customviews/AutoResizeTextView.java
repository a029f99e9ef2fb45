/*
 * A text view that shrinks its text size until the text fits the view's height. It measures with a
 * StaticLayout, stepping the size down by 2px from the cap to minTextSize. If the text still
 * overflows at the minimum, it can cut the text and add "...". Size and text changes only set
 * needsResize, and the fitting runs in onLayout. originalTextSize follows every setTextSize call,
 * including the one resize makes.
 */
package com.jalnorio.haikujam.refactor.customviews;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.herokuapp.haikujam.R;

public class AutoResizeTextView extends AppCompatTextView{

    /**
     * Static values shared by all instances. Each constructor overwrites them from dimension
     * resources, and the field initializers below read whatever an earlier instance stored.
     */
    public static float titleTextSize, smallTextSize;

    public interface OnTextResizeListener
    {
        public void onResize(TextView textView, float oldSize, float newSize);
    }


    private boolean               needsResize      = false;
    private float                 originalTextSize;
    private float                 maxTextSize      = titleTextSize;
    private float                 minTextSize      = smallTextSize;
    private float                 lineSpacingMultiplier = 1.0f;
    private float                 lineSpacingExtra = 0.0f;
    private boolean               addEllipsis      = true;
    private AutoResizeTextView.OnTextResizeListener resizeListener;


    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        titleTextSize = context.getResources().getDimensionPixelSize(R.dimen.jam_title_text_size);
        smallTextSize = context.getResources().getDimensionPixelSize(R.dimen.text_small);
        maxTextSize = titleTextSize;
        minTextSize = smallTextSize;

        originalTextSize = getTextSize();
    }


    /**
     * Works on a copy so the view's own paint keeps its size. Returns the height the text would
     * take at textSize within width pixels.
     */
    private int measureHeight(CharSequence text, TextPaint textPaint, int width, float textSize) {

        TextPaint paint = new TextPaint(textPaint);
        paint.setTextSize(textSize);

        StaticLayout staticLayout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
                lineSpacingExtra, true);

        return staticLayout.getHeight();
    }


    public void resetTextSize() {

        // Restores the recorded size and raises the cap to it, so the next resize starts from the
        // full size. Does nothing when no positive size has been recorded.
        if(originalTextSize > 0) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
            maxTextSize = originalTextSize;
        }
    }

    public boolean getAddEllipsis() { return addEllipsis; }


    public float getMaxTextSize() { return maxTextSize; }


    public float getMinTextSize() { return minTextSize; }


    /**
     * Returns early for empty text, non-positive bounds, or a zero recorded size. Height is tested
     * with the text after the transformation method, if one is set.
     */
    public void resize(int textWidth, int textHeight)  {

        CharSequence text = getText();

        if (text == null || text.length() == 0 || textHeight <= 0 || textWidth <= 0 || originalTextSize == 0) return;

        // Apply the transformation method, if any
        CharSequence textFormatted = getTransformationMethod() != null ?
                getTransformationMethod().getTransformation(text, this) : text;

        TextPaint textPaint = getPaint();
        float oldTextSize = textPaint.getTextSize();
        // A cap of zero or less means the recorded size alone is the starting point. Example:
        // original 40, max 30 gives a start of 30.
        float targetTextSize = maxTextSize > 0 ? Math.min(originalTextSize, maxTextSize) : originalTextSize;
        int textHeightWithMaxSize = measureHeight(textFormatted, textPaint, textWidth, targetTextSize);

        while (textHeightWithMaxSize > textHeight && targetTextSize > minTextSize)  {
            // Clamps to the minimum. Example: with min 20 the sizes go 30, 28, 26, 24, 22, 20, and
            // a step from 21 gives 20, not 19.
            targetTextSize = Math.max(targetTextSize - 2, minTextSize);
            textHeightWithMaxSize = measureHeight(textFormatted, textPaint, textWidth, targetTextSize);
        }

        // Truncation happens only at the minimum size while the text is still too tall, and only
        // if ellipsis is enabled.
        if (addEllipsis && targetTextSize == minTextSize && textHeightWithMaxSize > textHeight) {

            // Make new StaticLayout
            TextPaint paint = new TextPaint(textPaint);
            paint.setTextSize(targetTextSize);
            StaticLayout staticLayout = new StaticLayout(textFormatted, paint, textWidth, Layout.Alignment.ALIGN_NORMAL,
                    lineSpacingMultiplier, lineSpacingExtra, false);

            if (staticLayout.getLineCount() > 0) {
                // getLineForVertical gives the line at the bottom edge. The line before it is the
                // one that ends the text, and a result of -1 means no line fits, which clears the
                // text.
                int lastLine = staticLayout.getLineForVertical(textHeight) - 1;

                if (lastLine < 0)
                    setText("");
                else {
                    int start   = staticLayout.getLineStart(lastLine);
                    int end     = staticLayout.getLineEnd(lastLine);
                    float lineWidth  = staticLayout.getLineWidth(lastLine);
                    float ellipseWidth = paint.measureText("...");

                    // Moves the end back one character per pass and remeasures, until the line
                    // plus the ellipsis width fits within textWidth.
                    while (textWidth < lineWidth + ellipseWidth)
                        lineWidth = paint.measureText(textFormatted.subSequence(start, --end + 1).toString());

                    setText(textFormatted.subSequence(0, end) + "...");
                }
            }
        }

        // The setTextSize override also records targetTextSize as originalTextSize.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize);

        // Reapply the current line spacing
        setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);

        // Notify the listener if registered
        if (resizeListener != null) resizeListener.onResize(this, oldTextSize, targetTextSize);

        // Reset force resize flag
        needsResize = false;

    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        // Runs the fit only when bounds changed or a size or text change flagged it. The space
        // given to resize excludes the compound padding.
        if (changed || needsResize) {
            int widthLimit = (right - left) - getCompoundPaddingLeft() - getCompoundPaddingRight();
            int heightLimit = (bottom - top) - getCompoundPaddingBottom() - getCompoundPaddingTop();
            resize(widthLimit, heightLimit);
        }

        super.onLayout(changed, left, top, right, bottom);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        // Only sets the flag; the resize itself happens in the next onLayout.
        if (w != oldw || h != oldh) needsResize = true;

    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {

        needsResize = true;
        // Goes back to the full size so the next resize measures the new text from the top.
        resetTextSize();
    }

    public void setAddEllipsis(boolean addEllipsis) { this.addEllipsis = addEllipsis; }

    @Override
    public void setLineSpacing(float add, float mult) {

        super.setLineSpacing(add, mult);

        // Stored so measureHeight and resize measure with the same spacing the view draws with.
        this.lineSpacingMultiplier = mult;
        this.lineSpacingExtra = add;
    }

    public void setMaxTextSize(float maxTextSize) {

        this.maxTextSize = maxTextSize;
        // Requests layout and redraw. onLayout resizes only when bounds changed or needsResize is
        // set.
        requestLayout();
        invalidate();
    }

    public void setMinTextSize(float minTextSize) {

        this.minTextSize = minTextSize;
        requestLayout();
        invalidate();
    }

    public void setOnResizeListener(OnTextResizeListener listener) { resizeListener = listener; }

    @Override
    public void setTextSize(float size) {

        super.setTextSize(size);
        // Records the resulting size in pixels, whatever unit was passed in.
        originalTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {

        super.setTextSize(unit, size);
        originalTextSize = getTextSize();
    }
}
