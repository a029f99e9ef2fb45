/*
 * Watches the text typed into one jam line, or three lines in multi-line mode. It checks that text
 * for profane words, phone numbers, lines made only of a greeting word, known common misspellings,
 * spelling errors and grammar suggestions. It reacts by underlining words, showing suggestion
 * popups, blocking the send button or opening a dialog. A TextWatcher on the current line runs
 * onEditableChanged, which re-underlines the text and sets the send state. The host calls the
 * checkWord variants once per word. Each call either fixes a common error in place, flags a
 * profane word, reopens a cached misspelling from spellErrorMap, or asks SpellCheckPresenter,
 * whose reply arrives in onSpellCheckResult. Views, the activity and the listeners are held weakly
 * and are mostly read with !!, so the host has to keep them alive while it calls in.
 */
package com.jalnorio.haikujam.refactor.spellcheck.views

import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.Editable
import android.text.Layout
import android.text.Spannable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.adapters.SpellSuggestionAdapter
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.customviews.AnimatedJamButton
import com.jalnorio.haikujam.refactor.customviews.JamLineEditText
import com.jalnorio.haikujam.refactor.customviews.MaxHeightRecyclerView
import com.jalnorio.haikujam.refactor.customviews.SpellCheckDividerItemDecoration
import com.jalnorio.haikujam.refactor.dm.views.DirectJamActivity
import com.jalnorio.haikujam.refactor.mainscreen.views.MainScreenActivity
import com.jalnorio.haikujam.refactor.modelresponse.CommonSpellErrorResponse
import com.jalnorio.haikujam.refactor.modelresponse.Dictionary
import com.jalnorio.haikujam.refactor.modelresponse.Haiku
import com.jalnorio.haikujam.refactor.modelresponse.ProfaneDictionary
import com.jalnorio.haikujam.refactor.modelresponse.SpellCheckResponseData
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.modelresponse.SpellCheckResponseData.GrammarSuggestList
import com.jalnorio.haikujam.refactor.spellcheck.contracts.SpellCheckContract
import com.jalnorio.haikujam.refactor.spellcheck.presenters.SpellCheckPresenter
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.refactor.utils.CountryMaster
import com.jalnorio.haikujam.refactor.utils.LogicalUtils
import com.jalnorio.haikujam.utils.BlueClickableSpan
import com.jalnorio.haikujam.utils.ColoredUnderlineSpan
import com.jalnorio.haikujam.utils.PreferencePrefetcher
import com.jalnorio.haikujam.utils.Reversed
import com.jalnorio.haikujam.utils.Util
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import java.util.regex.Pattern

/**
 * The send view passed in must be an AnimatedJamButton, a TextView or an ImageView, because init
 * casts anything else to ImageView. The three skip flags turn off the phone-number check, the
 * common-error replacement and the greeting-word block for this instance.
 */
class SpellCheckAndProfaneFactory(
    baseActivity: BaseActivity, private var haiku: Haiku?,
    editLine: EditText, view: View,
    viewGroupPopupParrent: ViewGroup?,
    imageView: ImageView?, attachedListener: OnSpellCheckAtachedListener?, stateListener: OnSendButtonStateChangeListener?,
    private val skipPhoneCheck: Boolean,
    private val skipCommonErrors: Boolean,
    private val skipHelloWordCheck: Boolean
) : SpellCheckContract {

    /**
     * Together with secondJamLine and thirdJamLine, this is set only by setJamLines. It stays null
     * until then, and the multi-line paths dereference it with !!.
     */
    private var firstJamLine: WeakReference<EditText>? = null

    private var secondJamLine: WeakReference<EditText>? = null

    private var thirdJamLine: WeakReference<EditText>? = null

    /**
     * Chooses between checking only jamEditLine and joining the three jam lines. setJamLines sets
     * it and disableMultiLine clears it.
     */
    private var multiLine = false

    /**
     * Each checkWordWithTitleAndText call overwrites this, even with an empty reference when no
     * EditText is given. When its referent is alive, it is preferred over the line passed in as
     * the popup anchor and underline target, and single-line scans read it first.
     */
    private var previousJamLine: WeakReference<EditText>? = null

    /**
     * Layout from the last successful position lookup in setPopupPosition. It is used when the
     * anchor line has no layout yet, for example before its first measure.
     */
    private var lastLayout: Layout? = null
    val activityRef: WeakReference<BaseActivity> = WeakReference(baseActivity)

    /**
     * Only one popup exists at a time, because every code path that builds a new one calls
     * dismissPopup first. The suggestion click handlers dismiss it with !!, so they rely on it
     * having been created.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * Used only as the parent for layout inflation, with attachToRoot false, so the popup content
     * gets that parent's layout params without being added to it.
     */
    private var popupParent: WeakReference<ViewGroup> = WeakReference<ViewGroup>(viewGroupPopupParrent)
    /**
     * Remembered from the last word check, so that the asynchronous onSpellCheckResult knows
     * whether to open the full dialog (typing) or the inline popup.
     */
    private var isTyping = false
    /**
     * Set to true after a spelling suggestion is applied. Only the setter resets it.
     */
    private var spellCorrected = false
    private var grammarCorrected = false
    /**
     * At most one spell dialog is shown. showSpellErrorDialog returns early while this one is
     * still showing.
     */
    private var spellDialog: AlertDialog? = null
    /**
     * Set when the user presses publish in the spell dialog. While it is true, checkBeforeSend
     * lets the send go through. The host can reset it with setSpellCheckDismissed.
     */
    private var spellCheckDismissed = false
    /**
     * Only changed when the send view is a plain ImageView. With an AnimatedJamButton or a
     * TextView it keeps its last value.
     */
    var isSendBlocked = false
        private set
    /**
     * The background tag on this view decides between red and white underlines and the style of
     * the profane popup.
     */
    private var haikuBackgroundView: WeakReference<ImageView> = WeakReference<ImageView>(imageView)
    private var sendButtonView: WeakReference<View> = WeakReference(view)
    /**
     * Maps each misspelled word, exactly as it was sent, to its suggestion list.
     * onSpellCheckResult adds an entry only when the list is non-empty, and no code here removes
     * entries. Lookups with get are case-sensitive, while showSpellErrorForWord matches keys
     * ignoring case.
     */
    private val spellErrorMap: HashMap<String, ArrayList<String>> = HashMap()
    /**
     * Swapped out whenever the prefetcher reports new profane dictionaries. containsProfaneWord
     * reads it with !!.
     */
    private var profaneDictionaries: List<ProfaneDictionary>? = ArrayList()
    private var dictionaries: List<Dictionary> = ArrayList()
    /**
     * Only profane dictionaries whose key equals one of these language keys, ignoring case, are
     * searched.
     */
    private var languageKeys = ArrayList<String>()
    val attachedListener: WeakReference<OnSpellCheckAtachedListener> = WeakReference<OnSpellCheckAtachedListener>(attachedListener)
    private var jamEditLine: WeakReference<EditText>? = WeakReference(editLine)
    private var sendStateListener: WeakReference<OnSendButtonStateChangeListener> = WeakReference<OnSendButtonStateChangeListener>(stateListener)
    /**
     * Attached only to whichever line jamEditLine currently points to. setJamLine and setJamLines
     * move it. onTextChanged may close the popup, and afterTextChanged re-runs the underline and
     * send-state pass.
     */
    private val editLineWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            dismissPopupOnTyping(s)
        }

        override fun afterTextChanged(s: Editable) {
            onEditableChanged(s)
        }
    }
    /**
     * init sets exactly one of animatedJamButton, sendTextView and sendImageView, depending on the
     * runtime type of the send view. The other two stay null.
     */
    private var animatedJamButton: WeakReference<AnimatedJamButton>? = null
    private var sendTextView: WeakReference<TextView>? = null
    private var sendImageView: WeakReference<ImageView>? = null

    private val presenter: SpellCheckPresenter?

    private var commonSpellResponse: CommonSpellErrorResponse? = null

    /**
     * Loaded only when the greeting check is enabled. When it is null, matchHelloWord returns an
     * empty string and nothing is blocked.
     */
    private var helloWords: Array<String>? = null

    init {
        // The constructor parameters are still strongly held during init, so these !! reads cannot
        // meet a cleared reference here.
        val sendView = sendButtonView.get()!!
        // AnimatedJamButton is tested before TextView, so a view that matches both is treated as
        // the animated button.
        if (sendView is AnimatedJamButton) {
            this.animatedJamButton = WeakReference(sendView)
        } else if (sendView is TextView) {
            this.sendTextView = WeakReference(sendView)
        } else {
            this.sendImageView = WeakReference(sendView as ImageView)
        }
        presenter = SpellCheckPresenter(this)
        // The watcher is attached to the constructor's line right away, so edits are checked
        // before any setJamLine call.
        jamEditLine?.get()!!.addTextChangedListener(editLineWatcher)
        val prefetcher = PreferencePrefetcher.Companion
        // Takes a snapshot of what the prefetcher already holds, so checks can run before any
        // update arrives.
        dictionaries = prefetcher.spellDictionaries
        profaneDictionaries = prefetcher.profaneDictionaries
        commonSpellResponse = prefetcher.spellErrorResponse
        languageKeys = prefetcher.secondaryLanguages
        // The delegate keeps only the profane and spell dictionaries up to date.
        // commonSpellResponse and languageKeys keep the values read here.
        prefetcher.registerUpdateDelegate(object : PreferencePrefetcher.OnDataUpdateDelegate {
            override fun onProfaneDictionariesUpdated(filteredWordsArray: List<ProfaneDictionary>) {
                profaneDictionaries = filteredWordsArray
            }

            override fun onSpellDictionariesUpdated(spellDictionary: List<Dictionary>) {
                dictionaries = spellDictionary
            }
        })
        if (!skipHelloWordCheck) {
            helloWords = activityRef.get()!!.resources.getStringArray(R.array.hi_hello_words)
        }
    }

    /**
     * The text behind the current block. setSendBlocked and a matching containsPhoneNumber set it,
     * resetSendButton and a failed phone match clear it, and the profane analytics event logs it.
     */
    private var warningText = ""
    /**
     * The normal send icon, restored by resetSendButton when an ImageView send button is
     * unblocked.
     */
    private var sendIconRes = R.drawable.ic_send_line

    /**
     * Replaced as a whole by setGrammarSuggestions. Entries are shifted in place when an earlier
     * word on the same line changes length, and removed once applied. Null entries are allowed and
     * skipped.
     */
    private var grammarSuggestions = ArrayList<GrammarSuggestList?>()

    /**
     * Chooses the dialog title and what the go-back button does: grammar opens the grammar popup,
     * and the other two types open a spelling popup.
     */
    enum class SpellErrorDialogType {
        TYPE_SPELL_ERROR, TYPE_GRAMMER_ERROR, TYPE_BOTH_ERROR
    }

    /**
     * Receives onSpellDialogShown before the dialog is built, onSpellErrorFixed after go-back or
     * the profane edit action, and onSpellCheckDismissed after publish.
     */
    interface OnSpellCheckAtachedListener {
        fun onSpellErrorFixed(jameditLine: EditText)
        fun onSpellCheckDismissed()
        fun onSpellDialogShown()
    }

    /**
     * The suggestion adapter calls this with the chosen replacement, which is then applied to the
     * anchored line.
     */
    interface OnSpellSuggestionClick {
        fun onSuggestionClick(position: Int, word: String)
    }

    interface OnEditLineButtonClickOfRemoveProfaneDialog {
        fun onEditLineClick()
    }

    /**
     * blockingStateType is 1 for a profane word, 2 for a phone number and 3 for a greeting-only
     * line, as passed by the callers here. An unblock reports false with 0.
     */
    interface OnSendButtonStateChangeListener {
        fun onSendButtonStateChanged(isBlocking: Boolean, blockingStateType: Int)
    }

    fun setHaiku(haiku: Haiku?) {
        this.haiku = haiku
    }

    /**
     * The watcher is removed from the old line before the reference is replaced, and removed from
     * the new line before it is added, so a repeated call leaves it registered only once.
     */
    fun setJamLine(jameditLine: EditText) {
        jamEditLine?.get()?.removeTextChangedListener(editLineWatcher)
        jamEditLine = WeakReference(jameditLine)
        if (editLineWatcher != null) {
            jamEditLine?.get()!!.removeTextChangedListener(editLineWatcher)
        }
        jamEditLine?.get()!!.addTextChangedListener(editLineWatcher)
    }

    /**
     * Only jameditLine gets the watcher. The other three lines are read for multi-line scans but
     * their edits do not trigger checks by themselves.
     */
    fun setJamLines(
        jameditLine: EditText, jameditLine1: EditText, jameditLine2: EditText, jameditLine3: EditText, isMultiLine: Boolean
    ) {
        jamEditLine?.get()?.removeTextChangedListener(editLineWatcher)
        jamEditLine = WeakReference(jameditLine)
        firstJamLine = WeakReference(jameditLine1)
        secondJamLine = WeakReference(jameditLine2)
        thirdJamLine = WeakReference(jameditLine3)
        multiLine = isMultiLine
        if (editLineWatcher != null) {
            jamEditLine?.get()!!.removeTextChangedListener(editLineWatcher)
        }
        jamEditLine?.get()!!.addTextChangedListener(editLineWatcher)
    }

    fun setSpellCheckDismissed(spellCheckDismissed: Boolean) {
        this.spellCheckDismissed = spellCheckDismissed
    }

    /**
     * Returns true when the send has to wait because the spell dialog has just opened. That takes
     * all of these: ASCII-only text in the given line, spell check not disabled in preferences, a
     * cached misspelling or grammar match, no earlier publish, an AnimatedJamButton send view, and
     * premium not used. For example, "helo world" with "helo" cached and no grammar match opens
     * TYPE_SPELL_ERROR. The parameter is read only for the ASCII test; the error checks use the
     * stored lines.
     */
    fun checkBeforeSend(jamEditLine: EditText): Boolean {
        val editContent = jamEditLine.text.toString()
        // The \p{InBASIC_LATIN} class covers U+0000 to U+007F, so one accented letter or emoji
        // anywhere in the line skips the whole check.
        if (editContent.matches(Regex("[\\p{InBASIC_LATIN}]*")) && !AppStorage.getBooleanPref("is_spell_check_disabled", false) && (isKnownSpellErrorInLines() || containsGrammarSuggestion()) && !spellCheckDismissed) {
            if (animatedJamButton?.get() != null) {
                if (!animatedJamButton?.get()!!.isPremiumUsed) {
                    val type: SpellErrorDialogType = if (containsGrammarSuggestion() && isKnownSpellErrorInLines()) {
                        SpellErrorDialogType.TYPE_BOTH_ERROR
                    } else if (isKnownSpellErrorInLines()) {
                        SpellErrorDialogType.TYPE_SPELL_ERROR
                    } else {
                        SpellErrorDialogType.TYPE_GRAMMER_ERROR
                    }
                    showSpellErrorDialog(type)
                    return true
                }
            }
        }
        return false
    }

    /**
     * Looks at the last character of the whole text, not the one at the cursor. "teh" closes the
     * popup, while "teh " keeps it open, so the popup survives the space that ends a word. Empty
     * text does nothing.
     */
    fun dismissPopupOnTyping(s: CharSequence) {
        val lastIndex = Math.max(0, s.length - 1)
        if (s.length > 0 && !Character.isWhitespace(s[lastIndex])) {
            dismissPopup()
        }
    }

    /**
     * The new list replaces the old one by reference, so later offset shifts and removals change
     * the caller's list too.
     */
    override fun setGrammarSuggestions(grammarSuggestList: ArrayList<GrammarSuggestList?>) {
        grammarSuggestions = grammarSuggestList
    }

    fun setSpellCorrected(spellCorrected: Boolean) {
        this.spellCorrected = spellCorrected
    }

    /**
     * Used for non-English haikus: only the profane check runs, and no spelling or grammar request
     * is made.
     */
    fun checkTypedWord(word: String, isTyping: Boolean, skipWordIndex: Int) {
        dismissPopup()
        if (containsProfaneWord(word)) {
            showWordError(word, isTyping, skipWordIndex)
        }
    }

    val isSpellCorrected: Boolean
        get() = spellCorrected

    /**
     * Same as checkWordWithTitleAndText with an empty title and the given line as anchor.
     */
    fun checkWord(word: String, isTyping: Boolean, skipWordIndex: Int, lastLine: String, editText: EditText?) {
        checkWordWithTitleAndText(word, isTyping, skipWordIndex, lastLine, editText, "")
    }

    /**
     * The order of the checks matters. Punctuation is stripped, then a common-error match replaces
     * the word and stops. Non-English haikus get only the profane check. Otherwise a profane word
     * is flagged first, a cached misspelling reopens its popup without a request, and any other
     * word goes to the presenter if the line is ASCII and spell check is enabled.
     */
    fun checkWordWithTitleAndText(
        word: String, isTyping: Boolean, skipWordIndex: Int, lastLine: String, editText: EditText?, title: String
    ) {
        previousJamLine = WeakReference<EditText>(editText)
        // Only . , : ? and ! are removed. For example "helo," becomes "helo", while an apostrophe
        // or quote stays in the word.
        val modifiedWord = word.replace("([.,:?!])".toRegex(), "")
        // A common-error hit returns before isTyping is stored and before the profane check, so
        // the corrected word is not checked again in this call.
        if (!skipCommonErrors && findCommonError(modifiedWord, skipWordIndex, isTyping)) {
            return
        }
        // Stored before the presenter is called, because onSpellCheckResult reads the field and
        // not a parameter.
        this.isTyping = isTyping
        // When haiku is null the language test is skipped and the text is treated as English.
        if (haiku != null) {
            if (!(haiku!!.language.equals("en", ignoreCase = true))) {
                checkTypedWord(modifiedWord, isTyping, skipWordIndex)
                return
            }
        }
        dismissPopup()
        if (containsProfaneWord(modifiedWord)) {
            showWordError(modifiedWord, isTyping, skipWordIndex)
        } else if (spellErrorMap[modifiedWord] == null) {
            // With a grammar match still pending, the reply is routed to the inline popup path
            // instead of the dialog.
            if (containsGrammarSuggestion()) {
                this.isTyping = false
            }
            val str = jamEditLine?.get()!!.text.toString()
            if (str.matches(Regex("[\\p{InBASIC_LATIN}]*")) && !AppStorage.getBooleanPref("is_spell_check_disabled", false)) {
                // A word typed in multi-line mode sends all three lines, the title and this line's
                // number to the presenter. Every other case sends only the current line. The
                // multi-line branch needs all three line references set, or !! throws.
                if (multiLine && isTyping) {
                    presenter?.checkSpellingWithDictionaries(modifiedWord, skipWordIndex, dictionaries, jamEditLine?.get()!!.text.toString(), lastLine, true, firstJamLine?.get()!!.text.toString(), secondJamLine?.get()!!.text.toString(), thirdJamLine?.get()!!.text.toString(), title, getJamLineNumber(jamEditLine?.get()!!))
                } else {
                    presenter?.checkSpelling(modifiedWord, skipWordIndex, dictionaries, jamEditLine?.get()!!.text.toString(), lastLine, getJamLineNumber(jamEditLine?.get()!!))
                }
            }
        } else {
            // A cached word reopens its popup at skipWordIndex with the stored suggestions,
            // without a network round trip.
            showSpellErrorForWord(modifiedWord, skipWordIndex, jamEditLine?.get()!!)
        }
    }

    /**
     * Passes a null EditText, so previousJamLine becomes an empty reference and the popups anchor
     * on jamEditLine.
     */
    fun checkWordWithTitle(word: String, isTyping: Boolean, skipWordIndex: Int, lastLine: String, title: String) {
        checkWordWithTitleAndText(word, isTyping, skipWordIndex, lastLine, null, title)
    }

    fun dismissPopup() {
        if (popupWindow != null && popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
        }
    }

    /**
     * Logs the profane warning and then adds the profane dialog. The event context follows the
     * activity type. The stage is 1 when there is no haiku, 2 when the haiku has exactly one line,
     * and 3 otherwise, including a null lines list. The dialog's edit action shows the profane
     * popup on the last profane word and then reports onSpellErrorFixed.
     */
    fun openSpeakNoEvilDialog() {
        val transaction = activityRef.get()!!.supportFragmentManager.beginTransaction()
        val type = SpeakNoEvilDialogFragment.SpeakNoEvileType.JAMLINE
        val eventContext = if (activityRef.get()!! is MainScreenActivity) {
            "Jam Card"
        } else if (activityRef.get()!! is DirectJamActivity) {
            "Direct Jamming"
        } else {
            "Challenges"
        }
        var stage = 1
        if (haiku != null) {
            stage = if (haiku!!.lines != null && haiku!!.lines.size == 1) {
                2
            } else {
                3
            }
        }
        AnalyticsUtils.logJammingProfaneWarning(eventContext, warningText, stage)
        val speakNoEvilDialog = SpeakNoEvilDialogFragment.newInstance(type, object : OnEditLineButtonClickOfRemoveProfaneDialog {
            override fun onEditLineClick() {
                censorProfaneWords()
                attachedListener.get()?.onSpellErrorFixed(jamEditLine?.get()!!)
            }
        })
        transaction.add(speakNoEvilDialog, speakNoEvilDialog.getFragmentTag())
        // commitAllowingStateLoss does not throw when the activity has already saved its state.
        // The dialog can then be lost on a restore.
        transaction.commitAllowingStateLoss()
    }

    /**
     * Only the flag changes. The three line references are kept and are used again if setJamLines
     * is called.
     */
    fun disableMultiLine() {
        multiLine = false
    }

    /**
     * Cancels the check still on its way, so its reply doesn't reach a closed screen; an accepted
     * suggestion still goes. The screen that owns this calls it as it is destroyed.
     */
    fun clearSubscriptions() {
        presenter?.clearSubscriptions()
    }

    /**
     * Only a reply with both a list and its original text is handled. Empty lists are not cached
     * but still reach showErrorPopup, where they can lead to the grammar popup. The typing mode
     * comes from the isTyping field set by the last word check.
     */
    override fun onSpellCheckResult(data: SpellCheckResponseData) {
        if (data.list != null && data.originalText != null) {
            if (data.list.size > 0) {
                spellErrorMap[data.originalText] = data.list
            }
            if (jamEditLine?.get() != null) {
                showErrorPopup(data, isTyping, false, jamEditLine?.get()!!)
            }
        }
    }

    /**
     * The loop finds the word around the cursor. start becomes the index after the last whitespace
     * before the cursor, and selectionStart the first whitespace after it. Example: in "one two
     * three" with the cursor at 6, start is 4 and selectionStart becomes 7, so the word is "two".
     * With no whitespace after the cursor, selectionStart stays at the cursor.
     */
    fun onEditableChanged(editable: Editable) {
        // The selection can be -1 when there is no cursor, so it is clamped to 0 before being used
        // as the scan limit.
        var selectionStart = jamEditLine?.get()!!.selectionStart
        if (selectionStart < 0) {
            selectionStart = 0
        }
        var start = 0
        for (i in 0 until editable.length) {
            val c = editable[i]
            if (Character.isWhitespace(c)) {
                if (i < selectionStart) {
                    start = i + 1
                } else if (i > selectionStart) {
                    selectionStart = i
                    break
                }
            }
        }

        // A greeting-only line blocks sending with type 3 and skips the phone and underline passes
        // entirely.
        if (!skipHelloWordCheck) {
            val helloWord = matchHelloWord(editable.toString())
            if (helloWord.isNotEmpty()) {
                setSendBlocked(helloWord, 3)
                return
            }
        }

        // A phone number in the current line or in any of the three lines blocks with type 2 and
        // skips underlining. The else branch re-underlines, and that first clears the send block
        // through resetSendButton.
        if (!skipPhoneCheck && (containsPhoneNumber(editable.toString()) || hasPhoneNumberInLines())) {
            setSendBlocked(warningText, 2)
        } else {
            try {
                if (!multiLine) {
                    underlineErrorsInLine(editable.subSequence(start, selectionStart).toString())
                } else {
                    checkAllLines(editable.subSequence(start, selectionStart).toString())
                }
            } catch (e: IndexOutOfBoundsException) {
                // the text may change while the words are being underlined
            }
        }
    }

    /**
     * Checks each of the three lines only in multi-line mode and skips empty ones. Each
     * containsPhoneNumber call also rewrites warningText, so a non-matching line clears it.
     */
    private fun hasPhoneNumberInLines(): Boolean {
        if (multiLine && firstJamLine?.get()?.text.toString().isNotEmpty()) {
            if (containsPhoneNumber(firstJamLine?.get()?.text.toString())) return true
        }
        if (multiLine && secondJamLine?.get()?.text.toString().isNotEmpty()) {
            if (containsPhoneNumber(secondJamLine?.get()?.text.toString())) return true
        }
        if (multiLine && thirdJamLine?.get()?.text.toString().isNotEmpty()) {
            if (containsPhoneNumber(thirdJamLine?.get()?.text.toString())) return true
        }

        return false
    }

    /**
     * Resets the send button first, so a block from an earlier pass is lifted before the words are
     * checked again. It then walks the text one span transition at a time and removes every
     * ColoredUnderlineSpan in each range. With no spans, one step covers the whole text.
     */
    private fun clearSpellUnderlines() {
        resetSendButton()
        val text = jamEditLine?.get()!!.text
        var start = 0
        while (start < text.length) {
            val end = text.nextSpanTransition(start, text.length, UnderlineSpan::class.java)
            val underlineSpans = text.getSpans(start, end, ColoredUnderlineSpan::class.java)
            for (span in underlineSpans) {
                text.removeSpan(span)
            }
            start = end
        }
    }

    /**
     * Does the same as clearSpellUnderlines for each given line. The send button is reset once per
     * line.
     */
    private fun clearLineUnderlines(vararg lines: EditText) {
        for (line in lines) {
            resetSendButton()
            val text = line.text
            var start = 0
            while (start < text.length) {
                val end = text.nextSpanTransition(start, text.length, UnderlineSpan::class.java)
                val underlineSpans = text.getSpans(start, end, ColoredUnderlineSpan::class.java)
                for (span in underlineSpans) {
                    text.removeSpan(span)
                }
                start = end
            }
        }
    }

    val isGrammarCorrected: Boolean
        get() = grammarCorrected

    fun setGrammarCorrected(grammarCorrected: Boolean) {
        this.grammarCorrected = grammarCorrected
    }

    /**
     * Splits on whitespace and looks each word up exactly, with case and punctuation kept, so
     * "helo," does not match the key "helo". Multi-line mode joins the three lines. Otherwise it
     * reads previousJamLine when it is alive, and jamEditLine if not.
     */
    private fun isKnownSpellErrorInLines(): Boolean {
        var blMatch = false
        if (multiLine) {
            val joinedLines = StringBuilder()
                .append(firstJamLine?.get()?.text.toString()).append(" ")
                .append(secondJamLine?.get()?.text.toString()).append(" ")
                .append(thirdJamLine?.get()?.text.toString()).toString()
            val words = joinedLines.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (word in words) {
                if (spellErrorMap[word] != null) {
                    blMatch = true
                    break
                }
            }
        } else {
            // jamEditLine is read with !! only when previousJamLine has no live referent.
            val editText = previousJamLine?.get() ?: jamEditLine?.get()!!
            val words = editText.text.toString().split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (word in words) {
                if (spellErrorMap[word] != null) {
                    return true
                }
            }
        }
        return blMatch
    }

    /**
     * Returns true as soon as any whitespace-separated word equals a suggestion's wordContext,
     * ignoring case, so a context containing a space can never match. Multi-line mode reads all
     * three lines with !!, and single-line mode prefers previousJamLine like
     * isKnownSpellErrorInLines.
     */
    private fun containsGrammarSuggestion(): Boolean {
        var containSuggestion = false
        if (multiLine) {
            val lines = (firstJamLine!!.get()!!.text.toString() + " " + secondJamLine!!.get()!!.text.toString() +
                    " " + thirdJamLine!!.get()!!.text.toString()).split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (grammarSuggestions.size > 0) {
                for (line in lines) {
                    for (grammarSuggestList in grammarSuggestions) {
                        if (grammarSuggestList != null && line.equals(grammarSuggestList.wordContext, ignoreCase = true)) {
                            return true
                        }
                    }
                }
            }
        } else {
            val line = previousJamLine?.get() ?: jamEditLine?.get()!!
            val words = line.text.toString().split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (grammarSuggestions.size > 0) {
                for (word in words) {
                    for (grammarSuggestList in grammarSuggestions) {
                        // Null entries are skipped.
                        if (grammarSuggestList != null && word.equals(grammarSuggestList.wordContext, ignoreCase = true)) {
                            return true
                        }
                    }
                }
            }
        }
        return containSuggestion
    }

    /**
     * Looks for the first common-error key that equals the word, ignoring case. On a hit, the word
     * is replaced in the line and true is returned. A null response or an empty list returns
     * false.
     */
    private fun findCommonError(word: String, skipWordIndex: Int, isTyping: Boolean): Boolean {
        if (commonSpellResponse != null) {
            if (commonSpellResponse!!.commonSpellError.size > 0) {
                for (commonSpellError in commonSpellResponse!!.commonSpellError) {
                    if (!commonSpellError.key.equals(word, ignoreCase = true)) {
                        continue
                    }
                    val d = SpellCheckResponseData()
                    d.originalText = word
                    d.wordPositionInString = skipWordIndex
                    showCommonSpellError(d, commonSpellError.value, isTyping)
                    return true
                }
                return false
            }
            return false
        }
        return false
    }

    /**
     * Replaces the word at its index with the stored correction. The correction is title-cased
     * when there is no haiku and the word starts the line, and a space is added after it when the
     * user is no longer typing. For example, "teh cat" with index 0, correction "the" and typing
     * gives "The cat".
     */
    private fun showCommonSpellError(d: SpellCheckResponseData, correctWord: String, isTyping: Boolean) {
        var correctWord = correctWord
        if (haiku == null) {
            if (jamEditLine?.get()!!.text.toString().indexOf(d.originalText) == 0) {
                correctWord = Util.toTitleCase(correctWord)
            }
        }
        if (!isTyping) {
            correctWord += " "
        }
        // The positions are applied to the trimmed line, and the result replaces the untrimmed
        // text, so leading and trailing spaces are dropped.
        val currentLine = jamEditLine?.get()!!.text.toString().trim { it <= ' ' }
        if (currentLine.isNotEmpty() && d.wordPositionInString >= 0) {
            var start = d.wordPositionInString
            var end = d.originalText.length + start
            // If the incorrect word is at the end of the string
            if (start >= currentLine.length) {
                start = currentLine.length
                end = start
            }
            val finalEnd = if (end >= currentLine.length) {
                currentLine.length
            } else {
                end
            }
            val left = currentLine.substring(0, start)
            val right = currentLine.substring(finalEnd)
            val fullStr = left + correctWord + right
            // setText triggers the watcher again, so the new text is re-checked and re-underlined
            // right away.
            jamEditLine?.get()!!.setText(fullStr)
            try {
                // Puts the cursor after the new text, so typing continues at the end.
                jamEditLine?.get()!!.setSelection(jamEditLine?.get()!!.text.length)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            addClickableSpan()
        }
    }

    /**
     * Matches only when the whole text, trimmed and lower-cased, is one of the greeting words, and
     * only in single-line mode. The untrimmed text is returned so that it becomes the warning
     * text.
     */
    private fun matchHelloWord(word: String): String {
        if (helloWords != null && !multiLine && helloWords!!.contains(word.trim().toLowerCase())) {
            return word
        }
        return ""
    }

    /**
     * An AnimatedJamButton draws its own blocked state. A TextView gets no visual change. An
     * ImageView gets the red block icon and sets isSendBlocked. The state listener is told in all
     * three cases.
     */
    private fun setSendBlocked(word: String, blockSendType: Int) {
        warningText = word
        if (animatedJamButton?.get() != null) {
            animatedJamButton?.get()!!.showBlocked(animatedJamButton?.get()!!.isPremiumUsed, word.isNotEmpty())
        } else if (sendTextView?.get() == null) {
            isSendBlocked = true
            sendImageView?.get()!!.setImageResource(R.drawable.ic_block_sending_red)
        }
        sendStateListener.get()?.onSendButtonStateChanged(true, blockSendType)
    }

    /**
     * Mirrors setSendBlocked. Because warningText is cleared first, the animated button is
     * refreshed with false.
     */
    private fun resetSendButton() {
        warningText = ""
        if (animatedJamButton?.get() != null) {
            animatedJamButton?.get()!!.refreshBlocked(warningText.isNotEmpty())
        } else if (sendTextView?.get() == null) {
            isSendBlocked = false
            sendImageView?.get()!!.setImageResource(sendIconRes)
        }
        sendStateListener.get()?.onSendButtonStateChanged(false, 0)
    }

    /**
     * Each run of digits, which may be split by dashes, spaces or brackets, is checked against the
     * dial prefix of the device's default country, which
     * must resolve or !! throws. A match stores the whole text as warningText. No match clears
     * warningText, so this also wipes an earlier warning.
     */
    private fun containsPhoneNumber(textFinal: String): Boolean {
        // Depends on a live activity for the context.
        val countryMaster = CountryMaster.getInstance(activityRef.get()!!.applicationContext)
        val country = countryMaster.findByIso(countryMaster.getDefaultCountryCode())!!
        val countryPrefix = country.getmDialPrefix()
        // Pattern to search the text for phone number
        val pattern = Pattern.compile("\\d(?:[-() ]*\\d)*")
        val matcher = pattern.matcher(textFinal)

        while (matcher.find()) {
            val match = matcher.group()
            // Only the digits are validated, together with the country's dial prefix. The first
            // valid run ends the scan.
            if (LogicalUtils.isValidPhoneNumber(countryPrefix, match.replace("[-() ]".toRegex(), ""))) {
                warningText = textFinal
                return true
            }
        }
        warningText = ""
        return false
    }

    /**
     * Lower-cases the word and compares it exactly with every entry of each dictionary whose key
     * matches a language key. A hit blocks the send with type 1 as a side effect. The break leaves
     * only the innermost loop, so a word found in several dictionaries blocks more than once.
     * Callers that run this per word after clearing underlines therefore bring the block back.
     */
    private fun containsProfaneWord(textFinal: String): Boolean {
        var matches = false

        if (profaneDictionaries!!.isNotEmpty()) {
            for (profaneDictionary in profaneDictionaries!!) {
                for (languageKey in languageKeys) {
                    if (profaneDictionary.key.equals(languageKey, ignoreCase = true)) {
                        val profaneWords = profaneDictionary.value
                        for (profaneWord in profaneWords) {
                            if (textFinal.toLowerCase() == profaneWord) {
                                setSendBlocked(profaneWord, 1)
                                matches = true
                                break
                            }
                        }
                    }
                }
            }
        }
        return matches
    }

    /**
     * The tag on the background view takes priority and must be a String, because of the cast.
     * Without the view, the haiku's background must be exactly "#FFFFFF", ignoring case.
     */
    private fun isWhiteBackground(): Boolean {
        if (haikuBackgroundView.get() != null) {
            val background = haikuBackgroundView.get()!!.getTag(R.id.haiku_background)
                ?: return false
            return !TextUtils.isEmpty(background as String) && background.equals("WhiteBackground", ignoreCase = true)
        } else if (haiku != null) {
            return haiku!!.background.equals("#FFFFFF", ignoreCase = true)
        }
        return false
    }

    /**
     * Without a background view, the haiku's background is compared with the hex form of three red
     * color resources.
     */
    private fun isRedBackground(): Boolean {
        if (haikuBackgroundView.get() != null) {
            val background: Any = haikuBackgroundView.get()!!.getTag(R.id.haiku_background)
                ?: return false
            return !TextUtils.isEmpty(background as String) && background.equals("RedBackground", ignoreCase = true)
        } else if (haiku != null) {
            return haiku!!.background.equals(colorHex(R.color.jam_bg_red), ignoreCase = true) || haiku!!.background.equals(colorHex(R.color.red_color_varient), ignoreCase = true) || haiku!!
                .background.equals(colorHex(R.color.red_color_varient3), ignoreCase = true)
        }
        return false
    }

    /**
     * Masks off the alpha byte and prints six upper-case hex digits. For example, a color of
     * 0xFF123456 gives "#123456".
     */
    private fun colorHex(colorRes: Int): String {
        return String.format("#%06X", 0xFFFFFF and ContextCompat.getColor(activityRef.get()!!, colorRes))
    }

    /**
     * Resets the animated button, then returns if the activity is finishing or a dialog is already
     * showing. Otherwise it builds a non-cancelable dialog whose go-back button either applies a
     * fix popup or opens the grammar popup, and whose publish button marks the check as dismissed.
     * The checkbox and its label are hidden for all three types, and only the title changes.
     */
    private fun showSpellErrorDialog(b: SpellErrorDialogType) {
        animatedJamButton?.get()?.reset()
        if (activityRef.get()!!.isFinishing) {
            return
        }
        if (spellDialog != null && spellDialog!!.isShowing) return
        // The listener is told before the dialog exists, so it runs even if building the dialog
        // fails later.
        attachedListener.get()?.onSpellDialogShown()
        val builder = AlertDialog.Builder(activityRef.get()!!)
        val view = activityRef.get()!!.layoutInflater.inflate(R.layout.spell_error_dialog_container, null)
        builder.setView(view)
        builder.setCancelable(false)
        Glide.with(activityRef.get()!!)
            .load(R.drawable.emoji_gimmic)
            .into((view.findViewById(R.id.emojiGimmicIv) as ImageView))

        Glide.with(activityRef.get()!!)
            .load(R.drawable.sad_emoji)
            .into((view.findViewById(R.id.emojiIv) as ImageView))

        view.findViewById<View>(R.id.gobackBtn).setOnClickListener {
            when (b) {
                SpellErrorDialogType.TYPE_GRAMMER_ERROR -> applyGrammarCorrections()
                else -> runSpellSuggestion()
            }
            attachedListener.get()?.onSpellErrorFixed(jamEditLine?.get()!!)
        }
        when (b) {
            SpellErrorDialogType.TYPE_BOTH_ERROR -> {
                view.findViewById<View>(R.id.checkBox).visibility = View.GONE
                view.findViewById<View>(R.id.checkBoxTv).visibility = View.GONE
                (view.findViewById<View>(R.id.spellErrorDialogTitle) as TextView).text = activityRef.get()!!.resources.getString(R.string.your_line_has_spelling_grammar_error)
            }
            SpellErrorDialogType.TYPE_SPELL_ERROR -> {
                view.findViewById<View>(R.id.checkBox).visibility = View.GONE
                view.findViewById<View>(R.id.checkBoxTv).visibility = View.GONE
                (view.findViewById<View>(R.id.spellErrorDialogTitle) as TextView).text = activityRef.get()!!.resources.getString(R.string.your_line_has_spelling_error)
            }
            SpellErrorDialogType.TYPE_GRAMMER_ERROR -> {
                view.findViewById<View>(R.id.checkBox).visibility = View.GONE
                view.findViewById<View>(R.id.checkBoxTv).visibility = View.GONE
                (view.findViewById<View>(R.id.spellErrorDialogTitle) as TextView).text = activityRef.get()!!.resources.getString(R.string.your_line_has_grammar_error)
            }
        }
        view.findViewById<View>(R.id.publishBtn).setOnClickListener { closeSpellDialog(view) }
        // Create the AlertDialog
        spellDialog = builder.create()
        spellDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        spellDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val rect = Rect()
        // On newer releases the dialog window's visible frame is used, and on older ones the full
        // display. The dialog takes 85% of each side, so a 1080 by 1920 frame gives 918 by 1632.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            spellDialog!!.window!!.decorView.getWindowVisibleDisplayFrame(rect)
        } else {
            val metrics = activityRef.get()!!.resources.displayMetrics
            rect.set(0, 0, metrics.widthPixels, metrics.heightPixels)
        }
        spellDialog!!.window!!.setLayout((rect.width() * 0.85f).toInt(), (rect.height() * 0.85f).toInt())
        // Moves the seek bar's progress from 1000 down to 640 every 1500 ms, forever, until the
        // dialog is dismissed.
        val dialogAnimator = ValueAnimator.ofInt(1000, 640)
        dialogAnimator.duration = 1500
        dialogAnimator.repeatCount = ValueAnimator.INFINITE
        dialogAnimator.repeatMode = ValueAnimator.RESTART
        dialogAnimator.addUpdateListener { animation ->
            view.findViewById<SeekBar>(R.id.seekBar).progress = animation.animatedValue as Int
        }
        val seekBar = view.findViewById<View>(R.id.seekBar)
        seekBar.setPadding(0, 0, 0, 0)
        dialogAnimator.start()
        (view.findViewById<View>(R.id.checkBox) as CheckBox).setOnCheckedChangeListener { _, isChecked ->
            view.findViewById<View>(R.id.publishBtn).isEnabled = isChecked
        }
        (view.findViewById<View>(R.id.seekBar) as SeekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Swaps the images by progress range: 900 to 1000 loads the green bubble and smiling
            // face, 770 to 870 the yellow bubble and slightly sad face, and 640 to 740 the red
            // bubble and sad face. Values between these ranges keep the current images. The marker
            // view is then centered above the thumb position.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, b: Boolean) {
                val seekBarWidth = seekBar.width - seekBar.paddingLeft
                // Example: a 1000 px dialog, an 800 px bar with no padding, a max of 1000 and
                // progress 640 give (1000 - 800) / 2 + 800 * 640 / 1000 = 612.
                val tmpPos = (view.width - seekBar.width) / 2 + seekBar.paddingLeft + seekBarWidth * seekBar.progress / seekBar.max
                // Glide is not called once the activity is destroyed, but the marker is still
                // moved.
                if (activityRef.get() != null && !activityRef.get()!!.isDestroyed) {
                    if (900 > progress || 1000 < progress) {
                        if (770 > progress || 870 < progress) {
                            if (640 <= progress && 740 >= progress) {
                                Glide.with(activityRef.get()!!)
                                    .load(R.drawable.ic_red_emoji_bubble)
                                    .into(view.findViewById<ImageView>(R.id.backGroundEmojiIv))
                                Glide.with(activityRef.get()!!)
                                    .load(R.drawable.sad_emoji)
                                    .into((view.findViewById(R.id.emojiIv) as ImageView))
                            }
                        } else {
                            Glide.with(activityRef.get()!!)
                                .load(R.drawable.ic_yellow_emoji_bubble)
                                .into(view.findViewById<ImageView>(R.id.backGroundEmojiIv))
                            Glide.with(activityRef.get()!!)
                                .load(R.drawable.slightly_sad_emoji)
                                .into((view.findViewById(R.id.emojiIv) as ImageView))
                        }
                    } else {
                        Glide.with(activityRef.get()!!)
                            .load(R.drawable.ic_green_emoji_bubble)
                            .into(view.findViewById<ImageView>(R.id.backGroundEmojiIv))
                        Glide.with(activityRef.get()!!)
                            .load(R.drawable.smiling_emoji)
                            .into((view.findViewById(R.id.emojiIv) as ImageView))
                    }
                }
                view.findViewById<View>(R.id.view).x = (tmpPos - view.findViewById<View>(R.id.view).width / 2).toFloat()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
        if (spellDialog != null && spellDialog!!.isShowing) {
            spellDialog!!.dismiss()
        }
        if (!spellDialog!!.isShowing) {
            spellDialog!!.show()
        }
        // Stops the endless animator whenever the dialog goes away, by either button.
        spellDialog!!.setOnDismissListener { dialogAnimator.cancel() }
    }

    /**
     * Only the x offset is set. It is the horizontal position of the character at index within the
     * line's layout, and it is cached for later. A missing layout raises a NullPointerException
     * through !!, and then the cached layout is used, or 0. An index outside the layout also gives
     * 0.
     */
    private fun setPopupPosition(point: Point, index: Int, jamLineEdittext: EditText?) {
        val layout = jamLineEdittext?.layout
        try {
            point.x = layout?.getPrimaryHorizontal(index)?.toInt()!!
            lastLayout = layout
        } catch (e: NullPointerException) {
            // fall back to the last known layout of a jam line
            point.x = try {
                lastLayout?.getPrimaryHorizontal(index)?.toInt() ?: 0
            } catch (e1: NullPointerException) {
                0
            } catch (e1: IndexOutOfBoundsException) {
                0
            }
        } catch (e: IndexOutOfBoundsException) {
            point.x = 0
        }
    }

    /**
     * After this, checkBeforeSend returns false until setSpellCheckDismissed(false) is called.
     */
    private fun closeSpellDialog(view: View) {
        spellCheckDismissed = true
        attachedListener.get()?.onSpellCheckDismissed()
        spellDialog!!.dismiss()
    }

    /**
     * Walks the words from last to first and opens the popup for the first cached misspelling it
     * finds, so the last one in the text is handled first and only one per press. In multi-line
     * mode the third line is preferred, then the second, then the first, decided by a substring
     * search.
     */
    private fun runSpellSuggestion() {
        spellDialog!!.dismiss()
        if (multiLine) {
            val words = (firstJamLine?.get()!!.text.toString() + " " + secondJamLine?.get()!!.text.toString() +
                    " " + thirdJamLine?.get()!!.text.toString()).split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (s in Reversed.reversedOf(Arrays.asList(*words))) {
                if (spellErrorMap[s] != null) {
                    if (thirdJamLine?.get()!!.text.toString().contains(s)) {
                        replaceWordInText(thirdJamLine?.get()!!, s)
                    } else if (secondJamLine?.get()!!.text.toString().contains(s)) {
                        replaceWordInText(secondJamLine?.get()!!, s)
                    } else {
                        replaceWordInText(firstJamLine?.get()!!, s)
                    }
                    return
                }
            }
            return
        }
        val words = jamEditLine?.get()!!.text.toString().split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (s in Reversed.reversedOf(Arrays.asList(*words))) {
            if (spellErrorMap[s] != null) {
                replaceWordInText(jamEditLine?.get()!!, s)
                return
            }
        }
    }

    /**
     * Opens the inline grammar popup, not the dialog, and only when there are suggestions, the
     * line has text and the activity is alive and resumed.
     */
    private fun applyGrammarCorrections() {
        spellDialog!!.dismiss()
        if (grammarSuggestions.size > 0) {
            if (!TextUtils.isEmpty(jamEditLine?.get()!!.text.toString()) && !activityRef.get()!!.isDestroyed) {
                if (spellDialog != null && spellDialog!!.isShowing) return
                if (activityRef.get()!!.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    showSuggestionPopup(grammarSuggestions, false)
                }
            }
        }
    }

    private fun applySpellSuggestion(data: SpellCheckResponseData, word: String, jamEdiline: EditText?) {
        var word = word
        presenter!!.sendAcceptedSuggestion(data, word)
        var lineNumber = 1
        if (multiLine) {
            val id = jamEdiline!!.id
            lineNumber = if (id == firstJamLine?.get()!!.id) {
                1
            } else if (id == secondJamLine?.get()!!.id) {
                2
            } else if (id == thirdJamLine?.get()!!.id) {
                3
            } else {
                1
            }
        }
        // The replacement is title-cased when there is no haiku and the misspelled word starts the
        // line.
        if (haiku == null) {
            if (jamEdiline?.text.toString().indexOf(data.originalText) == 0) {
                word = Util.toTitleCase(word)
            }
        }
        val currentLine = jamEdiline?.text.toString().trim { it <= ' ' }
        if (currentLine.isNotEmpty() && data.wordPositionInString >= 0) {
            var start = data.wordPositionInString
            var end = data.originalText.length + start
            // Offsets are clamped to the trimmed line, so an index at or past its end turns the
            // replacement into an append.
            if (start >= currentLine.length) {
                start = currentLine.length
                end = start
            }
            if (end >= currentLine.length) {
                end = currentLine.length
            }
            // make sure the text at the position is still the misspelled word
            val isWordAtPosition = if (start > 0) {
                currentLine.substring(start - 1, end).equals(" " + data.originalText, ignoreCase = true)
            } else {
                true
            }
            if (isWordAtPosition) {
                val fullStr = currentLine.substring(0, start) + word + currentLine.substring(end)
                jamEdiline?.setText(fullStr, TextView.BufferType.SPANNABLE)
                if (grammarSuggestions.size > 0 && containsGrammarSuggestion()) {
                    val lengthDifference = data.originalText.length - word.length
                    for (suggestion in grammarSuggestions) {
                        if (data.wordPositionInString < suggestion!!.offset) {
                            val suggestionLine = suggestion.lineNumber
                            if (suggestionLine == null || lineNumber != suggestionLine) {
                                continue
                            }
                            Log.d("word ", suggestion.wordContext)
                            Log.d("word length before", suggestion.offset.toString())
                            suggestion.offset = suggestion.offset - lengthDifference
                            if (suggestion.offset < 0) {
                                suggestion.offset = 0
                            }
                            Log.d("word length after", suggestion.offset.toString())
                        }
                    }
                }
                if (grammarSuggestions.size > 0) {
                    // Every grammar suggestion whose context is the misspelled word is dropped,
                    // ignoring case and whatever its offset.
                    grammarSuggestions.removeAll { it != null && it.wordContext.equals(data.originalText, ignoreCase = true) }
                }
                // The new word is excluded from re-underlining, so a replacement that is also
                // cached as an error is not marked again right away.
                underlineErrorsInLine(word)
                if (jamEdiline != null) {
                    // Moves the cursor after the first occurrence of the new word, which can be an
                    // earlier copy of it.
                    jamEdiline.setSelection(jamEdiline.text.toString().indexOf(word) + word.length)
                }
                addClickableSpan()
                spellCorrected = true
            }
        }
        // The popup closes even when the word was no longer at its index. Any grammar match left
        // over opens the grammar popup next.
        popupWindow!!.dismiss()
        if (grammarSuggestions.size > 0 && containsGrammarSuggestion()) {
            showSuggestionPopup(grammarSuggestions, false)
        }
    }

    /**
     * Replaces the suggestion's context at its offset in the trimmed line, after the same space
     * check as spelling fixes. Example: "he go home", context "go" at 3 and name "goes" checks "
     * go" and gives "he goes home". A "home" suggestion at 6 on the same line then shifts by 2 - 4
     * = -2, to 8. The applied entry is removed by context and offset, and the next one is shown.
     */
    private fun applyGrammarSuggestion(suggestion: GrammarSuggestList, name: String, jamEdiline: EditText?, lineNumber: Int) {
        var name = name
        if (haiku == null) {
            val offset = suggestion.offset
            // Title-cases the replacement only when there is no haiku and the suggestion starts at
            // offset 0.
            if (offset != null && offset == 0) {
                name = Util.toTitleCase(name)
            }
        }
        val currentLine = jamEdiline?.text.toString().trim { it <= ' ' }
        if (currentLine.isNotEmpty() && suggestion.offset >= 0) {
            var wordPositionInString: Int = suggestion.offset
            var end = wordPositionInString + suggestion.wordContext.length
            if (wordPositionInString >= currentLine.length) {
                end = currentLine.length
                wordPositionInString = end
            }
            if (end >= currentLine.length) {
                end = currentLine.length
            }
            // make sure the text at the position is still the suggested word
            val isWordAtPosition = if (wordPositionInString > 0) {
                currentLine.substring(wordPositionInString - 1, end).equals(" " + suggestion.wordContext, ignoreCase = true)
            } else {
                true
            }
            if (isWordAtPosition) {
                val fullStr = currentLine.substring(0, wordPositionInString) + name + currentLine.substring(end)
                jamEdiline?.setText(fullStr, TextView.BufferType.SPANNABLE)
                if (grammarSuggestions.size > 0) {
                    for (item in grammarSuggestions) {
                        val itemLine = item!!.lineNumber
                        if (itemLine == null || lineNumber != itemLine) {
                            continue
                        }
                        val indexOfCurrentItem = grammarSuggestions.indexOf(item)
                        // The applied suggestion is never shifted. Any other suggestion on the
                        // same line that starts after it moves by the replaced length minus
                        // name.length.
                        if (indexOfCurrentItem >= 0 && item !== suggestion) {
                            val itemOffset: Int = item.offset
                            if (itemOffset > suggestion.offset) {
                                val lengthDifference = (end - wordPositionInString) - name.length
                                if (lengthDifference != 0) {
                                    Log.d("grammer length", lengthDifference.toString())
                                    Log.d("grammer ", item.wordContext)
                                    Log.d("grammer length before", item.offset.toString())
                                    item.offset = item.offset - lengthDifference
                                    if (item.offset < 0) {
                                        item.offset = 0
                                    }
                                    Log.d("grammer length after", item.offset.toString())
                                }
                            }
                        }
                    }
                }
                if (grammarSuggestions.size > 0) {
                    grammarSuggestions.removeAll {
                        it != null && it.wordContext.equals(suggestion.wordContext, ignoreCase = true) && it.offset == suggestion.offset
                    }
                }
                underlineErrorsInLine(name)
                if (jamEdiline != null) {
                    jamEdiline.setSelection(jamEdiline.text.toString().indexOf(name) + name.length)
                }
                addClickableSpan()
                grammarCorrected = true
            }
        }
        popupWindow!!.dismiss()
        // The next popup uses the stored isTyping, so it can open the dialog instead of another
        // inline popup.
        if (containsGrammarSuggestion()) {
            showSuggestionPopup(grammarSuggestions, isTyping)
        }
    }

    private fun showSuggestionPopup(arrGrammarData: ArrayList<GrammarSuggestList?>, isfromOutYoureSuggestion: Boolean) {
        // the last non-null suggestion is shown
        var response: GrammarSuggestList? = null
        var lineNumberOfHavingSuggestion = 0
        for (item in arrGrammarData) {
            if (item != null) {
                response = item
                lineNumberOfHavingSuggestion = item.lineNumber
            }
        }
        if (response != null) {
            val suggestion: GrammarSuggestList = response
            val lineNumber = lineNumberOfHavingSuggestion
            val line: EditText = when (lineNumber) {
                1 -> if (firstJamLine != null && firstJamLine!!.get() != null) firstJamLine?.get()!! else jamEditLine?.get()!!
                2 -> secondJamLine?.get()!!
                3 -> thirdJamLine?.get()!!
                else -> if (previousJamLine != null && previousJamLine!!.get() != null) previousJamLine?.get()!! else jamEditLine?.get()!!
            }
            if (animatedJamButton?.get() != null) {
                if (animatedJamButton?.get()!!.isPremiumUsed && isfromOutYoureSuggestion) {
                    animatedJamButton?.get()!!.reset()
                }
            }
            if (isfromOutYoureSuggestion) {
                isTyping = false
                if (animatedJamButton?.get() != null) {
                    animatedJamButton?.get()!!.reset()
                }
                showSpellErrorDialog(SpellErrorDialogType.TYPE_GRAMMER_ERROR)
                return
            }
            val inflater = activityRef.get()!!.layoutInflater
            val view = inflater.inflate(R.layout.spell_check_popup_layout, popupParent.get(), false)
            dismissPopup()
            val width = LinearLayout.LayoutParams.WRAP_CONTENT
            val height = LinearLayout.LayoutParams.WRAP_CONTENT
            popupWindow = PopupWindow(view, width, height)
            val recyclerView = view.findViewById<MaxHeightRecyclerView>(
                R.id.recyclerView
            )
            // The scrollbar appears only for more than three replacements. A null replacements
            // list throws here through !!.
            recyclerView.isVerticalScrollBarEnabled = suggestion.replacements?.size!! > 3
            recyclerView.layoutManager = LinearLayoutManager(activityRef.get()!!)
            val items = ArrayList<String>()
            for (str in suggestion.replacements!!) {
                items.add(str)
            }
            val adapter = SpellSuggestionAdapter(
                items, activityRef.get()!!, object : OnSpellSuggestionClick {
                    override fun onSuggestionClick(position: Int, word: String) {
                        applyGrammarSuggestion(suggestion, word, line, lineNumber)
                    }
                })
            val dividerDrawable = ContextCompat.getDrawable(
                activityRef.get()!!, R.drawable.spell_suggestion_divider
            )
            recyclerView.addItemDecoration(SpellCheckDividerItemDecoration(dividerDrawable))
            recyclerView.adapter = adapter
            recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
            val offset: Int = suggestion.offset!!
            val point = Point()
            setPopupPosition(point, offset, line)
            //Out from keyboard
            popupWindow!!.isOutsideTouchable = true
            //Blocking from clicking anywhere rather than dropdown
            popupWindow!!.setBackgroundDrawable(null)
            // The popup is not shown unless the activity is at least resumed, but the underline
            // below is still applied.
            if (activityRef.get()!!.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                popupWindow!!.showAsDropDown(line, point.x, 0)
                popupWindow!!.update()
            }
            underlineWord(suggestion.wordContext, offset, line)
        }
    }

    /**
     * Handles three cases. Suggestions with no dialog open: while typing, the dialog opens;
     * otherwise an inline list appears whose click applies the choice to the anchor line. An empty
     * list with a grammar match: the grammar popup opens. A profane word: a tappable warning opens
     * the profane dialog. The anchor is previousJamLine when alive, otherwise the given line.
     */
    private fun showErrorPopup(response: SpellCheckResponseData, isTyping: Boolean, isProfane: Boolean, editLine: EditText) {
        if (activityRef.get() == null) {
            return
        }
        val anchor = if (previousJamLine != null && previousJamLine!!.get() != null) previousJamLine?.get()!! else editLine
        if (!isProfane) {
            val list = response.list
            if (!TextUtils.isEmpty(anchor.text.toString()) && !activityRef.get()!!.isDestroyed && list != null && list.size > 0 &&
                !(spellDialog != null && spellDialog!!.isShowing)
            ) {
                if (animatedJamButton?.get() != null) {
                    if (animatedJamButton?.get()!!.isPremiumUsed && isTyping) {
                        animatedJamButton?.get()!!.reset()
                    }
                }
                if (isTyping) {
                    this.isTyping = false
                    if (animatedJamButton?.get() != null) {
                        animatedJamButton?.get()!!.reset()
                    }
                    showSpellErrorDialog(SpellErrorDialogType.TYPE_SPELL_ERROR)
                    return
                }
                val inflater = activityRef.get()!!.layoutInflater
                val view = inflater.inflate(R.layout.spell_check_popup_layout, popupParent.get(), false)
                dismissPopup()
                val width = LinearLayout.LayoutParams.WRAP_CONTENT
                val height = LinearLayout.LayoutParams.WRAP_CONTENT
                popupWindow = PopupWindow(view, width, height)
                val recyclerView = view.findViewById<MaxHeightRecyclerView>(
                    R.id.recyclerView
                )
                recyclerView.isVerticalScrollBarEnabled = list.size > 3
                recyclerView.layoutManager = LinearLayoutManager(activityRef.get())
                val adapter = SpellSuggestionAdapter(
                    list, activityRef.get(), object : OnSpellSuggestionClick {
                        override fun onSuggestionClick(position: Int, word: String) {
                            applySpellSuggestion(response, word, anchor)
                        }
                    })
                val dividerDrawable = ContextCompat.getDrawable(
                    activityRef.get()!!, R.drawable.spell_suggestion_divider
                )
                recyclerView.addItemDecoration(SpellCheckDividerItemDecoration(dividerDrawable))
                recyclerView.adapter = adapter
                recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
                val wordPositionInString = response.wordPositionInString
                val point = Point()
                setPopupPosition(point, wordPositionInString, anchor)

                //Out from keyboard
                popupWindow!!.isOutsideTouchable = true
                //Blocking from clicking anywhere rather than dropdown
                popupWindow!!.setBackgroundDrawable(null)
                if (activityRef.get()!!.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    popupWindow!!.showAsDropDown(anchor, point.x, 0)
                    popupWindow!!.update()
                }
                underlineWord(response.originalText, wordPositionInString, anchor)
                return
            }
            // Reached when there are no spelling suggestions or a dialog is open. The grammar
            // popup opens only for an empty list whose reply also carries grammar data.
            if (!TextUtils.isEmpty(anchor.text.toString()) && !activityRef.get()!!.isDestroyed) {
                if (spellDialog != null && spellDialog!!.isShowing) return
                if (activityRef.get()!!.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && response.list != null && response.list.size == 0 &&
                    response.grammarSuggestList != null && grammarSuggestions.size > 0 && containsGrammarSuggestion()
                ) {
                    showSuggestionPopup(grammarSuggestions, isTyping)
                }
            }
        } else if (!activityRef.get()!!.isDestroyed) {
            if (spellDialog != null && spellDialog!!.isShowing) return
            if (animatedJamButton?.get() != null) {
                if (animatedJamButton?.get()!!.isPremiumUsed && isTyping) {
                    animatedJamButton?.get()!!.reset()
                }
            }
            val inflater = activityRef.get()!!.layoutInflater
            val customView = inflater.inflate(R.layout.profane_popup_layout, popupParent.get(), false)
            dismissPopup()
            popupWindow = PopupWindow(customView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // On a white background the warning is drawn as a red box with white text, and on any
            // other background as a white box with red text.
            if (isWhiteBackground()) {
                customView.background = ContextCompat.getDrawable(activityRef.get()!!, R.drawable.rec_7_solid_e85a57)
                (customView as AppCompatTextView).setTextColor(Color.WHITE)
            } else {
                customView.background = ContextCompat.getDrawable(activityRef.get()!!, R.drawable.rec_7_solid_ffffff)
                (customView as AppCompatTextView).setTextColor(ContextCompat.getColor(activityRef.get()!!, R.color.hj_red_default))
            }
            val wordPositionInString = response.wordPositionInString
            val point = Point()
            Log.d("Spellerror", "2$anchor")
            setPopupPosition(point, wordPositionInString, anchor)
            customView.setOnClickListener {
                openSpeakNoEvilDialog()
                popupWindow!!.dismiss()
            }
            popupWindow!!.isOutsideTouchable = true
            popupWindow!!.setBackgroundDrawable(null)
            popupWindow!!.showAsDropDown(anchor, point.x, 0)
            popupWindow!!.update()
            underlineWord(response.originalText, wordPositionInString, anchor)
        }
    }

    /**
     * Matches the line's view id against the three lines and returns 1 for the first line or no
     * match. Outside multi-line mode it is always 1.
     */
    private fun getJamLineNumber(line: EditText): Int {
        var lineNumber = 1
        if (multiLine) {
            val id = line.id
            if (id != firstJamLine!!.get()!!.id) {
                if (id == secondJamLine!!.get()!!.id) {
                    lineNumber = 2
                } else if (id == thirdJamLine!!.get()!!.id) {
                    lineNumber = 3
                }
            }
        }
        return lineNumber
    }

    /**
     * Clears the underlines on all three lines and then marks them again, but only if at least one
     * line has text. The word under the cursor is passed along so that it is not marked while
     * being typed.
     */
    private fun checkAllLines(word: String) {
        clearLineUnderlines(firstJamLine?.get()!!, secondJamLine?.get()!!, thirdJamLine?.get()!!)
        if (firstJamLine?.get()!!.text.toString().isNotEmpty() || secondJamLine?.get()!!.text.toString().isNotEmpty() || thirdJamLine?.get()!!.text
                .toString().isNotEmpty()
        ) {
            underlineErrorsInText(word, firstJamLine?.get()!!)
            underlineErrorsInText(word, secondJamLine?.get()!!)
            underlineErrorsInText(word, thirdJamLine?.get()!!)
        }
    }

    /**
     * Profane and cached words are marked at their first occurrence in the line, so a repeated
     * word is underlined only once. Grammar words are marked at the stored offset. The profane
     * check here also brings back a send block.
     */
    private fun underlineErrorsInText(word: String, wordLine: EditText) {
        val words = wordLine.text.toString().split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (lineWord in words) {
            if ((containsProfaneWord(lineWord) || spellErrorMap[lineWord] != null) && !lineWord.equals(word, ignoreCase = true)) {
                underlineSpan(lineWord.trim { it <= ' ' }, wordLine.text.toString().indexOf(lineWord), wordLine)
            } else if (grammarSuggestions.size > 0) {
                for (grammarSuggestList in grammarSuggestions) {
                    if (grammarSuggestList != null && grammarSuggestList.wordContext.equals(
                            lineWord, ignoreCase = true
                        ) && !lineWord.equals(word, ignoreCase = true)
                    ) underlineSpan(lineWord.trim { it <= ' ' }, grammarSuggestList.offset, wordLine)
                }
            }
        }
    }

    /**
     * Works like underlineErrorsInText but for jamEditLine, and runs through underlineWord, so the
     * marks go on previousJamLine when it is alive even though the indexes come from jamEditLine.
     */
    private fun underlineErrorsInLine(word: String) {
        clearSpellUnderlines()
        if (jamEditLine?.get()!!.text.toString().isNotEmpty()) {
            val words = jamEditLine?.get()!!.text.toString().split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (lineWord in words) {
                if ((containsProfaneWord(lineWord) || spellErrorMap[lineWord] != null) && !lineWord.equals(word, ignoreCase = true)) {
                    val trimmed = lineWord.trim { it <= ' ' }
                    val index = jamEditLine?.get()!!.text.toString().indexOf(lineWord)
                    underlineWord(trimmed, index, jamEditLine?.get()!!)
                    continue
                }
                if (grammarSuggestions.size > 0) {
                    for (grammarSuggestList in grammarSuggestions) {
                        if (grammarSuggestList != null && grammarSuggestList.wordContext.equals(lineWord, ignoreCase = true) && !lineWord.equals(word, ignoreCase = true)) {
                            val trimmed = lineWord.trim { it <= ' ' }
                            val offset: Int = grammarSuggestList.offset
                            underlineWord(trimmed, offset, jamEditLine?.get()!!)
                        }
                    }
                }
            }
        }
    }

    /**
     * Re-underlines with no word excluded, because the new background can change the underline
     * color from red to white or back.
     */
    fun setHaikuBackgroundView(view: ImageView?) {
        haikuBackgroundView = WeakReference<ImageView>(view)
        clearSpellUnderlines()
        if (jamEditLine?.get()!!.text.toString().isNotEmpty()) {
            val words = jamEditLine?.get()!!.text.toString().split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (lineWord in words) {
                if (containsProfaneWord(lineWord) || spellErrorMap[lineWord] != null) {
                    val trimmed = lineWord.trim { it <= ' ' }
                    val index = jamEditLine?.get()!!.text.toString().indexOf(lineWord)
                    underlineWord(trimmed, index, jamEditLine?.get()!!)
                    continue
                }
                if (grammarSuggestions.size > 0) {
                    for (grammarSuggestList in grammarSuggestions) {
                        if (grammarSuggestList != null && grammarSuggestList.wordContext.equals(lineWord, ignoreCase = true)) {
                            val trimmed = lineWord.trim { it <= ' ' }
                            val offset: Int = grammarSuggestList.offset
                            underlineWord(trimmed, offset, jamEditLine?.get()!!)
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds the index for the popup. When the word does not start the trimmed line, it searches "
     * word" so that only whole words match. Example: "cat teh dog teh" gives first 4 and last 12,
     * and the character before 12 is a space, so the last occurrence is used. A word at the start
     * uses index 0.
     */
    private fun replaceWordInText(text: EditText, word: String) {
        var firstIndex = text.text.toString().trim { it <= ' ' }.indexOf(word)
        var lastIndex = text.text.toString().trim { it <= ' ' }.lastIndexOf(word)
        if (firstIndex > 0) {
            // look for the word as a whole word preceded by a space
            val spacedWord = " $word"
            val spacedFirstIndex = text.text.toString().trim { it <= ' ' }.indexOf(spacedWord)
            val spacedLastIndex = text.text.toString().trim { it <= ' ' }.lastIndexOf(spacedWord)
            firstIndex = spacedFirstIndex + 1
            lastIndex = spacedLastIndex + 1
        }
        if (firstIndex != lastIndex) {
            if (firstIndex == 0) {
                showSpellErrorForWord(word, firstIndex, text)
            } else if (Character.isWhitespace(text.text.toString()[lastIndex - 1])) {
                showSpellErrorForWord(word, lastIndex, text)
            } else {
                showSpellErrorForWord(word, firstIndex, text)
            }
        } else {
            showSpellErrorForWord(word, firstIndex, text)
        }
    }

    /**
     * Leaves the text unchanged. It walks the words from last to first, takes the first profane
     * one, moves the cursor after it and shows the profane popup there. Only a JamLineEditText
     * gets the popup, and only one word is handled per call. The occurrence is chosen the same way
     * as in replaceWordInText.
     */
    private fun censorProfaneWords() {
        val words = jamEditLine?.get()!!.text.toString().split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (word in Reversed.reversedOf(Arrays.asList(*words))) {
            if (containsProfaneWord(word)) {
                var firstIndex = jamEditLine?.get()!!.text.toString().trim { it <= ' ' }.indexOf(word)
                val lastIndex = jamEditLine?.get()!!.text.toString().trim { it <= ' ' }.lastIndexOf(word)
                if (firstIndex != lastIndex && firstIndex != 0) {
                    if (Character.isWhitespace(jamEditLine?.get()!!.text.toString()[lastIndex - 1])) {
                        firstIndex = lastIndex
                    }
                }
                jamEditLine?.get()!!.setSelection(word.length + firstIndex)
                val data = SpellCheckResponseData()
                data.originalText = word
                data.wordPositionInString = firstIndex
                if (jamEditLine?.get() is JamLineEditText && jamEditLine?.get() != null) {
                    showErrorPopup(data, false, true, jamEditLine?.get()!!)
                    return
                }
                return
            }
        }
    }

    private fun showWordError(original: String, isTyping: Boolean, skipWordIndex: Int) {
        val data = SpellCheckResponseData()
        data.originalText = original
        data.wordPositionInString = skipWordIndex
        if (jamEditLine?.get() != null) {
            showErrorPopup(data, isTyping, true, jamEditLine?.get()!!)
        }
    }

    /**
     * Copies the suggestions of the first key equal to the word, ignoring case. When no key
     * matches, the data keeps the defaults of SpellCheckResponseData. The popup path is always the
     * non-typing one.
     */
    private fun showSpellErrorForWord(word: String, index: Int, text: EditText) {
        val data = SpellCheckResponseData()
        for ((key, value) in spellErrorMap) {
            if (key.equals(word, ignoreCase = true)) {
                data.list = value
                data.originalText = word
                data.wordPositionInString = index
                break
            }
        }
        showErrorPopup(data, false, false, text)
    }

    /**
     * Spans the whole current text with BlueClickableSpan. LinkMovementMethod is needed for the
     * span to receive taps. Because the span is exclusive at both ends, text typed later at either
     * end is not covered.
     */
    private fun addClickableSpan() {
        val ss = jamEditLine?.get()!!.text
        val edit = BlueClickableSpan(jamEditLine?.get()!!)
        ss.setSpan(edit, 0, jamEditLine?.get()!!.text.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        jamEditLine?.get()!!.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Draws the underline on previousJamLine when it is alive, otherwise on editLine. An index of
     * -1, such as a failed indexOf, is ignored. The end is clamped to the text length, so index 3
     * with a 4-letter word in a 5-character text covers 3 to 5. The color is white on red
     * backgrounds and red otherwise.
     */
    private fun underlineWord(original: String, index: Int, editLine: EditText) {
        var anchor = editLine
        if (previousJamLine != null && previousJamLine!!.get() != null) {
            anchor = previousJamLine?.get()!!
        }
        if (index == -1) {
            return
        }
        val color: Int
        color = if (isRedBackground()) Color.WHITE else Color.RED
        val span = ColoredUnderlineSpan(color)
        val end = index + original.length
        if (end > index && anchor.text.toString().length > index) anchor.text?.setSpan(
            span, index, if (anchor.text.toString().length < end) anchor.text.toString()
                .length else end, 0
        )
    }

    /**
     * Works like underlineWord, but always marks the given line, with no substitution from
     * previousJamLine.
     */
    private fun underlineSpan(original: String, endIndex: Int, jamLineEdittext: EditText) {
        if (endIndex == -1) {
            return
        }
        val color: Int
        color = if (isRedBackground()) {
            Color.WHITE
        } else {
            Color.RED
        }
        val span = ColoredUnderlineSpan(color)
        val originalLength = original.length
        val end = endIndex + originalLength
        if (end > endIndex && jamLineEdittext.text.toString().length > endIndex) jamLineEdittext.text?.setSpan(
            span, endIndex, if (jamLineEdittext.text.toString().length < end) jamLineEdittext.text.toString()
                .length else end, 0
        )
    }

    /**
     * The remaining contract callbacks do nothing here, so presenter messages, progress and
     * profile events are ignored by this class.
     */
    override fun onUnauthenticated() {

    }

    override fun showMessage(message: Int) {}

    override fun hideProgressDialog() {}

    override fun hideLoadingView() {}

    override fun showErrorRes(messageRes: Int) {}

    override fun showProgressDialogRes(messageRes: Int) {}

    override fun showProgressDialog(message: String?) {}

    override fun onResult(response: Any?, tag: String?) {}

    override fun showCancelableProgressDialogRes(messageRes: Int) {}

    override fun showAlert(title: String?, message: String?) {}

    override fun showCancelableProgressDialog(message: String?) {}

    override fun onProfileLoaded(loadedProfile: Profile?) {}

    override fun showDefaultProgressDialog() {}

    override fun showErrorMessage(message: String?) {}

    override fun showLoadingBar() {}

}
