/*
 * Owns a NonSwipeableViewPager, its MonthViewAdapter and one CalendarConfig, and forwards the
 * calendar listener and streak adapter both to the adapter and to month pages already created.
 * Page positions count months from a fixed base, converted with a divide-by-twelve formula.
 */
package com.jalnorio.haikujam.refactor.calendar.library.hjcalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.jalnorio.haikujam.refactor.customviews.NonSwipeableViewPager;

/**
 * A month calendar: one MonthView page a month, paged sideways. Turning to a month reports its
 * first day to the calendar listener.
 */
public class HJCalendarView extends FrameLayout {

    private final NonSwipeableViewPager pager;
    private final MonthViewAdapter adapter = new MonthViewAdapter();
    private final CalendarConfig calendarConfig = new CalendarConfig();
    private CalendarListener calendarListener;

    public HJCalendarView(Context context) {
        this(context, null);
    }

    public HJCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new NonSwipeableViewPager(context);
        // The pager is created in code, so it gets a unique id here, which Android's view state
        // saving keys on.
        pager.setId(View.generateViewId());
        adapter.setCalendarConfig(calendarConfig);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (calendarListener != null) {
                    // Position to month: year 1800 + position / 12 and month position % 12 + 1, so
                    // position 13 gives year offset 1 and month 2; the same formula as
                    // MonthView.setMonthNumber.
                    calendarListener.onDateSelected(
                            new CalendarDayModel(1800 + position / 12, position % 12 + 1, 1));
                }
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCalendarListener(CalendarListener calendarListener) {
        this.calendarListener = calendarListener;
        adapter.setCalendarListener(calendarListener);
        // The adapter copy reaches pages made later; this loop updates the MonthView pages the
        // pager already holds.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child instanceof MonthView) ((MonthView) child).setCalendarListener(calendarListener);
        }
    }

    /**
     * Turns to the day's month.
     */
    public void setCurrentDay(CalendarDayModel day) {
        int position = day.getMonthIndex() - 1;
        // A negative position or the page already shown leaves the pager alone; otherwise it jumps
        // without animation, and the pager's selection callback then reports the month to the
        // listener.
        if (position >= 0 && position != pager.getCurrentItem()) {
            pager.setCurrentItem(position, false);
        }
    }

    public void showPreviousMonth() {
        // ViewPager clamps the item, so at the first or last page this stays put.
        pager.setCurrentItem(pager.getCurrentItem() - 1, true);
    }

    public void showNextMonth() {
        pager.setCurrentItem(pager.getCurrentItem() + 1, true);
    }

    public void setStreakAdapter(CalendarStreaksAdapter streaksAdapter) {
        adapter.setStreaksAdapter(streaksAdapter);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child instanceof MonthView) ((MonthView) child).setEventAdapter(streaksAdapter);
        }
    }

    public void setAllowedSwipeDirection(NonSwipeableViewPager.SwipeDirection direction) {
        pager.setAllowedSwipeDirection(direction);
    }
}
