/*
 * Click listener that dismisses the Dialog given at construction, whichever view was clicked.
 */
package com.jalnorio.haikujam.refactor.dm.views

import android.app.Dialog
import android.view.View

internal class CloseDialogClickListener(private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
