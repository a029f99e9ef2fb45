/*
 * Turns a block of text into tappable words that open a dictionary. setClickableText or
 * setClickableString splits the text and builds one DictionaryClickableSpan per word. It attaches
 * those spans at whole-word positions through highlightWords or highlightWordsInString, then
 * installs LinkMovementMethod so taps reach them. The view keeps one lazily created
 * DictionaryDialog; showDictionaryPopUp uses it to open a word once by itself as onboarding, and
 * dismissRecentDictionary may close it. dispatchTouchEvent claims a press only where it lands on
 * laid-out text, so taps beside the text pass to the parent.
 */
package com.jalnorio.haikujam.refactor.dictionary

import android.content.Context
import android.text.Selection
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.haiku.views.HaikuOverLayActivity
import com.jalnorio.haikujam.utils.ColoredUnderlineSpan

class ClickableTextView : AppCompatTextView {

    /**
     * Created during the first setClickableText or setClickableString call that yields at least
     * one word, then reused; it stays null if the text has no words.
     */
    private var dictionaryDialog: DictionaryDialog? = null
    /**
     * Copied into every span and into the dialog when they are built, so it must be set before
     * setClickableText or setClickableString to take effect.
     */
    var path: String  = ""

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Pairs a word with its span and exposes the span only as a plain ClickableSpan.
     */
    class ClickableWord(
            val word: String,
            clickableSpan: DictionaryClickableSpan
    ) {
        private val span = clickableSpan

        val clickableSpan: ClickableSpan
            get() = span
    }

    /**
     * Matches each word, in list order, against a space-padded copy of the text and sets its span
     * on the matched characters of the builder. The padded copy has one extra leading space, so
     * the index of " word " in it equals the word's start in the original: in "old pond frog", "
     * pond " is found at 4 and the span covers 4 until 8.
     */
    private fun highlightWords(spannableString: SpannableString, clickableWords: List<ClickableWord>): SpannableStringBuilder {
        val span = SpannableStringBuilder(spannableString)
        var currentIndex = -1
        for (clickableWord in clickableWords) {
            var inputString = spannableString.toString()
            // Newlines and tabs become spaces so they count as word boundaries; each is a
            // one-for-one swap, so indexes still line up with the builder.
            inputString = inputString.replace("\n", " ").replace("\t", " ")
            // Surrounding spaces make only whole words match
            val wordToFind = " ${clickableWord.word} "

            val wordWithWhitespaces = " $inputString "
            var found = wordWithWhitespaces.indexOf(wordToFind, 0)
            // If a repeated word first matches at or before the previous word's match, it is searched
            // again after that match, so a later occurrence gets its own span.
            found = if (found>-1&&found<=currentIndex) {
                wordWithWhitespaces.indexOf(wordToFind, currentIndex+1)
            } else {
                found
            }
            // A word that is not found resets this to -1, so the next word is searched from the
            // start again. Example: in "a b a" the third word "a" first matches at 0, not after
            // the previous match at 2, so it is searched again from 3 and lands at 4.
            currentIndex = found

            if (found > -1) {
                val beginIndex = found
                val endIndex = beginIndex + clickableWord.word.length

                span.setSpan(clickableWord.clickableSpan, beginIndex, endIndex, 0)
                // Each match moves the buffer's selection, so after the loop the selection comes
                // from the last word found.
                Selection.setSelection(span, beginIndex + 1, endIndex)
            }
        }
        return span
    }

    /**
     * Same matching and repeated-word rule as highlightWords, for a plain String.
     */
    private fun highlightWordsInString(text: String, clickableWords: List<ClickableWord>): SpannableStringBuilder {
        val span = SpannableStringBuilder(text)
        var currentIndex = -1
        for (clickableWord in clickableWords) {
            var inputString = text
            inputString = inputString.replace("\n", " ").replace("\t", " ")
            // Surrounding spaces make only whole words match
            val wordToFind = " ${clickableWord.word} "

            val wordWithWhitespaces = " $inputString "
            var found = wordWithWhitespaces.indexOf(wordToFind, 0)
            found = if (found>-1&&found<=currentIndex) {
                wordWithWhitespaces.indexOf(wordToFind, currentIndex+1)
            } else {
                found
            }
            currentIndex = found

            if (found > -1) {
                val beginIndex = found
                val endIndex = beginIndex + clickableWord.word.length

                span.setSpan(clickableWord.clickableSpan, beginIndex, endIndex, 0)
                Selection.setSelection(span, beginIndex + 1, endIndex)
            }
        }
        return span
    }

    /**
     * Underlines the word in the text color, opens the dialog for it and records the dictionary
     * onboarding as shown, so the automatic popup does not repeat.
     */
    private fun showDictionaryPopUp(word: String, view: ClickableTextView){

        val selectedWord = word
        val selectionStart: Int
        val selectionEnd: Int
        val color: Int = view.currentTextColor
        val span = ColoredUnderlineSpan(color)
        val underlinedText = SpannableStringBuilder(view.text)
        val currentText = view.text
        // indexOf matches plain substrings here, so the underline goes on the first occurrence
        // even inside a longer word; a miss gives -1 and the guard below skips the underline.
        val found = currentText.indexOf(selectedWord)
        selectionStart = found
        selectionEnd = selectedWord.length + found

        if (selectionStart > -1 && selectionEnd > -1 && selectionStart<=selectionEnd) {
            underlinedText.setSpan(span, selectionStart, selectionEnd, 0)

        }
        view.text = underlinedText


        // When the dialog reports an action, the listener strips every ColoredUnderlineSpan in the
        // text, not only this one.
        dictionaryDialog?.setActionListeners(object : DictionaryActionListeners {

            override fun onActionPerformed(dialog: DictionaryDialog) {
                val clearedText = SpannableStringBuilder(view.text)

                val spans = clearedText.getSpans(0, view.text.length, ColoredUnderlineSpan::class.java)
                if (spans != null && spans.isNotEmpty())
                    for (sp: ColoredUnderlineSpan? in spans)
                        clearedText.removeSpan(sp)


                view.text = clearedText
            }
        })
        // A span tap passes false here; this popup passes true.
        dictionaryDialog?.showDictionary(selectedWord, true)
        AppStorage.setBooleanPref("IS_DICTIONARY_ONBOARDING_SHOWN", true)
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (event!=null&&event.action == MotionEvent.ACTION_DOWN){
            // With neither click listeners nor clickable links, a press is never taken.
            if (!hasOnClickListeners() && !linksClickable) {
                return false
            } else {
                if (!this.hasOnClickListeners()){
                    val layout = layout
                    if (layout!=null) {
                        // With a layout and no click listeners, a press is claimed only above the
                        // bottom of its line and left of that line's right edge. On a line ending
                        // at x 300, a press at x 320 returns false and the parent gets it.
                        // Returning true makes this view the target of the rest of the gesture,
                        // whose later events go through super.
                        val line = layout.getLineForVertical(event.y.toInt())
                        val rightEdge = layout.getLineRight(line)
                        return if (event.y < layout.getLineBottom(line) && event.x < rightEdge) {
                           true
                        } else {
                            false
                        }
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Returns true only when the dialog exists and reports wasRecentlyDismissed, in which case it
     * is dismissed; otherwise returns false.
     */
    fun dismissRecentDictionary(): Boolean {
        dictionaryDialog?.let {
           if (it.wasRecentlyDismissed()){
               it.dismiss()
               return true
           }
        }
        return false
    }

    fun setClickableText(text: SpannableString, selected: Boolean, mContext: BaseActivity, parent: ViewGroup) {
        val textString = text
        // Splits on runs of whitespace, and dropLastWhile removes trailing empty tokens, but
        // leading whitespace still gives an empty first token. When not selected, the first four
        // tokens get no span: "a b c d old pond" leaves only "old" and "pond".
        val definitionWords = textString.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }
            .let { if (!selected) it.drop(4) else it }
        val clickableWords = ArrayList<ClickableWord>()
        // Keeps the first of the longest words, because only a strictly longer word replaces it.
        var maximumLengthWord = ""
        definitionWords.forEach {
            if (it.length > maximumLengthWord.length) {
                maximumLengthWord = it
            }
        }
        for (word in definitionWords) {
            // indexOf returns the first occurrence, so every copy of a repeated word gets the
            // position of its first copy.
            val clickableSpan = DictionaryClickableSpan(this, path, mContext, parent, definitionWords.indexOf(word))
            clickableWords.add(ClickableWord(word, clickableSpan))
            if (dictionaryDialog == null) {
                dictionaryDialog = DictionaryDialog(mContext, path, parent, this)
            }
        }
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        movementMethod = LinkMovementMethod.getInstance()
        setText(highlightWords(text, clickableWords), TextView.BufferType.SPANNABLE)

        // The popup runs only for a longest word of more than five characters inside
        // HaikuOverLayActivity, after the overlay onboarding and before the dictionary onboarding
        // flag is set.
        if (!TextUtils.isEmpty(maximumLengthWord)&&maximumLengthWord.length > 5&&mContext is HaikuOverLayActivity
            && AppStorage.isOnboardingOverlayShown() && !AppStorage.getBooleanPref("IS_DICTIONARY_ONBOARDING_SHOWN", false)) {
            // post defers the popup until queued work runs, after the new text set above is in
            // place.
            post { showDictionaryPopUp(maximumLengthWord, this) }
        }
    }

    /**
     * Same flow as setClickableText for a String input, using highlightWordsInString.
     */
    fun setClickableString(text: String, selected: Boolean, mContext: BaseActivity, parent: ViewGroup) {
        val textString = text
        val definitionWords = textString.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }
            .let { if (!selected) it.drop(4) else it }
        val clickableWords = ArrayList<ClickableWord>()
        var maximumLengthWord = ""
        definitionWords.forEach {
            if (it.length > maximumLengthWord.length) {
                maximumLengthWord = it
            }
        }
        for (word in definitionWords) {
            val clickableSpan = DictionaryClickableSpan(this, path, mContext, parent, definitionWords.indexOf(word))
            clickableWords.add(ClickableWord(word, clickableSpan))
            if (dictionaryDialog == null) {
                dictionaryDialog = DictionaryDialog(mContext, path, parent, this)
            }
        }
        movementMethod = LinkMovementMethod.getInstance()
        setText(highlightWordsInString(text, clickableWords), TextView.BufferType.SPANNABLE)

        if (!TextUtils.isEmpty(maximumLengthWord)&&maximumLengthWord.length > 5&&mContext is HaikuOverLayActivity
            && AppStorage.isOnboardingOverlayShown() && !AppStorage.getBooleanPref("IS_DICTIONARY_ONBOARDING_SHOWN", false)) {
            post { showDictionaryPopUp(maximumLengthWord, this) }
        }
    }
}
