/*
 * Collects an onboarding user's gender and birthdate and reports both to an
 * OnboardingParentContract. newInstance stores the contract and an optional Profile before any
 * view exists. onViewCreated then colors the title, wires the three gender buttons, builds the
 * spinner date picker seeded from the profile, and preselects a stored gender without scrolling or
 * analytics. Gender taps recolor the buttons, notify the parent, scroll and log an event. Date
 * changes are parsed to epoch millis and handed to onSelectionSaved, along with a flag comparing
 * the date to the 13-year cutoff that setupDatePicker computes first.
 */
package com.jalnorio.haikujam.refactor.onboarding.views

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment

import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.refactor.customviews.spinnerdatepicker.DatePicker
import com.jalnorio.haikujam.refactor.customviews.spinnerdatepicker.OnDateChangedListener
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.onboarding.contracts.OnboardingParentContract
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.utils.Util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

import kotlinx.android.synthetic.main.user_profile_info.*

class UserProfileInfoFragment: Fragment(), OnDateChangedListener {
    //  Tracking fields
    private var isFirstDateChange = true
    // Starts true and is cleared after the first logged birthday, so each fragment instance logs
    // at most one birthday event.
    private var isBirthdateTracked = true

    // Set only through newInstance; when null, the gender and date callbacks skip every parent
    // notification.
    private var parentContract: OnboardingParentContract? = null
    // Epoch millis of the last successfully parsed date; stays 0 until a parse succeeds.
    private var birthdateMillis: Long = 0
    private var birthdateText: String? = null
    // The moment exactly 13 years before setupDatePicker ran; a birthdate later than this makes
    // the saved flag true.
    private var minAgeCutoffMillis = 0L
    private var profile: Profile? = null
    // Uses the codes 1, 2 and 3 from getGenderName; it stays 0 until a gender is selected.
    private var selectedGender = 0

    private fun translateViews() {

        val almostDoneText = activity!!.resources.getString(R.string.almost_done)
        // Colors characters 7 up to 12 of the string, so the translated text must be at least 12
        // characters long or setSpan throws.
        setHighlightedTitle(almostDoneText, 7, 12)
    }

    private fun setupClickListeners() {

        man_button.setOnClickListener{

            selectGender(1, true)
        }

        women_button.setOnClickListener{

            selectGender(2, true)
        }

        non_binary_button.setOnClickListener{

            selectGender(3, true)
        }

        if(parentContract != null){

            // After 200 ms, disables the parent's view and returns to the top; this runs only when
            // a contract exists.
            Handler().postDelayed({

                parentContract!!.setViewEnabled(false, null)
                scrollToTop()

            }, 200)
        }
    }

    private fun setupDatePicker() {

        val minimumDateCalendar: Calendar = GregorianCalendar(1900,0,1)
        val maximumDateCalendar: Calendar = Calendar.getInstance()
        // The latest pickable date is one year from today.
        maximumDateCalendar.set(Calendar.YEAR, maximumDateCalendar.get(Calendar.YEAR) + 1)

        //  By default - 13+ years old
        val minimumAgeCalendar: Calendar = Calendar.getInstance()
        minimumAgeCalendar.add(Calendar.YEAR, -13)
        minAgeCutoffMillis = minimumAgeCalendar.timeInMillis

        //  If the date is valid in profile, assign it to the date selector default value
        val defaultCalendar = Calendar.getInstance()
        // Picks the month and day source. A profile with a nonzero birthday uses that date, a
        // profile without one uses today plus one year, and no profile uses today.
        val calendar = if(profile != null){

            if(profile!!.birthday != null && profile!!.birthday != 0L){

                val cal = GregorianCalendar(TimeZone.getDefault())
                cal.timeInMillis = profile!!.birthday!!
                cal
            }
            else{

                maximumDateCalendar
            }
        }
        else{

            defaultCalendar
        }

        //  Date picker
        val datePicker = DatePicker(flBirthday, R.style.edit_profile_birthdate_picker_style)
        datePicker.minDate = minimumDateCalendar.timeInMillis
        datePicker.maxDate = maximumDateCalendar.timeInMillis
        //  The year comes from a stored birthday, otherwise it starts at 1995; month and day come from the chosen calendar
        val hasStoredBirthday = profile?.birthday != null && profile?.birthday != 0L
        // For example, with no stored birthday on 5 March, the picker opens at 5 March 1995.
        datePicker.init(
            if (hasStoredBirthday) calendar.get(Calendar.YEAR) else 1995,
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH),
            true,
            this
        )
        // Stops all of the picker's child views from taking focus.
        datePicker.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
    }

    private fun setButtonUnselected(button: TextView) {

        val unwrappedDrawable = button.background
        // wrap returns a drawable that can take a color filter; clearing it removes the light-blue
        // fill that setButtonSelected applied.
        val wrappedDrawable: Drawable = DrawableCompat.wrap(unwrappedDrawable)
        button.setTextColor(context!!.resources.getColor(R.color.black_33))
        wrappedDrawable.clearColorFilter()
    }

    private fun setButtonSelected(button: TextView) {

        val unwrappedDrawable = button.background
        val wrappedDrawable: Drawable = DrawableCompat.wrap(unwrappedDrawable)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // SRC mode paints the background entirely in light_blue, replacing the drawable's own
            // colors.
            wrappedDrawable.setColorFilter(context!!.resources.getColor(R.color.light_blue), PorterDuff.Mode.SRC)
        }
        else {

            wrappedDrawable.setColorFilter(context!!.resources.getColor(R.color.light_blue), PorterDuff.Mode.SRC)
        }
        button.setTextColor(context!!.resources.getColor(R.color.white))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.user_profile_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        translateViews()

        setupClickListeners()

        // Builds the picker before the stored gender is preselected; the profile must already be
        // set by newInstance.
        setupDatePicker()

        //  If we have gender in the profile - select it
        if (profile != null) {
            if (profile!!.gender != null) {
                // Only these exact strings match; any other value leaves no button selected and
                // selectedGender at 0.
                when (profile!!.gender) {
                    "Non-Binary" -> { selectGender(3, false) }
                    "Female" -> { selectGender(2, false) }
                    "Male" -> { selectGender(1, false) }
                }
            }
        }
    }

    private fun selectGender(gender: Int, scroll: Boolean) {

        selectedGender = gender

        // The else branch handles 3 and any other code.
        when (gender) {

            1 -> {

                setButtonSelected(man_button)
                setButtonUnselected(women_button)
                setButtonUnselected(non_binary_button)
            }

            2 -> {

                setButtonUnselected(man_button)
                setButtonSelected(women_button)
                setButtonUnselected(non_binary_button)
            }

            else -> {

                setButtonSelected(non_binary_button)
                setButtonUnselected(women_button)
                setButtonUnselected(man_button)
            }
        }

        // Each selection passes the gender code to showStep and turns on the parent's loading
        // state.
        parentContract?.showStep(gender)
        parentContract?.setLoading(true)

        // User taps scroll down to the gender section, while preselection from the profile scrolls
        // to the top instead.
        if(scroll) {
            scrollToGenderSection()
        }
        else{

            scrollToTop()
        }

        //  Log tracking event about which gender was selected by the user
        if (scroll) {
            // Logs only for user taps, so restoring a stored gender never produces an event.
            AnalyticsUtils.logOnboardingSelectGender(getGenderName(selectedGender))
        }
    }

    private fun setHighlightedTitle(title: String?, start: Int, stop: Int) {

        val spannableString = SpannableString(title)
        val red = ContextCompat.getColor(context!!, R.color.red_color_varient2)
        spannableString.setSpan(ForegroundColorSpan(red), start, stop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        tvTitle!!.setText(spannableString)
    }

    private fun scrollToTop(){

        if(scrollView != null){

            // The lambda uses a safe call because the view may be gone by the time the 200 ms
            // delay ends.
            Handler().postDelayed({

                scrollView?.scrollTo(0, 0)
            }, 200)
        }
    }

    private fun scrollToGenderSection(){

        // Converts 94 dp to pixels now, before the delay, so the context is read while the
        // fragment is attached.
        val offset = Util.dpToPx(context!!, 94)

        Handler().postDelayed({

            if(scrollView != null) {

                scrollView.smoothScrollTo(0, offset)
            }

        }, 300)

    }

    // Maps a gender code back to the profile string; an unknown code such as 0 gives an empty
    // string.
    private fun getGenderName(gender: Int): String{

        return when(gender){

            1 -> "Male"

            2 -> "Female"

            3 -> "Non-Binary"

            else -> ""
        }
    }

    override fun onDateChanged(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {

        // monthOfYear is zero-based. For example, year 2001, month 0 and day 9 give "9.1.2001",
        // which dd.MM.yyyy parses as local midnight on 9 January 2001, and birthdateText becomes
        // "9/1/2001".
        val dateString = "${dayOfMonth}.${monthOfYear+1}.${year}"
        birthdateText = "${dayOfMonth}/${(monthOfYear+1)}/${year}"

        val sdf = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
        try {

            val date: Date = sdf.parse(dateString)
            birthdateMillis = date.time

            // The last argument is true when the birthdate falls after the 13-year cutoff.
            parentContract?.onSelectionSaved(date.time, birthdateText!!, date.time > minAgeCutoffMillis)
        }
        catch (e: ParseException) {

            // On a parse failure the parent is not told, and birthdateMillis keeps its previous
            // value.
            e.printStackTrace()
        }

        // The first onDateChanged call is never logged; each later change is logged only while
        // isBirthdateTracked is still true.
        if(!isFirstDateChange){

            if (isBirthdateTracked) {

                //  Log tracking event about selected birth date
                AnalyticsUtils.logOnboardingSelectBirthday(birthdateMillis)
                isBirthdateTracked = false
            }
        }

        //  Only changes after the first one are tracked
        isFirstDateChange = false
    }

    // Adds nothing beyond the default teardown.
    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Both this and setProfile only assign fields, so a fragment rebuilt by the system through its
    // no-argument constructor starts with a null contract and a null profile.
    private fun setParentContract(parentContract: OnboardingParentContract) {

        this.parentContract = parentContract
    }

    fun setProfile(profile: Profile?) {

        this.profile = profile
    }

    companion object {

        /**
         * Stores both values before the fragment is attached, so they are ready when onViewCreated
         * runs.
         */
        fun newInstance(mOnboardingParentContract: OnboardingParentContract, profile: Profile?): UserProfileInfoFragment {

            val fragment = UserProfileInfoFragment()
            fragment.setParentContract(mOnboardingParentContract)
            fragment.setProfile(profile)
            return fragment
        }
    }
}
