/*
 * Shows a poster image for the current video, with a blur view laid over it and bound to the view
 * passed in as blurView. The blur is set up when the binding is inflated on first show, image
 * loading needs that binding, and onRelease only turns blurring off without dropping the binding.
 */
package com.ralsadex.mlauncher.subject.recommend.view

import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.ralsadex.mlauncher.subject.R
import com.ralsadex.mlauncher.subject.databinding.MlSubjectPlayerVideoPosterBinding
import com.ralsadex.mlauncher.subject.recommend.view.base.BaseSingleMediaViewProxy
import com.ralsadex.mlauncher.subject.recommend.view.base.MlScreenType
import com.ralsadex.mllauncher.mlblurview.view.RoundCornerBlurView
import com.ralsadex.cyberui.subject.base.data.entity.SubjectResourceBean

class VideoPosterViewProxy(private var attachView: ViewGroup, private var blurView: View) :
    BaseSingleMediaViewProxy<MlSubjectPlayerVideoPosterBinding>(attachView, MlScreenType.PIP_SCREEN,
        R.layout.ml_subject_player_video_poster, true) {


    companion object {
        private const val TAG = "VideoPosterViewProxy"
    }

    override fun onScreenTypeChange() {
    }

    override fun onRelease() {
        mViewBinding?.roundCornerBlurView?.setCanBlur(false)
    }

    /**
     * Called by the base class right after inflation, so every freshly inflated binding gets these
     * settings: corner radius 0, blur radius 12, scale factor 16, the overlay colour from
     * resources and automatic updates.
     */
    override fun onInitView() {
        super.onInitView()
        mViewBinding?.roundCornerBlurView?.setRoundCornerRadius(0.0f)
        mViewBinding?.roundCornerBlurView?.setBlurRadius(12.0f)
        mViewBinding?.roundCornerBlurView?.setScaleFactor(16.0f)
        mViewBinding?.roundCornerBlurView?.setOverlayColor(
            ContextCompat.getColor(mContext, R.color.ml_subject_color_blur_overlay_dialog))
        mViewBinding?.roundCornerBlurView?.setAutoUpdate(true)
        mViewBinding?.roundCornerBlurView?.bindView(this.blurView)
    }

    fun loadImage(videoBean: Any?) {
        // Only a SubjectResourceBean carries a poster URL here; any other value, including null,
        // leaves the current image unchanged.
        if (videoBean !is SubjectResourceBean) return
        mViewBinding?.let {
            Glide.with(attachView)
                .load(videoBean.hpic)
                .override(attachView.width, attachView.height)
                .into(it.ivPoster)
        }
    }
}
