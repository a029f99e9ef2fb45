/*
 * Callbacks the block-suggestion dialog sends when the user chooses to block or to decline.
 */
package com.jalnorio.haikujam.refactor.reportblock.views

interface OnBlockDialogInteractionListener {
    fun onBlockUserClicked()
    fun onNotNowClicked()
}
