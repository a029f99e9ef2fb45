/*
 * Shows a non-cancelable dialog with a close button and a help image loaded through Glide.
 * newInstance stores an optional Haiku as JSON in the arguments Bundle. onCreate parses it back,
 * and onDismiss uses its id for an analytics event. onStart sizes the window to the screen width
 * minus 20 dp on each side and gives it a transparent background. The back key is handled by hand
 * and calls dismiss.
 */
package com.jalnorio.haikujam.refactor.customviews

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.R as AppR
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.base.BaseDialogFragment
import com.jalnorio.haikujam.refactor.modelresponse.Haiku
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.utils.Util

class WhatIsThisDialog : BaseDialogFragment() {

    private var haiku: Haiku? = null

    companion object {
        fun newInstance(haiku: Haiku?, context: BaseActivity): WhatIsThisDialog {
            val dialog = WhatIsThisDialog()
            // The activity is set on the instance itself, not placed in the arguments Bundle.
            dialog.activity = context
            val args = Bundle()
            // The "haiku" key is written only for a non-null haiku, which is what onCreate checks
            // for.
            if (haiku != null) {
                args.putString("haiku", Gson().toJson(haiku))
            }
            dialog.arguments = args
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null && arguments.containsKey("haiku")) {
            // Without the key, haiku stays null.
            haiku = Gson().fromJson(arguments.getString("haiku", ""), Haiku::class.java)
        }
        // Being non-cancelable stops outside touches and default back handling from closing the
        // dialog, so the close button and the key listener below are the ways to dismiss it.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.what_is_this_dialog_layout, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Logged only when a haiku was passed to newInstance.
        haiku?.let { AnalyticsUtils.logHaikuIdEvent("Maps - Close Location Info Dialog", it.id) }
    }


    override fun onStart() {
        super.onStart()
        val paddingPixels = Util.dpToPx(context!!, 20)
        val dialog = dialog
        val params = dialog?.window?.attributes
        // Subtracts the padding once per side; e.g. a 1080 px screen with paddingPixels of 60
        // gives a 960 px wide window.
        params?.width = AppStorage.getScreenWidth() - 2 * paddingPixels
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Setting the transparent background removes the default window frame, so only the
        // inflated layout is visible.
        dialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.attributes = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<AppCompatImageView>(AppR.id.close_button).setOnClickListener {
            dismiss()
        }
        Glide.with(view.context).load(R.drawable.location_help_image).into(requireView().findViewById<ImageView>(AppR.id.help_image))
        val dialog = dialog
        // The listener returns true for every key, so all key events are consumed, and only back
        // dismisses.
        dialog?.setOnKeyListener { _, i, _ ->
            if (i == KeyEvent.KEYCODE_BACK) {
                dismiss()
            }
            true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
