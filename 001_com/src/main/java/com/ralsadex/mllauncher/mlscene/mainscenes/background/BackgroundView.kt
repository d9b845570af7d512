/*
 * Draws a wallpaper bitmap, cross-fades to a new one, and paints a color band over it that fades
 * into the wallpaper's start color, with the end color filling the area below. update() decodes
 * the bitmap for mCurrentBackground. The first bitmap is shown at once; later ones go into the
 * next slot, where a 2-second animator ramps both paints' alpha and blends the colors through
 * setColor. When the animator ends, its listener promotes the next slot to current. needUpdateBlur
 * is raised during the fade and until 50 ms after vertical scrolling stops, and it is exposed
 * through IBlurTargetView.
 */
package com.ralsadex.mllauncher.mlscene.mainscenes.background

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.ff.component.utils.common.ColorUtils
import com.ralsadex.mllauncher.R
import com.ralsadex.mllauncher.mlblurview.view.IBlurTargetView
import com.ralsadex.mllauncher.mlcommon.data.blurWallpaperDb.BlurWallpaper
import com.ralsadex.mllauncher.mlpersonalized.viewItem.utlls.ExtractColorUtils
import com.ralsadex.mllauncher.mlscene.anim.MaxOneEaseCubicInterpolator
import java.io.File
import java.util.Calendar

class BackgroundView @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs), IBlurTargetView {
    /**
     * The bitmap on screen. The next slot is non-null only from update() until the fade ends, when
     * it is moved into this one.
     */
    private var mIvCurrentBitmap: Bitmap? = null
    private var mIvNextBitmap: Bitmap? = null
    private val mIvCurrentBitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mIvNextBitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var mLinearGradient: LinearGradient? = null
    /**
     * Color pairs of the current and incoming bitmaps. The animator blends between them, and the
     * result lands in the mCurrentBackground* fields that dispatchDraw reads.
     */
    private var mIvCurrentBitmapStartColor = 0
    private var mIvCurrentBitmapEndColor = 0
    private var mIvNextBitmapStartColor = 0
    private var mIvNextBitmapEndColor = 0
    private var mCurrentBackgroundStartColor: Int = 0
    var mCurrentBackgroundEndColor: Int = 0

    private val mArgbEvaluator = ArgbEvaluator()
    private var mChangeAnimator: ValueAnimator? = null
    private val mEaseCubicInterpolator = MaxOneEaseCubicInterpolator(0.61f, 0.00f, 0.00f, 1.00f)

    private var mCurrentBackground: BlurWallpaper? = null
    /**
     * Returned by needUpdateBlur(). It is true while the cross-fade runs and until 50 ms after the
     * last vertical scroll.
     */
    private var needUpdateBlur = false

    /**
     * Shared by the gradient band and the solid fill below it. dispatchDraw swaps its shader and
     * color on every frame.
     */
    val paint = Paint()

    private lateinit var mMask: View

    var backgroundUpdateListener: IBackgroundUpdateListener? = null

    private val mChangeAnimatorListener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            Logger.d("切换壁纸", "onAnimationStart")
            needUpdateBlur = true
            // mCurrentBackground moves on to the next wallpaper as soon as the fade starts. The
            // bitmap being faded in was already decoded from the previous value, so the following
            // update() decodes this new one.
            mCurrentBackground = BlurWallpaperUtil.getNextBlurWallpaper()
            backgroundUpdateListener?.onBackgroundUpdateStart()
        }

        override fun onAnimationCancel(animation: Animator) {

        }

        override fun onAnimationEnd(animation: Animator) {
            Logger.d("切换壁纸", "onAnimationEnd")
            needUpdateBlur = false
            // The faded-in bitmap and its colors become current, and its paint is reset to opaque,
            // so a later update() cross-fades from it.
            mIvCurrentBitmap = mIvNextBitmap
            mIvNextBitmap = null
            mIvCurrentBitmapPaint.alpha = 255
            mIvCurrentBitmapStartColor = mIvNextBitmapStartColor
            mIvCurrentBitmapEndColor = mIvNextBitmapEndColor
            mIvNextBitmapStartColor = 0
            mIvNextBitmapEndColor = 0
            setColor(mIvCurrentBitmapStartColor, mIvCurrentBitmapEndColor)
            invalidate()
            BlurWallpaperUtil.correctDynamicWallpaperIndex()
            backgroundUpdateListener?.onBackgroundUpdateEnd()
        }

        override fun onAnimationRepeat(animation: Animator) {

        }

    }

    /**
     * Only the start color is compared, so a call with the same start but a new end color keeps
     * the old end color. Clearing mLinearGradient does not change drawing, because dispatchDraw
     * builds a fresh gradient every frame.
     */
    fun setColor(startColor: Int, endColor: Int) {
        if (mCurrentBackgroundStartColor == startColor) return
        mCurrentBackgroundStartColor = startColor
        mCurrentBackgroundEndColor = endColor

        Logger.d("切换壁纸", "setColor startColor: ${ColorUtils.int2ArgbString(startColor)}")
        Logger.d("切换壁纸", "setColor endColor: ${ColorUtils.int2ArgbString(mCurrentBackgroundEndColor)}")

        mLinearGradient = null
    }

    /**
     * Drawing order matters. The current bitmap goes under the next one so the next fades in on
     * top, the color band covers both, and children such as the mask are drawn above everything.
     */
    override fun dispatchDraw(canvas: Canvas) {
        mIvCurrentBitmap?.let {
            canvas.drawBitmap(it, 0f, 0f, mIvCurrentBitmapPaint)
        }
        mIvNextBitmap?.let {
            canvas.drawBitmap(it, 0f, 0f, mIvNextBitmapPaint)
        }

        // 740~1080 之间由透明渐变到起始色，超出 1080 的部分用结束色填充
        paint.setShader(
            LinearGradient(
                0f, 740f, 0f, 1080f,
                ColorUtils.setAlphaComponent(mCurrentBackgroundStartColor, 0),
                ColorUtils.setAlphaComponent(mCurrentBackgroundStartColor, 255),
                Shader.TileMode.CLAMP
            ).also { mLinearGradient = it }
        )
        // The band and the fill use fixed pixel coordinates, not the view's width. For example,
        // with height 1200 the band covers rows 740–1080 and the end color fills rows 1080–1200;
        // with a height of 1080 or less, only the band is drawn.
        canvas.drawRect(Rect(0, 740, 2112, 1080), paint)
        if (height > 1080) {
            // With a shader set, the paint's color would be ignored, so the shader must be cleared
            // before the solid fill.
            paint.setShader(null)
            paint.setColor(mCurrentBackgroundEndColor)
            canvas.drawRect(Rect(0, 1080, 2112, height), paint)
        }
        super.dispatchDraw(canvas)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The inflated layout must contain vMask. mMask is lateinit, and showMask and hideMask
        // depend on it.
        mMask = findViewById(R.id.vMask)

        setLayerType(LAYER_TYPE_NONE, paint)

        mIvCurrentBitmapPaint.isFilterBitmap = true
        mIvNextBitmapPaint.isFilterBitmap = true

        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        // If the device clock reports a year below the threshold, the default wallpaper is used;
        // otherwise the util's current one is used.
        mCurrentBackground =
            if (calendar.get(Calendar.YEAR) < 2023) BlurWallpaperUtil.getDefaultBlurWallpaper() else BlurWallpaperUtil.getCurrentBlurWallpaper()

        update()

        // Only scrolls with an unchanged scrollX count as vertical. Each one re-arms a 50 ms
        // runnable, so the flag stays true until scrolling pauses for 50 ms.
        setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollX == oldScrollX) {
                needUpdateBlur = true
                removeCallbacks(onVScrollDoneRunnable)
                postDelayed(onVScrollDoneRunnable, 50)
            }
        }
    }

    private val onVScrollDoneRunnable: Runnable = Runnable {
        needUpdateBlur = false
    }

    /**
     * Does nothing when mCurrentBackground is null. A start color of -1 means the colors are not
     * yet extracted, so they are computed from the bitmap once and stored back on the wallpaper
     * object.
     */
    fun update() {
        val currentBackground = mCurrentBackground ?: return
        val bitmap = getBackgroundBitmap(currentBackground)
        // getBackgroundBitmap may have replaced mCurrentBackground with the default wallpaper, so
        // the colors below are read from whichever object it left there.
        if (mCurrentBackground!!.startColor == -1) {
            val sceneColor = ExtractColorUtils.getSceneColor(bitmap)
            mCurrentBackground!!.startColor = sceneColor.startColor
            mCurrentBackground!!.endColor = sceneColor.endColor
        }
        if (mIvCurrentBitmap == null ) {
            mIvCurrentBitmapPaint.alpha = 255
            mIvCurrentBitmap = bitmap
            mIvCurrentBitmapStartColor = mCurrentBackground!!.startColor
            mIvCurrentBitmapEndColor = mCurrentBackground!!.endColor
            setColor(mIvCurrentBitmapStartColor, mIvCurrentBitmapEndColor)
            invalidate()
        } else {
            // A fade still in progress is finished at once. end() runs onAnimationEnd, which
            // promotes the pending bitmap before the new one is queued.
            if (mChangeAnimator?.isRunning == true) {
                mChangeAnimator?.end()
                mChangeAnimator = null
            }
            mIvNextBitmap = bitmap
            // Starting at alpha 0 means the first frame still shows only the current bitmap.
            mIvNextBitmapPaint.alpha = 0
            mIvNextBitmapStartColor = mCurrentBackground!!.startColor
            mIvNextBitmapEndColor = mCurrentBackground!!.endColor
            setChangeAnimator()
            mChangeAnimator?.start()
        }
    }

    /**
     * Uses the drawable resource when bitmapDrawableId is not -1; otherwise it decodes the file at
     * bitmapUrl. A missing file, a failed decode or an exception falls back to the default
     * wallpaper's resource and also replaces mCurrentBackground with it. The resource branch
     * asserts non-null, so a resource that fails to decode throws.
     */
    private fun getBackgroundBitmap(currentBackground: BlurWallpaper): Bitmap {
        val bitmapDrawableId = currentBackground.bitmapDrawableId
        val bitmapUrl = currentBackground.bitmapUrl
        val bitmap = if (bitmapDrawableId != -1) {
            BitmapFactory.decodeResource(resources, bitmapDrawableId)!!
        } else {
            try {
                if (File(bitmapUrl).exists()) {
                    BitmapFactory.decodeFile(bitmapUrl).also {
                        if (it == null) {
                            Logger.d("BlurWallpaperUtil", "error: decode bitmap file fail")
                        }
                    }
                } else {
                    Logger.d("BlurWallpaperUtil", "error: bitmap file not exist, path:${bitmapUrl}")
                    null
                }
            } catch (e: Exception) {
                Logger.d(TAG, "图片路径为空，bitmapUrl: $bitmapUrl")
                Logger.d(TAG, "e: $e")
                mCurrentBackground = BlurWallpaperUtil.getDefaultBlurWallpaper()
                BitmapFactory.decodeResource(resources, mCurrentBackground!!.bitmapDrawableId)
            }
        } ?: kotlin.run {
            mCurrentBackground = BlurWallpaperUtil.getDefaultBlurWallpaper()
            BitmapFactory.decodeResource(resources, mCurrentBackground!!.bitmapDrawableId)
        }
        return bitmap
    }

    private fun setChangeAnimator() {
        Logger.d("切换壁纸", "setChangeAnimator")
        // On each frame the next paint's alpha is set to the animated value and the current
        // paint's to its complement, so the two always sum to 255; value 64 gives 64 over 191.
        // Colors are blended by animatedFraction, so both the alpha and the colors follow the ease
        // curve.
        mChangeAnimator = ValueAnimator.ofInt(0, 255).apply {
            duration = 2000
            interpolator = mEaseCubicInterpolator
            addUpdateListener {
                val value = it.animatedValue as Int
                mIvNextBitmapPaint.alpha = value
                mIvCurrentBitmapPaint.alpha = 255 - value
                val offset = it.animatedFraction
                val startColor = mArgbEvaluator.evaluate(
                    offset,
                    mIvCurrentBitmapStartColor,
                    mIvNextBitmapStartColor
                ) as Int
                val endColor = mArgbEvaluator.evaluate(
                    offset,
                    mIvCurrentBitmapEndColor,
                    mIvNextBitmapEndColor
                ) as Int
                setColor(startColor, endColor)
                invalidate()
                // Listeners are notified on every frame of the fade, not only at its start and
                // end.
                backgroundUpdateListener?.onBackgroundUpdate()
            }
            addListener(mChangeAnimatorListener)
        }
    }

    fun setCorrectBackground(delayTime: Long) {
        Logger.d("切换壁纸", "setBackground: 修正壁纸 delayTime: $delayTime")
        // After delayTime ms, resyncs the util's index, reloads the current wallpaper and
        // cross-fades to it through update().
        postDelayed({
            BlurWallpaperUtil.correctDynamicWallpaperIndex()
            mCurrentBackground = BlurWallpaperUtil.getCurrentBlurWallpaper()
            update()
        }, delayTime)
    }

    fun getDelayTime(): Long {
        return BlurWallpaperUtil.computerNextTime()
    }

    fun showMask() {
        // The change is posted to the view's message queue. showMask always notifies, while
        // hideMask notifies only if the mask was actually visible.
        post {
            mMask.visibility = View.VISIBLE
            backgroundUpdateListener?.onBackgroundUpdate()
        }
    }

    fun hideMask() {
        post {
            if (mMask.visibility == View.VISIBLE) {
                mMask.visibility = View.GONE
                backgroundUpdateListener?.onBackgroundUpdate()
            }
        }
    }

    override fun needUpdateBlur(): Boolean {
        return needUpdateBlur
    }

    companion object {
        private const val TAG = "BackgroundView"
    }

}
