/*
 * Shows a near-full-screen dialog that asks for a birth date on a spinner-style picker and a
 * gender from three tiles, then reports both through OnDateSetListener. The constructor sizes the
 * window, inflates the layout, builds the DatePicker inside its container and wires the click
 * handlers. The picker calls back onDateChanged, which marks a date as chosen. Tapping a tile runs
 * selectGender, which highlights that tile, records its label and resets the other two. Confirm
 * reports only once both a gender and a date change exist; confirm and close both set a stored
 * flag and dismiss.
 */
package com.jalnorio.haikujam.refactor.customviews.spinnerdatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.model.AppStorage;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * A simple dialog containing an {@link DatePicker}.
 */
public class DatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener, OnDateChangedListener {


    /**
     * Identifies which tile was tapped; only selectGender consumes it, while the string reported
     * to the listener is set in highlightGender.
     */
    enum Gender {
        MALE,
        FEMALE,
        OTHERS,
    }

    private final DatePicker datePicker;
    private final OnDateSetListener dateSetListener;

    private final LinearLayout maleLayout;
    private final LinearLayout femaleLayout;
    private final LinearLayout othersLayout;

    private final ImageView maleIcon;
    private final TextView maleText;

    private final ImageView femaleIcon;
    private final TextView femaleText;

    private final ImageView othersIcon;
    private final TextView othersText;

    private final ImageView closeButton;

    private final Context context;

    /**
     * The callback used to indicate the user is done filling in the date.
     */
    public interface OnDateSetListener {

        /**
         * @param view        The view associated with this listener.
         * @param year        The year that was set.
         * @param monthOfYear The month that was set (0-11) for compatibility
         *                    with {@link java.util.Calendar}.
         * @param dayOfMonth  The day of the month that was set.
         * @param gender      Gender selected.
         */
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth, String gender);
    }

    /**
     * Passed to DatePicker.init in the constructor and again on restore; it is not written to the
     * saved state, so a restored dialog uses the value the constructor set.
     */
    private boolean spinnerMode = true;

    /**
     * Carried through save and restore under "title_enabled"; no other code in this class reads
     * it.
     */
    private boolean titleEnabled = true;

    /**
     * Null until a gender tile is tapped, then one of "Male", "Female" or "Other"; confirm refuses
     * to proceed while it is null or empty.
     */
    private String selectedGender = null;

    /**
     * Becomes true only through onDateChanged, so confirm is blocked until the picker has reported
     * at least one change.
     */
    private boolean dateSelected = false;

    /**
     * @param context         The context the dialog is to run in.
     * @param theme           the theme to apply to this dialog
     * @param styleResourceId the DatePicker style
     * @param listener        How the parent is notified that the date is set.
     * @param defaultDate     The initial date of the dialog.
     * @param minDate         The min date of the dialog.
     * @param maxDate         The max date of the dialog.
     */
    DatePickerDialog(Context context, int theme, int styleResourceId,
                     OnDateSetListener listener, Calendar defaultDate, Calendar minDate, Calendar maxDate, boolean spinnerMode, boolean titleEnabled) {
        super(context, theme);

        final OnDateSetListener callBack = listener;
        dateSetListener = callBack;
        this.context = context;

        DateFormat.getDateInstance(DateFormat.LONG);

        this.spinnerMode = spinnerMode;
        this.titleEnabled = titleEnabled;
        this.dateSelected = false;

        // Window features have to be requested before the dialog's content is installed, which is
        // why this runs ahead of setView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Back presses and outside taps do not close the dialog, so the close button and a
        // successful confirm are the only exits here, and both set the shown flag.
        setCancelable(false);
        Rect displayRectangle = new Rect();

        // The frame is measured above API 23; below that the display metrics size is used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            getWindow().getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        } else {
            displayRectangle.set(0, 0, context.getResources().getDisplayMetrics().widthPixels,
                    context.getResources().getDisplayMetrics().heightPixels);
        }

        // The window takes 90% of the measured area on each axis, truncated to int; for example, a
        // 1080x1920 frame gives 972x1728.
        this.getWindow().setLayout((int) (displayRectangle.width() * 0.9f), (int) (displayRectangle.height() * 0.9f));
        this.getWindow().setGravity(Gravity.CENTER);

        // inflate the layout
        final LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.date_picker_dialog_container, null);
        // The transparent window background lets the inflated layout supply everything visible
        // instead of the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setView(view);

        // The picker builds itself into the layout's container with the given style, min and max
        // bound the selectable range, and blocking descendant focus keeps its spinners from taking
        // focus. Passing this to init registers the dialog as the change listener that sets
        // dateSelected.
        datePicker = new DatePicker(
                (ViewGroup) view.findViewById(R.id.datePickerContainer),
                styleResourceId
        );
        datePicker.setMinDate(minDate.getTimeInMillis());
        datePicker.setMaxDate(maxDate.getTimeInMillis());
        datePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // initialize state
        datePicker.init(
                defaultDate.get(Calendar.YEAR),
                defaultDate.get(Calendar.MONTH),
                defaultDate.get(Calendar.DAY_OF_MONTH),
                spinnerMode, this);


        // set the confirm button
        view.findViewById(R.id.updateBtn).setOnClickListener(updateButton -> onConfirmClicked(updateButton));

        // Views are looked up once and kept in final fields so resetGenderViews and
        // highlightGender can restyle the tiles later.
        maleLayout = (LinearLayout) view.findViewById(R.id.llMale);
        femaleLayout = (LinearLayout) view.findViewById(R.id.llFemale);
        othersLayout = (LinearLayout) view.findViewById(R.id.llOthers);

        maleIcon = (ImageView) view.findViewById(R.id.maleIv);
        maleText = (TextView) view.findViewById(R.id.maleTv);
        femaleIcon = (ImageView) view.findViewById(R.id.femaleIv);
        femaleText = (TextView) view.findViewById(R.id.femaleTv);
        othersIcon = (ImageView) view.findViewById(R.id.othersIv);
        othersText = (TextView) view.findViewById(R.id.othersTv);
        closeButton = (ImageView) view.findViewById(R.id.closeBtn);

        maleLayout.setOnClickListener(v -> onMaleClicked(v));
        femaleLayout.setOnClickListener(v -> onFemaleClicked(v));
        othersLayout.setOnClickListener(v -> onOthersClicked(v));
        closeButton.setOnClickListener(v -> onCloseClicked(v));
    }

    /**
     * Gives each passed tile the grey outline, grey text and dark icon tint; the tile's view id
     * picks which text and icon pair to recolor, and a layout with any other id only gets the
     * background.
     */
    private void resetGenderViews(LinearLayout... layoutsArray) {
        for (LinearLayout layout : layoutsArray) {
            layout.setBackground(ContextCompat.getDrawable(context, R.drawable.rec_10_stroke_999999_1));
            switch (layout.getId()) {
                case R.id.llMale:
                    maleText.setTextColor(ContextCompat.getColor(context, R.color.black_99));
                    maleIcon.setColorFilter(ContextCompat.getColor(context, R.color.black_33));
                    break;
                case R.id.llFemale:
                    femaleText.setTextColor(ContextCompat.getColor(context, R.color.black_99));
                    femaleIcon.setColorFilter(ContextCompat.getColor(context, R.color.black_33));
                    break;
                case R.id.llOthers:
                    othersText.setTextColor(ContextCompat.getColor(context, R.color.black_99));
                    othersIcon.setColorFilter(ContextCompat.getColor(context, R.color.black_33));
                    break;
            }
        }
    }

    /**
     * Checks gender before date, so with neither chosen only the gender toast appears. On success
     * it reports the picker's current year, zero-based month and day with the gender string, sets
     * the stored flag, then dismisses.
     */
    private void onConfirmClicked(View view) {
        if (selectedGender == null || TextUtils.isEmpty(selectedGender)) {
            Toast.makeText(context, "Select Gender", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!dateSelected) {
            Toast.makeText(context, "Select your birthday", Toast.LENGTH_SHORT).show();
            return;
        }
        dateSetListener.onDateSet(datePicker, datePicker.getYear(),
                datePicker.getMonth(), datePicker.getDayOfMonth(), selectedGender);
        // The same flag is set whether the user confirms or closes, so it records that the prompt
        // was shown rather than that a date was given.
        AppStorage.setBooleanPref("IS_BIRTHDATE_DIALOG_IN_PROFILE_SHOWN", true);
        dismiss();
    }

    private void onMaleClicked(View view) {
        selectGender(Gender.MALE);
    }

    private void onFemaleClicked(View view) {
        selectGender(Gender.FEMALE);
    }

    private void onOthersClicked(View view) {
        selectGender(Gender.OTHERS);
    }

    /**
     * Closes without calling the listener but still sets the shown flag.
     */
    private void onCloseClicked(View view) {
        AppStorage.setBooleanPref("IS_BIRTHDATE_DIALOG_IN_PROFILE_SHOWN", true);
        dismiss();
    }

    /**
     * Highlights the chosen tile, then resets exactly the two tiles not chosen, so only one tile
     * stays marked at a time.
     */
    private void selectGender(Gender gender) {
        switch (gender) {
            case MALE:
                highlightGender(maleLayout);
                resetGenderViews(femaleLayout, othersLayout);
                break;
            case FEMALE:
                highlightGender(femaleLayout);
                resetGenderViews(maleLayout, othersLayout);
                break;
            case OTHERS:
                highlightGender(othersLayout);
                resetGenderViews(femaleLayout, maleLayout);
                break;
        }
    }

    /**
     * Switches the tile to the accent outline and colour and sets selectedGender from the layout
     * id, so tapping llFemale yields "Female"; an unmatched id changes only the background.
     */
    private void highlightGender(LinearLayout layout) {
        layout.setBackground(ContextCompat.getDrawable(context, R.drawable.rec_10_stroke_4bb8c7_1));
        switch (layout.getId()) {
            case R.id.llMale:
                selectedGender = "Male";
                maleText.setTextColor(ContextCompat.getColor(context, R.color.birth_date_prompt));
                maleIcon.setColorFilter(ContextCompat.getColor(context, R.color.birth_date_prompt));
                break;
            case R.id.llFemale:
                selectedGender = "Female";
                femaleText.setTextColor(ContextCompat.getColor(context, R.color.birth_date_prompt));
                femaleIcon.setColorFilter(ContextCompat.getColor(context, R.color.birth_date_prompt));
                break;
            case R.id.llOthers:
                selectedGender = "Other";
                othersText.setTextColor(ContextCompat.getColor(context, R.color.birth_date_prompt));
                othersIcon.setColorFilter(ContextCompat.getColor(context, R.color.birth_date_prompt));
                break;
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        // Any reported change counts as a selection; the date itself is read back from the picker
        // at confirm time rather than kept here.
        dateSelected = true;
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
    }

    /**
     * Clears the picker's focus, then reports its current values and selectedGender without the
     * gender and date checks that confirm applies; it does nothing when no listener was given.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dateSetListener != null) {
            datePicker.clearFocus();
            dateSetListener
                    .onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(),
                            datePicker.getDayOfMonth(), selectedGender);
        }
    }

    /**
     * Reads back the keys written by onSaveInstanceState and re-initialises the picker with them;
     * a missing key reads as 0 or false, as Bundle getters return by default.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        final int year = savedInstanceState.getInt("year");
        final int month = savedInstanceState.getInt("month");
        final int day = savedInstanceState.getInt("day");
        titleEnabled = savedInstanceState.getBoolean("title_enabled");

        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        datePicker.init(year, month, day, spinnerMode, this);
    }

    /**
     * Adds the picker's current date and titleEnabled to the base dialog state; selectedGender and
     * dateSelected are not saved.
     */
    @Override
    public Bundle onSaveInstanceState() {
        final Bundle state = super.onSaveInstanceState();
        state.putInt("year", datePicker.getYear());
        state.putInt("month", datePicker.getMonth());
        state.putInt("day", datePicker.getDayOfMonth());
        state.putBoolean("title_enabled", titleEnabled);
        return state;
    }
}
