/*
 * Intercepts the back key before the input method sees it. When back is released, the listener is
 * told and the event is consumed. It is consumed even if no listener is set.
 */
package com.jalnorio.haikujam.customview

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent

import androidx.appcompat.widget.AppCompatEditText

class StickyEdittext: AppCompatEditText {

    private var onBackPressListener: OnBackPressListener? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // Only ACTION_UP is caught, so the back press itself still reaches the default handling.
        return if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            onBackPressListener?.onBackPressed()
            true
        } else super.onKeyPreIme(keyCode, event)
    }

    fun setOnBackPressListener(onBackPressListener: OnBackPressListener) {
        this.onBackPressListener = onBackPressListener
    }

    interface OnBackPressListener {
        fun onBackPressed()
    }
}
