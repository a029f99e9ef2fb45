/*
 * A custom layout that inflates a four-bar chart. It sets each bar's width to a percentage of the
 * chart's own measured width and labels each bar with the rounded percent. setProgress reads its
 * values by position: you, community, the gender-matched group, then locale. The widths therefore
 * depend on the chart having been measured before the call.
 */
package com.jalnorio.haikujam.refactor.profile.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.R.id as ViewIds
import com.jalnorio.haikujam.model.AppStorage
import kotlin.math.roundToInt

class HorizontalBarChart : ConstraintLayout {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
        inflateLayout(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle){
        inflateLayout(context)
    }

    private fun inflateLayout(context: Context){
        val vi = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        vi.inflate(R.layout.horizontal_bar_chart, this, true)
        setDefaultValues(10, 20, 30, 40, 50, 60, 70)
    }

    fun setProgress(progresses: ArrayList<Float>){
        val views: ArrayList<View> = ArrayList()
        views.add(findViewById(ViewIds.youBar))
        views.add(findViewById(ViewIds.communityBar))
        views.add(findViewById(ViewIds.menBar))

        // Any gender other than exactly "Male", including null or a different case, labels the
        // third bar with the women string.
        if (AppStorage.getOwnProfile().gender == "Male"){
            findViewById<TextView>(ViewIds.menTv).text = context.getString(R.string.men)
        } else {
            findViewById<TextView>(ViewIds.menTv).text = context.getString(R.string.women)
        }

        views.add(findViewById(ViewIds.localeBar))

        // progresses needs at least four entries, or this indexing throws
        // IndexOutOfBoundsException.
        findViewById<TextView>(ViewIds.youPer).text = "${progresses[0].roundToInt()}%"
        findViewById<TextView>(ViewIds.communityPer).text = "${progresses[1].roundToInt()}%"
        findViewById<TextView>(ViewIds.menPer).text = "${progresses[2].roundToInt()}%"
        findViewById<TextView>(ViewIds.localePer).text = "${progresses[3].roundToInt()}%"

        // A bar's index in views picks its value, so the order of the adds above must match the
        // order of progresses.
        views.forEach{
            val params = it.layoutParams
            val progress = progresses[views.indexOf(it)]
            it.layoutParams = params
            if (progress>0){
                // For example, progress 25 with measuredWidth 400 gives 25 * 400 / 100 = 100
                // pixels, truncated toward zero.
                params.width = ((progress*measuredWidth*1f /100).toInt())
            } else {
                // A value of zero or less gets a one-pixel width rather than zero.
                params.width = 1
            }
            it.invalidate()
        }
    }

    private fun setDefaultValues(first: Int, second: Int, third: Int, fourth: Int, fifth: Int, sixth: Int, seventh: Int) {
    }
}
