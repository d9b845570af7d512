/*
 * Draws a translucent black layer over the whole view with a rounded-rectangle hole cut out of it.
 * MaskBubbleActivity calls setStatus with the mask type, the target rect and a scale factor.
 * setStatus rebuilds the path with a corner radius chosen by type and then invalidates. onDraw
 * paints the mask and clears the path's interior.
 */
package com.ralsadex.mllauncher.mlwidget.popupguide

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.ralsadex.ff.component.utils.common.LogUtils

class MaskBubbleHollowOutView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val mPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mPath = Path()
    private var mLinearGradient: LinearGradient? = null
    private var isTab = false

    private var mCorner = 0
    companion object {
        private const val MASK_COLOR_TOP = 0x99000000L
        private const val MASK_COLOR_BOTTOM = 0xf5000000L
        private const val MASK_COLOR_FOR_9653 = 0xbf000000L

        private const val CARD_CORNER = 17
        private const val TAB_CORNER = 40
        private const val APP_CORNER = 17
    }

    fun setStatus(type: Int, rect: Rect?, scaleFactor: Float) {
        // A null rect leaves the previous path and corner untouched and skips redrawing.
        if (rect == null) {
            return
        }
        LogUtils.d(MaskBubbleActivity.TAG, "type: $type")
        //重置镂空路径
        mPath.reset()
        when (type) {
            14 -> mCorner = APP_CORNER
            15 -> mCorner = CARD_CORNER
            16 -> {
                mCorner = TAB_CORNER
                isTab = true
            }
            else -> mCorner = 0
        }
        // Scales the type's radius and truncates it, e.g. type 16 at scale 1.5 gives 40 × 1.5 =
        // 60; an unknown type gets 0, a square-cornered hole.
        mCorner = (mCorner * scaleFactor).toInt()
        LogUtils.d(MaskBubbleActivity.TAG, "mCorner: $mCorner")
        mPath.addRoundRect(rect.left.toFloat(), rect.top.toFloat(), rect.right.toFloat(), rect.bottom.toFloat(),
            mCorner.toFloat(), mCorner.toFloat(), Path.Direction.CW)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //使用离屏缓冲
        mPaint.shader = null
        // The offscreen layer lets the SRC clear below punch a hole in the mask only, before the
        // layer is composited back onto the canvas.
        val count = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)

        //绘制半透明遮罩
        mPaint.color = 0xbf000000.toInt()
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), mPaint)
        //把指定的圆角矩形内容空出来
        canvas.clipPath(mPath)
        // SRC with transparent replaces the clipped pixels outright instead of blending over them,
        // which empties the hole.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC)

        canvas.restoreToCount(count)
    }
}
