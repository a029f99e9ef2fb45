/*
 * Shows the agreement step of onboarding: two confirmation checkboxes, a terms link, and an agree
 * button that hands off to the host. The host contract is set through newInstance; while it is
 * null, clicks still log analytics but reach no host. The two flags mirror the checkboxes. Each
 * checkbox change rewrites its flag and then recomputes the button's enabled state, so tapping a
 * row only needs to flip the checkbox.
 */
package com.jalnorio.haikujam.refactor.onboarding.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.refactor.onboarding.contracts.OnboardingParentContract
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils

class AgreementFragment: Fragment() {

    private var contract: OnboardingParentContract? = null

    /**
     * Both flags start true. updateAgreeButton is only called from checkbox changes, so until the
     * first change the button keeps the enabled state it has in the layout.
     */
    private var respectfulChecked = true
    private var reportInappropriateChecked = true

companion object {
    fun newInstance(contract: OnboardingParentContract): AgreementFragment {
        val f = AgreementFragment()
        f.setContract(contract)
        return f
    }
}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.agreement_layout, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
        startLottieAnimation()
    }

    private fun setupClickListeners() {
        // Click on whole row of agree to be respectful checkbox
        view?.findViewById<TextView>(R.id.respectful_text)?.setOnClickListener {
            // Setting isChecked to the opposite of the stored flag fires the checked-change
            // listener below only if the value really changes. That listener then updates the flag
            // and the button.
            val agree = view?.findViewById<CheckBox>(R.id.respectful_radio_button)!!
            agree.isChecked = !respectfulChecked
        }

        // Click on whole row of agree to report inappropriate checkbox
        view?.findViewById<TextView>(R.id.report_inappropriate_text)?.setOnClickListener {
            val agree = view?.findViewById<CheckBox>(R.id.report_inappropriate_radio_button)!!
            agree.isChecked = !reportInappropriateChecked
        }

        view?.findViewById<TextView>(R.id.terms_text)?.setOnClickListener {
            AnalyticsUtils.logEventName("Onboarding - View T&C")
            contract?.openTermsAndConditions()
        }
        view?.findViewById<TextView>(R.id.agree_btn)?.setOnClickListener {
            AnalyticsUtils.logOnboardingNextActionWithClose(false, false, "3. Community Guidelines")
            contract?.openCommunityGuidelines()
        }

        view?.findViewById<CheckBox>(R.id.respectful_radio_button)
            ?.setOnCheckedChangeListener { _, isChecked ->
            respectfulChecked = isChecked
            // Analytics is logged only when a box is checked, not when it is unchecked.
            if (isChecked) {
                AnalyticsUtils.logCommunityGuidelinesAccept("I will be respectful to everyone")
            }
            updateAgreeButton()
        }
        view?.findViewById<CheckBox>(R.id.report_inappropriate_radio_button)
            ?.setOnCheckedChangeListener { _, isChecked ->
            reportInappropriateChecked = isChecked
            if (isChecked) {
                AnalyticsUtils.logCommunityGuidelinesAccept("I will help keep the community safe")
            }
            updateAgreeButton()
        }
    }

    // The agree button is enabled only when both checkboxes are checked
    private fun updateAgreeButton() {
        view?.findViewById<TextView>(R.id.agree_btn)?.isEnabled =
            respectfulChecked && reportInappropriateChecked
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun startLottieAnimation() {
        // The !! throws if this runs before the view exists; its only caller is onViewCreated,
        // where the view is set. Update listeners are cleared and merge paths are enabled before
        // playing.
        val animationView = view?.findViewById<LottieAnimationView>(R.id.animation_view)!!
        animationView.removeAllUpdateListeners()
        animationView.enableMergePathsForKitKatAndAbove(true)
        animationView.playAnimation()
    }

    /**
     * Calls on the contract go through a safe call, so until this is set the terms and agree
     * actions do nothing beyond logging.
     */
    fun setContract(contract: OnboardingParentContract) {
        this.contract = contract
    }
}
