/*
 * A compound view that inflates vertical_bar_chart into itself and sizes seven day bars, Monday
 * through Sunday, from a list of values. Heights are set directly on each bar's layout params.
 */
package com.jalnorio.haikujam.refactor.profile.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.utils.Util

class VerticalBarChart : ConstraintLayout {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateLayout(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateLayout(context)
    }

    private fun inflateLayout(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.vertical_bar_chart, this, true)
    }

    /**
     * Needs at least seven values; index 0 is Monday and index 6 is Sunday, and a shorter list
     * throws. A value of -2 sets the height to 1px. A value v ≥ -1 sets it to (v + 1) × 168dp / 2
     * + 15dp, so -1 gives 15dp, 0 gives 99dp and 1 gives 183dp. Any other value keeps the bar's
     * current height.
     */
    fun setProgressbars(progresses: ArrayList<Float>) {

        val progressbars: MutableList<View> = mutableListOf()

        progressbars.add(findViewById(R.id.bar_monday))
        progressbars.add(findViewById(R.id.bar_tuesday))
        progressbars.add(findViewById(R.id.bar_wednesday))
        progressbars.add(findViewById(R.id.bar_thursday))
        progressbars.add(findViewById(R.id.bar_friday))
        progressbars.add(findViewById(R.id.bar_saturday))
        progressbars.add(findViewById(R.id.bar_sunday))

        for(progressbar in progressbars) {
            val progressValue = progressbar.layoutParams
            val targetValue = progresses[progressbars.indexOf(progressbar)]
            // -2 collapses the bar; values from -1 upward scale its height
            if(targetValue == -2f) {
                progressValue.height = 1
            } else if(targetValue >= -1) {
                progressValue.height = ((((targetValue + 1f) * Util.dpToPx(context, 168)) * 1f / (2f))
                        .toInt()) + Util.dpToPx(context, 15)
            }
            // Assigning the params back is what makes the view pick up the new height.
            progressbar.layoutParams = progressValue
            progressbar.invalidate()
        }
    }
}
