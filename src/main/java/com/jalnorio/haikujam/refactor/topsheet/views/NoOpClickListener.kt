/*
 * Shared click listener that does nothing; attaching it makes a view clickable without any action.
 */
package com.jalnorio.haikujam.refactor.topsheet.views

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // Intentionally empty
    }
}
