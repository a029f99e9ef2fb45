/*
 * Shows a confirm dialog about a line that cannot be sent. newInstance sets the listener; the edit
 * button calls it and then dismisses, and the close button only dismisses.
 */
package com.jalnorio.haikujam.refactor.spellcheck.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.herokuapp.haikujam.R

/**
 * Tells the user that the line holds words that cannot be sent and offers to edit the line, which
 * removes them.
 */
class SpeakNoEvilDialogFragment : DialogFragment() {

    enum class SpeakNoEvileType {
        JAMLINE
    }

    private var type: SpeakNoEvileType = SpeakNoEvileType.JAMLINE
    /**
     * Set only in newInstance and not stored in the arguments Bundle, so a fragment the system
     * recreates has no listener, and the edit button then just closes the dialog.
     */
    private var listener: SpellCheckAndProfaneFactory.OnEditLineButtonClickOfRemoveProfaneDialog? = null

    fun getFragmentTag(): String = "SpeakNoEvilDialogFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.speak_no_evil_confirm_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The message is set in code, replacing whatever text the layout gives this view.
        view.findViewById<TextView>(R.id.speak_no_evil_message_tv).setText(R.string.your_line_has_profanity)
        view.findViewById<View>(R.id.speak_no_evil_edit_line_btn).setOnClickListener {
            // The listener runs before dismiss, while the dialog is still showing.
            listener?.onEditLineClick()
            dismiss()
        }
        view.findViewById<View>(R.id.speak_no_evil_close_btn).setOnClickListener { dismiss() }
    }

    companion object {
        fun newInstance(type: SpeakNoEvileType,
                        listener: SpellCheckAndProfaneFactory.OnEditLineButtonClickOfRemoveProfaneDialog): SpeakNoEvilDialogFragment {
            val fragment = SpeakNoEvilDialogFragment()
            fragment.type = type
            fragment.listener = listener
            return fragment
        }
    }
}
