/*
 * Abstract source of per-day streak data, handed to every MonthView through MonthViewAdapter.
 */
package com.jalnorio.haikujam.refactor.calendar.library.hjcalendar;

public abstract class CalendarStreaksAdapter {
    public abstract void onDayChanged(CalendarDayModel day);
    public abstract int[][] getStreaks(CalendarDayModel day);
}
