/*
 * Shows a bottom-anchored help dialog with an image and four text lines from string resources,
 * optionally tied to a haiku. newInstance serializes the haiku to JSON in the arguments bundle and
 * sets baseActivity on the instance. onCreate parses the haiku back, and onDismiss logs an
 * analytics event with its id. onStart sizes the window to the screen width at the bottom with a
 * transparent background; onResume runs later, sets the width to MATCH_PARENT and sets the
 * animation style. onViewCreated dereferences baseActivity with !!, so the dialog must come from
 * newInstance.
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
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.jalnorio.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.base.BaseDialogFragment
import com.jalnorio.haikujam.refactor.modelresponse.Haiku
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils

class FavouritesHelpDialog : BaseDialogFragment() {
    /**
     * Null when no haiku was passed, and then onDismiss logs nothing.
     */
    private var haiku: Haiku? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments

        // The key exists only when newInstance got a non-null haiku, so a dialog built without one
        // skips parsing.
        if (args != null && args.containsKey("haiku")) {
            haiku = Gson().fromJson(args.getString("haiku", ""), Haiku::class.java)
        }

        isCancelable = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.herokuapp.haikujam.R.layout.favourites_help_dialog, container, false)
    }

    /**
     * Runs however the dialog closes, including the dismiss() call from the back-key listener set
     * in onViewCreated.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        haiku?.let { AnalyticsUtils.logHaikuIdEvent("Maps - Close Location Info Dialog", it.id) }
    }

    override fun onResume() {
        // Starts from the window's current attributes, so fields not set here keep their values
        // when the object is applied again below.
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
        // onResume runs after this, so its MATCH_PARENT width replaces the screen width set here
        // once the dialog resumes.
        val params = dialog!!.window!!.attributes
        params.width = AppStorage.getScreenWidth()
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Removing the default window background leaves only the inflated layout drawn, and bottom
        // gravity pins it to the lower edge of the screen.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.window!!.setGravity(Gravity.BOTTOM)
        dialog!!.window!!.attributes = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Every key is consumed; only back dismisses the dialog
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss()
            }
            true
        }

        // Uses baseActivity as the Glide context, so it must have been assigned through
        // newInstance before the view is created.
        Glide.with(baseActivity!!).load(com.herokuapp.haikujam.R.drawable.first_time_fav)
                .into(requireView().findViewById<ImageView>(R.id.helpImage))
        val title = requireView().findViewById<TextView>(R.id.title)
        title.text = baseActivity!!.resources.getString(com.herokuapp.haikujam.R.string.become_friends_with_writers_you_love)
        val subLine1 = requireView().findViewById<TextView>(R.id.sub_line_1)
        subLine1.text = baseActivity!!.resources.getString(com.herokuapp.haikujam.R.string.like_how_someone_writes)
        val subLine2 = requireView().findViewById<TextView>(R.id.sub_line_2)
        subLine2.text = baseActivity!!.resources.getString(com.herokuapp.haikujam.R.string.if_they_accept_you_can_get_to_know)
        val subLine3 = requireView().findViewById<TextView>(R.id.sub_line_3)
        subLine3.text = baseActivity!!.resources.getString(com.herokuapp.haikujam.R.string.request_not_accepted_its_cool)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The haiku travels as JSON in the arguments, while the activity is a plain field on this
         * instance and is not part of the bundle.
         */
        fun newInstance(haiku: Haiku?, context: BaseActivity): FavouritesHelpDialog {
            val dialog = FavouritesHelpDialog()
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
