/*
 * An edit text that caps its length at maxTextLength and shrinks its font so the text fits on one
 * line of the available width; an empty field is fitted to the first third of its hint.
 * onTextChanged checks each change: it posts a deferred trim when the text is too long and
 * otherwise refits. onLayout refits after every layout. Selection action modes, paste and
 * long-click are blocked.
 */
package com.jalnorio.haikujam.refactor.customviews;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.utils.Util;

public class HaikuEditText extends AppCompatEditText {
    /**
     * currentTextSize is the size, in px, that the fit loop settles on; the size actually applied
     * is one less. minTextSizeLimit is static, so it is shared by every instance.
     */
    private int currentTextSize;
    private int maxTextSize;
    private static int minTextSizeLimit = 6;
    private int maxTextLength = 50;
    private int maxViewWidth = 0;

    public HaikuEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HaikuEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Falls back to Util.spToPx of 18 when text_huge isn't defined.
        if(Util.isDimenDefined(context, R.dimen.text_huge)) {
            maxTextSize = context.getResources().getDimensionPixelSize(R.dimen.text_huge);
        } else {
            maxTextSize = Util.spToPx(context, 18.0f);
        }
        currentTextSize = maxTextSize;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);
        // onCreateActionMode returns false, so no selection action mode can start.
        setCustomSelectionActionModeCallback(new ActionModeCallbackInterceptor());
        setLongClickable(false);
    }

    /**
     * Returns true when ssb is over the limit. The trim is posted so it runs after the current
     * text-change callback has returned, and it uses the cursor position read now.
     */
    private boolean handleTextOverflow(final int start, SpannableStringBuilder ssb) {
        final int cursorPosition = getSelectionStart();
        if(ssb.length() > maxTextLength) {
            // trim to maxTextLength
            post(new Runnable() {
                @Override
                public void run() {
                    trimTextAt(start, cursorPosition);
                }
            });
            return true;
        }
        return false;
    }

    private class ActionModeCallbackInterceptor implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }
        @Override
        public void onDestroyActionMode(ActionMode mode) {}
    }

    /**
     * Removes one char at startIndex, then cuts the text to maxTextLength. For example, with a
     * limit of 50, 52 chars and startIndex 10, char 10 is dropped and the first 50 of the
     * remaining 51 are kept. No char is removed when startIndex is 0 or the text ends at
     * startIndex, but the text is still cut to maxTextLength.
     */
    private void trimTextAt(int startIndex, int cursorPosition) {
        //If current length exceeds maxTextLength, do replacement
        if(getText().toString().length() > maxTextLength) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(getText());
            if(startIndex > 0 && ssb.length() > startIndex + 1) {
                ssb.replace(startIndex, startIndex + 1, "");
            }
            CharSequence subsequence = ssb.subSequence(0, maxTextLength);
            setText(subsequence);
            // The cursor is clamped: with a limit of 50, a cursor at 52 becomes 50.
            setSelection(cursorPosition >= maxTextLength ? maxTextLength : cursorPosition);
        }
    }

    private void autoFitTextSize() {
        String text = getText().toString();

        if(text.length() == 0 && getHint() != null) {
            String hint = getHint().toString();
            // For an empty field, the first third of the hint is measured; for example, a 30-char
            // hint gives its first 10 chars.
            text = hint.substring(0, hint.length() / 3);
        }

        // maxViewWidth wins when it is set. Otherwise the measured width is used, plus 2 px when
        // the text length is even.
        final int targetWidth = maxViewWidth > 0 ? maxViewWidth :
                text.length() % 2 == 0 ? getMeasuredWidth() + 2 : getMeasuredWidth();

        // A width of 0 means the view isn't measured yet; onLayout calls this again later.
        if(targetWidth == 0) {
            return;
        }

        // Each fit starts over from maxTextSize and steps down 1 px while the text is wider than
        // the target, stopping at minTextSizeLimit. For example, with a max of 40 and text that
        // fits at 36, the loop ends at 36 and 35 is applied.
        currentTextSize = maxTextSize;
        try {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);

            Paint textPaint = getPaint();
            // Update the text size.
            while(textPaint.measureText(text) > targetWidth) {
                if(currentTextSize <= minTextSizeLimit) {
                    break;
                }
                setTextSize(TypedValue.COMPLEX_UNIT_PX, --currentTextSize);
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize - 1);
        } catch(NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        autoFitTextSize();
    }

    @Override protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, int lengthBefore, int lengthAfter) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);

        //Drop the character at start when the change is longer than maxTextLength
        if(start > 0 && text.length() >= start + 1 && (lengthAfter > maxTextLength || lengthBefore > maxTextLength)) {
            SpannableStringBuilder sb = ssb.length() != 0 ? ssb.replace(start, start + 1, "") : ssb;
            ssb = new SpannableStringBuilder(sb);
        }

        // When the text is over the limit, super and the refit are skipped. The posted trim sets
        // new text, which comes back through here.
        if(!handleTextOverflow(start, ssb)) {
            super.onTextChanged(ssb, start, lengthBefore, lengthAfter);

            autoFitTextSize();
        }

    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Paste is refused by reporting the item as not handled.
        return id == android.R.id.paste ? false : super.onTextContextMenuItem(id);
    }

    @Override
    public boolean performLongClick() {
        // Exceptions from the long-click path are swallowed and reported as handled.
        try {
            return super.performLongClick();
        } catch(Exception e) {
            return true;
        }
    }

    @Override
    public boolean performLongClick(float x, float y) {
        try {
            return super.performLongClick(x, y);
        } catch(Exception e) {
            return true;
        }
    }

    /**
     * The new limit is used from the next text change on.
     */
    public void setMaxTextLength(int maxTextLength) {
        this.maxTextLength = maxTextLength;
    }

    /**
     * Takes effect at the next fit, which happens on layout or on a text change.
     */
    public void setMaxTextSize(int maxTextSize) {
        this.maxTextSize = maxTextSize;
    }

    @Override
    public void setText(final CharSequence text, TextView.BufferType type) {
        // Text is always wrapped in a new SpannableStringBuilder before it reaches TextView.
        super.setText(new SpannableStringBuilder(text), type);
    }

    @Override
    public void setTextSize(float size) {
        // Only this one-argument overload is overridden. It sets the static lower limit for all
        // instances and refits, while the unit-and-size overload used internally sets the size
        // directly.
        minTextSizeLimit = (int) size;
        autoFitTextSize();
    }

    public void setMaxViewWidth(int maxViewWidth) {
        this.maxViewWidth = maxViewWidth;
    }

}
