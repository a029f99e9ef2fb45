/*
 * Callback taking a chosen day; MonthViewAdapter passes it to every MonthView it creates.
 */
package com.jalnorio.haikujam.refactor.calendar.library.hjcalendar;

public interface CalendarListener {
    void onDateSelected(CalendarDayModel date);
}
