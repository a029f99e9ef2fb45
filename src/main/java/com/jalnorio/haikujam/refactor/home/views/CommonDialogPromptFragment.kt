/*
 * Shows a full-width dialog whose content depends on an integer prompt type. Type 1 shows the
 * autostart prompt, with a partly bold message and a button that opens autostart settings. Types 2
 * and 3 show a word limit image, title and message, and move the title below that image. The type
 * is kept in the arguments so it survives recreation, but the callback is only a field, so
 * onCreate looks it up again. onStart sizes the window once the dialog exists, onViewCreated fills
 * the views, and onDismiss tells the callback only for types 2 and 3.
 */
package com.jalnorio.haikujam.refactor.home.views

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.DialogFragment

import com.bumptech.glide.Glide
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.refactor.base.BaseDialogFragment
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.utils.CustomTypefaceSpan
import com.jalnorio.haikujam.utils.Util

import kotlinx.android.synthetic.main.common_dialog_prompt_fragment.*

class CommonDialogPromptFragment : BaseDialogFragment() {

  // promptType picks the content set up in onViewCreated and is kept in the arguments. callback
  // may be null, in which case dismissal notifies nobody; a prompt the system rebuilds takes the
  // host's fragment that is a CommonDialogCallback.
  companion object {
    fun newInstance(promptType: Int, callback: CommonDialogCallback?): CommonDialogPromptFragment {
      return CommonDialogPromptFragment().apply {
        arguments = Bundle().apply { putInt("promptType", promptType) }
        this.callback = callback
      }
    }

  }

  // Held only in memory, so it is lost whenever the fragment is recreated; onCreate refills it
  // from the fragment manager.
  private var callback: CommonDialogCallback? = null
  // 1: autostart prompt, 2: word limit prompt, 3: word limit info prompt
  private val promptType: Int get() = arguments?.getInt("promptType", 1) ?: 1
  private var notifyEnabled: Boolean = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle)
    // The search runs in the fragment manager's list order and takes the first match. The nullable
    // cast turns a failed search into null rather than an exception.
    callback = callback ?: fragmentManager?.fragments?.firstOrNull { it is CommonDialogCallback } as CommonDialogCallback?

  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.common_dialog_prompt_fragment, container, false)
  }

  override fun onDismiss(dialog: DialogInterface) {
    super.onDismiss(dialog)
    // Dismissing type 1, whether by close, by the button or by the system, calls no callback. Any
    // type other than 2 or 3 also notifies nobody.
    when (promptType) {
      2 ->
      {
        callback?.onPromptDismissed()
      }
      3 ->{
        callback?.onPromptDismissed()
      }
    }
  }

  override fun onStart() {
    super.onStart()
    // The dialog and its window exist by onStart, so the non-null assertions depend on this
    // running after super.onStart.
    dialog!!.run {
      val window = window!!
      val params = window.attributes
      params.width = ViewGroup.LayoutParams.MATCH_PARENT
      params.height = ViewGroup.LayoutParams.WRAP_CONTENT
      // A transparent window background lets the layout's own background show instead of the
      // default dialog frame.
      window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
      // Assigning the attributes back is what applies the new width and height to the window.
      window.attributes = params
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // A type outside 1 to 3 matches no branch, so the views keep their layout defaults and no
    // click listeners are set.
    when (promptType) {
      1 -> {
        Glide.with(baseActivity).load(R.drawable.auto_start).into(autostart_view)
        autostart_view.visibility = View.VISIBLE
        word_limit_view.visibility = View.GONE
        autostart_title.text =
            activity.resources.getString(R.string.stay_updated_autostart)

        val autoStartMessage = activity.resources.getString(R.string.auto_start_message)
        val spannable = SpannableString(autoStartMessage)
        val typeFaceSpan =
          CustomTypefaceSpan(activity, "", R.font.proxima_nova_alt_bold)
        // The span covers character indexes 55 to 64, since the end index is exclusive. These
        // indexes are fixed, so the message string must be at least 65 characters long.
        spannable.setSpan(typeFaceSpan, 55, 65, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        autostart_sub_title.text = spannable
        main_button.text = activity.resources.getString(R.string.notify_me)

        acIvClose.setOnClickListener { dismiss() }

        // The dialog is dismissed only after the settings screen has been requested and the choice
        // has been logged.
        main_button.setOnClickListener {
          notifyEnabled = true
          Util.openAutoStartSettings(context)
          AnalyticsUtils.logAutostartAllow("Yes")
          dismiss()
        }
      }
      2 -> {
        Glide.with(baseActivity).load(R.drawable.word_limit).into(word_limit_view)
        autostart_view.visibility = View.GONE
        word_limit_view.visibility = View.VISIBLE
        autostart_title.text =
            activity.resources.getString(R.string.word_limit_title)
        autostart_sub_title.text =
            activity.resources.getString(R.string.word_limit_message)
        main_button.text = activity.resources.getString(R.string.got_it)


        // The title's top is attached to the bottom of the word limit image, so the title sits
        // under the image that is now visible.
        ConstraintSet().apply {
          clone(rootCl)
          clear(R.id.root_cl, ConstraintSet.TOP)
          connect(R.id.autostart_title, ConstraintSet.TOP, R.id.word_limit_view, ConstraintSet.BOTTOM)
          applyTo(rootCl)
        }

        ConstraintSet().apply {
          clone(subRootCl)
          clear(R.id.sub_root_cl, ConstraintSet.TOP)
          applyTo(subRootCl)
        }
        val params = autostart_title.layoutParams as ConstraintLayout.LayoutParams
        // Sets a 20 dp start margin and a 13.3 dp top margin. The right and bottom margins become
        // 0.
        params.setMargins(Util.dpToPx(activity, 20),
            Util.dpToPx(activity, 13.3f), 0, 0)
        autostart_title.layoutParams = params
        acIvClose.setOnClickListener { dismiss() }

        main_button.setOnClickListener { dismiss() }
        // On small screens the message is capped at 8 lines and made scrollable, so a long message
        // cannot push the button out of view.
        if(Util.isSmallScreen(activity)){
          autostart_sub_title.maxLines = 8
          autostart_sub_title.movementMethod =
            ScrollingMovementMethod()
        }
      }
      // Same layout steps as type 2, with a different image and different text.
      3 -> {
        Glide.with(baseActivity).load(R.drawable.basho).into(word_limit_view)
        word_limit_view.visibility = View.VISIBLE
        autostart_view.visibility = View.GONE
        autostart_title.text =
          activity.resources.getString(R.string.word_limit_info_title)
        autostart_sub_title.text =
          activity.resources.getString(R.string.word_limit_info_message)
        main_button.text = activity.resources.getString(R.string.got_it)


        ConstraintSet().apply {
          clone(rootCl)
          clear(R.id.root_cl, ConstraintSet.TOP)
          connect(R.id.autostart_title, ConstraintSet.TOP, R.id.word_limit_view, ConstraintSet.BOTTOM)
          applyTo(rootCl)
        }

        ConstraintSet().apply {
          clone(subRootCl)
          clear(R.id.sub_root_cl, ConstraintSet.TOP)
          applyTo(subRootCl)
        }
        val params = autostart_title.layoutParams as ConstraintLayout.LayoutParams
        params.setMargins(Util.dpToPx(activity, 20),
          Util.dpToPx(activity, 13.3f), 0, 0)
        autostart_title.layoutParams = params
        acIvClose.setOnClickListener { dismiss() }

        main_button.setOnClickListener { dismiss() }
        if(Util.isSmallScreen(activity)){
          autostart_sub_title.maxLines = 8
          autostart_sub_title.movementMethod =
            ScrollingMovementMethod()
        }
      }
    }

  }


  // Gets told when a type 2 or type 3 prompt closes. It is found either through newInstance or by
  // onCreate's search of the fragment manager.
  interface CommonDialogCallback {
    fun onPromptDismissed()
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
