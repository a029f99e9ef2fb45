/*
 * Keeps the onboarding state of the writing flow: steps and switches are stored as preferences in
 * AppStorage, job counters live on the own profile, and two feature flags are held only in memory
 * here. isOnboardingActive is the central check behind the consume, completion and not-onboarding
 * queries, and each increment method runs the daily ritual check before bumping a profile counter
 * and saving it back.
 */
package com.jalnorio.haikujam.utils

import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils

/***
 * Construct for holding all the functions and logic related to onboarding
 */

object OnboardingUtils {
    /**
     * In-memory flags that start true on each process start and return to true through
     * resetOnboardingFlags or the consume methods once onboarding is over.
     */
    private var lineThreeVariantEnabled = true
    private var defaultOnboardingEnabled = true
    private fun trackWritingProgress() {
        // Compares for exactly 3, so the event fires only while the stored count is 3, not 2 or 4;
        // the increment methods call this before changing the profile.
        if (AppStorage.getIntPref("line_written_for_day", 0) == 3) {
            AnalyticsUtils.logDailyRitualComplete()
        }
    }

    fun trackOnboardingEvent(){
        AnalyticsUtils.logOnboardingComplete("", AppStorage.getAppSessions())
    }

    /**
     * Checks three stored booleans in a fixed order and returns the step named for the first one
     * still false; when all three are true the result is ONBOARDING_COMPLETED.
     */
    fun getOnboardingStep(isTourGuideAvailable: Boolean): String {
        return if (!AppStorage.getBooleanPref(
                "first_third_line_added",
                false
            )
        ) "WRITE_FIRST_LINE" else if (!AppStorage.getBooleanPref(
                "first_second_line_added",
                false
            )
        ) "WRITE_SECOND_LINE" else if (!AppStorage.getBooleanPref(
                "first_line_written",
                false
            )
        ) "WRITE_THIRD_LINE" else "ONBOARDING_COMPLETED"
    }

    fun incrementCountJams(){
        val ownProfile = AppStorage.getOwnProfile()
        // Without a stored own profile nothing happens, neither the analytics check nor the
        // increment.
        ownProfile?.let {
            trackWritingProgress()

            ownProfile.apply {
                countJams += 1
            }
            AppStorage.saveOwnProfile(ownProfile)
        }
    }

    fun incrementPendingJams() {
        val ownProfile = AppStorage.getOwnProfile()
        ownProfile?.let {
            trackWritingProgress()

            ownProfile.apply {
                pendingJams += 1
            }
            AppStorage.saveOwnProfile(ownProfile)
        }
    }
    fun isBottomBarUnlocked(): Boolean {
        return AppStorage.getBooleanPref("bottomBarUnlocked", false)
    }

    fun isNotOnboarding(isAvailable: Boolean): Boolean {
        return !isOnboardingActive(isAvailable)
    }

    fun isAvailable() = true
    fun isDefaultOnboardingEnabled(): Boolean {
        return defaultOnboardingEnabled
    }

    fun consumeDefaultOnboardingFlag(isAvailable: Boolean): Boolean {
        // While onboarding is active the current flag is returned unchanged; afterwards it is
        // reset to true and true is returned, so a false set during onboarding does not outlive
        // it.
        return if (isOnboardingActive(isAvailable)) defaultOnboardingEnabled else {
            defaultOnboardingEnabled = true
            true
        }
    }

    fun isOnboardingActive(isAvailable: Boolean): Boolean {
        // All four conditions must hold: availability, a stored profile, countJams of at most 3
        // and first_line_written not yet set; countJams 3 still counts as onboarding, 4 ends it.
        return isAvailable && AppStorage.getOwnProfile() != null && AppStorage.getOwnProfile()!!.countJams <= 3 && !AppStorage
            .getBooleanPref("first_line_written", false)
    }

    fun isLineThreeVariantEnabled(): Boolean {
        return lineThreeVariantEnabled
    }

    fun consumeLineThreeVariantFlag(isAvailable: Boolean): Boolean {
        return if (isOnboardingActive(isAvailable)) lineThreeVariantEnabled else {
            lineThreeVariantEnabled = true
            true
        }
    }

    fun markLineThreeVariantComplete(isAvailable: Boolean) {
        AppStorage.setBooleanPref("line_3_variant_onboarding_complete", true)
    }

    fun isOnboardingComplete(isAvailable: Boolean): Boolean {
        return !isOnboardingActive(isAvailable)
    }

    fun resetOnboardingFlags() {
        lineThreeVariantEnabled = true
        defaultOnboardingEnabled = true
    }

    fun resetLineWrittenForDay(){
        AppStorage.setIntPref("line_written_for_day", 0)
    }

    fun unlockBottomBar() {
        AppStorage.setBooleanPref("bottomBarUnlocked", true)
    }

    fun setDefaultOnboardingEnabled(defaultOnboardingEnabled: Boolean) {
        this.defaultOnboardingEnabled = defaultOnboardingEnabled
    }

    fun setLineThreeVariantEnabled(lineThreeVariantEnabled: Boolean) {
        this.lineThreeVariantEnabled = lineThreeVariantEnabled
    }

    fun setSeparatorShown(shown: Boolean) {
        AppStorage.setBooleanPref("onboarding_separator_shown", shown)
    }

    fun setActionCardShown(shown: Boolean) {
        AppStorage.setBooleanPref("onboarding_action_card_shown", shown)
    }

    fun markWrittingAssistantUsed(){
        AppStorage.setBooleanPref("writtingAssistantUsed", true)
    }

    fun isWrittingAssistantUsed(): Boolean{
        return AppStorage.getBooleanPref("writtingAssistantUsed", false)
    }
}
