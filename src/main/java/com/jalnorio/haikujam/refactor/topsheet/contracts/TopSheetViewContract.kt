/*
 * Declares the two callbacks through which the presenter hands the view either the other online
 * users or an empty list.
 */
package com.jalnorio.haikujam.refactor.topsheet.contracts

import com.jalnorio.haikujam.refactor.base.BaseViewContract
import com.jalnorio.haikujam.refactor.modelresponse.Profile

interface TopSheetViewContract : BaseViewContract {
    fun showOnlineUsers(onlineUsers: ArrayList<Profile>)
    fun showNoOnlineUsers(onlineUsers: ArrayList<Profile>)
}
