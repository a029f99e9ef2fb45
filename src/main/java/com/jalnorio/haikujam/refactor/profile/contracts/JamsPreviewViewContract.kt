/*
 * Declares the view callback that receives each loaded list of haikus from the jams preview
 * presenter.
 */
package com.jalnorio.haikujam.refactor.profile.contracts

import com.jalnorio.haikujam.refactor.base.BaseViewContract
import com.jalnorio.haikujam.refactor.modelresponse.Haiku

interface JamsPreviewViewContract: BaseViewContract {

    fun showHaikus(haikus: ArrayList<Haiku>)
}
