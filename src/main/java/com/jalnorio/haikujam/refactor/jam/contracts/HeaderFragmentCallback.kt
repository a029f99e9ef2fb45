/*
 * A host implements this callback to learn when the header is clicked.
 */
package com.jalnorio.haikujam.refactor.jam.contracts

interface HeaderFragmentCallback {
    fun onHeaderClicked()
}
