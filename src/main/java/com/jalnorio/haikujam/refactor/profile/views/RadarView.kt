/*
 * Draws an eight-axis radar chart: four concentric octagon grid rings and a filled data octagon
 * with a dot at each vertex. setValues scales eight ints by their maximum to fractions and
 * invalidates. onMeasure sets the centre, the outer radius and a 45-degree angle step. onDraw
 * draws nothing until setValues has run. The paints and paths are built once in initPaints and
 * reset and reused on every draw.
 */
package com.jalnorio.haikujam.refactor.profile.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.utils.Util
import java.util.ArrayList
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

class RadarView : ConstraintLayout {

    /**
     * Only the attribute-set constructors exist, for inflation from XML; both set up the paints
     * and paths.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initPaints(context)
    }

    constructor(context: Context, attributeSet: AttributeSet, style: Int) : super(context, attributeSet, style) {
        initPaints(context)
    }

    private var gridPaint : Paint? = null
    private var fillPaint : Paint? = null
    private var nodePaint : Paint? = null
    private var width = 0
    private var height = 0
    private var centerX = 0
    private var centerY = 0
    private var radius = 0
    private var angleStep = 0.0
    private var gridPath: Path? = null
    private var dataPath: Path? = null
    private var values: IntArray? = null
    private var normalizedValues: FloatArray? = null

    private fun initPaints(context: Context) {
        // A ConstraintLayout, like any ViewGroup, skips onDraw by default; this makes the chart
        // draw.
        setWillNotDraw(false)
        setLayerType(
            View.LAYER_TYPE_SOFTWARE,
            null
        )
        gridPath = Path()
        gridPaint = Paint().apply {
            isAntiAlias = true
            strokeWidth = Util.dpToPx(context, 2).toFloat()
            style = Paint.Style.STROKE
            color = ContextCompat.getColor(context, R.color.black_CC)
        }
        dataPath = Path()
        fillPaint = Paint().apply {
            isAntiAlias = true
            strokeWidth = 6f
            style = Paint.Style.FILL_AND_STROKE
            color = Color.parseColor("#b3ecba00")
        }
        nodePaint = Paint().apply {
            isAntiAlias = true
            strokeWidth = 6f
            style = Paint.Style.FILL_AND_STROKE
            color = Color.parseColor("#333333")
        }
        // Only values is given zeros here; normalizedValues stays null, so onDraw returns early
        // until setValues is called.
        values = intArrayOf(0, 0, 0, 0, 0, 0, 0, 0)
        val shortSide = min(
            paddingLeft,
            paddingTop
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (normalizedValues == null || normalizedValues!!.size == 0) {
            return
        }
        // The ring radii are radius, radius − 60, radius − 120 and radius − 180 pixels, e.g. 300,
        // 240, 180 and 120 for a radius of 300.
        for (i in 0..3) {
            drawGridPolygon(
                canvas,
                radius - i * 60
            )
        }

        drawDataPolygon(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        width = measuredWidth
        height = measuredHeight
        centerX = width / 2
        centerY = height / 2
        // Example: a 800x1000 view gives min side 800, so radius is 400 minus the Util.dpToPx(context,
        // 65) result.
        radius = min(height, width) / 2 - Util.dpToPx(this.context, 65)
        // π/4 splits the circle into the eight axes used by both polygons.
        angleStep = Math.PI / 4
    }

    fun setValues(
        value1: Int,
        value2: Int,
        value3: Int,
        value4: Int,
        value5: Int,
        value6: Int,
        value7: Int,
        value8: Int,
    ) {
        values = intArrayOf(value1, value2, value3, value4, value5, value6, value7, value8)
        // Example: values (2, 4, 0, …) give a max of 4 and fractions 0.5, 1.0, 0. If no value is
        // above 0, the max stays 0 and every fraction is set to 0 to avoid dividing by zero.
        var maxValue = 0
        for (value in values!!) {
            if (value > maxValue) {
                maxValue = value
            }
        }
        normalizedValues = FloatArray(8)
        for (i in normalizedValues!!.indices) {
            normalizedValues!![i] = if (maxValue == 0) 0f else values!![i] * 1.0f / maxValue
        }
        invalidate()
    }

    private fun drawGridPolygon(
        canvas: Canvas,
        localRadius: Int
    ) {
        gridPath!!.reset()
        gridPath!!.moveTo(
            centerX.toFloat(),
            centerY.toFloat()
        )
        // This second moveTo replaces the one to the centre, so the outline starts at the top
        // vertex.
        gridPath!!.moveTo(
            centerX.toFloat(),
            (centerY - localRadius).toFloat()
        )
        // Vertex i sits 45°·i clockwise from the top: y subtracts the cosine because screen y
        // grows downward, so i = 0 is top and i = 2 is right. The first lineTo lands on the start
        // point, and close() joins the last vertex back to the top.
        for (i in 0..7) {
            val x = (centerX + localRadius * sin(angleStep * i)).toFloat()
            val y = (centerY - localRadius * cos(angleStep * i)).toFloat()
            gridPath!!.lineTo(x, y)
        }
        gridPath!!.close()
        canvas.drawPath(gridPath!!, gridPaint!!)
    }

    private fun drawDataPolygon(
        canvas: Canvas
    ) {
        dataPath!!.reset()
        dataPath!!.moveTo(
            centerX.toFloat(),
            centerY.toFloat()
        )
        // Each vertex lies at radius − 180 + fraction·150 from the centre. A fraction of 0 lands
        // on the innermost grid ring and 1.0 lands at radius − 30. With a radius of 300, a
        // fraction of 0.5 gives 120 + 75 = 195.
        val coefficient = 150F
        val progressLength = normalizedValues!![0] * coefficient
        dataPath!!.moveTo(
            centerX.toFloat(),
            (centerY - (radius - 180 + progressLength))
        )

        // The vertices are kept so the dots are drawn after the fill and sit on top of it.
        val nodeCoordinates = ArrayList<Pair<Float, Float>>()

        for (i in 0..7) {
            val y =
                (centerY - (radius - 180 + normalizedValues!![i] * coefficient) * cos(angleStep * i)).toFloat()
            val x =
                (centerX + (radius - 180 + normalizedValues!![i] * coefficient) * sin(angleStep * i)).toFloat()
            dataPath!!.lineTo(x, y)
            nodeCoordinates.add(i, Pair(x, y))

        }
        dataPath!!.close()
        canvas.drawPath(dataPath!!, fillPaint!!)

        for (item in 0 until nodeCoordinates.size) {
            // android.util.Pair fields are platform types, so each coordinate is unwrapped before
            // a 2dp dot is drawn at that vertex.
            nodeCoordinates[item].first?.let {
                nodeCoordinates[item].second?.let { y ->
                    val circleRadius = Util.dpToPx(context, 2).toFloat()
                    canvas.drawCircle(
                        it,
                        y,
                        circleRadius,
                        nodePaint!!
                    )
                }
            }
        }
    }

}
