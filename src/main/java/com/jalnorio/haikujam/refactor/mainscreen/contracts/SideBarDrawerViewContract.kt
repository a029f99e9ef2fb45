/*
 * Declares the sidebar drawer view's single callback for showing a new item count.
 */
package com.jalnorio.haikujam.refactor.mainscreen.contracts

import com.jalnorio.haikujam.refactor.base.BaseViewContract

interface SideBarDrawerViewContract: BaseViewContract {
    fun showNewItemCount(itemCount: Int)
}
