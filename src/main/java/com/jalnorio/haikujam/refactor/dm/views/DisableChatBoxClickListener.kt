/*
 * Takes clicks and does nothing, so a tapped view holding it has no effect.
 */
package com.jalnorio.haikujam.refactor.dm.views

import android.view.View

internal object DisableChatBoxClickListener : View.OnClickListener {

    override fun onClick(view: View) {}
}
