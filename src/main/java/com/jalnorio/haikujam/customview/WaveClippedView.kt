/*
 * Draws a white, filled sine-wave shape that is shifted and tilted over a fixed 800 by 800 area.
 * dispatchDraw limits child drawing to clipPath.
 */
package com.jalnorio.haikujam.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.os.Handler
import android.util.AttributeSet
import android.view.View

class WaveClippedView : View {

    private var paint: Paint? = null
    private var bounds: RectF? = null
    private val clipPath = Path()
    private var baseY: Float = 0f

    private val waveLength = 280
    private val rotationAngle = 28f
    private val pivotDivisor = 5

    internal var x = 0f
    internal var waveY = 0f
    internal var amplitude = 70
    internal var x_translation = 100f
    internal var y_translation = -126f

    internal var wavePath: Path = Path()

    var mHandler: Handler? = null


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {

        paint = Paint().apply {
            isAntiAlias = true
            strokeWidth = 2f
            color = Color.parseColor("#ffffff")
        }

        mHandler = Handler()
        bounds = RectF(0f, 0f, 800f, 800f)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Saving and restoring to this count keeps the clip from affecting anything drawn after
        // the children.
        val count = canvas.save()

        canvas.clipPath(clipPath)

        super.dispatchDraw(canvas)

        canvas.restoreToCount(count)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val width = bounds!!.width()
        val height = bounds!!.height()

        baseY = amplitude.toFloat()

        wavePath.moveTo(0f, height)

        var x = 0
        // With width 800 the wave is sampled from x = 0 to 1590 in 10 px steps. Its period is 2 *
        // 280 = 560 px, and y swings between 0 and 140 around baseY = 70.
        while (x.toFloat() < 2 * width) {
            this.x = x.toFloat()
            waveY = baseY + amplitude * Math.sin((x + 10) * Math.PI / waveLength).toFloat()
            wavePath.lineTo(this.x, waveY)
            x += 10
        }

        // this.x still holds the last sampled x, 1590, so the shape drops straight down and closes
        // along y = 1600.
        wavePath.lineTo(this.x, height * 2)
        wavePath.lineTo(0f, height * 2)

        // The translate comes first, so the 28 degree rotation pivots around (160, 0) in the
        // shifted coordinates. 160 is 800 / 5.
        canvas.translate(x_translation, y_translation)
        canvas.rotate(rotationAngle, width / pivotDivisor, 0f)
        canvas.drawPath(wavePath, paint!!)
    }
}
