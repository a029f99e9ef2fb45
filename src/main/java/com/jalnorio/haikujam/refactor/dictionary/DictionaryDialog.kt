/*
 * Shows a word's dictionary meaning in a popup placed over that word inside a TextView. Building
 * the dialog inflates the popup content, creates its presenter, binds the child views and
 * registers the popup with the activity. showDictionary then asks the presenter to fetch the
 * meaning and positions the popup over the tapped word. The presenter fills the popup through the
 * contract callbacks (showWordTitle, addMeaning, centerTitle, hideLoadingView), which stack views
 * in the ConstraintLayout. Each dismissal raises a flag on the shared DismissState object for one
 * second.
 */
package com.jalnorio.haikujam.refactor.dictionary

import com.jalnorio.haikujam.refactor.modelresponse.Profile
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.Handler
import android.text.Layout
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.utils.Util

class DictionaryDialog(
    private val mContext: BaseActivity, private val path: String,
                       private val parentView: ViewGroup?, private val anchorView: TextView) : DictionaryContract {

    /**
     * Inflated with parentView as parent but not attached, so the popup owns the view while it
     * takes layout params from the parent.
     */
    private val contentView: View = mContext.layoutInflater
            .inflate(R.layout.dialog_dictionary, parentView, false)

    /**
     * The popup's 250dp width is read back in computePopupPosition to centre it on the word; the
     * height follows the content.
     */
    private val popupWindow: PopupWindow = PopupWindow(
            contentView, Util.dpToPx(mContext, 250), ViewGroup.LayoutParams.WRAP_CONTENT)
    private val presenter: DictionaryPresenter
    private var parentLayout: ConstraintLayout? = null
    private var actionListeners: DictionaryActionListeners? = null

    private var closeButton: ImageView? = null
    private var titleView: TextView? = null
    private var progressBar: ProgressBar? = null
    private var lastLayout: Layout? = null


    /**
     * bindViews must run before initiateListeners, because closeButton stays null until bound and
     * the close click listener would then be skipped.
     */
    init {
        presenter = DictionaryPresenter(this)
        bindViews()
        initiateListeners()
        mContext.setPopupWindow(popupWindow)
    }

    private fun initiateListeners() {
        closeButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                popupWindow.dismiss()
            }
        })
        // The flag is set on every dismissal and cleared 1000 ms later. It lives in an object, so
        // every dialog instance shares it.
        popupWindow.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                actionListeners?.onActionPerformed(this@DictionaryDialog)
                DismissState.isRecentlyDismissed = true
                Handler().postDelayed(Runnable { DismissState.isRecentlyDismissed = false }, 1000)
            }
        })
    }

    /**
     * x centres the popup on the word: the midpoint of its left and right edges minus half the
     * popup width. For example, edges 100 and 160 with width 200 give (260 - 200) / 2 = 30. y is
     * the bottom of the word's line minus the view height, shifting the drop-down up from below
     * the anchor.
     */
    private fun computePopupPosition(point: Point, startOffset: Int, endOffset: Int, view: TextView?) {
        try {
            val layout: Layout? = view?.layout
            layout ?: throw NullPointerException()
            val xLeft = layout.getPrimaryHorizontal(startOffset).toInt()
            val xRight = layout.getPrimaryHorizontal(endOffset).toInt()
            val edgesSum = xLeft + xRight
            val popupWidth = popupWindow.width
            point.x = (edgesSum - popupWidth) / 2
            point.y = layout.getLineBottom(layout.getLineForOffset(startOffset)) - view!!.height
            lastLayout = layout
        } catch (e: NullPointerException) {
            // the view has no layout yet, fall back to the last known one
            try {
                // The fallback uses the last layout that worked and does not subtract the view
                // height. If there is none, or the offsets fail, the popup goes to 0,0.
                val layout: Layout = lastLayout ?: throw NullPointerException()
                val xLeft = layout.getPrimaryHorizontal(startOffset).toInt()
                val xRight = layout.getPrimaryHorizontal(endOffset).toInt()
                val edgesSum = xLeft + xRight
                val popupWidth = popupWindow.width
                point.x = (edgesSum - popupWidth) / 2
                point.y = layout.getLineBottom(layout.getLineForOffset(startOffset))

            } catch (e: NullPointerException) {
                point.x = 0
                point.y = 0

            } catch (e: IndexOutOfBoundsException) {
                point.x = 0
                point.y = 0
            }

        } catch (e: IndexOutOfBoundsException) {
            // Offsets out of range on the first attempt reset only x; y keeps the value already in
            // point.
            point.x = 0
        }
    }

    private fun createBackgroundDrawable(startIndex: Int, endIndex: Int): Drawable? {
        return ContextCompat.getDrawable(mContext, R.drawable.dictionary_common_dialog)
    }

    private fun bindViews() {
        // With outside touches allowed, touching outside the popup can dismiss it. That runs the
        // dismiss listener like the close button does.
        popupWindow.isOutsideTouchable = true
        parentLayout = contentView.findViewById(R.id.parent_dictionary_cl) as ConstraintLayout?
        closeButton = contentView.findViewById(R.id.closeIv) as ImageView?
        titleView = contentView.findViewById(R.id.titleTv) as TextView?
        progressBar = contentView.findViewById(com.facebook.R.id.progress_bar) as ProgressBar?
    }

    override fun showMessage(message: Int) {

    }

    override fun showErrorRes(message: Int) {

    }

    override fun hideProgressDialog() {
        progressBar?.visibility = View.GONE
    }

    /**
     * Same effect as hideProgressDialog; the presenter calls this one once a response is handled.
     */
    override fun hideLoadingView() {
        progressBar?.visibility = View.GONE
    }

    override fun onUnauthenticated() {

    }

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

    /**
     * Only logs the miss. The presenter sets the "No meaning found" title itself.
     */
    override fun onMeaningNotFound(word: String) {
        AnalyticsUtils.logMeaningNotAvailable(word, path)
    }

    override fun showWordTitle(word: String) {
        titleView?.text = word
        titleView?.visibility = View.VISIBLE
        closeButton?.visibility = View.VISIBLE
    }

    /**
     * Pins the title's bottom to the parent's bottom so a title with no meanings below it sits
     * centred. addMeaning clears this constraint again.
     */
    override fun centerTitle() {
        titleView?.gravity = Gravity.CENTER
        val current = ConstraintSet()
        current.clone(parentLayout)
        val titleId = titleView?.id ?: throw NullPointerException()
        current.connect(titleId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        current.applyTo(parentLayout)
    }

    /**
     * Each call appends a key view and then a value view. Each new view is constrained below the
     * child added just before it, so the meanings stack in call order.
     */
    override fun addMeaning(key: String, value: String) {

        // defining and adding header view
        run {
            val current = ConstraintSet()
            val keyView = TextView(mContext)
            keyView.id = View.generateViewId()
            keyView.text = key
            TextViewCompat.setTextAppearance(keyView, R.style.dictinary_key_text_style)
            Util.applyFont(mContext, R.font.proxima_nova_alt_regular_italic, keyView)

            parentLayout?.addView(keyView)
            current.clone(parentLayout)
            val titleId = titleView?.id ?: throw NullPointerException()
            // Removes any bottom-to-parent link from centerTitle; otherwise the title would stay
            // pinned while views stack beneath it.
            current.clear(titleId, ConstraintSet.BOTTOM)
            val keyViewId = keyView.id
            // addView appends, so childCount - 2 is the child added immediately before keyView.
            val layoutPreviousChild = parentLayout?.let { it.getChildAt(it.childCount - 2) }
            val idPreviousChild = layoutPreviousChild?.id ?: throw NullPointerException()
            current.connect(keyViewId, ConstraintSet.TOP, idPreviousChild, ConstraintSet.BOTTOM, Util.dpToPx(mContext, 10))
            current.applyTo(parentLayout)
        }

        // defining and adding body view
        run {
            val current = ConstraintSet()
            val valueView = TextView(mContext)
            valueView.id = View.generateViewId()
            valueView.text = value
            TextViewCompat.setTextAppearance(valueView, R.style.dictinary_key_text_style)
            Util.applyFont(mContext, R.font.proxima_nova_alt_regular, valueView)

            parentLayout?.addView(valueView)
            current.clone(parentLayout)
            val valueViewId = valueView.id
            val layoutPreviousChild = parentLayout?.let { it.getChildAt(it.childCount - 2) }
            val idPreviousChild = layoutPreviousChild?.id ?: throw NullPointerException()
            // Each value sits 4dp under its own key; keys get 10dp from the entry above.
            current.connect(valueViewId, ConstraintSet.TOP, idPreviousChild, ConstraintSet.BOTTOM, Util.dpToPx(mContext, 4))
            current.applyTo(parentLayout)
        }

    }

    fun isShowing(): Boolean {
        return popupWindow.isShowing
    }

    /**
     * True for one second after any dictionary popup was dismissed, not just this one.
     */
    fun wasRecentlyDismissed(): Boolean {
        return DismissState.isRecentlyDismissed
    }

    object DismissState {
        var isRecentlyDismissed = false
    }

    /**
     * Returns the shared DismissState so the caller can read the dismissal flag directly.
     */
    fun setActionListeners(dictionaryActionListener: DictionaryActionListeners): DismissState {
        this.actionListeners = dictionaryActionListener
        return DismissState
    }

    /**
     * Signed-in users trigger a fetch and the popup shows at once. The other path skips the fetch
     * and, after 500 ms, shows a narrower prompt with no close button or progress bar.
     */
    fun showDictionary(word: String, unauthenticated: Boolean): DismissState {
        if (!unauthenticated) {
            AnalyticsUtils.logMeaningTap(word, path)
            presenter.fetchMeaning(word)

            // Line breaks and tabs become spaces so a word at a line edge still matches the
            // space-padded search.
            val anchorViewText = anchorView.text.toString().replace("\n", " ").replace("\t", " ")
            val cleanWord = " $word "
            val cleanLine = " $anchorViewText "
            // Padding both strings puts startIndex on the word's own offset in the text. For "a
            // cat" and "cat", " a cat " holds " cat " at index 2, the offset of "cat". If the word
            // is absent, startIndex is -1.
            val startIndex = cleanLine.indexOf(cleanWord)
            val endIndex = startIndex + word.length

            val point = Point()
            computePopupPosition(point, startIndex, endIndex, anchorView)
            val backgroundDrawable = createBackgroundDrawable(startIndex, endIndex)
            popupWindow.animationStyle = R.style.anim_from_bottom_with_alpha_dictionary_dialog
            popupWindow.setBackgroundDrawable(backgroundDrawable)
            popupWindow.showAsDropDown(anchorView, point.x, point.y)
            popupWindow.update()

        } else {
            Handler(mContext.mainLooper).postDelayed({
                // The delay can outlive the activity, so a destroyed activity gets no popup.
                if (mContext.isActivityDestroyed()) return@postDelayed
                titleView?.text = "Tap this word"
                titleView?.gravity = Gravity.CENTER
                titleView?.visibility = View.VISIBLE
                progressBar?.visibility = View.GONE
                closeButton?.visibility = View.GONE
                // The width is set before computePopupPosition so centring uses the 150dp width.
                popupWindow.width = Util.dpToPx(mContext, 150)
                val anchorViewText = anchorView.text.toString().replace("\n", " ").replace("\t", " ")
                val cleanWord = " $word "
                val cleanLine = " $anchorViewText "
                val startIndex = cleanLine.indexOf(cleanWord)
                val endIndex = startIndex + word.length

                val point = Point()
                computePopupPosition(point, startIndex, endIndex, anchorView)
                val backgroundDrawable = createBackgroundDrawable(startIndex, endIndex)
                popupWindow.animationStyle = R.style.anim_from_bottom_with_alpha_dictionary_dialog
                popupWindow.setBackgroundDrawable(backgroundDrawable)
                popupWindow.showAsDropDown(anchorView, point.x, point.y)
                popupWindow.update()
            }, 500)
        }
        return DismissState
    }

    fun dismiss() {
        popupWindow.dismiss()
    }

    fun getCloseButton(): ImageView? {
        return closeButton
    }

    fun getProgressBar(): ProgressBar? {
        return progressBar
    }

    fun getTitleView(): TextView? {
        return titleView
    }

}
