/*
 * Shows a full-width menu pinned to the top of the screen, with a transparent, undimmed
 * background. It inflates its layout, loads two icons with Glide, and wires a close row and a
 * profile row, both of which dismiss the dialog. The bottom section is always hidden.
 */
package com.jalnorio.haikujam.refactor.mainscreen.views

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.R.id as ViewId
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BaseDialogFragment

class MenuOptionsDialog : BaseDialogFragment() {

    companion object {
        fun newInstance(): MenuOptionsDialog = MenuOptionsDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.menu_options_dialog_layout, container, false)
    }

    /**
     * Window attributes are set in onStart because the dialog and its window exist by then. The
     * width fills the screen, the height wraps the content and the gravity places the menu at the
     * top.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val window = dialog!!.window
        val windowParams = window?.attributes!!
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog.window!!.setBackgroundDrawableResource(R.color.transparent)
        dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        windowParams.gravity = Gravity.TOP
        // The edited attributes are written back so the window applies them.
        dialog.window!!.attributes = windowParams
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Glide.with(activity).load(R.drawable.ic_pen_black).into(requireView().findViewById<AppCompatImageView>(ViewId.pen_icon))

        Glide.with(activity).load(R.drawable.calendar_gray_icon).into(requireView().findViewById<AppCompatImageView>(ViewId.calendar_icon))

        requireView().findViewById<ConstraintLayout>(ViewId.close_layout).setOnClickListener {
            // dismissAllowingStateLoss avoids the exception a plain dismiss raises once the host's
            // state has been saved.
            dismissAllowingStateLoss()
        }

        requireView().findViewById<ConstraintLayout>(ViewId.profile_layout)?.setOnClickListener {
            // Without a cached own profile, a click only closes the dialog.
            val profile = AppStorage.getOwnProfile()
            profile?.let {
                // The user's own id, profile and handle go straight to openSingleProfile; if
                // baseActivity is null, nothing opens.
                baseActivity?.openSingleProfile(false, false, it.userId, it, it.userHandle)
            }
            dismissAllowingStateLoss()

        }

        // The bottom section is hidden every time the view is created.
        requireView().findViewById<ConstraintLayout>(ViewId.bottom_section).visibility = View.GONE


    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
