/*
 * Restyles an AlertDialog's negative and positive buttons once it is shown, giving both slightly
 * tighter letter spacing and mixed-case text.
 */
package com.jalnorio.haikujam.refactor.profile.views

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

class ButtonStyleOnShowListener(private val dialog: AlertDialog) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        // Reads the buttons from the dialog passed to the constructor, not from the callback
        // parameter.
        val negatBtn = this.dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        val posBtn = this.dialog.getButton(DialogInterface.BUTTON_POSITIVE)

        // Set letter spacing to -1% and uppercase false to both buttons
        negatBtn.letterSpacing = -0.01f
        posBtn.letterSpacing = -0.01f

        negatBtn.isAllCaps = false
        posBtn.isAllCaps = false
    }
}
