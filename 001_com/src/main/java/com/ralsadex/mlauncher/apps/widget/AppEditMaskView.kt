/*
 * Darkens the whole view with a translucent mask and cuts a rounded transparent hole over one
 * target view. setTargetView registers a pre-draw listener on the target, seeds the hole from the
 * target's on-screen position and requests a redraw. The listener then rebuilds the shared
 * mClipPath whenever the target's visible bounds change, and onDraw paints mask and hole from it.
 */
package com.ralsadex.mlauncher.apps.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver

class AppEditMaskView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {
    companion object {
        private const val MASK_COLOR_DART = -0x67000000   // 低透明度黑色
        /**
         * Corner radius in pixels for the hole; setTargetView always resets mCorner to this value.
         */
        private const val MIN_CORNER = 12
    }

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mClipPath = Path()
    private var mTargetView: View? = null
    private var mMaskColor = MASK_COLOR_DART
    private var mCorner: Int = 0
    /**
     * mRect receives the target's latest global visible rect, while mDistRect keeps the bounds the
     * current clip path was built from, so comparing them tells the listener when to rebuild.
     */
    private val mRect = Rect()
    private val mDistRect = Rect()

    fun setTargetView(targetView: View) {
        if (mTargetView != null) {
            mTargetView?.viewTreeObserver?.removeOnPreDrawListener(mOnPreDrawListener)
        }
        mTargetView = targetView
        targetView.viewTreeObserver.addOnPreDrawListener(mOnPreDrawListener)
        mClipPath.reset()
        mMaskColor = MASK_COLOR_DART
        mCorner = MIN_CORNER
        mRect.setEmpty()
        mDistRect.setEmpty()

        targetView.getGlobalVisibleRect(mRect)
        // The first hole is centred on the visible rect but sized to the target's full width and
        // height with integer halving: a 200x80 target visible at (100,200)-(300,280) gives the
        // same rect, while a width of 201 yields a hole 200 pixels wide.
        mDistRect.left = mRect.centerX() - targetView.width / 2
        mDistRect.right = mRect.centerX() + targetView.width / 2
        mDistRect.top = mRect.centerY() - targetView.height / 2
        mDistRect.bottom = mRect.centerY() + targetView.height / 2
        mClipPath.addRoundRect(
            mDistRect.left.toFloat(),
            mDistRect.top.toFloat(),
            mDistRect.right.toFloat(),
            mDistRect.bottom.toFloat(),
            mCorner.toFloat(),
            mCorner.toFloat(),
            Path.Direction.CW
        )
        invalidate()
    }

    // Follows the target view's on-screen bounds and rebuilds the clip path when they move
    private val mOnPreDrawListener = ViewTreeObserver.OnPreDrawListener {
        if (mTargetView != null) {
            mTargetView?.getGlobalVisibleRect(mRect)
        }
        val flag = mDistRect != mRect
        if (flag) {
            mDistRect.left = mRect.left
            mDistRect.right = mRect.right
            mDistRect.top = mRect.top
            mDistRect.bottom = mRect.bottom
            mClipPath.reset()
            mClipPath.addRoundRect(
                mDistRect.left.toFloat(),
                mDistRect.top.toFloat(),
                mDistRect.right.toFloat(),
                mDistRect.bottom.toFloat(),
                mCorner.toFloat(),
                mCorner.toFloat(),
                Path.Direction.CW
            )
            invalidate()
        }
        true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The offscreen layer lets the SRC-mode transparent fill clear only mask pixels inside the
        // path, so content beneath shows through the hole once the layer is composited.
        val checkPoint = canvas.saveLayer(
            0f, 0f, width.toFloat(),
            height.toFloat(), mPaint
        )
        canvas.drawColor(mMaskColor)
        canvas.clipPath(mClipPath)
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC)
        canvas.restoreToCount(checkPoint)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == GONE) {
            // After removal here the listener stays detached until setTargetView is called again.
            mTargetView?.viewTreeObserver?.removeOnPreDrawListener(mOnPreDrawListener)
        }
    }

}
