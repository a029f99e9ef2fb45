/*
 * Runs the first step of account deletion. The user picks one of four preset reasons, or "other"
 * with free text in deleteReasonEt. The deactivate button turns on once a preset is chosen or the
 * free text is non-empty. Pressing it adds DeleteAccountConfirmationDialog on top with the chosen
 * reason text, and this dialog stays open underneath. The keep and cancel controls dismiss it. It
 * shows full screen without a frame and ignores touches outside.
 */
package com.jalnorio.haikujam.refactor.profile.views

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.base.BaseDialogFragment
import kotlinx.android.synthetic.main.delete_account_dialog.*

class DeleteAccountDialogFragment : BaseDialogFragment(), View.OnClickListener{

    companion object {
        /**
         * The activity argument is not used, and a plain instance is returned.
         */
        fun newInstance(mContext: BaseActivity) =
            DeleteAccountDialogFragment()
    }
    // Falls back to the class's simple name when no tag has been set yet.
    fun getDialogTag(): String = tag ?: javaClass.simpleName

    override fun onClick(v: View) {
        when (v.id) {
            // Sends whatever getSelectedReason returns, which is an empty string if no reason is
            // checked.
            R.id.deactivate_account_button -> showConfirmationDialog(getSelectedReason())
            R.id.keepAccountTv -> dismiss()
            R.id.cancel -> dismiss()
            R.id.reasonOtherTv -> {
                // Choosing "other" enables the button only if some text was already typed. It then
                // puts focus and the keyboard on the text field.
                deactivate_account_button.isEnabled = !TextUtils.isEmpty(deleteReasonEt.text.toString())
                showKeyboardFor(deleteReasonEt)
            }
            R.id.reasonOneTv, R.id.reasonTwoTv, R.id.reasonThreeTv, R.id.reasonFourTv -> {
                deactivate_account_button.isEnabled = true
                // Clearing focus from the text field fires its focus listener, which unchecks
                // "other" and hides the keyboard. The free text is then greyed to show it no
                // longer counts.
                deleteReasonEt.clearFocus()
                applyReasonTextColor(true)
            }
        }
    }

    private fun showConfirmationDialog(reason: String) {
        // fragmentManager!! throws if the fragment is detached. The confirmation is only added, so
        // dismissing it returns to this dialog.
        val ft = fragmentManager!!.beginTransaction()
        val frag = DeleteAccountConfirmationDialog().newInstance(reason)
        ft.add(frag, frag.getDialogTag()).commit()
    }

    // true shows the free text in gray as inactive, and false shows it in black_33 as active.
    private fun applyReasonTextColor(place: Boolean) {
        if (place) {
            deleteReasonEt.setTextColor(ContextCompat.getColor(baseActivity, R.color.gray))
        } else {
            deleteReasonEt.setTextColor(ContextCompat.getColor(baseActivity, R.color.black_33))
        }
    }

    // The first checked button in this order wins. For "other" the typed text is used instead of
    // the button label, so an "other" with no text yields "".
    private fun getSelectedReason(): String {

        var selectedReason = ""

        when {
            reasonOneTv.isChecked -> selectedReason = reasonOneTv.text.toString()
            reasonTwoTv.isChecked -> selectedReason = reasonTwoTv.text.toString()
            reasonThreeTv.isChecked -> selectedReason = reasonThreeTv.text.toString()
            reasonFourTv.isChecked -> selectedReason = reasonFourTv.text.toString()
            reasonOtherTv.isChecked -> selectedReason = deleteReasonEt.text.toString()
        }

        return selectedReason
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window!!
        val params = window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        // Taps outside do not cancel the dialog, so it closes only through keep, cancel or a
        // confirmed deletion.
        dialog?.setCanceledOnTouchOutside(false)
        // The animation style is set on the window attributes before the sized params are assigned
        // back.
        dialog?.window!!.attributes.windowAnimations = R.style.DialogAnimations
        dialog?.window!!.attributes = params
        dialog?.window!!.attributes = params
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_FRAME with HjTheme removes the default dialog frame, and the layout supplies
        // its own look.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.HjTheme)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.delete_account_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Glide loads the local crying-cat drawable into the header image.
        Glide.with(baseActivity).load(R.drawable.crying_cat_emoticon).into(requireView().findViewById<ImageView>(R.id.cryingCatIv))
        // All nine views send clicks to onClick. deleteReasonEt has no branch there, so its clicks
        // do nothing beyond the focus handling below.
        setupListeners(requireView().findViewById<RadioButton>(R.id.reasonOneTv), requireView().findViewById<RadioButton>(R.id.reasonTwoTv), requireView().findViewById<RadioButton>(R.id.reasonThreeTv),
                requireView().findViewById<RadioButton>(R.id.reasonFourTv), requireView().findViewById<RadioButton>(R.id.reasonOtherTv), requireView().findViewById<MaterialButton>(R.id.deactivate_account_button),
                requireView().findViewById<TextView>(R.id.keepAccountTv), requireView().findViewById<ImageView>(R.id.cancel), requireView().findViewById<EditText>(R.id.deleteReasonEt))
    }

    fun setupListeners(vararg views: View) {
        for (v in views) {
            v.setOnClickListener(this)
        }
        // Losing focus unchecks "other" and hides the keyboard. Gaining focus checks "other",
        // shows the text as active and enables the button only when text exists.
        requireView().findViewById<EditText>(R.id.deleteReasonEt).setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus && !deleteReasonEt.hasFocus()) {
                reasonOtherTv.isChecked = false
                hideKeyboard()
            } else {
                deactivate_account_button.isEnabled = !TextUtils.isEmpty(deleteReasonEt.text.toString())
                reasonOtherTv.isChecked = true
                applyReasonTextColor(false)
            }
        }

        deleteReasonEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Runs after every edit: typing "a" enables the button and deleting back to empty
                // disables it. The !! throws if the framework ever passes null.
                deactivate_account_button.isEnabled = s?.length!! > 0
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
