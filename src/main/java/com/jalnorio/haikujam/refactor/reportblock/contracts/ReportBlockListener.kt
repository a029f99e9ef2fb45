/*
 * Callback for the outcome of a report or block, including its type and message.
 */
package com.jalnorio.haikujam.refactor.reportblock.contracts

import com.jalnorio.haikujam.refactor.reportblock.views.ReportBlockDialogFragment

interface ReportBlockListener{
    fun onReported(type: ReportBlockDialogFragment.REPORT_BLOCK_TYPE, message: String?)
    fun onFailure()
}
