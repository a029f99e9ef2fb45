/*
 * Adds to the base view contract the two callbacks the share presenter makes: search results and
 * share success.
 */
package com.jalnorio.haikujam.refactor.sharing

import com.jalnorio.haikujam.refactor.base.BaseViewContract
import com.jalnorio.haikujam.refactor.modelresponse.Profile

interface ShareDialogViewContract : BaseViewContract {

    fun showSearchResults(profileList: ArrayList<Profile>)

    fun onShareCircleSuccess()

}
