/*
 * Wraps a lambda as a ClickableSpan, so tapping the spanned text runs it.
 */
package com.jalnorio.haikujam.refactor.dm.views

import android.text.style.ClickableSpan
import android.view.View

class ActionClickableSpan(private val action: () -> Unit) : ClickableSpan() {

    override fun onClick(widget: View) {
        action.invoke()
    }
}
