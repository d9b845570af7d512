/*
 * Draws a ring-shaped progress indicator. It paints a full background circle in one color, then an
 * arc in a second color that starts at the top and sweeps clockwise by progress over max. Radius,
 * stroke width and both colors are read from styled attributes once and copied into two Paints.
 */
package com.ralsadex.mllauncher.mlpersonalized.viewItem.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.ralsadex.mllauncher.R

/**
 *
 * @ClassName CircleProgressBar
 * @Description Circular progress bar
 */
class CircleProgressBar @JvmOverloads constructor(context: Context, private val attrs: AttributeSet, private val defStyleAttr: Int = 0, private val defStyleRes: Int = 0) : View(context, attrs, defStyleAttr) {
    /**
     * ringPaint draws the progress arc and ringPaintBg draws the full background ring.
     */
    private var ringPaint: Paint
    private var ringPaintBg: Paint
    private var ringColor = Color.WHITE
    private var ringBgColor = Color.WHITE
    private var radius = 10f
    private var strokeWidth = 7f
    /**
     * The default max is Long.MAX_VALUE, so until setMaxProgress is called, any realistic progress
     * gives a sweep of nearly zero degrees.
     */
    private var max: Long = Long.MAX_VALUE
    private var currentProgress = 0L

    init {
        ringPaint = Paint()
        ringPaintBg = Paint()
        // The property defaults above are already assigned and act as fallbacks in initAttrs, and
        // initPaint must run after it so the Paints get the attribute values.
        initAttrs()
        initPaint()
    }

    private fun initAttrs() {
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.ml_main_CircleProgressBar, defStyleAttr, defStyleRes)
        radius = typedArray.getDimension(R.styleable.ml_main_CircleProgressBar_ml_main_radius, radius)
        strokeWidth = typedArray.getDimension(R.styleable.ml_main_CircleProgressBar_ml_main_strokeWidth, strokeWidth)
        ringColor = typedArray.getColor(R.styleable.ml_main_CircleProgressBar_ml_main_ringColor, Color.WHITE) //设置圆环的颜色
        ringBgColor = typedArray.getColor(R.styleable.ml_main_CircleProgressBar_ml_main_ringBgColor, Color.WHITE) //设置圆环背景的颜色
        typedArray.recycle()

    }

    private fun initPaint() {

        ringPaintBg.isAntiAlias = true  //消除锯齿
        ringPaintBg.style = Paint.Style.STROKE //设置空心
        ringPaintBg.strokeWidth = strokeWidth //设置圆环的宽度
        ringPaintBg.color = ringBgColor  //设置圆环背景的颜色

        ringPaint.isAntiAlias = true  //消除锯齿
        ringPaint.style = Paint.Style.STROKE //设置空心
        ringPaint.strokeWidth = strokeWidth //设置圆环的宽度
        ringPaint.color = ringColor  //设置圆环的颜色
    }

    override fun onDraw(canvas: Canvas) {
        val centerX = width / 2f  //获取圆心的x坐标
        val centerY = height / 2f //圆心的y坐标
        // The stroke is centred on the path, so adding half its width puts the inner edge at
        // radius: radius 10 and stroke 7 place the path at 13.5, inked from 10 to 17.
        val radius = this.radius + strokeWidth / 2  //圆环的半径
        val oval = RectF()  //用于定义的圆弧的形状和大小的界限

        oval.left = centerX - radius  //左上角x
        oval.top = centerY - radius  //左上角y
        oval.right = centerX + radius  //右下角x
        oval.bottom = centerY + radius  //右下角y

        canvas.drawArc(
                oval,  //圆弧的形状和大小的界限
                0f,  //起始位置从原点为0度
                360f,  //从起始位置到终点位置加起来的角度
                false,  //false表示不连接中心
                ringPaintBg //画笔
        )

        //第二段圆弧
        if (currentProgress > 0) {   //大于0时才画圆弧
            val oval2 = RectF()  //用于定义的圆弧的形状和大小的界限
            oval2.left = centerX - radius  //左上角x
            oval2.top = centerY - radius  //左上角y
            oval2.right = centerX + radius  //右下角x
            oval2.bottom = centerY + radius  //右下角y
            canvas.drawArc(
                    oval2,  //圆弧的形状和大小的界限
                    270f,  //起始位置为270度（顶部）
                    (currentProgress.toFloat() / max * 360),  //从起始位置到终点位置加起来的角度，以顺时针为方向
                    false,  //false表示不连接中心
                    ringPaint //画笔
            )
        }
    }

    /**
     * It is synchronized and calls postInvalidate, so progress can be pushed from a worker thread,
     * and onDraw picks up the new value on the next frame.
     */
    @Synchronized
    fun setProgress(progress: Long) {
        currentProgress = progress
        postInvalidate()
    }

    /**
     * This only stores the value, and the arc shows it at the next draw, such as after
     * setProgress.
     */
    fun setMaxProgress(max: Long) {
        this.max = max
    }


}
