/*
 * A shared, stateless click handler that dismisses the dialog rather than cancelling it, so no
 * cancel listener runs.
 */
package com.jalnorio.haikujam.refactor.profile.views

import android.content.DialogInterface

object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
