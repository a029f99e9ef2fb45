package com.jalnorio.haikujam.refactor.customviews.spinnerdatepicker;

/**
 * Implemented by DatePickerDialog to note that the user changed the date; months are zero-based.
 */
public interface OnDateChangedListener {

    /**
     * @param view        The view associated with this listener.
     * @param year        The year that was set.
     * @param monthOfYear The month that was set (0-11) for compatibility
     *                    with {@link java.util.Calendar}.
     * @param dayOfMonth  The day of the month that was set.
     */
    void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth);
}
