/*
 * Shows one of two cover images as a full layer, using two Fresco image views inflated from
 * layout_layer_slide: one for the current item and one for the next or previous. Callers load URIs
 * with setImage and setImageNextOrPre, then updateCoversForEvent makes the layer visible with
 * exactly one cover shown, chosen by the event's direction. hide fades that cover out over 500 ms
 * and then calls reset, which hides the layer, clears both images and drops pending handler
 * messages. The running fade is kept in fadeAnimatorSet and is cancelled before any new fade,
 * cover switch or reset.
 */
package com.ss.android.ott.uisdk.video.layout

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.drawable.Animatable
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.common.RotationOptions
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.ixigua.utility.XGUIUtils
import com.ss.android.ott.uisdk.helper.ScreenUtils
import com.ss.android.ott.uisdk.video.event.VideoEvent
import com.ss.android.ott.uisdk.widget.AsyncImageView
import com.ss.android.ott.uisdkadapter.R

class SlideCoverLayer @JvmOverloads constructor(context: Context,
                                                attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0):
        RelativeLayout(context, attrs, defStyleAttr) {

    private lateinit var currentCover: AsyncImageView
    private lateinit var nextOrPreCover: AsyncImageView
    private var fadeAnimatorSet: AnimatorSet? = null
    private var nextAnimatorSet: AnimatorSet? = null

    private val mode: Int = 1
    private var defaultHeight: Float = 0F

    /**
     * Delayed messages posted after each loaded image go to NoopMessageHandler, which ignores
     * them; reset removes any still pending.
     */
    private val handler = WeakHandler(NoopMessageHandler)

    init {
        initViews()
    }

    /**
     * Cancels first so that a running fade cannot end later and reset the layer over the newly
     * shown cover.
     */
    fun updateCoversForEvent(event: VideoEvent) {
        cancelAnimations()
        val direction = event.direction
        // Direction -1 shows currentCover; any other value shows nextOrPreCover. The chosen view
        // gets translation 0 and alpha 1 because a cancelled fade may have left it partly
        // transparent.
        if (direction == -1) {
            UIUtils.setViewVisibility(this@SlideCoverLayer, View.VISIBLE)
            currentCover.translationY = 0F
            currentCover.alpha = 1F
            UIUtils.setViewVisibility(currentCover, View.VISIBLE)
            UIUtils.setViewVisibility(nextOrPreCover, View.GONE)
        } else {
            UIUtils.setViewVisibility(this@SlideCoverLayer, View.VISIBLE)
            nextOrPreCover.translationY = 0F
            nextOrPreCover.alpha = 1F
            UIUtils.setViewVisibility(nextOrPreCover, View.VISIBLE)
            UIUtils.setViewVisibility(currentCover, View.GONE)
        }
    }

    /**
     * 淡出当前显示的封面，结束后重置
     */
    fun hide() {
        // Whichever cover updateCoversForEvent left visible is faded; if nextOrPreCover is gone,
        // currentCover is used even when it is gone too.
        val toHide = if (nextOrPreCover.visibility == View.VISIBLE) nextOrPreCover else currentCover
        fadeOutAndReset(toHide)
    }

    /**
     * 重置状态
     * 释放资源
     */
    fun reset() {
        cancelAnimations()
        handler.removeCallbacksAndMessages(null)
        UIUtils.setViewVisibility(this, View.GONE)
        // An empty URI makes loadImage build a controller with no image request, which clears the
        // image shown in each view.
        loadImage(currentCover, "", ScreenUtils.scaleByTwo(960F), ScreenUtils.scaleByTwo(540F))
        loadImage(nextOrPreCover, "", ScreenUtils.scaleByTwo(960F), ScreenUtils.scaleByTwo(540F))
    }

    fun setImage(uri: String) {
        // Only this load passes a listener, so only the current cover forwards its load callbacks.
        loadImage(currentCover, uri, ScreenUtils.scaleByTwo(960F), ScreenUtils.scaleByTwo(540F), PassThroughControllerListener())
    }

    fun setImageNextOrPre(uri: String) {
        loadImage(nextOrPreCover, uri, ScreenUtils.scaleByTwo(960F), ScreenUtils.scaleByTwo(540F))
    }

    /**
     * The fade always starts from alpha 1, not from the view's current alpha.
     */
    private fun fadeOutAndReset(toHide: AsyncImageView) {
        cancelAnimations()
        val fadeOut = ObjectAnimator.ofFloat(toHide, "alpha", 1F, 0F)
        fadeOut.duration = 500
        val set = AnimatorSet()
        set.play(fadeOut)
        set.addListener(object : AnimatorListenerAdapter() {
            // Kept per listener, because Android calls onAnimationEnd after onAnimationCancel;
            // without the flag, a cancelled fade would still reset the layer.
            private var canceled = false

            override fun onAnimationCancel(animation: Animator) {
                canceled = true
            }

            override fun onAnimationEnd(animation: Animator) {
                if (canceled) {
                    return
                }
                // Cleared before reset so that cancelAnimations inside reset does not cancel the
                // set that has just finished.
                fadeAnimatorSet = null
                reset()
            }
        })
        fadeAnimatorSet = set
        set.start()
    }

    private fun cancelAnimations() {
        fadeAnimatorSet?.cancel()
        nextAnimatorSet?.cancel()
    }

    private fun initViews() {
        View.inflate(context, R.layout.layout_layer_slide, this)
        currentCover = findViewById(R.id.image_current)
        nextOrPreCover = findViewById(R.id.image_next_pre)
        // A fade duration of 0 makes a new image replace the old one at once instead of
        // cross-fading.
        currentCover.hierarchy.setFadeDuration(0)
        nextOrPreCover.hierarchy.setFadeDuration(0)
        UIUtils.setViewVisibility(this, View.GONE)

        val context = XGUIUtils.safeCastActivity(context)
        // When the context is not an activity, the cast gives null, the comparison is false and
        // the oriented width is used.
        defaultHeight = if (context?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            ScreenUtils.getOrientedHeight(getContext()).toFloat()
        } else {
            ScreenUtils.getOrientedWidth(getContext()).toFloat()
        }
    }

    private fun loadImage(view: AsyncImageView, uri: String, width: Int, height: Int, listener: BaseControllerListener<ImageInfo>? = null) {
        // A non-positive size loads nothing and reports a failure with a null id and throwable to
        // the caller's listener, if one was given.
        if (width <= 0 || height <= 0) {
            listener?.onFailure(null, null)
            return
        }
        var request: ImageRequest? = null
        if (!TextUtils.isEmpty(uri)) {
            val builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri))
            builder.rotationOptions = RotationOptions.autoRotate()
            builder.resizeOptions = ResizeOptions(width, height)
            request = builder.build()
        }
        val controller = Fresco.newDraweeControllerBuilder()
        // Wraps the caller's listener: both callbacks are forwarded, and a successful image also
        // posts message 1 with a 3000 ms delay.
        controller.controllerListener = object : BaseControllerListener<ImageInfo>() {
            override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                if (listener != null) {
                    listener.onFinalImageSet(id, imageInfo, animatable)
                }
                handler.sendEmptyMessageDelayed(1, 3000)
            }

            override fun onFailure(id: String?, throwable: Throwable?) {
                if (listener != null) {
                    listener.onFailure(id, throwable)
                }
            }
        }
        controller.imageRequest = request
        // Passing the old controller lets Fresco reuse it instead of creating a new one for every
        // load.
        controller.oldController = view.controller
        view.controller = controller.build()
    }

    /**
     * Each override only calls the BaseControllerListener implementation.
     */
    private class PassThroughControllerListener internal constructor(): BaseControllerListener<ImageInfo>() {
        override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
            super.onFinalImageSet(id, imageInfo, animatable)
        }

        override fun onFailure(id: String?, throwable: Throwable?) {
            super.onFailure(id, throwable)
        }
    }

    companion object
}
