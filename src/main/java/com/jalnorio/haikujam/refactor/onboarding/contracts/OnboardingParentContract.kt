/*
 * Callbacks an onboarding page calls on its host. They drive progress, page navigation, loading
 * and enabled state, answer saving, dialogs and input values, and open the terms or community
 * guidelines screens.
 */
package com.jalnorio.haikujam.refactor.onboarding.contracts

import android.view.View

interface OnboardingParentContract {
    fun updateProgress(progress: Int)
    fun navigateToPage(page: Int)
    fun setLoading(loading: Boolean)
    fun setViewEnabled(enabled: Boolean, v: View?)
    fun saveAnswer(answer: String, saveOnline:Boolean)
    fun showStep(positon:Int)
    fun showDialogAt(position: Int)
    fun setFirstName(firstName: String)
    fun openTermsAndConditions()
    fun openCommunityGuidelines()
    fun openScreen(onboardingPage: Int)
    fun onSelectionSaved(id:Long, answer:String, notify:Boolean)
    fun setInputValue(text: String, editable: Boolean)
}
