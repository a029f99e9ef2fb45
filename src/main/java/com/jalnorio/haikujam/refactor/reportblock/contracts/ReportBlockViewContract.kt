/*
 * View side of report/block, told only of success or failure.
 */
package com.jalnorio.haikujam.refactor.reportblock.contracts

import com.jalnorio.haikujam.refactor.base.BaseViewContract

interface ReportBlockViewContract : BaseViewContract {
    fun onSuccess()
    fun onFailure()
}
