/*
 * A fragment that shows a three-step progress indicator made of three circle views and the
 * progress bars tied to them. A host calls the public methods, and each one waits 300 ms on the
 * main-thread scheduler before it animates a circle and sometimes a bar. The initialStep flag,
 * cleared only by resetCircles, decides what the two fill methods do. While it is set, they paint
 * a circle and sweep its bar from 0 to 100. After it is cleared, they pulse the circle to a tick
 * and then finish the bar from its current value. Every timer is kept in disposables, which is
 * cleared when the view is destroyed.
 */
package com.jalnorio.haikujam.refactor.jam.views

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.refactor.base.BaseFragment
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_onb_progress.*
import java.util.concurrent.TimeUnit

class OnbProgressFragment : BaseFragment() {


    /**
     * Holds each pending 300 ms timer that the fill and pulse methods start. It is cleared in
     * onDestroyView so no timer callback reaches views that are gone. Because clear, unlike
     * dispose, still accepts later additions, the same instance works again if the view is
     * recreated.
     */
    private val disposables = CompositeDisposable()
    /**
     * Controls fillFirstCircle and fillSecondCircle. While true, they set the stroke drawable and
     * run the bar from 0 to 100. Once resetCircles sets it to false, they pulse to the tick
     * instead. Nothing in this class sets it back to true.
     */
    private var initialStep = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_onb_progress, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    override fun onDestroyView() {
        // Clearing before super runs stops any timer that is still waiting from firing against a
        // view hierarchy that is being torn down.
        disposables.clear()
        super.onDestroyView()
    }


    /**
     * Drives the bar's setProgress setter, found by the property name "progress", for 200 ms with
     * deceleration. For example, 40 to 100 moves quickly at first and eases into 100. ProgressBar
     * itself keeps the values inside its own range.
     */
    private fun animateBarProgress(
        bar: ProgressBar,
        progressFrom: Int,
        progressTo: Int
    ) {
        val animator = ObjectAnimator.ofInt(
            bar,
            "progress",
            progressFrom,
            progressTo
        )
        animator.duration = 200
        animator.interpolator = DecelerateInterpolator()
        animator.start()
    }


    /**
     * Builds a new pulse on each call. It scales from 1 to 1.3 around the view's centre over 300
     * ms, then REVERSE with one repeat brings it back to 1 over another 300 ms, for 600 ms in
     * total. onAnimationRepeat therefore fires once, at the largest size. A fresh instance is
     * needed because each caller attaches its own listener and changes the interpolator.
     */
    private fun createPulseAnimation() = ScaleAnimation(
        1f, 1.3f,
        1f, 1.3f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f).apply {
        duration = 300
        repeatMode = Animation.REVERSE
        repeatCount = 1
    }

    /**
     * Moves the fragment out of its initial mode, so later fill calls pulse to a tick instead of
     * painting from scratch. It also removes the label text from all three circles. It runs at
     * once, with no timer.
     */
    fun resetCircles() {
        initialStep = false
        firstCirIv.text = ""
        secondCirIv.text = ""
        thirdCirIv.text = ""
    }

    fun fillFirstCircle() {
        disposables.add(Completable.timer(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.functions.Action {
                override fun run() {
                    // If the synthetic view lookup finds no bar, the view is no longer there, so
                    // the step is skipped.
                    val bar = firstPb ?: return
                    // Initial mode: mark the circle and sweep the bar from empty to full, whatever
                    // its current value is.
                    if (initialStep) {
                        firstCirIv.background =
                            ContextCompat.getDrawable(baseActivity, R.drawable.cir_stroke_ffffff_2_solid_3fc6da)

                        animateBarProgress(
                            bar,
                            0,
                            100
                        )

                    } else {
                        // Later mode: the tick replaces the background at the pulse's peak, and
                        // the shrink back uses an overshoot. Only after the whole 600 ms pulse
                        // does the bar continue from where it stands up to 100, for example from
                        // 30 to 100.
                        val pulse = createPulseAnimation()
                        pulse.setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationRepeat(p0: Animation?) {
                                firstCirIv?.background =
                                    ContextCompat.getDrawable(baseActivity, R.drawable.daily_ritual_progress_tick)

                                // Changing the interpolator at the repeat point affects only the
                                // second, shrinking half of the pulse.
                                pulse.interpolator = OvershootInterpolator()
                            }

                            override fun onAnimationEnd(p0: Animation?) {
                                animateBarProgress(
                                    firstPb,
                                    firstPb.progress,
                                    100
                                )
                            }

                            override fun onAnimationStart(p0: Animation?) {

                            }

                        })
                        firstCirIv?.startAnimation(pulse)
                    }
                }
            })
        )
    }


    /**
     * Follows the same flow as fillFirstCircle, applied to the second circle and the second bar.
     */
    fun fillSecondCircle() {
        disposables.add(Completable.timer(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.functions.Action {
                override fun run() {
                    val bar =
                        secondPb ?: return
                    if (initialStep) {
                        secondCirIv.background =
                            ContextCompat.getDrawable(baseActivity, R.drawable.cir_stroke_ffffff_2_solid_3fc6da)

                        animateBarProgress(
                            bar,
                            0,
                            100
                        )

                    } else {
                        val pulse = createPulseAnimation()
                        pulse.setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationRepeat(p0: Animation?) {
                                secondCirIv.background =
                                    ContextCompat.getDrawable(baseActivity, R.drawable.daily_ritual_progress_tick)
                                pulse.interpolator = OvershootInterpolator()
                            }

                            override fun onAnimationEnd(p0: Animation?) {
                                animateBarProgress(
                                    secondPb,
                                    secondPb.progress,
                                    100
                                )
                            }

                            override fun onAnimationStart(p0: Animation?) {
                            }
                        })
                        secondCirIv?.startAnimation(pulse)
                    }
                }
            })
        )
    }


    /**
     * Ignores initialStep and always pulses. After 300 ms the third circle grows, switches to the
     * tick at its peak and shrinks. Then secondPb is animated from its current progress to 100.
     * The early return depends on secondPb.
     */
    fun startThirdCircle() {
        disposables.add(Completable.timer(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.functions.Action {
                override fun run() {
                    secondPb ?: return
                    val pulse = createPulseAnimation()
                    pulse.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationRepeat(p0: Animation?) {
                            thirdCirIv.background =
                                ContextCompat.getDrawable(baseActivity, R.drawable.daily_ritual_progress_tick)
                            pulse.interpolator = OvershootInterpolator()
                        }

                        override fun onAnimationEnd(p0: Animation?) {
                            animateBarProgress(
                                secondPb,
                                secondPb.progress,
                                100
                            )
                        }

                        override fun onAnimationStart(p0: Animation?) {
                        }
                    })
                    thirdCirIv?.startAnimation(pulse)
                }
            })
        )
    }


    /**
     * Pulses the first circle after 300 ms and sets the stroke drawable at the peak. Unlike the
     * fill methods, no bar moves and initialStep is not read.
     */
    fun pulseFirstCircle() {
        disposables.add(Completable.timer(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.functions.Action {
                override fun run() {

                    val pulse = createPulseAnimation()
                    pulse.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationRepeat(p0: Animation?) {
                            firstCirIv.background = ContextCompat.getDrawable(baseActivity, R.drawable.cir_stroke_ffffff_2_solid_3fc6da)
                            pulse.interpolator = OvershootInterpolator()

                        }

                        override fun onAnimationEnd(p0: Animation?) {
                        }

                        override fun onAnimationStart(p0: Animation?) {
                        }
                    })
                    firstCirIv?.startAnimation(pulse)

                }
            })
        )
    }


    /**
     * Runs the same pulse on the second circle: stroke drawable at the peak and no bar change.
     */
    fun pulseSecondCircle() {
        disposables.add(Completable.timer(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.functions.Action {
                override fun run() {

                    val pulse = createPulseAnimation()
                    pulse.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationRepeat(p0: Animation?) {
                            secondCirIv.background = ContextCompat.getDrawable(baseActivity, R.drawable.cir_stroke_ffffff_2_solid_3fc6da)
                            pulse.interpolator = OvershootInterpolator()

                        }

                        override fun onAnimationEnd(p0: Animation?) {
                        }

                        override fun onAnimationStart(p0: Animation?) {
                        }
                    })
                    secondCirIv?.startAnimation(pulse)

                }
            })
        )
    }


    /**
     * Runs the same pulse on the third circle; the end callback does nothing, so no bar is
     * animated afterwards.
     */
    fun pulseThirdCircle() {
        disposables.add(Completable.timer(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.functions.Action {
                override fun run() {

                    val pulse = createPulseAnimation()
                    pulse.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationRepeat(p0: Animation?) {
                            thirdCirIv.background = ContextCompat.getDrawable(baseActivity, R.drawable.cir_stroke_ffffff_2_solid_3fc6da)
                            pulse.interpolator = OvershootInterpolator()
                        }

                        override fun onAnimationEnd(p0: Animation?) {
                        }

                        override fun onAnimationStart(p0: Animation?) {
                        }
                    })
                    thirdCirIv?.startAnimation(pulse)

                }
            })
        )
    }

}
