/*
 * Draws a full-screen playback progress bar: a rounded track, a gradient fill whose width follows
 * a 0–100 progress value, optional start and end marker lines, and either a thin position line or
 * a dot with an outlined ring and time text. Styling is read from XML attributes once in init.
 * onDraw reads shared fields that the setters, the focus listener and several ValueAnimators
 * change before they call invalidate. Gaining focus shows the indicators and, when armed at
 * construction or by enableFocusAnim, plays a staged grow animation. All drawing shares one Paint,
 * so most draw helpers reset it before use, and releasing Enter or DPAD center while focused is
 * reported through KeyEventListener.
 */
package com.ss.android.ott.uisdk.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.bytedance.article.common.monitor.stack.ExceptionMonitor
import com.bytedance.common.utility.UIUtils
import com.ixigua.utility.GlobalHandler
import com.ss.android.ott.uisdk.UisdkInitService
import com.ss.android.ott.uisdk.helper.ScreenUtils
import com.ss.android.ott.uisdk.widget.interpolator.CubicBezierInterpolator
import com.ss.android.ott.uisdkadapter.R
import kotlin.math.abs
import kotlin.math.min

/**
 * 这是用在全屏播放，底部的进度条，做成一个可复用的进度条 View
 */

class TvFullScreenProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * Created lazily by setProgressSmoothly and then reused; setProgress cancels it so a running
     * animation cannot overwrite a direct jump.
     */
    private var progressAnimator: ValueAnimator? = null

    /**
     * Cached size in pixels, updated in onMeasure and onSizeChanged; every draw helper reads these
     * fields for its geometry.
     */
    private var height: Float = 0f
    private var width: Float = 0f
    /**
     * Progress as a percentage: onDraw maps 0 to the left edge and 100 to the full width.
     */
    private var progressValue: Float = 0f
    private var progressText: String = "00:00"
    private var progressShader: Shader? = null

    /**
     * 2dp converted to pixels, used as the spacing unit for the indicator line and the text
     * offset.
     */
    private val dipUnit: Float = UIUtils.dip2Px(context, 2F)
    private var showProgressText = true
    /**
     * Marker positions as fractions of the width; the default -1 puts them outside the view, so
     * drawStartEndLines draws nothing.
     */
    private var startProgress = -1f
    private var endProgress = -1f
    /**
     * Ring stroke width, driven from 1 to 5 by the focus animation and passed to
     * drawSecondaryIndicatorDot.
     */
    private var lineStrokeWidth=5f
    private val rect: RectF = RectF()
    /**
     * Bounds of the last measured progress text; drawProgressText fills it and drawIndicatorLine
     * reads its height, which stays 0 until some text has been measured.
     */
    private val textBounds = Rect()
    /**
     * True means the next focus gain plays the indicator animation; it starts true, so the first
     * focus animates.
     */
    private var focusAnimPending: Boolean = true;
    /**
     * Mirrors focus: onDraw draws the dot, ring, text or line only while this is true.
     */
    private var indicatorsVisible: Boolean = true
    private var keyEventListener: KeyEventListener? = null
    private var progressColorStart: Int
    private var progressColorEnd: Int
    private var progressTextSize: Int
    private var progressTextColor: Int
    private var progressLineHeight: Int
    private var indicatorLineWidth: Int
    private var indicatorDotRadius: Int
    private var indicatorLineColor: Int
    private var secondDotRadius: Int
    private var secondLineColor: Int
    private var backgroundLineColor: Int
    private var startEndLineColor: Int
    private var startEndLineWidth: Int

    // 是否在进度条绘制时使用彩色渐变
    private var colorfulSecondaryLine: Boolean
    /**
     * Target radii from XML; the animators scale these, while indicatorDotRadius and
     * secondDotRadius hold the current values.
     */
    private val initialSecondDotRadius: Int
    private val initialDotRadius: Int

    //圆角半径
    private val cornerRadius:Float

    /**
     * One Paint shared by all draw helpers; its shader, style and color carry over between calls
     * unless resetPaint runs.
     */
    private val paint: Paint

    /**
     * Reads every style attribute once, with defaults from fixed resources or dp/sp conversions.
     * Both dot radii default to 0, which makes onDraw use the plain indicator line instead of the
     * dot.
     */
    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TvFullScreenProgressBar, defStyleAttr, 0)
        progressColorStart = typedArray.getColor(
            R.styleable.TvFullScreenProgressBar_progress_color_start,
            ContextCompat.getColor(UisdkInitService.getContext(), R.color.bottom_progress_line_start)
        )
        progressColorEnd = typedArray.getColor(
            R.styleable.TvFullScreenProgressBar_progress_color_end,
            ContextCompat.getColor(UisdkInitService.getContext(), R.color.bottom_progress_line_end)
        )
        progressTextSize = typedArray.getDimensionPixelSize(
            R.styleable.TvFullScreenProgressBar_progress_text_size,
            UIUtils.sp2px(context, 18f).toInt()
        )
        progressTextColor = typedArray.getColor(R.styleable.TvFullScreenProgressBar_progress_text_color, Color.WHITE)
        progressLineHeight = typedArray.getDimensionPixelSize(
            R.styleable.TvFullScreenProgressBar_progress_line_height,
            UIUtils.dip2Px(context, 4f).toInt()
        )
        initialDotRadius = typedArray.getDimensionPixelSize(
            R.styleable.TvFullScreenProgressBar_indicator_dot_radius,
            UIUtils.dip2Px(context, 0f).toInt()
        )
        indicatorDotRadius = initialDotRadius
        initialSecondDotRadius = typedArray.getDimensionPixelSize(
            R.styleable.TvFullScreenProgressBar_indicator_second_dot_radius,
            UIUtils.dip2Px(context, 0f).toInt()
        )
        secondDotRadius = initialSecondDotRadius
        indicatorLineWidth = typedArray.getDimensionPixelSize(
            R.styleable.TvFullScreenProgressBar_indicator_line_width,
            UIUtils.dip2Px(context, 3f).toInt()
        )
        indicatorLineColor = typedArray.getColor(R.styleable.TvFullScreenProgressBar_indicator_line_color, Color.WHITE)
        secondLineColor = typedArray.getColor(R.styleable.TvFullScreenProgressBar_indicator_second_line_color, Color.GRAY)
        backgroundLineColor = typedArray.getColor(R.styleable.TvFullScreenProgressBar_background_line_color, Color.WHITE)
        startEndLineColor = typedArray.getColor(
            R.styleable.TvFullScreenProgressBar_start_and_end_line_color,
            ContextCompat.getColor(UisdkInitService.getContext(), R.color.white_90)
        )
        startEndLineWidth = typedArray.getDimensionPixelSize(
            R.styleable.TvFullScreenProgressBar_start_and_end_line_width,
            UIUtils.dip2Px(context, 2f).toInt()
        )
        colorfulSecondaryLine =
            typedArray.getBoolean(R.styleable.TvFullScreenProgressBar_show_colorful_secondary_line, false)
        showProgressText =
            typedArray.getBoolean(R.styleable.TvFullScreenProgressBar_show_progress_text, true)
        // The default corner radius is 0.5 px when the attribute is absent.
        cornerRadius=typedArray.getDimension(R.styleable.TvFullScreenProgressBar_progress_corner_radius,0.5F)
        typedArray.recycle()

        paint = Paint(Paint.DITHER_FLAG or Paint.ANTI_ALIAS_FLAG)
        setupFocusListener()
    }

    /**
     * Falls back to the suggested minimum size and lets resolveSize apply the parent's spec. For
     * example, an exact spec of 1920 wins, while wrap_content under an AT_MOST limit takes the
     * smaller of the minimum and the limit.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val defaultWidth = suggestedMinimumWidth
        val defaultHeight = suggestedMinimumHeight

        val measuredWidth = View.resolveSize(defaultWidth, widthMeasureSpec)
        val measuredHeight = View.resolveSize(defaultHeight, heightMeasureSpec)

        setMeasuredDimension(measuredWidth, measuredHeight)

        width = measuredWidth.toFloat()
        height = measuredHeight.toFloat()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        width = w.toFloat()
        height = h.toFloat()
    }

    /**
     * Draw order matters: background, then fill, then markers, then indicators on top. For
     * example, width 1000 and progress 25 give targetProgressWidth 250, the x that the fill edge,
     * dot, ring and text all use.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val targetProgressWidth = width / 100 * progressValue
        drawBackground(canvas)
        drawProgress(canvas, targetProgressWidth)
        drawStartEndLines(canvas, width * startProgress, width * endProgress)
        if (indicatorsVisible) {
            if (indicatorDotRadius > 0) {
                // The ring shows only when the view is focused or activated and after its animated
                // radius has grown above 0.
                if (secondDotRadius > 0 && (isFocused || isActivated)) {
                    drawSecondaryIndicatorDot(
                        canvas, targetProgressWidth,
                        secondLineColor, secondDotRadius.toFloat(), lineStrokeWidth
                    )
                }
                drawIndicatorDot(canvas, targetProgressWidth, indicatorLineColor, indicatorDotRadius)
                drawProgressText(canvas, targetProgressWidth)
            } else {
                // With no dot radius configured, a thin vertical line marks the position instead.
                drawIndicatorLine(canvas, targetProgressWidth)
            }
        }
    }

    /**
     * 设置获得焦点的监听器
     */
    private fun setupFocusListener() {
        // Focus toggles indicator visibility, and only dot mode triggers a redraw here.
        onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
            indicatorsVisible = hasFocus
            if (indicatorDotRadius > 0) {
                invalidate()
            }

            // Clearing the flag first makes the animation play once per arming, not on every focus
            // gain.
            if (hasFocus && focusAnimPending) {
                focusAnimPending = false
                runIndicatorAnimations()
            }
        }
    }

    /**
     * Re-arms the grow animation for the next time the view gains focus.
     */
    fun enableFocusAnim() {
        focusAnimPending = true
    }

    /**
     * Staged timeline on the main handler. The dot grows from 0 to full over 0–300 ms, and the
     * ring grows to 1.5x from 200–600 ms. The stroke thickens from 1 to 5 over 400–900 ms, and the
     * ring settles back to 1x from 500–1000 ms. Both ring animators write secondDotRadius and
     * overlap between 500 and 600 ms. For example, an initial ring radius of 10 peaks at 15 and
     * ends at 10.
     */
    private fun runIndicatorAnimations() {
        val firstIndicatorAnim = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 300
            interpolator = CubicBezierInterpolator(0.32f, 0.94f, 0.6f, 1f)
            addUpdateListener { animation ->
                indicatorDotRadius = (initialDotRadius * (animation.animatedValue as Float)).toInt()
                invalidate()
            }
        }
        val zoomOutScaleAnim = ValueAnimator.ofFloat(0f, 1.5f).apply {
            interpolator = CubicBezierInterpolator(0.32f, 0.94f, 0.6f, 1f)
            duration = 400
            addUpdateListener { animation ->
                secondDotRadius = (initialSecondDotRadius * (animation.animatedValue as Float)).toInt()
                invalidate()
            }
        }
        val zoomInScaleAnim = ValueAnimator.ofFloat(1.5f, 1f).apply {
            duration = 500
            interpolator = CubicBezierInterpolator(0.66f, 0f, 0.34f, 1f)
            addUpdateListener { animation ->
                secondDotRadius = (initialSecondDotRadius * (animation.animatedValue as Float)).toInt()
                invalidate()
            }
        }
        val strokeWidthAnim = ValueAnimator.ofFloat(1f, 5f).apply {
            duration = 500
            interpolator = CubicBezierInterpolator(0.66f, 0f, 0.34f, 1f)
            addUpdateListener { animation ->
                lineStrokeWidth = (animation.animatedValue as Float)
                invalidate()
            }
        }
        // Starts with the ring at radius 0 and stroke 1, so onDraw skips the ring until its
        // delayed animator begins.
        secondDotRadius = 0
        lineStrokeWidth = 1f
        firstIndicatorAnim.start()
        GlobalHandler.getMainHandler().postDelayed(Runnable { zoomOutScaleAnim.start() }, 200)
        GlobalHandler.getMainHandler().postDelayed(Runnable { zoomInScaleAnim.start() }, 500)
        GlobalHandler.getMainHandler().postDelayed(Runnable { strokeWidthAnim.start() }, 400)
    }

    /**
     * Fills the whole view with the track color, using the shared rect.
     */
    private fun drawBackground(canvas: Canvas) {
        paint.color = backgroundLineColor
        rect.apply {
            left = 0f
            top = 0f
            right = width
            bottom = this@TvFullScreenProgressBar.height
        }
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
    }

    private fun drawProgress(canvas: Canvas, targetProgressWidth: Float) {
        resetPaint()
        // The shader is built on the first draw from the width at that time and then cached; later
        // size changes keep the same gradient span.
        if (progressShader == null) {
            if (colorfulSecondaryLine) {
                val shaderColorArray = UisdkInitService.getContext().resources.getIntArray(
                    R.array.default_progress_line_color
                )
                val shaderPositions = UisdkInitService.getContext().resources.getIntArray(
                    R.array.default_progress_line_color_position
                ).map { position -> position / 10000F }
                    .toFloatArray()
                progressShader = LinearGradient(
                    0F, 0F, this.width, 0F, shaderColorArray,
                    shaderPositions, Shader.TileMode.CLAMP
                )
            } else {
                progressShader = LinearGradient(
                    0F, 0F, this.width, 0F, progressColorStart, progressColorEnd,
                    Shader.TileMode.CLAMP
                )
            }
        }
        paint.shader = progressShader
        rect.apply {
            left = 0f
            top = 0f
            // Only the rect's right edge follows progress; the gradient stays anchored to the full
            // width, so a short fill shows only the colors near its start.
            right = targetProgressWidth
            bottom = this@TvFullScreenProgressBar.height
        }
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
    }

    /**
     * The line's left edge sits half a dipUnit before the progress x, and the line is
     * indicatorLineWidth wide. It runs from the measured text height plus 6dp down to the bottom.
     */
    private fun drawIndicatorLine(canvas: Canvas, targetProgressWidth: Float) {
        resetPaint()
        paint.color = indicatorLineColor
        val left = targetProgressWidth - dipUnit / 2
        rect.apply {
            this.left = left
            top = textBounds.height() + dipUnit * 3
            right = left + indicatorLineWidth
            bottom = this@TvFullScreenProgressBar.height
        }
        canvas.drawRoundRect(rect, dipUnit, dipUnit, paint)
    }

    private fun drawStartEndLines(canvas: Canvas, startLeft: Float, endLeft: Float) {
        resetPaint()
        paint.color = startEndLineColor
        // Markers are drawn only strictly inside the view, so 0, negative or full-width positions
        // are skipped. startEndLineWidth / 2 is integer division: a width of 3 gives an offset of
        // 1.
        if (startLeft > 0 && startLeft < width) {
            val left = startLeft - startEndLineWidth / 2
            rect.apply {
                this.left = left
                top = 0f
                right = left + startEndLineWidth
                bottom = this@TvFullScreenProgressBar.height
            }
            canvas.drawRect(rect, paint)
        }

        if (endLeft > 0 && endLeft < width) {
            // The end marker is placed by its right edge, mirroring how the start marker is placed
            // by its left edge.
            val right = endLeft + startEndLineWidth / 2
            rect.apply {
                left = right - startEndLineWidth
                top = 0f
                this.right = right
                bottom = this@TvFullScreenProgressBar.height
            }
            canvas.drawRect(rect, paint)
        }
    }

    private fun drawIndicatorDot(canvas: Canvas, targetProgressWidth: Float, dotColor: Int, dotSize: Int) {
        resetPaint()

        // 灰色的数据进行特殊处理
        if (dotColor == Color.GRAY) {
            val shaderColorArray = intArrayOf(
                Color.parseColor("#66E1AFD6"),
                Color.parseColor("#66CCD6EF"),
                Color.parseColor("#66EFC6D7"),
                Color.parseColor("#66F3CFA4")
            )
            val shaderPositions = floatArrayOf(0f, 0.33f, 0.66f, 1.0f)
            paint.shader = LinearGradient(
                targetProgressWidth - dotSize, 0f,
                targetProgressWidth + dotSize, 0f, shaderColorArray,
                shaderPositions, Shader.TileMode.CLAMP
            )
        } else {
            paint.color = dotColor
        }

        // The center y sits half the progress line height above the bottom; progressLineHeight / 2
        // is integer division.
        canvas.drawCircle(
            targetProgressWidth,
            (height - progressLineHeight / 2),
            dotSize.toFloat(),
            paint
        )
    }


    /**
     * Draws the outlined ring around the dot. It does not call resetPaint, so it relies on the
     * preceding drawStartEndLines having reset the shared paint. It leaves the paint in stroke
     * style, and drawIndicatorDot resets it next.
     */
    private fun drawSecondaryIndicatorDot(
        canvas: Canvas,
        targetProgressWidth: Float,
        dotColor: Int,
        dotSize: Float,
        strokeWidth: Float
    ) {
        // 灰色的数据进行特殊处理
        if (dotColor == Color.GRAY) {
            val shaderColorArray = intArrayOf(
                Color.parseColor("#4DE1AFD6"),
                Color.parseColor("#4DCCD6EF"),
                Color.parseColor("#4DEFC6D7"),
                Color.parseColor("#4DF3CFA4")
            )
            val shaderPositions = floatArrayOf(0f, 0.33f, 0.66f, 1.0f)
            paint.shader = LinearGradient(
                targetProgressWidth - dotSize, 0f,
                targetProgressWidth + dotSize, 0f, shaderColorArray,
                shaderPositions, Shader.TileMode.CLAMP
            )
        } else {
            paint.color = dotColor
        }

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = ScreenUtils.scaleByTwo(strokeWidth)*1.0f
        // Drawing failures are caught and reported with the radius and center, so the rest of the
        // frame still draws.
        try {
            canvas.drawCircle(
                targetProgressWidth,
                (height - progressLineHeight / 2),
                dotSize,
                paint
            )
        } catch (e: Exception) {
            ExceptionMonitor.ensureNotReachHere(e, "drawSecondaryIndicatorDot异常", hashMapOf(
                "radius" to dotSize.toString(),
                "cx" to targetProgressWidth.toString(),
                "cy" to "${height - progressLineHeight / 2}",
            ))
        }
    }

    /**
     * The text is centered on the progress x, with its baseline above the view's top edge
     * (negative y). The offset is 22dp when focused or activated and 14dp otherwise, so the text
     * shows only where the parent does not clip this view.
     */
    private fun drawProgressText(canvas: Canvas, targetProgressWidth: Float) {
        if (!showProgressText) return
        resetPaint()
        paint.textSize = progressTextSize.toFloat()
        paint.color = progressTextColor
        paint.getTextBounds(progressText, 0, progressText.length, textBounds)

        val verticalOffset = if (isFocused || isActivated) 11 * dipUnit else 7 * dipUnit
        canvas.drawText(
            progressText, targetProgressWidth - textBounds.width() / 2,
            -verticalOffset, paint
        )
    }

    /**
     * Restores the default paint state, clearing any shader, stroke or color left by the previous
     * helper.
     */
    private fun resetPaint() {
        paint.reset()
        paint.isDither = true
        paint.isAntiAlias = true
        paint.strokeWidth = 0f
        paint.style = Paint.Style.FILL
    }

    /**
     * Cancels any smooth animation first, even when the value is unchanged, so the given value
     * stands.
     */
    fun setProgress(progress: Float) {
        progressAnimator?.cancel()
        if (progressValue == progress) return
        this.progressValue = progress
        invalidate()
    }

    /**
     * Animates from the current value, which may be mid-animation, to the target, using one reused
     * animator.
     */
    fun setProgressSmoothly(progress: Float) {
        if (progressValue == progress) return

        if (progressAnimator == null) {
            progressAnimator = ValueAnimator().apply {
                addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                    override fun onAnimationUpdate(animation: ValueAnimator?) {
                        if (animation == null) return
                        progressValue = animation.animatedValue as Float
                        invalidate()
                    }

                })
            }
        }
        if (progressAnimator?.isRunning ?: false) {
            progressAnimator?.cancel()
        }
        progressAnimator?.setFloatValues(progressValue, progress)
        // The duration is 32 ms per percentage point, capped at 50 ms: 10 to 11 takes 32 ms, and
        // 10 to 20 takes 50 ms.
        val duration = (abs(progress - progressValue) * 32).toInt()
        progressAnimator?.duration = min(50, duration).toLong()
        progressAnimator?.start()
    }


    /**
     * Null or empty text is ignored and the previous text kept; the view redraws only on a real
     * change.
     */
    fun setProgressText(text: String?) {
        if (!text.isNullOrEmpty() && text != progressText) {
            progressText = text
            invalidate()
        }
    }


    fun setKeyEventListener(listener: KeyEventListener) {
        keyEventListener = listener
    }

    /**
     * An Enter or DPAD center key-up while focused notifies the listener. The event still goes to
     * super and its result is returned, so the listener does not consume it.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (hasFocus() && event != null) {
            if ((event.keyCode == KeyEvent.KEYCODE_ENTER || event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && event.action == KeyEvent.ACTION_UP) {
                keyEventListener?.onEnterPressed()
            }
        }

        return super.dispatchKeyEvent(event)
    }


    /**
     * Callback for the confirm key being released while the bar has focus.
     */
    interface KeyEventListener {
        fun onEnterPressed()
    }
}
