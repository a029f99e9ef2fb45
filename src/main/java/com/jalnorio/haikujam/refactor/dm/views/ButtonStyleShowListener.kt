/*
 * Restyles an AlertDialog's positive and negative buttons after it is shown, with slightly tighter
 * letter spacing and all-caps off.
 */
package com.jalnorio.haikujam.refactor.dm.views

import android.content.DialogInterface
import android.widget.Button

import androidx.appcompat.app.AlertDialog

internal class ButtonStyleShowListener(private val dialog: AlertDialog) : DialogInterface.OnShowListener {

    override fun onShow(di: DialogInterface) {
        // AlertDialog creates its buttons only when it is first shown, so they are fetched here
        // rather than while the dialog is built.
        val negativeButton: Button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        val positiveButton: Button = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        negativeButton.letterSpacing = -0.01f
        positiveButton.letterSpacing = -0.01f
        negativeButton.isAllCaps = false
        positiveButton.isAllCaps = false
    }
}
