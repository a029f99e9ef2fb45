/*
 * Shows a full-screen dialog that confirms account deletion. The reason is kept in the fragment
 * arguments. The confirm button passes it to a new EditProfilePresenter, which has this dialog as
 * its view, and the presenter answers through onAccountDeleted. Tapping the cancel icon or the
 * background layout dismisses the dialog. The other view-contract callbacks do nothing here.
 */
package com.jalnorio.haikujam.refactor.profile.views

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.android.material.button.MaterialButton
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.refactor.base.BaseDialogFragment
import com.jalnorio.haikujam.refactor.profile.contracts.EditProfileViewContract
import com.jalnorio.haikujam.refactor.profile.presenters.EditProfilePresenter
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils

class DeleteAccountConfirmationDialog: BaseDialogFragment(), EditProfileViewContract {
    /**
     * The reason is read from the arguments on every access, and a missing key gives an empty
     * string. requireArguments throws if no bundle was set, so instances must come from
     * newInstance.
     */
    private val deleteReason: String get() = requireArguments().getString("deleteReason", "")

    /**
     * Returns the fragment's tag, which stays null until the fragment has been added with one.
     */
    fun getDialogTag() = tag

    /**
     * deleteReason goes into the arguments, so a dialog the system rebuilds still has it when the
     * confirm click or onAccountDeleted reads it.
     */
    fun newInstance(deleteReason: String): DeleteAccountConfirmationDialog {

        val item = DeleteAccountConfirmationDialog()
        item.arguments = Bundle().apply { putString("deleteReason", deleteReason) }
        return item
    }

    /**
     * Logs the reason first, then shows the success string through the error-message helper, then
     * hands control to the activity's unauthenticated flow.
     */
    override fun onAccountDeleted() {
        AnalyticsUtils.logDeleteAccount(deleteReason)
        showErrorMessage(getString(R.string.successfully_deleted))
        baseActivity.onUnauthenticated()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.delete_account_confirm_dialog, container, false)

        return v
    }

    override fun onStart() {
        super.onStart()
        // The dialog's window exists once super.onStart has run for a shown dialog. The !! throws
        // if the window is absent.
        val window = dialog?.window!!
        val params = window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        // The transparent background lets the inflated layout draw the whole screen. The
        // attributes are then assigned back so the window applies the MATCH_PARENT size.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.attributes = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each click creates a fresh presenter with this dialog as its view, so the deletion
        // result comes back to onAccountDeleted here.
        requireView().findViewById<MaterialButton>(R.id.deleteConfirmBtn).setOnClickListener{EditProfilePresenter(this).deleteAccount(deleteReason)}
        requireView().findViewById<ImageView>(R.id.cancelDeletionIv).setOnClickListener{dismiss()}
        // The window fills the screen, so a tap on the root layout acts as a tap outside the
        // content and closes the dialog.
        requireView().findViewById<LinearLayout>(R.id.rootLayout).setOnClickListener{dismiss()}
    }

    override fun onProfileSaved() {
        // Not used
    }

    override fun showHandleAvailability(isAvailable: Boolean) {
        // Not used
    }

    override fun showHandleInvalid() {
        // Not used
    }

    override fun onLocationHidden() {
        // Not used
    }

    override fun showSocialLinkPrompt() {
        // Not used
    }

    override fun onSocialLinked() {
        // Not used
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
