/*
 * A shared, stateless click handler that cancels whichever dialog reports the click, for any
 * button.
 */
package com.jalnorio.haikujam.refactor.profile.views

import android.content.DialogInterface

object CancelClickListener : DialogInterface.OnClickListener{
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}
