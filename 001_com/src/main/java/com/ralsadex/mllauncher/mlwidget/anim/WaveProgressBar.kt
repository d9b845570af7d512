/*
 * A progress view that fills its background with bgColor and draws three wave-shaped fills in
 * waveColor, each covering the area from its wave up to the top edge. A repeating animator moves a
 * shared horizontal offset so the waves scroll. setProgress and comeToEnd tween the drawn progress
 * value, which sets how high the waves sit. Those tweens only change the field and do not redraw,
 * so changes appear on the next frame that the scrolling animator invalidates. startAnim must run
 * for either motion to show.
 */
package com.ralsadex.mllauncher.mlwidget.anim

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.ralsadex.mllauncher.mlwidget.R

class WaveProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {
    private val TAG = "dcs"
    private val WAVE_LENGTH = 600
    private val WAVE_HEIGHT = 30
    /**
     * pre and cur hold the previous and the latest value passed to setProgress, while progress
     * holds the tweened value that onDraw reads.
     */
    private var pre: Float = 0f
    private var cur: Float = 0f
    /**
     * animator is the tween started by setProgress and endAnim is the tween from comeToEnd;
     * stopAnim cancels both.
     */
    private var animator: ValueAnimator? = null
    private var endAnim: ValueAnimator? = null

    private var maxProgress = 100
    private val clipPath: Path = Path()
    private val progressPath: Path = Path()
    private var textSize = resources.getDimension(R.dimen.dp_12px)
    private var textColor = Color.WHITE
    /**
     * These colour defaults are replaced in init by the styled attributes, which fall back to BLUE
     * and GREEN.
     */
    private var bgColor = resources.getColor(R.color.blue_ln)
    private var waveColor = resources.getColor(R.color.FFF06F0C)

    /**
     * The lazy paint reads waveColor once, on first use; setWaveColor also updates its colour.
     */
    private val pathPaint: Paint by lazy {
        return@lazy Paint().apply {
            color = waveColor
            isAntiAlias = true
            style = Paint.Style.FILL
        }
    }

    /**
     * 宽度
     */
    private val waveLength = WAVE_LENGTH

    /**
     * x轴偏移
     */
    private var offset = 0
    private var progress = 0f

    private var allRadius = 0
    /**
     * Flips on every frame of valueAnimator, so offset updates and redraws happen only on every
     * other frame.
     */
    private var needUpdate = true

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.WaveProgressBar)
        bgColor = array.getColor(R.styleable.WaveProgressBar_bgColor, Color.BLUE)
        waveColor = array.getColor(R.styleable.WaveProgressBar_waveColor, Color.GREEN)
        maxProgress = array.getInt(R.styleable.WaveProgressBar_max, 100)
        progress = array.getInt(R.styleable.WaveProgressBar_progress, 0).toFloat()
        allRadius = array.getDimensionPixelSize(R.styleable.WaveProgressBar_allRadius, 0)
        array.recycle()
    }

    /**
     * The offset runs 0..600 linearly every 2000 ms (about 300 at 1000 ms), which is exactly one
     * wave period, so the wave lines up again when the cycle restarts.
     */
    private val valueAnimator: ValueAnimator by lazy {
        return@lazy ValueAnimator.ofInt(0, waveLength).apply {
            duration = 2000
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                if (needUpdate) {
                    offset = it.animatedValue as Int
                    invalidate()
                }

                needUpdate = !needUpdate
            }
        }
    }

    override fun onDraw(canvas: Canvas?) {
        // The wave baseline, in px from the top. For height 200 at half of maxProgress: 275 * 0.5 - 35 =
        // 102.5. Progress 0 gives 240, below the bottom edge. Progress maxProgress gives -35, above the
        // top edge. The wave-coloured fill sits between the wave and the top edge.
        val waveY: Double = (height + WAVE_HEIGHT * 2.5) * (maxProgress - progress) / maxProgress  - (height * 0.1 + WAVE_HEIGHT/2f)
        val halfWidth = waveLength / 2
        super.onDraw(canvas)
        canvas?.drawColor(bgColor)
        progressPath.reset()
        // The wave starts one period left of the view, so the left edge stays covered for any
        // offset from 0 to 600. For width 1080, the loop runs for i = -600, 0, 600 and 1200, and
        // each pass adds 600 px, so the path ends past the right edge.
        progressPath.moveTo((-waveLength + offset).toFloat(), waveY.toFloat())

        for (i in -waveLength..(width + waveLength) step waveLength) {
            // The control point sits a quarter period along and WAVE_HEIGHT up, so the crest of
            // this quadratic rises 15 px above waveY, and the next curve mirrors it into a trough.
            progressPath.rQuadTo(
                halfWidth / 2f, (-WAVE_HEIGHT).toFloat(),
                halfWidth.toFloat(), 0f
            )
            progressPath.rQuadTo(
                halfWidth / 2f,
                WAVE_HEIGHT.toFloat(), halfWidth.toFloat(), 0f
            )
        }
        // After the wave, the path goes to the top-right and top-left corners and closes, so the
        // fill lies above the wave.
        progressPath.lineTo(width.toFloat(), 0f) //填充
        progressPath.lineTo(0f, 0f)
        progressPath.close()
        canvas?.drawPath(progressPath, pathPaint)

        progressPath.reset()
        // The second layer is shifted down by 10% of the height (20 px for height 200), so the
        // same-coloured fill reaches lower.
        progressPath.moveTo((-waveLength + offset).toFloat(), (waveY + height * 0.1).toFloat())

        for (i in -waveLength..(width + waveLength) step waveLength) {
            progressPath.rQuadTo(
                halfWidth / 2f, (-WAVE_HEIGHT).toFloat(),
                halfWidth.toFloat(), 0f
            )
            progressPath.rQuadTo(
                halfWidth / 2f,
                WAVE_HEIGHT.toFloat(), halfWidth.toFloat(), 0f
            )
        }
        progressPath.lineTo(width.toFloat(), 0f) //填充
        progressPath.lineTo(0f, 0f)
        progressPath.close()
        canvas?.drawPath(progressPath, pathPaint)

        // The third wave has a 450 px period and a 225 px half-period, and its offset is scaled by
        // 3/4, so it also travels one full period per cycle. It drifts against the 600 px layers.
        val halfWidth2 = (waveLength - waveLength / 4) / 2
        progressPath.reset()
        progressPath.moveTo((-(waveLength - waveLength / 4) + offset * 3 / 4f).toFloat(), waveY.toFloat())
        for (i in -(waveLength - waveLength / 4)..(width + halfWidth2) step halfWidth2) {
            progressPath.rQuadTo(
                halfWidth2 / 2f, (-WAVE_HEIGHT).toFloat(),
                halfWidth2.toFloat(), 0f
            )
            progressPath.rQuadTo(
                halfWidth2 / 2f,
                WAVE_HEIGHT.toFloat(), halfWidth2.toFloat(), 0f
            )
        }
        progressPath.lineTo(width.toFloat(), 0f) //填充
        progressPath.lineTo(0f, 0f)
        progressPath.close()
        canvas?.drawPath(progressPath, pathPaint)
    }

    fun getPre(): Float {
        return pre
    }

    fun setPre(pre: Float) {
        this.pre = pre
    }

    fun getCur(): Float {
        return cur
    }

    fun setCur(cur: Float) {
        this.cur = cur
    }

    fun getAnimator(): ValueAnimator? {
        return animator
    }

    fun setAnimator(animator: ValueAnimator?) {
        this.animator = animator
    }

    fun getEndAnim(): ValueAnimator? {
        return endAnim
    }

    fun setEndAnim(endAnim: ValueAnimator?) {
        this.endAnim = endAnim
    }

    fun comeToEnd() {
        // This tween always starts at 88 regardless of the current progress, then runs to 100 over
        // 500 ms after cancelling any setProgress tween.
        val animator = ValueAnimator.ofFloat(88.0f, 100.0f)
        this.animator?.cancel()
        animator.duration = 500
        animator.setInterpolator(LinearInterpolator())
        animator.addUpdateListener(ValueAnimator.AnimatorUpdateListener { animation: ValueAnimator? ->
            try {
                this.progress = (animation!!.getAnimatedValue() as Float)
            } catch (e: Exception) {
            }
        })
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            // When the tween finishes, every animator is stopped and the view is hidden while
            // still keeping its layout space.
            override fun onAnimationEnd(animation: Animator) {
                stopAnim()
                this@WaveProgressBar.visibility = View.INVISIBLE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        endAnim = animator
        animator.start()
    }

    /**
     * A rising value tweens over 100 ms from the previous target to the new one, for example 30
     * then 50 gives 30→50. Any equal or lower value resets the drawn progress to 0, so
     * setProgress(40) twice in a row leaves 0.
     */
    fun setProgress(progress: Int) {
        val temp = cur
        pre = cur
        cur = progress.toFloat()
        if (cur > temp) {
            this.animator?.cancel()
            this.progress = pre
            val animator = ValueAnimator.ofFloat(this.progress, cur)
            animator.duration = 100
            animator.setInterpolator(LinearInterpolator())
            animator.addUpdateListener(ValueAnimator.AnimatorUpdateListener { animation: ValueAnimator? ->
                try {
                    this.progress = (animation!!.getAnimatedValue() as Float)
                } catch (e: Exception) {
                }
            })
            this.animator = animator
            this.animator!!.start()
        } else {
            this.progress = 0f
            invalidate()
        }
    }

    fun startAnim() {
        // The check keeps repeated calls from restarting the scroll cycle.
        if (!valueAnimator.isRunning) {
            valueAnimator.start()
        }
    }

    /**
     * This cancels the scrolling animator and both progress tweens, so nothing keeps invalidating
     * the view.
     */
    fun stopAnim() {
        if (valueAnimator.isRunning) {
            valueAnimator.cancel()
        }
        if (animator?.isRunning == true) {
            animator?.cancel()
        }

        if (endAnim?.isRunning == true) {
            endAnim?.cancel()
        }
    }

    fun setBgColor(bgColor: Int) {
        // Nothing is invalidated here, so the new colour appears at the next draw.
        this.bgColor = bgColor
    }

    fun setWaveColor(waveColor: Int) {
        this.waveColor = waveColor
        // pathPaint read waveColor only once when it was created, so its colour must be set here
        // directly.
        pathPaint.color = waveColor
    }

    fun setRadius(
        radius :Int
    ) {
        allRadius = radius
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The repeating scroll animator would otherwise keep running after the view leaves the
        // window.
        stopAnim()
    }
}
