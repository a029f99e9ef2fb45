/*
 * Shows a full-screen dialog with a transparent window background, a Glide-loaded image and a
 * confirm button. Confirming always dismisses the dialog. When the dialog is flagged as paid,
 * confirming first asks the hosting activity to refresh its main screen. The paid flag is set only
 * through newInstance and kept in a plain field rather than in the arguments bundle.
 */
package com.jalnorio.haikujam.refactor.challenge.views

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.bumptech.glide.Glide
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.refactor.base.BaseDialogFragment
import kotlinx.android.synthetic.main.payment_confirm_dialog.*

class PurchaseSuccessDialog : BaseDialogFragment() {

    private var isPaid: Boolean = false

    // Called on an existing instance, but configures and returns a new dialog. isPaid is held only
    // in memory, so a dialog rebuilt by the system from its empty arguments Bundle has isPaid
    // false.
    fun newInstance(isPaid: Boolean): PurchaseSuccessDialog {
        val dialog = PurchaseSuccessDialog()
        dialog.isPaid = isPaid
        dialog.arguments = Bundle()
        return dialog
    }


    override fun onStart() {
        super.onStart()
        // Runs in onStart, after the dialog's window exists, so the full-screen size and
        // transparent background reach the window that is shown.
        val lp: WindowManager.LayoutParams? = dialog?.window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        dialog!!.window?.attributes = lp as WindowManager.LayoutParams
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.payment_confirm_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Glide.with(requireContext()).load(R.drawable.face_with_starry_eyes).into(faceIv)
        confirmBtn.setOnClickListener {
            if (isPaid) baseActivity.refreshMainScreen()
            dismiss()
        }
    }

    override fun getScreenName(): String? {
        return null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
