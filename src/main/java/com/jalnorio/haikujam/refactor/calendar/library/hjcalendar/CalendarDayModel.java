/*
 * Wraps a LocalDate as one calendar day, with factories from fields, from a day index counted from
 * 1800, from a month of this year, or for today, plus comparisons and month arithmetic for laying
 * out months. Every factory goes through of, which maps a null date to null, and the arithmetic
 * methods return new instances instead of changing the wrapped date.
 */
package com.jalnorio.haikujam.refactor.calendar.library.hjcalendar;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.temporal.WeekFields;

/**
 * <p>A simple calendar day class that wraps a {@link org.threeten.bp.LocalDate} with some helper
 * methods.</p>
 */

public class CalendarDayModel {

    public enum WeekDay {MON, TUE, WED, THU, FRI, SAT, SUN}

    private LocalDate date;

    public CalendarDayModel(int year, int month, int day) {
        this.date = LocalDate.of(year, month, day);
    }


    /**
     * The arguments run in reverse to the constructor, day first and year last, so ofDate(5, 3,
     * 2021) is 5 March 2021.
     */
    public static CalendarDayModel ofDate(int day, int month, int year) {
        return of(LocalDate.of(year, month, day));
    }

    public static CalendarDayModel of(LocalDate localDate) {
        return localDate == null ? null : new CalendarDayModel(localDate);
    }

    // Day index 1 is 1 January 1800.
    public static CalendarDayModel fromDayIndex(int days) {
        // fromDayIndex(32) adds 31 days to 1 January 1800 and gives 1 February 1800.
        return of(LocalDate.of(1800, 1, 1).plusDays(days - 1));
    }

    /**
     * A day in the given month of this year; month is one-based and 0 gives December of the year
     * before.
     */
    public static CalendarDayModel fromMonthNumber(int month) {
        return of(LocalDate.now().withDayOfMonth(1).withMonth(1).plusMonths(month - 1));
    }

    public static CalendarDayModel now() {
        return of(LocalDate.now());
    }

    public DayOfWeek getDayOfWeek() {
        return date.getDayOfWeek();
    }

    public int getDayOfMonth() { return date.getDayOfMonth(); }

    public LocalDate getDate(){
        return date;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CalendarDayModel)) return false;
        CalendarDayModel calendarDay = (CalendarDayModel) o;
        // Compares year, month and day, the same fields LocalDate equality uses, so it agrees with
        // hashCode.
        return calendarDay.date.getDayOfMonth() == this.date.getDayOfMonth() && calendarDay.date.getYear() == this.date.getYear() && calendarDay.date.getMonthValue() == this.date.getMonthValue() ;
    }

    @Override
    public int hashCode() {
        return date != null ? date.hashCode() : 0;
    }

    public String getMonthName() {
        return date.getMonth().name();
    }

    public int getMonth() { return date.getMonthValue(); }

    public int getYear() {
        return date.getYear();
    }

    public boolean isBefore(CalendarDayModel other) {
        return date.isBefore(other.getDate());
    }

    public boolean isAfter(CalendarDayModel other) {
        return date.isAfter(other.getDate());
    }

    public boolean isDayOfWeek(WeekDay weekDay) {
        // DayOfWeek numbers Monday 1 through Sunday 7, while the enum ordinal starts at 0, hence
        // the +1; SUN has ordinal 6 and matches 7.
        return (getDayOfWeek().getValue() == weekDay.ordinal() + 1);
    }

    public boolean isBetween(CalendarDayModel start, CalendarDayModel end){
        // Both bounds are exclusive and a null bound gives false, so neither the start day nor the
        // end day counts as between.
        return (start != null && start.isBefore(this)) && (end != null && end.isAfter(this));
    }

    public CalendarDayModel plusMonths(int numMonths) {
        // LocalDate clamps to the last valid day, so 31 January plus one month becomes 28 or 29
        // February.
        return of(date.plusMonths(numMonths));
    }

    // Months counted from January 1800; -1 outside the years 1800..2200.
    public int getMonthIndex() {
        if (getYear() < 1800 || getYear() > 2200) return -1;
        // March 1801 gives 1 * 12 + 3 = 15, and January 1800 gives 1.
        return (getYear() - 1800) * 12 + getMonth();
    }

    public CalendarDayModel plusDays(int numDays) {
        return of(date.plusDays(numDays));
    }

    public int getLengthOfMonth(){
        return date.getMonth().length(date.isLeapYear());
    }

    public int getWeekdayOffset(){
        // Returns the day of week of the first of this month, Monday 1 through Sunday 7; a month
        // starting on a Wednesday gives 3. Adding and then subtracting one day leaves the date
        // unchanged.
        return LocalDate.of(date.getYear(), date.getMonth(), 1)
                .plusDays(1L)
                .minusDays(1L)
                .get(WeekFields.of(DayOfWeek.MONDAY, 1).dayOfWeek());
    }

    public CalendarDayModel(LocalDate date) {
        this.date = date;
    }

    public static int monthsBetween(int fromYear, int toYear) {
        // Counts whole years only: monthsBetween(1800, 2200) is 400 * 12 = 4800.
        return (toYear - fromYear) * 12;
    }
}
