/*
 * Shows a bottom-anchored help dialog with one image, optionally tied to a haiku whose id is
 * logged to analytics when the dialog closes. newInstance puts the haiku as JSON into the
 * arguments and sets baseActivity, and onCreate parses it back into the haiku field. onStart sizes
 * the window to the screen width at the bottom with a transparent background. onResume runs after
 * it, resets the width to MATCH_PARENT and sets the animation style.
 */
package com.jalnorio.haikujam.refactor.onboarding.views

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.content.DialogInterface
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.jalnorio.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.base.BaseDialogFragment
import com.jalnorio.haikujam.refactor.modelresponse.Haiku
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils

class LocationHelpDialog : BaseDialogFragment() {
    private var haiku: Haiku? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments

        // Parsed only when newInstance received a haiku; otherwise haiku stays null.
        if (args != null && args.containsKey("haiku")) {
            haiku = Gson().fromJson(args.getString("haiku", ""), Haiku::class.java)
        }

        isCancelable = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.herokuapp.haikujam.R.layout.location_help_dialog, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Logs only if a haiku was passed in; a dialog created with null closes silently.
        haiku?.let { AnalyticsUtils.logHaikuIdEvent("Maps - Close Location Info Dialog", it.id) }
    }

    override fun onResume() {
        // These values are applied after onStart's, so the final width is MATCH_PARENT rather than
        // the stored screen width.
        val params = dialog!!.window!!.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog!!.window!!.attributes.windowAnimations = com.herokuapp.haikujam.R.style.BottomDialogAnimations
        dialog!!.window!!.attributes = params
        dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        // Applied first; onResume later overrides this width.
        val params = dialog!!.window!!.attributes
        params.width = AppStorage.getScreenWidth()
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.window!!.setGravity(Gravity.BOTTOM)
        dialog!!.window!!.attributes = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Takes the context from the view, so unlike the favourites dialog this step does not
        // depend on baseActivity being set.
        Glide.with(view.context).load(com.herokuapp.haikujam.R.drawable.location_help_image)
                .into(requireView().findViewById<ImageView>(R.id.helpImage))

        // Every key is consumed; only back dismisses the dialog
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss()
            }
            true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The activity goes into a field, not the arguments bundle, and the haiku is stored only
         * when it is non-null.
         */
        fun newInstance(haiku: Haiku?, context: BaseActivity): LocationHelpDialog {
            val dialog = LocationHelpDialog()
            dialog.baseActivity = context
            val bundle = Bundle()
            haiku?.let {
                bundle.putString("haiku", Gson().toJson(haiku))
            }
            dialog.arguments = bundle
            return dialog
        }
    }
}
