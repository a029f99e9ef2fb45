/*
 * Places children left to right and wraps them onto a new row when the next one would reach the
 * right padding edge. Horizontal and vertical gaps between children come from XML attributes.
 * onMeasure and onLayout each remeasure every non-GONE child at its natural size and follow the
 * same wrap rule. onMeasure uses that pass only to work out a height, while onLayout uses it to
 * place each child.
 */
package com.jalnorio.haikujam.refactor.customviews

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.jalnorio.haikujam.R

public class WrapViewGroup : ViewGroup {

    private var horizontalSpacing: Int = 0
    private var verticalSpacing: Int = 0

    constructor(context: Context, attrs: AttributeSet): this(context, attrs, 0) {}

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Both spacings are read as pixel dimensions, truncated to Int, and default to 0. recycle
        // sits in finally so the TypedArray is released even if a read throws.
        val a = context.obtainStyledAttributes(attrs, R.styleable.WrapViewGroup, 0, 0)
        try {
            verticalSpacing = a.getDimension(R.styleable.WrapViewGroup_verticalSpacing, 0F).toInt()
            horizontalSpacing = a.getDimension(R.styleable.WrapViewGroup_horizontalSpacing, 0F).toInt()
        } finally {
            a.recycle()
        }
        readDisplaySize(context)
    }

    private fun readDisplaySize(context: Context) {
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getSize(Point())
    }


    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val count = childCount
        var top = paddingTop
        val right = measuredWidth - paddingRight
        val btm = measuredHeight - paddingBottom
        val paddingHeight = btm - top
        val paddingLeft = paddingLeft
        val paddingRight = measuredWidth - paddingRight
        val paddingWidth = paddingRight - paddingLeft
        var maxHeight = 0
        var x = paddingLeft
        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE)
                continue
            // UNSPECIFIED lets each child take its natural size; the inner width and height serve
            // only as hints.
            child.measure(View.MeasureSpec.makeMeasureSpec(paddingWidth, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(paddingHeight, View.MeasureSpec.UNSPECIFIED))
            val childw = child.measuredWidth
            val childh = child.measuredHeight
            // Wraps when x plus width plus spacing reaches right; e.g. right 300, x 200, width 80
            // and spacing 20 give 300 >= 300, so the child starts a new row.
            if (x + childw + horizontalSpacing >= right) {
                x = paddingLeft
                // The next row begins below the tallest child of the finished row, plus the
                // vertical gap.
                top += maxHeight + verticalSpacing
                maxHeight = 0
            }
            val y = top
            val bottom = y + childh
            child.layout(x, y, x + childw, bottom)

            if (maxHeight < childh) {
                maxHeight = childh
            }
            x += childw + horizontalSpacing
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super.onMeasure runs first so that measuredWidth holds a value for the inner width used
        // below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val count = childCount
        var maxHeight = 0
        // top is relative to the top padding; the padding is added back when setting the final
        // height.
        var top = 0
        var x = paddingLeft
        val paddingTop = paddingTop
        val right = measuredWidth - paddingRight
        val btm = measuredHeight - paddingBottom
        val paddingHeight = btm - paddingTop
        val paddingLeft = paddingLeft
        val paddingRight = measuredWidth - paddingRight
        val paddingWidth = paddingRight - paddingLeft
        val specWidth = MeasureSpec.getSize(widthMeasureSpec)
        val specHeight = MeasureSpec.getSize(heightMeasureSpec)
        val mode = MeasureSpec.getMode(heightMeasureSpec)

        val effectivePaddingLeft = paddingLeft
        val effectivePaddingRight = paddingRight

        measureChildren(widthMeasureSpec, heightMeasureSpec)
        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE)
                continue

            child.measure(View.MeasureSpec.makeMeasureSpec(paddingWidth, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(paddingHeight, View.MeasureSpec.UNSPECIFIED))

            val childw = child.measuredWidth
            val childh = child.measuredHeight
            if (x + childw + horizontalSpacing >= right) {
                x = effectivePaddingLeft
                // On a wrap, maxHeight already counts the wrapped child, so it tracks the content
                // bottom. E.g. a 50 px row, a 10 px gap and a 40 px child give top 60 and
                // maxHeight 100.
                top = maxHeight + verticalSpacing
                maxHeight = top + childh
            }

            val bottom = top + childh
            if (maxHeight < bottom) {
                maxHeight = bottom
            }
            x += childw + horizontalSpacing
        }


        // count includes GONE children, so the 0 x 0 size applies only when there are no children
        // at all.
        if (count == 0) {
            setMeasuredDimension(0, 0)
        } else if (mode == View.MeasureSpec.UNSPECIFIED || mode == View.MeasureSpec.AT_MOST) {
            setMeasuredDimension(specWidth, paddingTop + maxHeight + paddingBottom)
        } else {
            setMeasuredDimension(specWidth, specHeight)
        }
    }
}
