/*
 * Handles a tap on one word by underlining it in the text color and opening a new DictionaryDialog
 * for it; a tap while that dialog is showing only closes it. The word comes from the text view's
 * selection when one is set, and otherwise from its position among the text's words. Only words
 * made entirely of Basic Latin characters are looked up.
 */
package com.jalnorio.haikujam.refactor.dictionary

import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.utils.ColoredUnderlineSpan

/**
 * position indexes the whitespace-split words of the text view and is used only when the view has
 * no selection.
 */
class DictionaryClickableSpan(jamEditLineEt: TextView, private val path: String, private val activity: BaseActivity?, private val parent: ViewGroup, private val position: Int) : ClickableSpan() {

    private val textView = jamEditLineEt
    private var dictionaryDialog: DictionaryDialog? = null

    /**
     * Skipping the superclass drawing keeps the words free of the default link color and
     * underline.
     */
    override fun updateDrawState(ds: TextPaint) {
        // Do nothing, just override it
    }

    /**
     * Builds a fresh dialog on each call, replacing the previous one, and wires its action to
     * remove all ColoredUnderlineSpans from the text.
     */
    private fun showDictionary(selectedWord: String, path: String) {
        dictionaryDialog = DictionaryDialog(activity!!, path, parent, textView)
        dictionaryDialog?.setActionListeners(object : DictionaryActionListeners {

            override fun onActionPerformed(dialog: DictionaryDialog) {
                val span = SpannableStringBuilder(textView.text)


                val spans = span.getSpans(0, textView.text.length, ColoredUnderlineSpan::class.java)
                if (spans != null && spans.isNotEmpty())
                    for (sp: ColoredUnderlineSpan? in spans)
                        span.removeSpan(sp)


                textView.text = span
            }
        })

        dictionaryDialog?.showDictionary(selectedWord, false)
    }

    override fun onClick(view: View) {
        // A second tap while this span's dialog is open closes it instead of opening another.
        if (dictionaryDialog != null) {
            if (dictionaryDialog!!.isShowing()) {
                dictionaryDialog!!.dismiss()
                return
            }
        }
        if (view is ClickableTextView) {

            val selectedWord: String
            var selectionStart = textView.selectionStart
            var selectionEnd = textView.selectionEnd
            if (selectionStart >= 0 && selectionEnd >= 0) {

                selectedWord =
                    textView.text.subSequence(selectionStart, selectionEnd).toString()
            } else {

                // Example: in "old pond" with position 1 the word is "pond". " pond " is found at
                // 4 in " old pond ", which is also its start in the original, so the range is 4
                // until 8.
                val definitionWord =
                    textView.text.toString().replace("\n", " ").replace("\t", " ")
                val words = definitionWord.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                selectedWord = words[position]
                val wordToFind = " $selectedWord "
                val word = " $definitionWord "
                val found = word.indexOf(wordToFind, 0)

                selectionStart = found
                selectionEnd = selectedWord.length + found
            }

            // Every character must be in U+0000 to U+007F, or the word gets no underline and no
            // dialog; an empty selection also matches.
            if ("[\\p{InBASIC_LATIN}]*".toRegex().matches(selectedWord)) {
                val color: Int = textView.currentTextColor
                val span = ColoredUnderlineSpan(color)
                val underlinedText = SpannableStringBuilder(textView.text)

                if (selectionStart > -1 && selectionEnd > -1&&selectionStart<=selectionEnd) {

                    underlinedText.setSpan(span, selectionStart, selectionEnd, 0)

                }
                textView.text = underlinedText


                showDictionary(selectedWord, path)
            }
        }
    }
}
