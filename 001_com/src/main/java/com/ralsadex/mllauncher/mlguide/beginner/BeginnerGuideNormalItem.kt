/*
 * Binds a BeginnerGuideBean to an inflated guide card and ties the card's animations to focus on
 * allCellsGlowLayout. setData fills in the title and description and shows either a static image
 * or the color-cycling background. When the bean names a Lottie asset, setData also loads it
 * asynchronously and attaches a listener that replays it. Gaining focus starts the background
 * cycle (except at position 3) and restarts the Lottie animation from the beginning. Losing focus
 * stops the background and rewinds Lottie to progress 0.
 */
package com.ralsadex.mllauncher.mlguide.beginner

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.databinding.DataBindingUtil

import com.airbnb.lottie.LottieCompositionFactory
import com.ralsadex.mllauncher.databinding.MlMainItemBeginnerGuideNormalItemBinding
import com.ralsadex.mllauncher.mlguide.data.BeginnerGuideBean

class BeginnerGuideNormalItem : LinearLayout {
    private var mBinding: MlMainItemBeginnerGuideNormalItemBinding? = null

    /**
     * Set when a Lottie playback starts and compared in onAnimationEnd to decide whether to
     * replay.
     */
    private var mLastPlayAnimationTime = 0L

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onFinishInflate() {
        super.onFinishInflate()
        // mBinding stays null until this runs, which is why every method reaches it through a safe
        // call and does nothing before inflation finishes.
        mBinding = DataBindingUtil.bind(this)
    }

    fun setData(
        bean: BeginnerGuideBean,
        position: Int
    ) {
        mBinding?.let {
            val binding = it
            binding.normalTitle = bean.title
            binding.normalDes = bean.des
            // An imgId of 0 means no image. Example: imgId = 0 hides itemBg and shows
            // itemBgAnimator, while any other id does the reverse.
            if (bean.imgId != 0) {
                binding.itemBg.setImageResource(bean.imgId)
            }
            binding.itemBg.visibility = if (bean.imgId != 0) View.VISIBLE else View.GONE

            binding.itemBgAnimator.visibility = if (bean.imgId == 0) View.VISIBLE else View.GONE
            // Placeholder image, hidden again once the Lottie composition has loaded.
            if (bean.imgDefault != 0) {
                binding.itemDefault.visibility = View.VISIBLE
                binding.itemDefault.setImageResource(bean.imgDefault)
            }
            bean.lottieUrl?.let {
                // lottieUrl is used as an asset path. The composition arrives asynchronously, so
                // if the card already has focus by then, the animations are started here.
                LottieCompositionFactory.fromAsset(binding.beginnerGuideItem.context, it)
                    .addListener { composition ->
                        binding.itemDefault.visibility = GONE
                        binding.itemLottieView.setComposition(composition)
                        if (binding.allCellsGlowLayout.hasFocus()) {
                            // Position 3 never plays the color-cycling background, here or in the
                            // listeners below.
                            if (position != 3) {
                                binding.itemBgAnimator.playAnimation()
                            }
                            binding.itemLottieView.cancelAnimation()
                            binding.itemLottieView.playAnimation()
                        }
                    }
                // Loops the Lottie animation by restarting it from inside its own end callback.
                binding.itemLottieView.addAnimatorListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator?) {
                        mLastPlayAnimationTime = System.currentTimeMillis()
                    }

                    // Replays the animation unless it ended within 500 ms of starting
                    override fun onAnimationEnd(animation: Animator?) {
                        binding.itemLottieView.cancelAnimation()
                        // Example: a start at t followed by an end at t+300 gives 300, which is
                        // not over 500, so nothing replays. An end at t+2000 restarts both
                        // animations.
                        if (System.currentTimeMillis() - mLastPlayAnimationTime > 500) {
                            if (position != 3) {
                                binding.itemBgAnimator.playAnimation()
                            }
                            binding.itemLottieView.playAnimation()
                        }
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationRepeat(animation: Animator?) {
                    }
                })
            }

            // initFocus requests focus on this same view, so calling it triggers this listener.
            binding.allCellsGlowLayout.setOnFocusChangeListener { v, hasFocus ->
                mBinding?.isSelected = hasFocus
                if (hasFocus) {
                    if (position != 3) {
                        binding.itemBgAnimator.playAnimation()
                    }
                    // Cancelling before playing makes every focus gain start the Lottie animation
                    // from the beginning.
                    binding.itemLottieView.cancelAnimation()
                    binding.itemLottieView.playAnimation()
                } else {
                    binding.itemBgAnimator.stopAnimation()
                    binding.itemLottieView.cancelAnimation()
                    binding.itemLottieView.pauseAnimation()
                    // Rewinds to the first frame so the unfocused card shows the start frame.
                    binding.itemLottieView.progress = 0.0f
                }
            }
        }
    }

    fun setImageAssetsFolder() {
        // Tells Lottie to look up the composition's images under the "images" assets folder.
        mBinding?.itemLottieView?.setImageAssetsFolder("images")
    }

    fun initFocus() {
        mBinding?.allCellsGlowLayout?.requestFocus()
    }
}
