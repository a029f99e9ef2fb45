/*
 * Movement method that gives NonUnderlinedClickableSpan a pressed state during a touch. A down
 * event on a span presses it and selects its text, and moving off the span drops the press. On any
 * other action the press is cleared, and only if it survived does the event go to
 * LinkMovementMethod, which handles the release. Every event is reported as handled.
 */
package com.jalnorio.haikujam.utils;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import com.jalnorio.haikujam.customview.NonUnderlinedClickableSpan;

public class LinkTouchMovementMethod extends LinkMovementMethod {
    private NonUnderlinedClickableSpan pressedSpan;

    @Override
    public boolean onTouchEvent(TextView view, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressedSpan = findSpanAt(view, buffer, event);

            if (pressedSpan != null) {
                pressedSpan.setPressed(true);

                Selection.setSelection(buffer,
                        buffer.getSpanStart(pressedSpan),
                        buffer.getSpanEnd(pressedSpan));
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            final NonUnderlinedClickableSpan span = findSpanAt(view, buffer, event);
            // Leaving the span, even onto another span, ends the press for the rest of the
            // gesture; moving back does not restore it.
            if (pressedSpan != null && span != pressedSpan) {
                pressedSpan.setPressed(false);
                pressedSpan = null;

                Selection.removeSelection(buffer);
            }
        } else {
            if (pressedSpan != null) {
                pressedSpan.setPressed(false);

                super.onTouchEvent(view, buffer, event);
            }
            pressedSpan = null;

            Selection.removeSelection(buffer);
        }

        return true;
    }

    /**
     * Maps the touch to a text offset by taking away padding and adding scroll: a touch at x 120
     * with 20 px padding and no scroll reads as x 100. If several spans cover the offset, the
     * first is used.
     */
    private NonUnderlinedClickableSpan findSpanAt(TextView widget, Spannable spannable, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();
        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        NonUnderlinedClickableSpan[] spans = spannable.getSpans(off, off, NonUnderlinedClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
