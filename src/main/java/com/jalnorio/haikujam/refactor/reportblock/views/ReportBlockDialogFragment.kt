/*
 * Shows a full-screen dialog where the user picks one of up to four preset reasons or types a
 * custom one, then reports or blocks a user, jam, comment or chat through ReportBlockPresenter,
 * depending on objecttype. The presenter answers through onSuccess or onFailure, and onDismiss
 * uses the submitted and blocked flags to choose the toast and the listener callback. A chat or
 * comment report also opens BlockUserSuggestionDialog. Its Not now or Block answer comes back
 * through onNotNowClicked or onBlockUserClicked, which switch objecttype to a combined type before
 * dismissal. Create it only through newInstance, since every setup step reads fields that only
 * that factory sets.
 */
package com.jalnorio.haikujam.refactor.reportblock.views

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.content.ContextCompat
import com.herokuapp.haikujam.R
import com.jakewharton.rxbinding2.view.RxView
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.base.BaseDialogFragment
import com.jalnorio.haikujam.refactor.reportblock.contracts.ReportBlockListener
import com.jalnorio.haikujam.refactor.reportblock.contracts.ReportBlockViewContract
import com.jalnorio.haikujam.refactor.reportblock.presenters.ReportBlockPresenter
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.utils.CustomTypefaceSpan
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_report_block_dialog.*

class ReportBlockDialogFragment: BaseDialogFragment(), ReportBlockViewContract, OnBlockDialogInteractionListener {

    companion object {

        /**
         * Sets the fields straight on the instance rather than through a Bundle. A copy that the
         * framework recreates therefore has objecttype, objectIds and compositeDisposable
         * uninitialized, and onViewCreated's guard handles that case. Inside apply, `this` is the
         * new fragment, so the presenter reports back to this dialog.
         */
        fun newInstance(mContext: BaseActivity, objectType: REPORT_BLOCK_TYPE, objectIds: List<String>, fragmentListener: ReportBlockListener): ReportBlockDialogFragment {
            return ReportBlockDialogFragment().apply {
                objecttype = objectType
                this.objectIds = objectIds
                presenter = ReportBlockPresenter(this)
                compositeDisposable = CompositeDisposable()
                listener = fragmentListener
                setBaseActivity(mContext)
            }
        }
    }

    private lateinit var compositeDisposable: CompositeDisposable
    // Picks the branch in onDismiss. It becomes true once a submission or a Not now choice
    // happens, and onFailure sets it back to false so the listener receives onFailure.
    private var submitted: Boolean


    enum class REPORT_BLOCK_TYPE {
        USER_REPORT,
        USER_BLOCK,
        USER_REPORT_AND_BLOCK,
        JAM,
        COMMENT,
        CHAT,
        CHAT_REPORT_AND_USER_BLOCK,
        COMMENT_REPORT_AND_USER_BLOCK
    }

    init {
        submitted = false
    }

    // Only onNotNowClicked sets this. When true, onDismiss skips listener.onReported and
    // showSubmittedToast shows the plain report_submitted message.
    private var blocked = false //if clicked NOT NOW button on direct jam or comment
    lateinit var objecttype: REPORT_BLOCK_TYPE
    private lateinit var objectIds: List<String>
    private var presenter: ReportBlockPresenter? = null
    private var listener: ReportBlockListener? = null
    // Cache filled by the reason getter. Once it holds a non-empty value, later reads keep
    // returning it even if the selection changes.
    private var customReason = ""

    // Gray marks the typed text as inactive while a preset reason is chosen. Black is used while
    // the edit text has focus.
    private fun setCustomReasonColor(isGray: Boolean){
        if (isGray){
            customReasonEt.setTextColor(ContextCompat.getColor(baseActivity, R.color.gray))
        }else{
            customReasonEt.setTextColor(ContextCompat.getColor(baseActivity, R.color.black_33))
        }
    }


    private fun setCustomReasonHint(){
        val hint = baseActivity.resources.getString(R.string.custom_reason_hint)
        val spannableHint = SpannableString(hint)
        // Both spans cover the whole hint, from 0 to its length, so the hint is all italic and all
        // black_99.
        spannableHint.setSpan(CustomTypefaceSpan(baseActivity, "", R.font.proxima_nova_alt_regular_italic), 0,
            spannableHint.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableHint.setSpan(ForegroundColorSpan(baseActivity.resources.getColor(R.color.black_99)),
                0, spannableHint.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        customReasonEt.hint = spannableHint
    }

    // The two combined types fall to else, so they keep whatever the layout shows by default.
    private fun updateBottomNote(){
        when(objecttype){
            REPORT_BLOCK_TYPE.JAM,
            REPORT_BLOCK_TYPE.USER_REPORT,
            REPORT_BLOCK_TYPE.COMMENT -> {
            bottomNoteTv.visibility = View.GONE
            bottomNoteHeadtv.visibility = View.GONE
        }
            REPORT_BLOCK_TYPE.USER_BLOCK,
            REPORT_BLOCK_TYPE.USER_REPORT_AND_BLOCK -> {
                bottomNoteTv.text = baseActivity.resources.getString(R.string.note_block_user)
            }
            REPORT_BLOCK_TYPE.CHAT -> {
                bottomNoteTv.text = baseActivity.resources.getString(R.string.note_report_chat)
            }
            else -> {
            }
        }
    }


    private fun setupListeners(){
        // Each of the four preset clicks enables submit and clears focus from the edit text.
        // Losing focus runs the focus listener below, which unchecks reasonOtherTv and hides the
        // keyboard.
        compositeDisposable.add(RxView.clicks(reasonOneTv).subscribe {
            submitTv.isEnabled = true
            customReasonEt.clearFocus()
            setCustomReasonColor(true)
        })

        compositeDisposable.add(RxView.clicks(reasonTwoTv).subscribe {
            submitTv.isEnabled = true
            customReasonEt.clearFocus()
            setCustomReasonColor(true)
        })

        compositeDisposable.add(RxView.clicks(reasonThreeTv).subscribe {
            submitTv.isEnabled = true
            customReasonEt.clearFocus()
            setCustomReasonColor(true)
        })

        compositeDisposable.add(RxView.clicks(reasonFourTv).subscribe {
            submitTv.isEnabled = true
            customReasonEt.clearFocus()
            setCustomReasonColor(true)
        })

        compositeDisposable.add(RxView.clicks(cancel_icon_iv).subscribe{
            dismiss()
            }
        )

        // Tapping the edit text selects the custom option even before the focus change arrives.
        compositeDisposable.add(RxView.clicks(customReasonEt).subscribe {
            reasonOtherTv.isChecked = true
        })



        compositeDisposable.add(RxView.clicks(reasonOtherTv).subscribe {
            // Submit is enabled for the custom option only when some text has been typed.
            submitTv.isEnabled = !TextUtils.isEmpty(customReasonEt.text.toString())
            hideKeyboard()
        })

        customReasonEt.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus){ //focused on custom reason edit text
                submitTv.isEnabled = !TextUtils.isEmpty(customReasonEt.text.toString())
                reasonOtherTv.isChecked = true
                setCustomReasonColor(false)
                // Focusing the edit text hides the note heading and body together, but only if the
                // heading is currently shown.
                if (bottomNoteHeadtv.visibility == View.VISIBLE){
                    bottomNoteHeadtv.visibility = View.GONE
                    bottomNoteTv.visibility = View.GONE
                }
            }
            else{
                reasonOtherTv.isChecked = false
                hideKeyboard()
            }
        }

        customReasonEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Once typing starts, submit simply follows whether the custom text is empty.
                submitTv.isEnabled = s!!.isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })



        // All Rx click subscriptions go into compositeDisposable. The focus and text listeners are
        // plain view listeners and are not added to it.
        compositeDisposable.add(RxView.clicks(submitTv).subscribe{
            submitReport()
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_report_block_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Every setup call after this reads objecttype, so a fragment not built through
        // newInstance closes here before any of them runs.
        if (!::objecttype.isInitialized) {
            dismissAllowingStateLoss()
            return
        }
        populateReasons()
        setupListeners()
        setCustomReasonHint()
        updateBottomNote()
        setupLengthFilter()
        setTopNavTitle()
    }

    // Fills at most four preset rows and hides the rest. For example, a three-item array sets rows
    // one to three and hides reasonFourTv. Items past the fourth are ignored.
    private fun populateReasons(){
        // This when has no else, so adding an enum value requires adding a branch here.
        val items = when (objecttype) {
            REPORT_BLOCK_TYPE.USER_BLOCK,
            REPORT_BLOCK_TYPE.USER_REPORT,
            REPORT_BLOCK_TYPE.USER_REPORT_AND_BLOCK,
            REPORT_BLOCK_TYPE.CHAT_REPORT_AND_USER_BLOCK,
            REPORT_BLOCK_TYPE.COMMENT_REPORT_AND_USER_BLOCK ->
                resources.getStringArray(R.array.user_report_reason_array)
            REPORT_BLOCK_TYPE.JAM ->
                resources.getStringArray(R.array.jam_report_reason_array)
            REPORT_BLOCK_TYPE.COMMENT ->
                resources.getStringArray(R.array.comment_report_reason_array)
            REPORT_BLOCK_TYPE.CHAT -> {
                resources.getStringArray(R.array.chat_report_reason_array)
            }
        }

        if (items.isNotEmpty()) reasonOneTv.text = items[0]
        else reasonOneTv.visibility = View.GONE

        if (items.size > 1) reasonTwoTv.text = items[1]
        else reasonTwoTv.visibility = View.GONE

        if (items.size > 2) reasonThreeTv.text = items[2]
        else reasonThreeTv.visibility = View.GONE

        if (items.size > 3) reasonFourTv.text = items[3]
        else reasonFourTv.visibility = View.GONE
    }

    // A block reason may be up to 30 characters. Every other type allows 160.
    private fun setupLengthFilter(){
        if (objecttype == REPORT_BLOCK_TYPE.USER_BLOCK){
            customReasonEt.filters = arrayOf(InputFilter.LengthFilter(30))
        }else customReasonEt.filters = arrayOf(InputFilter.LengthFilter(160))

    }
    private fun setTopNavTitle(){
        topNavBarTV.text = when(objecttype){
            REPORT_BLOCK_TYPE.JAM -> baseActivity.resources.getString(R.string.report_this_jam)
            REPORT_BLOCK_TYPE.USER_REPORT -> baseActivity.resources.getString(R.string.report_this_person)
            REPORT_BLOCK_TYPE.USER_BLOCK -> baseActivity.resources.getString(R.string.block_this_person)
            REPORT_BLOCK_TYPE.USER_REPORT_AND_BLOCK -> baseActivity.resources.getString(R.string.report_and_block_this_person)
            REPORT_BLOCK_TYPE.COMMENT -> baseActivity.resources.getString(R.string.report_this_comment)
            REPORT_BLOCK_TYPE.CHAT -> baseActivity.resources.getString(R.string.report_this_chat)
            // The combined types only arise after the suggestion dialog, so they get an empty
            // title.
            REPORT_BLOCK_TYPE.CHAT_REPORT_AND_USER_BLOCK,
            REPORT_BLOCK_TYPE.COMMENT_REPORT_AND_USER_BLOCK -> ""
        }
    }

    // Adds the suggestion dialog on top of this one, tagged with its screen name, and passes this
    // fragment as its OnBlockDialogInteractionListener. It needs fragmentManager to be non-null at
    // call time.
    private fun showBlockUserSuggestion(type: REPORT_BLOCK_TYPE){
        fragmentManager!!.beginTransaction().apply {
            val dialog = BlockUserSuggestionDialog().newInstance(this@ReportBlockDialogFragment, type)
            add(dialog, dialog.getScreenName())
            commit()
        }
    }

    // Re-evaluated on every read. While nothing is selected it returns "" and tries again on the
    // next read.
    private val reason get() = run {
        if (TextUtils.isEmpty(customReason))
            customReason = readSelectedReason()
        customReason
    }


    // Checks the rows in order (one, two, three, four, then other) and returns the first checked
    // one. For the custom option it returns the typed text.
    private fun readSelectedReason(): String{
        return when {
            reasonOneTv.isChecked -> {
                reasonOneTv.text.toString()
            }
            reasonTwoTv.isChecked -> {
                reasonTwoTv.text.toString()
            }
            reasonThreeTv.isChecked -> {
                reasonThreeTv.text.toString()
            }
            reasonFourTv.isChecked -> {
                reasonFourTv.text.toString()
            }
            reasonOtherTv.isChecked -> {
                customReasonEt.text.toString()
            }
            else -> {
                ""
            }
        }
    }

    private fun showSubmittedToast(){
       // blocked is true only after Not now, so that path shows report_submitted. A combined type
       // reached through onBlockUserClicked shows report_submitted_and_user_blocked.
       if (blocked)
        showErrorRes(R.string.report_submitted)
        else
        showErrorRes(R.string.report_submitted_and_user_blocked)
    }



    // objectIds must match objecttype. User, jam and comment types read index 0. The combined
    // types block the user at index 2. CHAT needs at least four ids.
    private fun submitReport(){
        when(objecttype){
            REPORT_BLOCK_TYPE.USER_REPORT -> {
                presenter?.reportUser(objectIds[0], reason)
            }
            REPORT_BLOCK_TYPE.USER_BLOCK -> {
                presenter?.blockUser(objectIds[0], reason)
            }
            REPORT_BLOCK_TYPE.USER_REPORT_AND_BLOCK -> {
                // Report and block are two separate presenter calls with the same user id and
                // reason.
                presenter?.reportUser(objectIds[0], reason)
                presenter?.blockUser(objectIds[0], reason)
            }
            // Reached from onBlockUserClicked. It blocks the user only, since the chat or comment
            // was already reported before the suggestion appeared.
            REPORT_BLOCK_TYPE.CHAT_REPORT_AND_USER_BLOCK -> presenter?.blockUser(objectIds[2], reason)
            REPORT_BLOCK_TYPE.COMMENT_REPORT_AND_USER_BLOCK -> presenter?.blockUser(objectIds[2], reason)
            REPORT_BLOCK_TYPE.JAM -> {
                presenter?.reportHaiku(objectIds[0], reason)
            }
            REPORT_BLOCK_TYPE.COMMENT -> {
                presenter?.reportComment(objectIds[0], reason)
                showBlockUserSuggestion(REPORT_BLOCK_TYPE.COMMENT)
            }
            REPORT_BLOCK_TYPE.CHAT -> {
                presenter?.reportChat(objectIds[0], objectIds[1], objectIds[2], objectIds[3], reason)
                showBlockUserSuggestion(REPORT_BLOCK_TYPE.CHAT)
            }
        }
        // submitted is set as soon as the calls are issued, not when they finish. A later
        // onFailure clears it again.
        hideLoadingView()
        submitted = true
    }

    override fun onNotNowClicked() {
        // Any type other than CHAT is treated as the comment case. Switching to a combined type
        // makes onDismiss take the showSubmittedToast branch.
        objecttype = if (objecttype == REPORT_BLOCK_TYPE.CHAT){
            // Logs customReason, which the reason getter has already cached during submitReport.
            AnalyticsUtils.logReportContent(objectIds[0], "Chat", "Direct Jam screen", customReason)
            REPORT_BLOCK_TYPE.CHAT_REPORT_AND_USER_BLOCK
        }else {
            AnalyticsUtils.logReportContent(objectIds[0], "Comment", "Comment screen", customReason)
            REPORT_BLOCK_TYPE.COMMENT_REPORT_AND_USER_BLOCK
        }
        hideLoadingView()
        blocked = true
        submitted = true
        dismiss()
    }

    // Replaces the presenter, switches to the combined type, and resubmits, so only
    // blockUser(objectIds[2], reason) runs. Its onSuccess then dismisses, and onDismiss shows
    // report_submitted_and_user_blocked because blocked is still false.
    override fun onBlockUserClicked() {
        presenter = ReportBlockPresenter(this)
        objecttype = if (objecttype == REPORT_BLOCK_TYPE.CHAT)
            REPORT_BLOCK_TYPE.CHAT_REPORT_AND_USER_BLOCK
        else REPORT_BLOCK_TYPE.COMMENT_REPORT_AND_USER_BLOCK
        submitReport()
    }

    override fun onSuccess() {
        hideLoadingView()
        // For CHAT and COMMENT, this dialog stays open with no toast while the suggestion dialog
        // waits for an answer.
        if (objecttype == REPORT_BLOCK_TYPE.CHAT || objecttype == REPORT_BLOCK_TYPE.COMMENT) return
        showErrorRes(R.string.report_submitted)
        dismiss()
    }

    // Clearing submitted before dismiss makes onDismiss call listener.onFailure instead of
    // onReported.
    override fun onFailure() {
        hideLoadingView()
        submitted = false
        dismiss()
    }

    // Example: a successful USER_REPORT calls onReported(USER_REPORT, reason), then shows
    // report_submitted. USER_BLOCK shows user_blocked instead.
    override fun onDismiss(dialog: DialogInterface) {
        if (submitted){
            if(!blocked) listener?.onReported(objecttype, reason)
            if (objecttype == REPORT_BLOCK_TYPE.USER_BLOCK){
                showErrorRes(R.string.user_blocked)
                super.onDismiss(dialog)
                return
            }
            if (objecttype == REPORT_BLOCK_TYPE.CHAT_REPORT_AND_USER_BLOCK
                || objecttype == REPORT_BLOCK_TYPE.COMMENT_REPORT_AND_USER_BLOCK){
                showSubmittedToast()
                super.onDismiss(dialog)
                return
            }

            // the block suggestion dialog takes over for chat and comment reports
            if (objecttype == REPORT_BLOCK_TYPE.CHAT || objecttype == REPORT_BLOCK_TYPE.COMMENT){
                // Returns without calling super.onDismiss. The dialog is closed later through
                // onNotNowClicked or onBlockUserClicked.
                return
            }

            showErrorRes(R.string.report_submitted)
            super.onDismiss(dialog)
        }else{
            listener?.onFailure()
            super.onDismiss(dialog)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()

        // Clears the presenter's subscriptions so no callback arrives after detach.
        presenter?.clearSubscriptions()
    }

    override fun onStart() {
        super.onStart()
        // Sets width and height to MATCH_PARENT so the dialog fills the screen. Touching outside
        // does not cancel it.
        val params = dialog?.window!!.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window!!.attributes.windowAnimations = R.style.DialogAnimations
        // Assigning the attributes back to the window applies the size and animation changes.
        dialog?.window!!.attributes = params
    }


    fun getLogTag(): String {
        return "ReportBlockDialogFragment"
    }


}
