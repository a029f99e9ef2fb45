/*
 * Shows a full-screen dialog with a transparent background after a report succeeds, suggesting
 * that the reporter also block the user. The title is chosen from the report type. The block
 * button, the not-now button and taps on the root layout each send one callback to the listener
 * and then close the dialog. The dialog must be created through newInstance so that listener and
 * blockType are set before onViewCreated reads them.
 */
package com.jalnorio.haikujam.refactor.reportblock.views

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.refactor.base.BaseDialogFragment
import kotlinx.android.synthetic.main.block_user_suggestion_dialog.*

class BlockUserSuggestionDialog : BaseDialogFragment() {

    private lateinit var listener: OnBlockDialogInteractionListener
    private lateinit var blockType: ReportBlockDialogFragment.REPORT_BLOCK_TYPE

    override fun getScreenName(): String {
        // Reports the tag the fragment was shown with as its screen name.
        return tag
    }

    // Builds a new dialog with both lateinit fields set. onViewCreated and the click handlers read
    // them; a dialog the system rebuilds has neither, so it closes as its report dialog does.
    fun newInstance(listener: OnBlockDialogInteractionListener, blockType: ReportBlockDialogFragment.REPORT_BLOCK_TYPE): BlockUserSuggestionDialog {
        return BlockUserSuggestionDialog().apply {
            this.blockType = blockType
            this.listener = listener
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.block_user_suggestion_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Stretches the window to match the parent in both directions and clears its background,
        // so the inflated root layout fills the screen and takes taps outside the content.
        dialog?.window!!.let {
            val attributes = it.attributes
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT
            val d = ColorDrawable(Color.TRANSPARENT)
            dialog?.window?.setBackgroundDrawable(d)
            dialog?.window?.attributes = attributes
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Checking only listener is enough, because newInstance always sets both fields together.
        if (!::listener.isInitialized) {
            dismissAllowingStateLoss()
            return
        }
        // A COMMENT report gets the comment message; CHAT and any other type share the chat
        // message.
        when (blockType) {
            ReportBlockDialogFragment.REPORT_BLOCK_TYPE.COMMENT -> {
                titleTv.text = baseActivity.resources.getString(R.string.comment_report_success_msg_with_user_block_suggestion)
            }
            ReportBlockDialogFragment.REPORT_BLOCK_TYPE.CHAT -> {
                titleTv.text = baseActivity.resources.getString(R.string.chat_report_success_msg_with_user_block_suggestion)
            }
            else -> {
                titleTv.text = baseActivity.resources.getString(R.string.chat_report_success_msg_with_user_block_suggestion)
            }
        }

        // Each handler notifies the listener before dismissing, so the listener's callback runs
        // while the dialog is still attached.
        btn_block.setOnClickListener {
            listener.onBlockUserClicked()
            dismiss()
        }
        btn_not_now.setOnClickListener {
            listener.onNotNowClicked()
            dismiss()
        }
        // A tap on the full-screen root counts as declining, the same as the not-now button.
        ll_root.setOnClickListener {
            listener.onNotNowClicked()
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
