/*
 * Dialog button listener that cancels the clicked dialog, whichever button was pressed.
 */
package com.jalnorio.haikujam.refactor.haiku.views

import android.content.DialogInterface

internal object HideHaikuCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}
