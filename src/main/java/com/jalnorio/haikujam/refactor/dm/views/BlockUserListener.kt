/*
 * Handles report and block dialog results for one profile: a completed report logs an analytics
 * report event for that user on the Direct Jam screen, and failures do nothing.
 */
package com.jalnorio.haikujam.refactor.dm.views

import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.reportblock.contracts.ReportBlockListener
import com.jalnorio.haikujam.refactor.reportblock.views.ReportBlockDialogFragment
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils

class BlockUserListener(private val profile: Profile) : ReportBlockListener {

    /**
     * The reason may be null and is passed to analytics as it is.
     */
    override fun onReported(type: ReportBlockDialogFragment.REPORT_BLOCK_TYPE, reason: String?) {
        AnalyticsUtils.logReportContent(profile.userId, "User","Direct Jam screen",reason)
    }

    override fun onFailure() {}
}
