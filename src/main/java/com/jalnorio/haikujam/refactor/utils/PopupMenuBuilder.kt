package com.jalnorio.haikujam.refactor.utils

import android.text.Spannable
import android.text.SpannableString
import android.view.ContextThemeWrapper
import android.view.View
import androidx.appcompat.widget.PopupMenu
import com.facebook.R
import com.jalnorio.haikujam.utils.CustomTypefaceSpan
import java.util.HashMap

/**
 * Builds a PopupMenu anchored to a view, with each item drawn in a custom font and bound to a
 * click handler. Handlers are keyed by title text and looked up at click time, so items added
 * after build() still work. A repeated title shares the last handler registered.
 */
class PopupMenuBuilder(private val anchorView: View) {
    private val popupMenu = PopupMenu(ContextThemeWrapper(anchorView.context, R.style.Theme_AppCompat_Light_Dialog), anchorView)
    private val clickListeners = HashMap<String, () -> Unit>()

    fun addItem(title: String, clickListener: () -> Unit) {
        val tf = SpannableString(title)
        tf.setSpan(CustomTypefaceSpan(anchorView.context, "", com.herokuapp.haikujam.R.font.proxima_nova_alt_semibold), 0, tf.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        popupMenu.menu.add(tf)
        // Adding a second item with the same title replaces the handler, so both menu entries run
        // the later one.
        clickListeners[title] = clickListener
    }

    fun build(): PopupMenu {
        popupMenu.setOnMenuItemClickListener { item ->
            val currentClickListener = clickListeners[item.title.toString()]
            if (currentClickListener != null) {
                currentClickListener()
                return@setOnMenuItemClickListener true
            }
            false
        }
        return popupMenu
    }
}
