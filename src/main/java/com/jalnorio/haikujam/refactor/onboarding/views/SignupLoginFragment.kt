/*
 * Shows the onboarding screen that switches between logging in and creating an account, and
 * forwards row taps to the parent contract. newInstance sets the start mode and the contract
 * before the view exists. onViewCreated applies that mode and then wires the listeners.
 * showLoginMode and setSignupMode rewrite the title, the toggle text and the provider button
 * labels, and set isLoginMode. Each tap handler reads isLoginMode to pass 0 in login mode or 1 in
 * signup mode. Each time signup mode is entered, it also sets up the push retention experiment and
 * initializes Firebase analytics.
 */
package com.jalnorio.haikujam.refactor.onboarding.views

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.HaikuApp
import com.jalnorio.haikujam.refactor.experiments.ExperimentUtils
import com.jalnorio.haikujam.refactor.onboarding.contracts.OnboardingParentContract
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.refactor.utils.FirebaseAnalyticsUtils

class SignupLoginFragment : Fragment() {
    private var parentContract: OnboardingParentContract? = null
    /**
     * Follows the mode last applied, not startInSignup, because the toggle text flips it.
     */
    private var isLoginMode: Boolean = false
    /**
     * Read only once, in onViewCreated.
     */
    private var startInSignup = false

    companion object {
        fun newInstance(mOnboardingParentContract: OnboardingParentContract, isSignupMode: Boolean) =
                SignupLoginFragment().apply {
                    setStartInSignup(isSignupMode)
                    setParentContract(mOnboardingParentContract)
                }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.signup_login_layout, container, false)
    }

    private fun setClickListeners() {
        view!!.findViewById<ConstraintLayout>(R.id.open_screen_layout).setOnClickListener {
            // Passes 0 in login mode and 1 in signup mode; the next three rows use the same index
            // rule with other contract methods.
            parentContract?.apply { openScreen(if (isLoginMode) 0 else 1) }
        }
        view!!.findViewById<ConstraintLayout>(R.id.update_progress_layout).setOnClickListener {
            parentContract?.apply { updateProgress(if (isLoginMode) 0 else 1) }
        }
        view!!.findViewById<LinearLayout>(R.id.navigate_page_layout).setOnClickListener {
            parentContract?.apply { navigateToPage(if (isLoginMode) 0 else 1) }
        }
        view!!.findViewById<LinearLayout>(R.id.show_dialog_layout).setOnClickListener {
            parentContract?.apply { showDialogAt(if (isLoginMode) 0 else 1) }
        }
        view!!.findViewById<TextView>(R.id.already_have_account_text).setOnClickListener {
            // The toggle leads to the opposite mode, and it logs the label the user saw before
            // switching.
            if (isLoginMode) {
                AnalyticsUtils.logEventName("Onboarding - Don't have an account?")
                setSignupMode()

            } else {
                AnalyticsUtils.logEventName("Onboarding - Already Have Account?")
                showLoginMode()

            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The mode methods use view!! and activity!!, so they run here only once the view exists,
        // and before the listeners read isLoginMode.
        if (startInSignup) {
            setSignupMode()
        } else {
            showLoginMode()
        }
        setClickListeners()
    }

    private fun showLoginMode() {
        isLoginMode = true
        // Colors characters 0 through 4 of the login title.
        highlightTitle(activity!!.resources.getString(R.string.login_to_your_account), 0, 5)
        view!!.findViewById<TextView>(R.id.already_have_account_text).text = activity!!.resources.getString(R.string.dont_have_an_account)
        view!!.findViewById<AppCompatTextView>(R.id.googleTv).text = activity!!.resources.getString(R.string.login_with_google)
        view!!.findViewById<AppCompatTextView>(R.id.facebookTv).text = activity!!.resources.getString(R.string.login_with_facebook)
    }

    private fun setStartInSignup(isSignup: Boolean) {
        startInSignup = isSignup
    }

    private fun setSignupMode() {
        isLoginMode = false
        // Colors characters 0 through 5 of the signup title.
        highlightTitle(activity!!.resources.getString(R.string.create_a_new_account), 0, 6)
        view!!.findViewById<TextView>(R.id.already_have_account_text).text = activity!!.resources.getString(R.string.already_have_an_account)
        view!!.findViewById<AppCompatTextView>(R.id.googleTv).text = activity!!.resources.getString(R.string.create_with_google)
        view!!.findViewById<AppCompatTextView>(R.id.facebookTv).text = activity!!.resources.getString(R.string.create_with_facebook)
        // Runs on every switch into signup, including the first one, so toggling back and forth
        // repeats the experiment setup and the analytics init.
        ExperimentUtils.setUpPushRetentionExperiment()
        // Uses the application context, and the listener ignores the variant it receives.
        FirebaseAnalyticsUtils.getInstance().init(HaikuApp.getInstance().applicationContext, object : FirebaseAnalyticsUtils.OnFirebaseAnalyticsInitializedListner {
            override fun onVariantReceived(variant: String) {

            }
        })
        Log.d(FirebaseAnalyticsUtils.tag, "Sign Up,  Register FCM and set up analytics")
    }

    fun setParentContract(mOnboardingParentContract: OnboardingParentContract) {
        parentContract = mOnboardingParentContract
    }

    /**
     * highligh title
     */
    private fun highlightTitle(titleString: String, startIndex: Int, endIndex: Int) {
        val titleSpannable = SpannableString(titleString)
        val color = ContextCompat.getColor(context!!, R.color.red_color_varient2)
        titleSpannable.setSpan(ForegroundColorSpan(color), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        view!!.findViewById<TextView>(R.id.page_title).text = titleSpannable
    }
}
