/*
 * Declares the callback the insights presenter uses to hand the view an insights payload to
 * render.
 */
package com.jalnorio.haikujam.refactor.profile.contracts

import com.jalnorio.haikujam.refactor.base.BaseViewContract
import com.jalnorio.haikujam.refactor.profile.service.InsightsResponseModel

interface InsightsViewContract: BaseViewContract {

    fun showInsights(insights: InsightsResponseModel.Insights)
}
