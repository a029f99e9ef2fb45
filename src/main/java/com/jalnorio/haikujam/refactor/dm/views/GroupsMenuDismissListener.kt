/*
 * Popup menu dismiss listener that does nothing when the menu closes.
 */
package com.jalnorio.haikujam.refactor.dm.views

import androidx.appcompat.widget.PopupMenu

internal object GroupsMenuDismissListener : PopupMenu.OnDismissListener {

    override fun onDismiss(menu: PopupMenu) { }
}
