/*
 * Declares the callbacks a report or help screen implements: progress and loading states, help
 * data, an empty state, report errors, plain messages and report completion.
 */
package com.jalnorio.haikujam.refactor.profile.contracts

import com.jalnorio.haikujam.refactor.base.BaseViewContract
import com.jalnorio.haikujam.refactor.modelresponse.NeedHelpResponse

interface ReportActivityViewContract: BaseViewContract {

    fun showProgress()

    fun showHelpData(data: NeedHelpResponse.Data)

    fun showLoading()

    fun showEmptyState()

    fun showReportError()

    fun showMessage(message: String)

    fun onReportSent()
}
