/*
 * Shows one day-over-day emotion insight: a smiley image and a sentence built from the positivity
 * and negativity changes, plus a premium block whose texts and click action depend on whether the
 * stored own profile is premium. The two values and the callback are plain fields set through
 * newInstance or the setters before the view exists. They are read once, when onViewCreated runs
 * updateInsightsView, so setting them later does not redraw the view. A premium user's tap logs an
 * analytics event and calls Callback.onInsightsClicked, while other users are sent to the
 * subscription screen.
 */
package com.jalnorio.haikujam.refactor.calendar.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.R.id
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BaseFragment
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils

import java.text.DecimalFormat
import java.util.Locale

import kotlin.math.abs

class UnderstandYourEmotionsFragment : BaseFragment() {
    /**
     * Implemented by the host to react when a premium user taps the insights block.
     */
    interface Callback {
        fun onInsightsClicked()
    }

    /**
     * Signed change since yesterday as a fraction, where 0.25 means 25%; positive is a rise,
     * negative a fall, and negativity works the same way.
     */
    private var positivity: Double = 0.0
    private var negativity: Double = 0.0
    private var callback: Callback? = null

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun getCallback(): Callback? {
        return callback
    }

    fun setNegativity(negativity: Double) {
        this.negativity = negativity
    }

    fun setPositivity(positivity: Double) {
        this.positivity = positivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_understand_your_emotions, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateInsightsView()
    }

    /**
     * Cases are checked in order and only the first match shows. A positivity rise wins over
     * everything, then a negativity fall, then a positivity fall, then a negativity rise. For
     * example, positivity -0.1 with negativity -0.2 hits the second case and reads "negativity
     * decreased by 20%" with the first smiley. Only both values at exactly 0 (or NaN) reach the
     * stable message.
     */
    private fun updateInsightsView() {
        when {
            positivity > 0 -> {
                view!!.findViewById<AppCompatImageView>(R.id.insights_image).setImageResource(R.drawable.ic_smiley_1)
                view!!.findViewById<AppCompatTextView>(R.id.insights_title).text = "Your positivity increased by ${formatPercentage(positivity)} from yesterday"
            }
            negativity < 0 -> {
                view!!.findViewById<AppCompatImageView>(R.id.insights_image).setImageResource(R.drawable.ic_smiley_1)
                view!!.findViewById<AppCompatTextView>(R.id.insights_title).text = "Your negativity decreased by ${formatPercentage(negativity)} from yesterday"
            }
            positivity < 0 -> {
                view!!.findViewById<AppCompatImageView>(R.id.insights_image).setImageResource(R.drawable.ic_smiley_5)
                view!!.findViewById<AppCompatTextView>(R.id.insights_title).text = "Your positivity decreased by ${formatPercentage(positivity)} from yesterday"
            }
            negativity > 0 -> {
                view!!.findViewById<AppCompatImageView>(R.id.insights_image).setImageResource(R.drawable.ic_smiley_5)
                view!!.findViewById<AppCompatTextView>(R.id.insights_title).text = "Your negativity increased by ${formatPercentage(negativity)} from yesterday"
            }
            else -> {
                view!!.findViewById<AppCompatImageView>(R.id.insights_image).setImageResource(R.drawable.ic_smiley_4)
                view!!.findViewById<AppCompatTextView>(R.id.insights_title).text = "The emotions in your \nwriting are stable"
            }
        }
        // A missing profile counts as non-premium.
        updatePremiumViews(AppStorage.getOwnProfile()?.isPremiumUser ?: false)
    }

    private fun updatePremiumViews(isPremiumUser: Boolean) {
        if (isPremiumUser) {
            view!!.findViewById<AppCompatTextView>(R.id.go_premium_text).text = baseActivity.resources.getString(R.string.see_more)
            view!!.findViewById<AppCompatTextView>(R.id.insights_sub_title).text = baseActivity.resources.getString(R.string.click_below_to_understand_what_words_are_driving_your_emotion)
            // setOnClickListener replaces any earlier listener, so only the current state's action
            // fires.
            view!!.findViewById<ConstraintLayout>(R.id.go_premium_layout).setOnClickListener {
                AnalyticsUtils.logPremiumSeeMore("Calendar", "")
                callback?.onInsightsClicked()
            }
        } else {
            view!!.findViewById<AppCompatTextView>(R.id.go_premium_text).text = baseActivity.resources.getString(R.string.go_premium)
            view!!.findViewById<AppCompatTextView>(R.id.insights_sub_title).text = baseActivity.resources.getString(R.string.get_a_deeper_understanding_of_what_makes_you_positive_and_negative)
            view!!.findViewById<ConstraintLayout>(R.id.go_premium_layout).setOnClickListener {
                baseActivity.openSubscription("Calendar", "")
            }
        }

    }

    // Changes of 100% and more are shown as a multiplier
    private fun formatPercentage(value: Double): String {
        val formattedValue = String.format(Locale.US, "%.1f", 100 * abs(value)).toDouble()
        val decimalFormat = formattedValue.toInt()
        return when {
            // At or above 100 the whole part of the fraction plus one is shown, so 1.5 gives "2x".
            formattedValue >= 100 -> "${abs(value).toInt() + 1}x"
            // A non-zero tenth keeps one decimal, so 25.3 gives "25.3%". A value of 50.0 falls to
            // the else branch and gives "50%".
            formattedValue - decimalFormat > 0 -> "${DecimalFormat("0.0").format(formattedValue)}%"
            else -> "${decimalFormat}%"
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Sets both values and the callback before the view is created and read.
         */
        fun newInstance(positivity: Double, negativity: Double, callback: Callback): UnderstandYourEmotionsFragment {
            val fragment = UnderstandYourEmotionsFragment()
            fragment.setPositivity(positivity)
            fragment.setNegativity(negativity)
            fragment.setCallback(callback)
            return fragment
        }
    }
}
