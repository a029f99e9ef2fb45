/*
 * Pages a ViewPager through months by building a MonthView for each position and handing it the
 * shared config, streak adapter and listener. Pages sit in a deque while attached and are dropped
 * from it when the pager destroys them.
 */
package com.jalnorio.haikujam.refactor.calendar.library.hjcalendar;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayDeque;

public class MonthViewAdapter extends PagerAdapter {

    /**
     * These are read only when a page is created, so they must be set before pages are
     * instantiated to reach them.
     */
    private CalendarStreaksAdapter calendarStreaksAdapter;
    private CalendarListener calendarListener;
    private CalendarConfig calendarConfig;

    private ArrayDeque<MonthView> monthViews = new ArrayDeque<>();

    public void setCalendarConfig(CalendarConfig calendarConfig) {
        this.calendarConfig = calendarConfig;
    }

    public void setCalendarListener(CalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    public void setStreaksAdapter(CalendarStreaksAdapter calendarStreaksAdapter) {
        this.calendarStreaksAdapter = calendarStreaksAdapter;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        monthViews.remove(object);
        refresh();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page object is the MonthView itself.
        return view == object;
    }

    @Override
    public int getCount() {
        // One page per month from January 1800 through December 2199: 400 * 12 = 4800.
        return CalendarDayModel.monthsBetween(1800, 2200);
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        MonthView monthView = new MonthView(container.getContext());
        monthView.setCalendarConfig(calendarConfig);
        monthView.setEventAdapter(calendarStreaksAdapter);
        monthView.setCalendarListener(calendarListener);
        // The zero-based pager position is passed straight on as the month number.
        monthView.setMonthNumber(position);
        container.addView(monthView);
        monthViews.add(monthView);
        return monthView;
    }

    private void refresh() {
    }
}
