/*
 * View side of the haiku overlay, which shows a loaded haiku or hides its progress indicator.
 */
package com.jalnorio.haikujam.refactor.haiku.contracts

import com.jalnorio.haikujam.refactor.base.BaseViewContract
import com.jalnorio.haikujam.refactor.modelresponse.Haiku

interface HaikuOverlayContract: BaseViewContract {
    fun showHaiku(haiku: Haiku)
    fun hideProgress()
}
