/*
 * Draws a tooltip bubble, a rounded rectangle joined to a small triangle pointer, over an
 * activity's decor view next to an anchor rectangle, and animates it in. show or showForMask adds
 * the layout to the decor view and applies the guide type through setGuideType. After a post it
 * passes the anchor rectangle to setLayoutMargin, which adds the tips child once, sets margins
 * once the tips are measured, inserts a fresh blur view beneath them and starts the two-stage
 * scale animation. dispatchDraw rebuilds the shared path when the width changes, fills it or clips
 * the children to it, and strokes a gradient border on top.
 */
package com.ralsadex.mllauncher.mlwidget.popupguide

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Shader
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.ralsadex.cyberui.middleware.base.frame.BaseActivity
import com.ralsadex.ff.component.animer.glow.view.utils.EaseCubicInterpolator
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.mllauncher.mlblurview.view.RoundCornerBlurView
import com.ralsadex.mllauncher.mlwidget.R
import com.ralsadex.uicompat.TCLRemoteTips

/**
 * 气泡弹窗
 */
class BubbleLayout(context: Context) : FrameLayout(context) {
        /*
    * 气泡宽度
    */
        private var mLastWidth = 0

        /**
         * 是否为Tab气泡，气泡与三角形居中对齐
         */
        private var mIsTabBubble = false

        /*
    * mask 不使用应用模糊背景
    */
        private var mIsDrawMask = false

        /*
    * 是否为移动卡片弹窗气泡 需要上移气泡
    */
        private var mIsMoveCardBubble = false
        /**
         * True when the bubble extends rightwards from the anchor's left edge, putting the pointer
         * near its left end; set in setLayoutMargin and read when the path is rebuilt.
         */
        private var mIsLeft = false

        /*
    * 三角形是否在气泡上方（气泡显示在锚点view的下方）
    */
        private var mIsNeedDisplayedAbove = false

        /*
    * 气泡路径
    */
        private val mPath = Path()
        /**
         * Child view holding the press label, icon and description text; added once by
         * setLayoutMargin and filled by setGuideType.
         */
        private val mTCLRemoteTips: TCLRemoteTips
        /**
         * Fill paint: in mask mode it paints the path in COLOR_MASK, otherwise drawCore uses it to
         * paint the path and then, with SRC_IN, to draw the children only inside it.
         */
        private val mPaint: Paint
        /**
         * Two-pixel stroke paint whose vertical gradient shader is replaced each time the path is
         * rebuilt.
         */
        private val mBorderPaint: Paint

        /**
        模糊背景
         */
        private var mRoundCornerBlurView: RoundCornerBlurView? = null

        //region 浮层动画
        private val mScaleFirstAnimator = ValueAnimator.ofFloat(0f, 1.05f)
        /**
         * Settles the overshoot from 1.05 back to 1; started by mFirstAnimationListener when the
         * first stage ends.
         */
        private val mScaleSecondAnimator = ValueAnimator.ofFloat(1.05f, 1f)

        /**
         * 第一段动画开始时显示气泡，结束后启动第二段动画
         */
        private val mFirstAnimationListener: Animator.AnimatorListener
        //endregion
        override fun dispatchDraw(canvas: Canvas) {
            // Skips drawing before layout, since drawCore cannot create a bitmap with a zero width
            // or height.
            if (width <= 0 || height <= 0) {
                return
            }
            setTrianglePath()
            // Mask mode fills the shape with a flat translucent color and draws the children
            // normally on top, so they are not clipped to the bubble shape.
            if (mIsDrawMask) {
                // COLOR_MASK is a Long because its value exceeds Int range; toInt keeps the same
                // 32 ARGB bits.
                mPaint.color = COLOR_MASK.toInt()
                canvas.drawPath(mPath, mPaint)
                super.dispatchDraw(canvas)
            } else {
                // Otherwise the children are rendered offscreen, cut to the bubble shape, and that
                // bitmap replaces the normal child drawing.
                canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
                canvas.drawBitmap(drawCore(), 0f, 0f, null)
            }
            canvas.drawPath(mPath, mBorderPaint) //描边层必须在填充层上面
        }

        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            super.onSizeChanged(w, h, oldw, oldh)
            Logger.d("气泡宽度", "onSizeChanged w:$w  oldw: $oldw")
        }

        /**
         * Rebuilds mPath and the border shader only when measuredWidth differs from mLastWidth, so
         * mIsLeft, mIsTabBubble and mIsNeedDisplayedAbove are read only at that moment.
         */
        private fun setTrianglePath() {
            if (measuredWidth == 0) {
                return
            }
            if (mLastWidth != measuredWidth) {
                mLastWidth = measuredWidth
                mBorderPaint.shader = LinearGradient(
                        0f,
                        0f,
                        0f,
                        height.toFloat(),
                        COLOR_BORDER_1,
                        COLOR_BORDER_2,
                        Shader.TileMode.CLAMP
                )
                // The triangle has a 30-pixel base from triangleTipX to triangleRightX, and its
                // apex is the middle point at triangleLeftX. With mIsLeft the base runs 64 to 94
                // with the apex at 79; without it, on a 400-wide bubble, the base runs 336 down to
                // 306 with the apex at 321.
                var triangleTipX = if (mIsLeft) TRIANGLE_MARGIN else measuredWidth - TRIANGLE_MARGIN
                Logger.d(
                        "气泡宽度",
                        "width:" + width + "  measuredWidth: " + measuredWidth
                )
                if (mIsTabBubble) {
                    // A tab bubble shifts the base by half its length so the apex lands on the
                    // bubble's centre: width 400 gives a base from 185 to 215 with the apex at
                    // 200.
                    triangleTipX = if (mIsLeft) width / 2 - TRIANGLE_SIDE_HALF_LENGTH else width / 2 + TRIANGLE_SIDE_HALF_LENGTH
                }
                val triangleLeftX =
                        if (mIsLeft) triangleTipX + TRIANGLE_SIDE_HALF_LENGTH else triangleTipX - TRIANGLE_SIDE_HALF_LENGTH
                val triangleRightX =
                        if (mIsLeft) triangleLeftX + TRIANGLE_SIDE_HALF_LENGTH else triangleLeftX - TRIANGLE_SIDE_HALF_LENGTH
                // With the pointer on top the rectangle spans y 20 to 116 and the apex sits at y
                // 0; otherwise the rectangle spans 0 to 96 and the apex sits at y 116, so both
                // fill the 116-pixel layout height.
                val triangleTipY = if (mIsNeedDisplayedAbove) TRIANGLE_HEIGHT else REMOTE_TIPS_HEIGHT
                val triangleLeftY = if (mIsNeedDisplayedAbove) 0f else TRIANGLE_HEIGHT + REMOTE_TIPS_HEIGHT
                val triangleRightY = if (mIsNeedDisplayedAbove) TRIANGLE_HEIGHT else REMOTE_TIPS_HEIGHT
                val bgY = if (mIsNeedDisplayedAbove) TRIANGLE_HEIGHT   else 0f
                // The scale pivot is the base vertex at triangleTipX on the rectangle's edge, so
                // the entry animation grows out of the pointer.
                pivotX = triangleTipX
                pivotY = triangleTipY

                mPath.reset()
                mPath.addRoundRect(0f, bgY, measuredWidth.toFloat(), bgY + REMOTE_TIPS_HEIGHT, BUBBLE_RADIUS, BUBBLE_RADIUS, Path.Direction.CW)
                val trianglePath = Path()
                trianglePath.moveTo(triangleTipX, triangleTipY)
                trianglePath.lineTo(triangleLeftX, triangleLeftY)
                trianglePath.lineTo(triangleRightX, triangleRightY)
                // Unioning the triangle into the rounded rectangle yields one outline, so the fill
                // and the border stroke follow the pointer without a seam.
                mPath.op(trianglePath, Path.Op.UNION)
            }
        }

        /**
         * Paints the path into a fresh bitmap, then draws the children with SRC_IN so only pixels
         * inside the path keep them. The xfermode is cleared first because the previous call
         * leaves SRC_IN set. Two full-size ARGB_8888 bitmaps are allocated per call.
         */
        private fun drawCore(): Bitmap {
            mPaint.xfermode = null
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            canvas.drawPath(mPath, mPaint)
            mPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(drawChild(), 0f, 0f, mPaint)
            return bitmap
        }

        /**
         * Renders the children, blur view and tips, through the FrameLayout drawing into a bitmap
         * of this layout's size so drawCore can mask them.
         */
        private fun drawChild(): Bitmap {
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            super.dispatchDraw(canvas)
            return bitmap
        }


        /**
         * Places the whole bubble around rect, given in window coordinates, and binds a new blur
         * background to the view passed as view.
         */
        private fun setLayoutMargin(
                rect: Rect,
                view: View?,
                needBlur: Boolean
        ) {
            if (indexOfChild(mTCLRemoteTips) == -1) {
                val tipsLayoutParams =
                        LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                // Inside the bubble the tips sit 27 pixels below the pointer when it is on top
                // (topMargin 47), or 24 pixels from the top otherwise.
                tipsLayoutParams.topMargin =
                        if (mIsNeedDisplayedAbove) (TRIANGLE_HEIGHT + 27).toInt() else 24
                mTCLRemoteTips.setPadding(TRIANGLE_MARGIN.toInt(), 0, TRIANGLE_MARGIN.toInt(), 0)
                addView(mTCLRemoteTips, tipsLayoutParams)
            }
            // Posting on the tips waits until they are laid out, because width, which wraps the
            // tips, is needed for horizontal placement and for the blur view size.
            mTCLRemoteTips.post {
                val params = layoutParams as LayoutParams
                params.topMargin = if (mIsNeedDisplayedAbove) {
                    // Below the anchor the bubble starts 18 pixels under rect.bottom. Above it,
                    // rect.top 500 gives 500 - 18 - 116 = 366, and a move-card bubble rises
                    // another 24 to 342.
                    rect.bottom + 10 + 8
                } else {
                    rect.top - 10 - 8 - (TRIANGLE_HEIGHT + REMOTE_TIPS_HEIGHT).toInt() - (if (mIsMoveCardBubble) 24 else 0)
                }
                // Left alignment is used when the space from the anchor's left edge to x 1920
                // exceeds the bubble width; rect.left 1700 with width 300 leaves 220, so the
                // bubble is right-aligned.
                mIsLeft = 1920 - rect.left > width
                // Left-aligned, the bubble starts 8 pixels left of the anchor; right-aligned,
                // leftMargin + width = rect.right + 8, so its right edge ends 8 pixels past the
                // anchor.
                params.leftMargin =
                        if (mIsLeft) rect.left - TRIANGLE_MARGIN.toInt() / 8 else rect.left + TRIANGLE_MARGIN.toInt() / 8 - (width - rect.width())
                if (mIsTabBubble) {
                    // Tab bubbles are centred on the anchor instead, matching the centred apex
                    // from setTrianglePath.
                    params.leftMargin = rect.centerX() - width / 2
                }
                layoutParams = params
                val bubbleParams = LayoutParams(width, (TRIANGLE_HEIGHT + REMOTE_TIPS_HEIGHT).toInt())
                // 把模糊背景定位到气泡所在的位置
                mRoundCornerBlurView?.let { removeView(it) }
                // Each placement removes the earlier blur view before adding a new one, so
                // backgrounds do not stack; index 0 keeps it beneath the tips.
                mRoundCornerBlurView = RoundCornerBlurView(context)
                mRoundCornerBlurView?.run {
                    setNeedUpdateParent(true)
                    setRoundCornerRadius(BUBBLE_RADIUS)
                    setBlurRadius(4f)
                    setScaleFactor(18f)
                    setAutoUpdate(false)
                    setLocatedView(params.leftMargin, params.topMargin)
                    setOverlayColor(ContextCompat.getColor(context, R.color.ml_widget_color_bubble_bg))
                    bindView(view)
                    setCanBlur(needBlur)
                }
                addView(mRoundCornerBlurView, 0, bubbleParams)
                // The animation starts only after placement, so scaling begins at the final
                // position.
                initShowAnimator()
            }
        }

        /*
    设置气泡信息
     */
        fun show(
                view: View,
                activity: Activity,
                @BubbleGuideType type: Int
        ) {
            // The bubble attaches to the decor view, and a call while it is already attached is
            // ignored.
            val rootLayout = activity.window.decorView as FrameLayout
            if (rootLayout.indexOfChild(this) != -1) {
                return
            }
            // Height is fixed to the 96-pixel body plus the 20-pixel pointer; width wraps the
            // tips.
            rootLayout.addView(this, LayoutParams(LayoutParams.WRAP_CONTENT, (TRIANGLE_HEIGHT + REMOTE_TIPS_HEIGHT).toInt()))
            setGuideType(type)
            post {
                val rect = Rect()
                view.getGlobalVisibleRect(rect)
                setLayoutMargin(
                        rect,
                        if (activity is BaseActivity) {
                            // For a BaseActivity the blur source is the decor view's first child;
                            // for other activities it is the content frame.
                            if (rootLayout.childCount >= 1) rootLayout.getChildAt(0) else null
                        } else rootLayout.findViewById(android.R.id.content),
                        true
                )
                // bringToFront keeps the bubble above views added to the decor view after it.
                bringToFront()
            }
        }

        /**
         * 展示在mask的弹窗
         */
        fun showForMask(rect: Rect?, activity: Activity, @BubbleGuideType type: Int) {
            // A null rectangle leaves the bubble unattached.
            if (rect == null) {
                return
            }
            val rootLayout = activity.window.decorView as FrameLayout
            if (rootLayout.indexOfChild(this) != -1) {
                return
            }
            rootLayout.addView(this, LayoutParams(LayoutParams.WRAP_CONTENT, (TRIANGLE_HEIGHT + REMOTE_TIPS_HEIGHT).toInt()))
            setGuideType(type)
            // Mask mode switches dispatchDraw to the flat COLOR_MASK fill, and the blur view below
            // is created with blurring turned off.
            mIsDrawMask = true
            post {
                setLayoutMargin(
                        rect,
                        rootLayout.findViewById(android.R.id.content),
                        false
                )
                bringToFront()
            }
        }

        /**
         * Listeners are cleared before being added so repeated calls do not stack them. Scale and
         * alpha follow one value: 0 to 1.05 over 500 ms, then 1.05 to 1 over 250 ms.
         */
        private fun initShowAnimator() {
            mScaleSecondAnimator.duration = 250
            mScaleSecondAnimator.removeAllUpdateListeners()
            mScaleSecondAnimator.interpolator = EaseCubicInterpolator(0.38f, 0f, 0.37f, 1f)
            mScaleSecondAnimator.addUpdateListener {
                // 注意：先执行X，再执行Y
                scaleX = it.animatedValue as Float
                scaleY = it.animatedValue as Float
                alpha = it.animatedValue as Float
            }
            mScaleFirstAnimator.duration = 500
            mScaleFirstAnimator.removeAllUpdateListeners()
            mScaleFirstAnimator.removeAllListeners()
            mScaleFirstAnimator.interpolator = EaseCubicInterpolator(0.61f, 0f, 0f, 1f)
            mScaleFirstAnimator.addUpdateListener {
                scaleX = it.animatedValue as Float
                scaleY = it.animatedValue as Float
                alpha = it.animatedValue as Float
            }
            // This listener makes the view visible at start and chains the second stage at end.
            mScaleFirstAnimator.addListener(mFirstAnimationListener)
            mScaleFirstAnimator.start()
        }

        /*
    隐藏气泡信息
     */
        fun hide() {
            // Releases the blur view, then detaches; INVISIBLE keeps a later show hidden until the
            // first animation stage starts.
            mRoundCornerBlurView?.onDestroy()
            val parent = parent
            if (parent is ViewGroup) {
                parent.removeView(this)
            }
            visibility = INVISIBLE
        }

        /**
         * 设置 气泡类型 从左到右依次为按钮 和 图标 从上到下 右侧文案和图标描述
         * @param type
         */
        fun setGuideType(@BubbleGuideType type: Int) {
            // Type 0 hides the press label and the icon, leaving only the description.
            mTCLRemoteTips.leftTextView.visibility =
                    if (type == 0) View.GONE else View.VISIBLE
            mTCLRemoteTips.imageView.visibility =
                    if (type != 0) View.VISIBLE else View.GONE
            mTCLRemoteTips.leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32f)
            mTCLRemoteTips.rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32f)
            mTCLRemoteTips.leftTextView.text = "按"
            // An icon id of -1 leaves the previously set image in place.
            val tipsIcon = BubbleGuideType.getTipsIcon(type)
            if (tipsIcon != -1) {
                mTCLRemoteTips.imageView.setImageResource(tipsIcon)
            }
            // A type missing from tipsMap gives null text, which the TextView shows as empty.
            mTCLRemoteTips.rightTextView.text = BubbleGuideType.tipsMap[type]
            // These flags are read later by setLayoutMargin and setTrianglePath, so the type has
            // to be set before placement.
            mIsNeedDisplayedAbove = BubbleGuideType.getTipsLocation(type)
            mIsTabBubble = BubbleGuideType.getIsTabBubble(type)
            mIsMoveCardBubble = BubbleGuideType.getIsMoveCardBubble(type)
        }

    /**
     * All sizes are in pixels; the layout height is TRIANGLE_HEIGHT + REMOTE_TIPS_HEIGHT = 116.
     */
    companion object {
        const val COLOR_BORDER_1 = 0x15FFFFFF
        const val COLOR_BORDER_2 = 0x05FFFFFF
        const val COLOR_MASK = 0x99888888L
        const val REMOTE_TIPS_HEIGHT = 96f
        const val TRIANGLE_MARGIN = 64f
        const val TRIANGLE_SIDE_HALF_LENGTH = 15f
        const val TRIANGLE_HEIGHT = 20f
        const val BUBBLE_RADIUS = 48f
    }

        init {
        mTCLRemoteTips = TCLRemoteTips(context)
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mBorderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mTCLRemoteTips.leftTextView.setTextColor(0xE6FFFFFF.toInt())
        mTCLRemoteTips.rightTextView.setTextColor(0xE6FFFFFF.toInt())
        mBorderPaint.style = Paint.Style.STROKE
        mBorderPaint.strokeWidth = 2f
        // Starts INVISIBLE so nothing shows at full size before mFirstAnimationListener makes the
        // view visible.
        visibility = INVISIBLE
        // Built once here, so initShowAnimator re-adds the same instance after clearing listeners.
        mFirstAnimationListener = object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                visibility = VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                mScaleSecondAnimator.start()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        }
    }
}
