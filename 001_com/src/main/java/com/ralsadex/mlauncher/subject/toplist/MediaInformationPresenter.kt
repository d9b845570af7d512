/*
 * Shows a ranked list of media entries as Leanback cards and forwards clicks and focus changes to
 * an OnTopResourceItemListener. Each item's position comes from a lookup in the list set by
 * setMediaInfoData, so that list should be set before binding. Glide loads each card's background.
 * While the load runs or after it fails, the image view shrinks to a small inset error picture; on
 * success it is resized to the full card and the picture is set as its background. When the item
 * is found in the list, it also gets a rank badge and a focus handler that selects its text views
 * and reports the position.
 */
package com.ralsadex.mlauncher.subject.toplist

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.leanback.widget.Presenter

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target.SIZE_ORIGINAL
import com.bumptech.glide.request.transition.Transition
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout
import com.ralsadex.mlauncher.subject.R
import com.ralsadex.mlauncher.subject.databinding.MlSubjectItemMediaInfoBinding
import com.ralsadex.mllauncher.mlcommon.data.bean.SubjectMediaInfoBean

import java.util.ArrayList

class MediaInformationPresenter(listener: OnTopResourceItemListener) :
    Presenter() {

    companion object {
        private const val TAG = "MediaInformationPresenter"
    }

    /**
     * Used only to look up each bound item's position; it starts empty, so every lookup gives -1
     * until setMediaInfoData is called.
     */
    private var mMediaInformationList: List<SubjectMediaInfoBean> = ArrayList()

    private val mOnItemListener = listener

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val binding = MlSubjectItemMediaInfoBinding
            .inflate(LayoutInflater.from(parent?.context), parent, false)
        val context = binding.root.context
        // Marquee setup is done once per created holder, for both the title and the tag text
        // inside the info tag view.
        initTextView(context, binding.tvName)
        val textView = binding.topResourceInfoTag.findViewById<TextView>(R.id.mlsubject_tv_top_resource)
        initTextView(context, textView)
        return MediaInformationViewHolder(binding)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        if (item is SubjectMediaInfoBean) {
            // indexOf compares with equals, so an item missing from the list gives -1, and equal
            // items all get the first match's index.
            val position = mMediaInformationList.indexOf(item)
            (viewHolder as MediaInformationViewHolder).setData(item, position)
            // The listener is set again on each bind so that it captures this bind's item and
            // position.
            viewHolder.view.findViewById<AllCellsGlowLayout>(R.id.top_resource_item_root).setOnClickListener {
                mOnItemListener.onClick(item, position)
            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {}

    inner class MediaInformationViewHolder(viewBinding: MlSubjectItemMediaInfoBinding) :
        ViewHolder(viewBinding.root) {

        internal val mBinding = viewBinding
        internal val mContext = viewBinding.root.context

        fun setData(topResources: SubjectMediaInfoBean?, position: Int) {
            mBinding.tvName.text = topResources?.name
            mBinding.topResourceInfoTag.bindData(topResources)
            val mediaInfoTag =
                mBinding.topResourceInfoTag.findViewById<TextView>(R.id.mlsubject_tv_top_resource)

            // Only exceptions thrown while the request is built are caught here; after logging,
            // binding still goes on to the badge and focus handler.
            try {
                Glide.with(mBinding.root)
                    .load(topResources?.bgImg)
                    .apply(
                        RequestOptions.bitmapTransform(GranularRoundedCorners(
                            12f,
                            0f,
                            0f,
                            12f
                        ))
                    )
                    .override(SIZE_ORIGINAL, SIZE_ORIGINAL)
                    .into(object : ImageViewTarget<Drawable>(mBinding.bg) {

                        // The compact error layout also serves as the placeholder state while
                        // loading.
                        override fun onLoadStarted(placeholder: Drawable?) {
                            super.onLoadStarted(placeholder)
                            setBackgroundResourceWhenNotSuccess()
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            setBackgroundResourceWhenNotSuccess()
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            super.onResourceReady(resource, transition)
                            // This undoes the margins and 96-pixel square from
                            // setBackgroundResourceWhenNotSuccess by resetting the margins to 0
                            // and setting the full card size.
                            val bgLp = mBinding.bg.layoutParams
                            (bgLp as RelativeLayout.LayoutParams).apply {
                                width = mContext.resources.getDimensionPixelSize(R.dimen.dp_320px)
                                height =
                                    mContext.resources.getDimensionPixelSize(R.dimen.dp_200px)
                                setMargins(0, 0, 0, 0)
                            }
                            mBinding.bg.layoutParams = bgLp
                            mBinding.bg.scaleType = ImageView.ScaleType.FIT_XY
                            mBinding.bg.background = resource
                        }

                        // Empty on purpose here, so the target never sets the view's image source;
                        // the loaded picture is shown only as the background in onResourceReady.
                        override fun setResource(resource: Drawable?) {}
                    })
            } catch (e: Exception) {
                Logger.e(TAG, "occur exception:" + e.message)
            }

            // With no known position there is no rank, so the badge and the focus handler are
            // skipped.
            if (position == -1) return
            loadTopNum(position)
            // Selecting both text views on focus lets their marquee scroll while the card is
            // focused.
            mBinding.topResourceItemRoot.setOnFocusChangeListener { v, hasFocus ->
                mBinding.tvName.isSelected = hasFocus
                mediaInfoTag.isSelected = hasFocus
                if (hasFocus) {
                    mOnItemListener.onShowTopResourceInfo(position)
                }
            }
        }

        /**
         * Used on load start and on failure: the view becomes a square of the dp_96px dimension,
         * set 52 down and 112 in via dimensions, with the error drawable as its background.
         */
        internal fun setBackgroundResourceWhenNotSuccess() {
            val bgSize = mContext.resources.getDimensionPixelSize(R.dimen.dp_96px)
            val params = mBinding.bg.layoutParams
            (params as RelativeLayout.LayoutParams).apply {
                topMargin =
                    mContext.resources.getDimensionPixelSize(R.dimen.dp_52px)
                leftMargin =
                    mContext.resources.getDimensionPixelSize(R.dimen.dp_112px)
                width = bgSize
                height = bgSize
            }
            mBinding.bg.layoutParams = params
            mBinding.bg.setBackgroundResource(R.drawable.ml_subject_error_image)
        }

        /**
         * Load top num (TOP1, TOP2, ...)
         */
        private fun loadTopNum(position: Int) {
            // Positions 0 to 9 map to badges 1 to 10, and every later position reuses the 10
            // badge, so position 12 shows ml_subject_top_10.
            var id: Int = when (position) {
                0 -> R.drawable.ml_subject_top_1
                1 -> R.drawable.ml_subject_top_2
                2 -> R.drawable.ml_subject_top_3
                3 -> R.drawable.ml_subject_top_4
                4 -> R.drawable.ml_subject_top_5
                5 -> R.drawable.ml_subject_top_6
                6 -> R.drawable.ml_subject_top_7
                7 -> R.drawable.ml_subject_top_8
                8 -> R.drawable.ml_subject_top_9
                9 -> R.drawable.ml_subject_top_10
                else -> R.drawable.ml_subject_top_10
            }

            // The badge is decoded at the dp_54px by dp_80px size instead of its source size.
            val width = mContext.resources.getDimensionPixelSize(R.dimen.dp_54px)
            val height = mContext.resources.getDimensionPixelSize(R.dimen.dp_80px)

            Glide.with(mBinding.root)
                .load(id)
                .override(width, height)
                .into(mBinding.ivTopNum)
        }
    }

    /**
     * Only the reference is swapped; cards that are already bound keep the positions they were
     * given until they are bound again.
     */
    fun setMediaInfoData(mediaInformationList: List<SubjectMediaInfoBean>) {
        mMediaInformationList = mediaInformationList
    }

    /**
     * Single-line marquee with a faded edge of the dp_30px dimension. Focusability is enabled so
     * the text can scroll.
     */
    private fun initTextView(context: Context, tv: TextView) {
        val dp30 = context.resources.getDimensionPixelSize(R.dimen.dp_30px)
        tv.apply {
            ellipsize = TextUtils.TruncateAt.MARQUEE
            isSingleLine = true
            setFocusable(true)
            isFocusableInTouchMode = true
            isHorizontalFadingEdgeEnabled = true
            setFadingEdgeLength(dp30)
        }
    }

    /**
     * onClick gets the bound item and its list index; onShowTopResourceInfo gets the index when a
     * card gains focus.
     */
    interface OnTopResourceItemListener {
        fun onClick(item: SubjectMediaInfoBean?, position: Int?)

        fun onShowTopResourceInfo(position: Int?)
    }
}
