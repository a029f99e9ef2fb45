/*
 * Stores the inverse of the switch state under "is_spell_check_disabled", so a checked switch
 * writes false, meaning spell check is on.
 */
package com.jalnorio.haikujam.refactor.profile.views

import android.widget.CompoundButton
import com.jalnorio.haikujam.model.AppStorage

internal object SpellCheckToggleListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Ignore changes while the switch is not shown
        if (buttonView.isShown) {
            AppStorage.setBooleanPref("is_spell_check_disabled", !isChecked)
        }
    }
}
