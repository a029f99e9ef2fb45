/*
 * Places the user in a baseline or an experiment cohort and assigns random experiment variants,
 * storing each choice in AppStorage string prefs under the experiment's name and mirroring it to
 * an analytics user property. setUpBaseline is the entry point. Baseline users have their stored
 * assignments cleared. Experiment users get the AA experiment drawn. assignVariant draws only once
 * per stored key, so later setup calls keep earlier choices until resetExperiments removes them.
 */
package com.jalnorio.haikujam.refactor.experiments

import android.text.TextUtils

import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.refactor.utils.LogicalUtils

object ExperimentUtils {

    /**
     * Pref key and analytics property name under which the cohort label is stored.
     */
    private const val EXPERIMENT_PART_OF_BASELINE_SETUP =
        "Part of Baseline Setup" // experiment #0

    const val EXPERIMENT_STRING_BASELINE_COHORT = "Baseline Cohort"

    const val EXPERIMENT_STRING_EXPERIMENT_COHORT = "Experiment Cohort"

    private const val EXPERIMENT_AA_EXPERIMENT_1 = "AA Experiment" // experiment #1

    // VARIANTS FOR AA TEST GROUP 1
    @Suppress("UNUSED")
    private const val VARIANT_AA_EXPERIMENT_1_OLD_DASHBOARD = "A"
    @Suppress("UNUSED")
    private const val VARIANT_AA_EXPERIMENT_1_NEW_DASHBOARD = "B"

    //TODO: add here your experiment, if you want
    private lateinit var variants: Array<String>

    private fun saveVariant(variantName: String, variant: String) {
        AppStorage.setStringPref(variantName, variant)
    }

    /**
     * Draws an AA variant only on the first call; every call still logs a retention day.
     */
    private fun setUpAaExperiment() {
        assignVariant(EXPERIMENT_AA_EXPERIMENT_1,
                arrayListOf(VARIANT_AA_EXPERIMENT_1_OLD_DASHBOARD,
                        VARIANT_AA_EXPERIMENT_1_NEW_DASHBOARD))
        AnalyticsUtils.logRetentionDay()
    }

    /**
     * Fills the lateinit key list; reading variants before this runs throws
     * UninitializedPropertyAccessException.
     */
    private fun initVariants() {
        variants = arrayOf(EXPERIMENT_AA_EXPERIMENT_1)
    }

    /**
     * Clears every stored assignment in the list so the next assignVariant draws again. The push
     * retention experiment is not in the list, so its assignment survives.
     */
    fun resetExperiments() {
        initVariants()
        for (variant in variants) {
            AppStorage.clearPref(variant)
        }
    }

    /**
     * Returns "" when the experiment has no stored assignment.
     */
    fun getVariant(experiment: String): String {
        return AppStorage.getStringPref(experiment, "")
    }

    /**
     * The cohort label is written and reported only when it differs from the stored one, so
     * repeated calls don't resend the user property.
     */
    fun setUpBaseline(isIncludedIntoBaseline: Boolean) {
        if (isIncludedIntoBaseline) {
            if (AppStorage.getStringPref(EXPERIMENT_PART_OF_BASELINE_SETUP) != EXPERIMENT_STRING_BASELINE_COHORT) {
                AppStorage.setStringPref(EXPERIMENT_PART_OF_BASELINE_SETUP,
                        EXPERIMENT_STRING_BASELINE_COHORT)
                AnalyticsUtils.setUserProperty(EXPERIMENT_PART_OF_BASELINE_SETUP,
                        EXPERIMENT_STRING_BASELINE_COHORT)
            }
            AnalyticsUtils.logRetentionDay()
            initVariants()
            resetExperiments()
        } else {
            if (AppStorage.getStringPref(EXPERIMENT_PART_OF_BASELINE_SETUP) != EXPERIMENT_STRING_EXPERIMENT_COHORT) {
                AppStorage.setStringPref(EXPERIMENT_PART_OF_BASELINE_SETUP,
                        EXPERIMENT_STRING_EXPERIMENT_COHORT)
                AnalyticsUtils.setUserProperty(EXPERIMENT_PART_OF_BASELINE_SETUP,
                        EXPERIMENT_STRING_EXPERIMENT_COHORT)
            }
            setUpAaExperiment()
        }
    }

    /**
     * Draws only when nothing is stored. The result of getRandomNumberUpTo(size) minus one is used
     * as the index, so a draw of 3 from the four push sets picks index 2, SET_C. It returns the
     * new variant, or "" when one was already stored, so callers that need the current value
     * should use getVariant.
     */
    fun assignVariant(experiment: String, variants: ArrayList<String>): String {
        if (experiment == EXPERIMENT_PUSH_RETENTION) {
            var variantNum = ""
            if (TextUtils.isEmpty(AppStorage.getStringPref(experiment, ""))) {
                variantNum = variants[LogicalUtils.getRandomNumberUpTo(variants.size) - 1]
                saveVariant(experiment, variantNum)
                AnalyticsUtils.setUserProperty(experiment, variantNum)
            }
            return variantNum
        }

        return if (TextUtils.isEmpty(AppStorage.getStringPref(experiment, ""))) {
            val variantNum =
                    variants[LogicalUtils.getRandomNumberUpTo(variants.size) - 1]
            saveVariant(experiment, variantNum)
            AnalyticsUtils.setUserProperty(experiment, variantNum)
            variantNum
        } else ""

    }

    fun isNotExperimentCohort(): Boolean {
        return !isExperimentCohort()
    }

    /**
     * Users with no stored label count as not in the experiment cohort, so isNotExperimentCohort
     * is true for them.
     */
    fun isExperimentCohort(): Boolean {
        return AppStorage.getStringPref(EXPERIMENT_PART_OF_BASELINE_SETUP,
                "") == EXPERIMENT_STRING_EXPERIMENT_COHORT
    }

    /**
     * Constant false, so any code gated on it skips experiment paths.
     */
    fun isExperimentEnabled(): Boolean {
        return false
    }

    const val EXPERIMENT_PUSH_RETENTION = "EXPERIMENT_PUSH_RETENTION"
    /**
     * Matches the four SET_ variants passed in setUpPushRetentionExperiment.
     */
    const val EXPERIMENT_VARIANTS_NUM = 4
    const val EXPERIMENT_VARIANT_1A_SET_A = "SET_A"
    const val EXPERIMENT_VARIANT_1B_SET_B = "SET_B"
    const val EXPERIMENT_VARIANT_1C_SET_C = "SET_C"
    const val EXPERIMENT_VARIANT_1D_SET_D = "SET_D"

    // Assigns one of the push retention variant sets.
    fun setUpPushRetentionExperiment() {
        // Repeated calls keep the first draw, because assignVariant skips stored experiments and
        // resetExperiments does not clear this one.
        assignVariant(EXPERIMENT_PUSH_RETENTION,
                arrayListOf(EXPERIMENT_VARIANT_1A_SET_A,
                        EXPERIMENT_VARIANT_1B_SET_B,
                        EXPERIMENT_VARIANT_1C_SET_C,
                        EXPERIMENT_VARIANT_1D_SET_D))
    }
}
