/*
 * Draws a month from firstDay alone: a weekday header in row 0, then each day placed by a column
 * and row derived from the first day's weekday offset. Streak fills come from the event adapter's
 * day ranges, numbers go over them and today gets a ring; taps are mapped back to a day by
 * inverting the same grid formula. Until setMonthNumber runs, nothing is drawn and taps go to
 * super.
 */
package com.jalnorio.haikujam.refactor.calendar.library.hjcalendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.jalnorio.haikujam.utils.Util;

/**
 * One month page: a header of weekday initials over a Monday-first grid of days. Days inside a
 * streak are filled, and consecutive streak days are joined by a bar.
 */
public class MonthView extends View {

    private static final String[] WEEKDAYS = {"M", "T", "W", "T", "F", "S", "S"};
    /**
     * Seven rows, one header plus six weeks; a 31-day month whose day 1 sits in column 6 reaches
     * row 6, the last one.
     */
    private static final int ROWS = 7;

    private CalendarConfig calendarConfig;
    private CalendarStreaksAdapter eventAdapter;
    private CalendarListener calendarListener;
    private CalendarDayModel firstDay;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint streakPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint todayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public MonthView(Context context) {
        super(context);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(Util.dpToPx(context, 14));
        todayPaint.setStyle(Paint.Style.STROKE);
        todayPaint.setStrokeWidth(Util.dpToPx(context, 1.5f));
    }

    public void setCalendarConfig(CalendarConfig calendarConfig) {
        this.calendarConfig = calendarConfig;
        if (calendarConfig != null) {
            textPaint.setColor(calendarConfig.getTextColor());
            streakPaint.setColor(calendarConfig.getStreakColor());
            todayPaint.setColor(calendarConfig.getTodayColor());
        }
        invalidate();
    }

    public void setEventAdapter(CalendarStreaksAdapter eventAdapter) {
        this.eventAdapter = eventAdapter;
        // The adapter is told the month here as well as in setMonthNumber, so either call order
        // leaves it informed.
        if (eventAdapter != null && firstDay != null) {
            eventAdapter.onDayChanged(firstDay);
        }
        invalidate();
    }

    public void setCalendarListener(CalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    /**
     * Month number 0 is January 1800; the page shows the month monthNumber months later.
     */
    public void setMonthNumber(int monthNumber) {
        firstDay = new CalendarDayModel(1800 + monthNumber / 12, monthNumber % 12 + 1, 1);
        if (eventAdapter != null) {
            eventAdapter.onDayChanged(firstDay);
        }
        invalidate();
    }

    public CalendarDayModel getFirstDay() {
        return firstDay;
    }

    private float cellWidth() {
        return getWidth() / 7f;
    }

    private float cellHeight() {
        return getHeight() / (float) ROWS;
    }

    /** Grid cell of a day: column 0..6 from Monday, row 1..6 below the header. */
    private int column(int day) {
        // With a weekday offset of 3, day 1 is at column 2, row 1, and day 6 gives 2 + 5 = 7, so
        // column 0, row 2.
        return (firstDay.getWeekdayOffset() - 1 + day - 1) % 7;
    }

    private int row(int day) {
        return 1 + (firstDay.getWeekdayOffset() - 1 + day - 1) / 7;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (firstDay == null) return;
        float cw = cellWidth();
        float ch = cellHeight();
        // A radius of 0.4 cell keeps neighbouring circles apart; the bar drawn below fills the gap
        // inside a streak.
        float radius = Math.min(cw, ch) * 0.4f;
        // Half of descent + ascent is negative, so subtracting it moves the baseline down to
        // centre the text on the point.
        float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;

        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEKDAYS[i], cw * i + cw / 2, ch / 2 - textOffset, textPaint);
        }

        // Each entry is read as a {from, to} day pair within this month, as the checks below
        // require.
        int[][] streaks = eventAdapter == null ? null : eventAdapter.getStreaks(firstDay);
        int length = firstDay.getLengthOfMonth();
        if (streaks != null) {
            for (int[] streak : streaks) {
                if (streak == null || streak.length < 2) continue;
                int from = streak[0];
                int to = streak[1];
                // A range reaching outside 1..length is skipped whole, not clipped; from greater
                // than to draws nothing.
                if (from < 1 || to > length) continue;
                for (int day = from; day <= to; day++) {
                    float cx = cw * column(day) + cw / 2;
                    float cy = ch * row(day) + ch / 2;
                    canvas.drawCircle(cx, cy, radius, streakPaint);
                    // The bar spans from the previous day's centre to this one only when both
                    // share a row, so a streak crossing a week break shows a gap instead of a bar
                    // across the grid.
                    if (day > from && row(day) == row(day - 1)) {
                        rect.set(cx - cw, cy - radius, cx, cy + radius);
                        canvas.drawRect(rect, streakPaint);
                    }
                }
            }
        }

        // Numbers are drawn after the fills so they stay on top; the ring is stroked, so its
        // number still shows.
        CalendarDayModel today = CalendarDayModel.now();
        for (int day = 1; day <= length; day++) {
            float cx = cw * column(day) + cw / 2;
            float cy = ch * row(day) + ch / 2;
            canvas.drawText(String.valueOf(day), cx, cy - textOffset, textPaint);
            if (today.getYear() == firstDay.getYear()
                    && today.getMonth() == firstDay.getMonth() && today.getDayOfMonth() == day) {
                canvas.drawCircle(cx, cy, radius, todayPaint);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (firstDay == null || calendarListener == null) return super.onTouchEvent(event);
        // Consuming ACTION_DOWN is what makes the view receive the matching ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_DOWN) return true;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int col = (int) (event.getX() / cellWidth());
            int row = (int) (event.getY() / cellHeight());
            // Inverse of column and row: row 2, column 0 with offset 3 gives 7 + 0 - 2 + 1 = 6.
            int day = (row - 1) * 7 + col - (firstDay.getWeekdayOffset() - 1) + 1;
            // Taps on the header, past the right edge or on empty cells before day 1 or after the
            // last day fall through to super.
            if (row >= 1 && col < 7 && day >= 1 && day <= firstDay.getLengthOfMonth()) {
                calendarListener.onDateSelected(firstDay.plusDays(day - 1));
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
