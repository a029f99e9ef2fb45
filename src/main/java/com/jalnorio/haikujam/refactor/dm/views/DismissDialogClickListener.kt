/*
 * Dialog button listener that dismisses the dialog whose button was pressed, for any button.
 */
package com.jalnorio.haikujam.refactor.dm.views

import android.content.DialogInterface

internal object DismissDialogClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
