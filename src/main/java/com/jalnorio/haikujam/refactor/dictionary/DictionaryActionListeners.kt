/*
 * Callback that ClickableTextView and DictionaryClickableSpan register on a DictionaryDialog to
 * strip their underlines.
 */
package com.jalnorio.haikujam.refactor.dictionary

interface DictionaryActionListeners {
    fun onActionPerformed(dialog: DictionaryDialog)
}
