/*
 * Makes the number picker's text field use a bold font, 20sp text and a color resource. Each
 * addView overload hands the new child to styleEditText, which skips anything that is not an
 * EditText. The two overloads that take layout params load the font before styling. The
 * single-argument overload uses whatever is already in type.
 */
package com.jalnorio.haikujam.customview

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker

import androidx.core.content.res.ResourcesCompat

import com.herokuapp.haikujam.R

class CustomNumberPicker : NumberPicker {


    /**
     * Stays null until one of the layout-params addView overloads runs, unless it is set from
     * elsewhere.
     */
    internal var type: Typeface? = null


    private fun styleEditText(view: View) {
        if (view !is EditText) return
        with(view) {
            typeface = this@CustomNumberPicker.type
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            setTextColor(resources.getColor(R.color.black_33))
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun addView(child: View) {
        super.addView(child)
        styleEditText(child)
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)
        type = ResourcesCompat.getFont(context, R.font.proxima_nova_alt_bold)
        styleEditText(child)
    }

    override fun addView(child: View, params: ViewGroup.LayoutParams) {
        super.addView(child, params)
        type = ResourcesCompat.getFont(context, R.font.proxima_nova_alt_bold)
        styleEditText(child)
    }
}
