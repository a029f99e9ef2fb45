/*
 * Builds a date picker from three NumberPickers in a horizontal row inside a FrameLayout, which
 * attaches itself to the given parent as soon as it is constructed. One Calendar, currentDate,
 * holds the chosen date. Every spinner change goes through one shared listener: it builds a
 * candidate date, setDate clamps it into the minDate to maxDate range, updateSpinners pushes the
 * result back into all three spinners, and then the date listener is told. init must be called to
 * set the starting date, show or hide the day spinner and register that listener.
 */
package com.jalnorio.haikujam.refactor.customviews.spinnerdatepicker;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date picker made of day, month and year spinners, ordered as the locale writes dates. It adds
 * itself to the given container; the spinners take the given NumberPicker style.
 */
public class DatePicker extends FrameLayout {

    private final NumberPicker daySpinner;
    private final NumberPicker monthSpinner;
    private final NumberPicker yearSpinner;
    /**
     * All three Calendars start at the current time. The constructor later resets the bounds to 1
     * January 1900 and 31 December 2100; set(y, m, d) keeps the current time of day on them.
     */
    private final Calendar minDate = Calendar.getInstance();
    private final Calendar maxDate = Calendar.getInstance();
    private final Calendar currentDate = Calendar.getInstance();
    private OnDateChangedListener onDateChangedListener;

    public DatePicker(ViewGroup root, int numberPickerStyle) {
        super(root.getContext());
        // The view is added to root before its children are built, so the picker is already in the
        // parent's hierarchy once the constructor returns.
        root.addView(this);
        // The spinners are created with this themed context, so they pick up the NumberPicker
        // style passed in.
        Context themed = new ContextThemeWrapper(root.getContext(), numberPickerStyle);
        LinearLayout spinners = new LinearLayout(themed);
        spinners.setOrientation(LinearLayout.HORIZONTAL);
        addView(spinners, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));

        daySpinner = new NumberPicker(themed);
        monthSpinner = new NumberPicker(themed);
        yearSpinner = new NumberPicker(themed);
        monthSpinner.setMinValue(0);
        monthSpinner.setMaxValue(11);
        // Month values 0 to 11 match Calendar.MONTH directly, and show as the default locale's
        // short month names.
        monthSpinner.setDisplayedValues(new DateFormatSymbols().getShortMonths());

        // The listener works on a copy of currentDate, so the stored date changes only through
        // setDate's clamping.
        NumberPicker.OnValueChangeListener listener = (picker, oldVal, newVal) -> {
            Calendar date = Calendar.getInstance();
            date.setTimeInMillis(currentDate.getTimeInMillis());
            if (picker == daySpinner) {
                date.set(Calendar.DAY_OF_MONTH, newVal);
            } else if (picker == monthSpinner) {
                // The day is set to 1 before the month changes so a lenient Calendar cannot roll
                // over. From 31 January 2023 to February, the month would otherwise give 3 March;
                // instead the day is then clamped to February's maximum, giving 28 February.
                date.set(Calendar.DAY_OF_MONTH, 1);
                date.set(Calendar.MONTH, newVal);
                date.set(Calendar.DAY_OF_MONTH, Math.min(currentDate.get(Calendar.DAY_OF_MONTH), date.getActualMaximum(Calendar.DAY_OF_MONTH)));
            } else {
                // Same guard for the year: 29 February 2024 moved to 2023 gives 28 February 2023
                // rather than 1 March.
                date.set(Calendar.DAY_OF_MONTH, 1);
                date.set(Calendar.YEAR, newVal);
                date.set(Calendar.DAY_OF_MONTH, Math.min(currentDate.get(Calendar.DAY_OF_MONTH), date.getActualMaximum(Calendar.DAY_OF_MONTH)));
            }
            setDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
            // This refreshes the day spinner's range as well, so moving from January to February
            // shrinks it from 31 to 28 or 29.
            updateSpinners();
            if (onDateChangedListener != null) {
                // The listener gets the clamped date, which can differ from the value the user
                // just spun to.
                onDateChangedListener.onDateChanged(this, getYear(), getMonth(), getDayOfMonth());
            }
        };
        daySpinner.setOnValueChangedListener(listener);
        monthSpinner.setOnValueChangedListener(listener);
        yearSpinner.setOnValueChangedListener(listener);

        String pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "yyyyMMMdd");
        // The spinners are added in the order the locale's best pattern writes day, month and
        // year. Field characters other than d, M and y are skipped.
        for (char field : ICU.parseFieldOrder(pattern)) {
            if (field == 'd') {
                spinners.addView(daySpinner);
            } else if (field == 'M') {
                spinners.addView(monthSpinner);
            } else if (field == 'y') {
                spinners.addView(yearSpinner);
            }
        }
        minDate.set(1900, Calendar.JANUARY, 1);
        maxDate.set(2100, Calendar.DECEMBER, 31);
    }

    public void init(int year, int monthOfYear, int dayOfMonth, boolean isDayShown, OnDateChangedListener onDateChangedListener) {
        // setDate runs before updateSpinners so the day spinner's maximum matches the starting
        // month. The listener is stored last.
        setDate(year, monthOfYear, dayOfMonth);
        daySpinner.setVisibility(isDayShown ? View.VISIBLE : View.GONE);
        updateSpinners();
        this.onDateChangedListener = onDateChangedListener;
    }

    private void setDate(int year, int month, int dayOfMonth) {
        // Out-of-range parts roll over in a lenient Calendar, e.g. (2023, 1, 30) becomes 2 March
        // 2023, before the result is clamped to the bounds.
        currentDate.set(year, month, dayOfMonth);
        if (currentDate.before(minDate)) {
            currentDate.setTimeInMillis(minDate.getTimeInMillis());
        } else if (currentDate.after(maxDate)) {
            currentDate.setTimeInMillis(maxDate.getTimeInMillis());
        }
    }

    private void updateSpinners() {
        // Ranges are set before values, so each value is written into a range that already holds
        // it. The month range is fixed at 0 to 11 by the constructor.
        yearSpinner.setMinValue(minDate.get(Calendar.YEAR));
        yearSpinner.setMaxValue(maxDate.get(Calendar.YEAR));
        daySpinner.setMinValue(1);
        daySpinner.setMaxValue(currentDate.getActualMaximum(Calendar.DAY_OF_MONTH));
        yearSpinner.setValue(currentDate.get(Calendar.YEAR));
        monthSpinner.setValue(currentDate.get(Calendar.MONTH));
        daySpinner.setValue(currentDate.get(Calendar.DAY_OF_MONTH));
    }

    public long getMinDate() {
        return minDate.getTimeInMillis();
    }

    public void setMinDate(long minDateMillis) {
        minDate.setTimeInMillis(minDateMillis);
        // The current date is re-clamped against the new bound. For example, a minimum later than
        // the chosen date moves the chosen date up to that minimum.
        setDate(getYear(), getMonth(), getDayOfMonth());
        updateSpinners();
    }

    public long getMaxDate() {
        return maxDate.getTimeInMillis();
    }

    public void setMaxDate(long maxDateMillis) {
        maxDate.setTimeInMillis(maxDateMillis);
        // Same re-clamping for the upper bound, and the spinners are refreshed to show the result.
        setDate(getYear(), getMonth(), getDayOfMonth());
        updateSpinners();
    }

    public int getYear() {
        return currentDate.get(Calendar.YEAR);
    }

    public int getMonth() {
        return currentDate.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return currentDate.get(Calendar.DAY_OF_MONTH);
    }
}
