/*
 * Dialog button listener that cancels the dialog, which runs its cancel listener before
 * dismissing.
 */
package com.jalnorio.haikujam.refactor.dm.views

import android.content.DialogInterface

internal object MainListingLeaveGroupCancelListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}
