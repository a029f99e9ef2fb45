/*
 * Collects settings for a DatePickerDialog through fluent setters and creates the dialog after
 * validating them. Unset values fall back to the field defaults: default date 1 January 1980,
 * range 1 January 1900 to 1 January 2100, spinner mode on, title off, and -1 for the theme and
 * style ids. Only the listener, context, default date, max date and style have setters; the other
 * fields keep their initial values.
 */
package com.jalnorio.haikujam.refactor.customviews.spinnerdatepicker;

import android.content.Context;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Builds a {@link DatePickerDialog}.
 */
public class SpinnerDatePickerDialogBuilder {

    private Context context;
    private DatePickerDialog.OnDateSetListener listener;

    private boolean spinnerMode = true;
    private boolean titleEnabled = false;
    private int themeResId = -1;
    private int styleResId = -1;

    /**
     * Month arguments are zero-based as in GregorianCalendar, so (1980, 0, 1) is 1 January 1980.
     */
    private Calendar defaultDate = new GregorianCalendar(1980, 0, 1);
    private Calendar minDate = new GregorianCalendar(1900, 0, 1);
    private Calendar maxDate = new GregorianCalendar(2100, 0, 1);

    /**
     * Requires a context and a max date strictly later than the min date; equal instants also
     * throw.
     */
    public DatePickerDialog create() {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        if (maxDate.getTime().getTime() <= minDate.getTime().getTime()) {
            throw new IllegalArgumentException("Max date is not after Min date");
        }
        return new DatePickerDialog(context, themeResId, styleResId, listener, defaultDate, minDate, maxDate, spinnerMode, titleEnabled);
    }

    public SpinnerDatePickerDialogBuilder setOnDateSetListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
        return this;
    }

    public SpinnerDatePickerDialogBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public SpinnerDatePickerDialogBuilder setDefaultDate(int year, int month, int day) {
        this.defaultDate  = new GregorianCalendar(year, month, day);
        return this;
    }

    /**
     * The month is zero-based, so (2005, 11, 31) is 31 December 2005, and create rejects a max
     * date that is not after the min date.
     */
    public SpinnerDatePickerDialogBuilder setMaxDate(int year, int month, int day) {
        this.maxDate  = new GregorianCalendar(year, month, day);
        return this;
    }

    public SpinnerDatePickerDialogBuilder setStyle(int style) {
        this.styleResId = style;
        return this;
    }
}
