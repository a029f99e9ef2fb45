/*
 * Animates two filled sine waves rising over a translucent background, like a level filling to a
 * percentage. setProgressPercent puts the baseline (offset) just below the view and computes where
 * it should stop, then posts WaveRunnable. Each tick advances the phase, raises the baseline by
 * one pixel and invalidates, so onDraw rebuilds both shapes. The handler is created in the
 * constructor, so setProgressPercent works only after construction. The initial dimension is a
 * screen-width estimate that onSizeChanged replaces with the view height.
 */
package com.jalnorio.haikujam.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.os.Handler
import android.util.AttributeSet
import android.view.View

import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.utils.Util

class DualWaveAnimationView : View {

    var mHandler: Handler? = null
    internal var x: Float = 0.toFloat()
    internal var lighterWaveY: Float = 0.toFloat()
    internal var darkerWaveY: Float = 0.toFloat()
    private var phase: Float = 0.toFloat()
    private var offset: Float = 0.toFloat()
    private var threshold: Float = 0.toFloat()
    private var lighterPaint: Paint? = null
    private var darkerPaint: Paint? = null
    private var translucentColor: Int = 0
    private var accentColor: Int = 0
    private var dimension: Int = 0

    internal var frequency = 100
    internal var amplitude = 20
    internal var INTER_FRAME_DELAY_MS = 16
    internal var lighterWavePath = Path()
    internal var darkerWavePath = Path()
    private val waveRunnable = WaveRunnable()
    private val phaseStep = 0.08f


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initPaints()
    }

    private fun initPaints() {

        translucentColor = Color.parseColor("#33ecba00")
        accentColor = Color.parseColor("#ecba00")

        lighterPaint =
            Paint().apply {
                isAntiAlias = true
                strokeWidth = 2f
                color = translucentColor
            }

        darkerPaint = Paint().apply {
            isAntiAlias = true
            strokeWidth = 2f
            color = accentColor
        }

        mHandler = Handler()
        val screenWidth = AppStorage.getScreenWidth().toDouble()
        val headerHorizontalPadding = Util.dpToPx(context, 14);
        // Example: a 1080 px screen with 42 px padding gives 1080 * 0.31 - 42 = 292.8, stored as
        // 292.
        dimension = (screenWidth * 0.31 - headerHorizontalPadding).toInt()

        amplitude = Util.dpToPx(context, 6);
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawColor(translucentColor)
        val canvasWidth = width

        lighterWavePath.reset()
        darkerWavePath.reset()
        // Each shape starts at a bottom corner, rises to the baseline, follows the wave and ends
        // at the other bottom corner, so the default fill paints everything under the wave.
        lighterWavePath.moveTo(0f, height.toFloat())
        darkerWavePath.moveTo(canvasWidth.toFloat(), height.toFloat())

        lighterWavePath.lineTo(0f, offset);
        darkerWavePath.lineTo(canvasWidth.toFloat(), offset);
        // The lighter wave is traced left to right, the darker one back from right to left
        var x = 0
        while (x < canvasWidth + 10) {
            this.x = x.toFloat()
            // The lighter wave adds the phase and the darker one subtracts it, so they drift in
            // opposite directions. frequency 100 gives a 200 px period, sampled every 10 px and
            // past the right edge.
            lighterWaveY = offset + amplitude * Math.sin((x + 10).toDouble() * Math.PI / frequency + phase).toFloat()
            lighterWavePath.lineTo(this.x, lighterWaveY)
            x += 10
        }

        // The darker wave is traced back to a point at or just left of x = 0, so its fill covers
        // the left edge.
        x = canvasWidth + 10

        while (x > -10) {
            this.x = x.toFloat()
            darkerWaveY = offset + amplitude * Math.sin((x + 10).toDouble() * Math.PI / frequency - phase).toFloat()
            darkerWavePath.lineTo(this.x, darkerWaveY)
            x -= 10
        }

        lighterWavePath.lineTo(width.toFloat(), height.toFloat())
        darkerWavePath.lineTo(0f, height.toFloat())

        canvas.drawPath(lighterWavePath, lighterPaint!!)
        canvas.drawPath(darkerWavePath, darkerPaint!!)

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // With the height as dimension, the baseline starts at h + amplitude, so the wave crests
        // sit at the bottom edge.
        dimension = h
    }


    fun setDimension(dimension: Int) {
        this.dimension = dimension
    }

    fun setProgressPercent(progress: Int) {
        offset = (dimension + amplitude).toFloat()
        // Example: dimension 200, amplitude 12, progress 50 gives offset 212 and threshold 212 -
        // 224 * 50 / 100 = 100. At 100 the threshold is -amplitude, taking the whole wave above
        // the top. At 0 it equals offset, so the runnable stops on its first tick.
        threshold = offset - (offset + amplitude) * progress / 100
        mHandler!!.post(waveRunnable)
    }

    private inner class WaveRunnable : Runnable {

        override fun run() {
            // The paths are also cleared every tick, so each frame starts from empty paths.
            lighterWavePath.reset()
            darkerWavePath.reset()
            phase += phaseStep
            // The baseline moves up one pixel every 16 ms until it reaches the threshold. After
            // that the runnable is removed, and only one last redraw follows.
            if (offset > threshold) {
                offset -= 1f
                mHandler!!.postDelayed(waveRunnable, INTER_FRAME_DELAY_MS.toLong())
            } else {
                mHandler!!.removeCallbacks(waveRunnable)
            }
            invalidate()
        }
    }
}
