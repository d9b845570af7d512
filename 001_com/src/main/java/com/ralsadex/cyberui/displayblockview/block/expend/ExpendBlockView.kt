/*
 * Hosts one ExpendView child inside the block, loads a poster and an expanded background image for
 * it, and, when allowed, embeds a PIPVideoController whose view lives inside that child. onBind
 * configures and attaches the child, then sets up the controller, then loads corners; onUnBind
 * resets the child and tears the controller down. Image results from both requests return through
 * onLoadingComplete, which sorts each bitmap by its URI. Focus is held by this block, forwarded to
 * the child as hasFocus, and used to grant or withdraw video play permission. Player events are
 * turned into the child's playingState.
 */
package com.ralsadex.cyberui.displayblockview.block.expend

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.assist.ImageSize
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.ralsadex.cyberui.block.base.BaseBlockView
import com.ralsadex.cyberui.block.corner.VoiceCornerHelper
import com.ralsadex.cyberui.block.weight.BlockView
import com.ralsadex.cyberui.displayblockview.R
import com.ralsadex.cyberui.displayblockview.block.expend.common.ExpendListener
import com.ralsadex.cyberui.displayblockview.block.expend.common.ExpendType
import com.ralsadex.cyberui.displayblockview.block.expend.common.ExpendView
import com.ralsadex.cyberui.displayblockview.block.expend.common.onFetchBackgroundHeight
import com.ralsadex.cyberui.displayblockview.block.expend.common.onFetchBackgroundWidth
import com.ralsadex.cyberui.displayblockview.utils.PIPVideoControllerWrapper
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.cyberui.middleware.util.MemoryUtil
import com.ralsadex.cyberui.middleware.util.ResourceManager
import com.ralsadex.cyberui.middleware.util.ThemeUtils
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean
import com.ralsadex.cyberui.templatedata.templatebean.ResourceBean
import com.ralsadex.cyberui.widget.block.MediaCallback
import com.ralsadex.cyberui.widget.block.PIPVideoController

class ExpendBlockView(context: Context, bean: BlockBean) : BlockView(context), ImageLoadingListener,
    ExpendListener {

    /**
     * Built on first access, and it registers this block as its ExpendListener so the onSpread and
     * onContract callbacks below receive its expand and contract events.
     */
    private val mExpendView: ExpendView by lazy {
        ExpendView(context).apply {
            addExpendListener(this@ExpendBlockView)
        }
    }

    // Playing states: 0 idle/loading, 1 playing, 2 error
    private val mMediaCallback by lazy {
        // Every callback posts its change through mHandler rather than writing playingState on the
        // caller's thread. Preparing, prepared, completed and stopped all map to 0, loading end
        // maps to 1, and error or invalid resource map to 2.
        object : MediaCallback {
            override fun onVideoPreparing() {
                Logger.d(TAG, "onVideoPreparing")
                mHandler.post {
                    mExpendView.playingState = 0
                }
            }

            override fun onLoadingEnd() {
                Logger.d(TAG, "onLoadingEnd")
                mHandler.post {
                    mExpendView.playingState = 1
                }
            }

            override fun onPrepared() {
                Logger.d(TAG, "onPrepared")
                mHandler.post {
                    mExpendView.playingState = 0
                }
            }

            override fun onCompleted(sourceID: Int) {
                Logger.d(TAG, "onCompleted")
                mHandler.post {
                    mExpendView.playingState = 0
                }
            }

            override fun onError(id: Int, errorCode: Int) {
                Logger.d(TAG, "onError")
                mHandler.post {
                    mExpendView.playingState = 2
                }
            }

            override fun onVideoStop() {
                Logger.d(TAG, "onVideoStop")
                mHandler.post {
                    mExpendView.playingState = 0
                }
            }

            override fun onInvalidResource() {
                mHandler.post {
                    mExpendView.playingState = 2
                }
            }
        }
    }

    /**
     * Null when video is unsupported or after unbinding. It is assigned only after
     * initVideoController has fully configured the controller.
     */
    private var mVideoController: PIPVideoController? = null
    /**
     * Read once at construction. It gates video setup and decides whether displayType 106 becomes
     * expend type 2.
     */
    private var themeSupportVideoPlay = false

    /**
     * Descendants cannot take focus, so focus always lands on this block and onFocusChanged passes
     * it on to mExpendView, even though that child is marked focusable.
     */
    init {
        setBlockBean(bean)
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS
    }

    init {
        // The block itself draws nothing and has no shimmer, border or focus scale. initExpendView
        // turns shimmer and border on for mExpendView instead, so these effects appear on the
        // child.
        setWillNotDraw(true)
        setNeedShimmerView(false)
        setNeedBorder(false)
        enableFocusScale = false
        themeSupportVideoPlay = ThemeUtils.isTheme5()
    }

    /**
     * The child is configured and attached before the controller's view is added into it, and
     * corners are loaded last.
     */
    override fun onBind() {
        super.onBind()
        initExpendView()
        initVideoController()
        loadCornerView()
    }

    /**
     * Resets the child first, then detaches its external video view and stops and destroys the
     * player.
     */
    override fun onUnBind() {
        super.onUnBind()
        mExpendView.reset()
        unBindVideoController()
    }

    /**
     * Posted to the handler so both image requests and the corner load are issued again once
     * connectivity changes.
     */
    override fun onNetworkStateChanged(connected: Boolean) {
        super.onNetworkStateChanged(connected)
        mHandler.post {
            loadExpendImage()
            loadCornerView()
        }
    }

    private fun unBindVideoController() {
        // Does nothing when no controller exists. Because the field is cleared at the end, a
        // second call is a no-op.
        mVideoController?.let {
            mExpendView.removeExternalView()
            it.msgToStopPlayer()
            it.destroyOnRemoved()
            mVideoController = null
        }
    }

    /**
     * Corners are added to mExpendView, not to this block, so membership is checked there. A null
     * view returns false.
     */
    override fun containsCorner(view: View?): Boolean {
        view ?: return false
        return mExpendView.indexOfChild(view) != -1
    }

    override fun addCorner(corner: View?, layoutParams: ViewGroup.LayoutParams?) {
        if (corner == null || layoutParams == null) return
        mExpendView.addView(corner, layoutParams)
    }

    /**
     * displayIndex 1 to 4 maps to top-left, top-right, bottom-left and bottom-right. Any other
     * index returns null, which addCorner ignores. A style of 0 from getStyleNearEdge puts the
     * corner flush with the edges; otherwise it uses 8 px margins. For example, index 4 with style
     * 1 gives right and bottom margins of 8.
     */
    override fun generateCornerParams(
        displayIndex: Int
    ): ViewGroup.LayoutParams? {
        val margin = 8
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        val cornerBean = getCornerBean(displayIndex)
        val isTouchEdge = (cornerBean.getStyleNearEdge() == 0)

        when (displayIndex) {
            1 -> {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                layoutParams.leftMargin = if (isTouchEdge) 0 else margin
                layoutParams.topMargin = if (isTouchEdge) 0 else margin
            }
            2 -> {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                layoutParams.rightMargin = if (isTouchEdge) 0 else margin
                layoutParams.topMargin = if (isTouchEdge) 0 else margin
            }
            3 -> {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                layoutParams.leftMargin = if (isTouchEdge) 0 else margin
                layoutParams.bottomMargin = if (isTouchEdge) 0 else margin
            }
            4 -> {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                layoutParams.rightMargin = if (isTouchEdge) 0 else margin
                layoutParams.bottomMargin = if (isTouchEdge) 0 else margin
            }
            else -> return null
        }

        return layoutParams
    }

    /**
     * On gain, the controller skips its next loading display once, is activated and may play. On
     * loss, the child shows the idle state 0 and play permission is withdrawn. The voice corner
     * layout and corner order are refreshed in both cases.
     */
    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        mExpendView.hasFocus = gainFocus
        mVoiceCornerHelper?.updateLayout()
        bringCornerToFront()
        if (gainFocus) {
            mVideoController?.setSkipNextLoadingOnce()
            mVideoController?.enableTvWinPageActive()
            mVideoController?.setPlayPermission(true)

        } else {
            mExpendView.playingState = 0
            mVideoController?.setPlayPermission(false)
        }
    }

    /**
     * The child keeps the block's base size as its origin size. A null params object records 0 by
     * 0.
     */
    override fun setBaseLayoutParams(params: BaseBlockView.LayoutParams?) {
        super.setBaseLayoutParams(params)
        mExpendView.originWidth = params?.width() ?: 0
        mExpendView.originHeight = params?.height() ?: 0
    }

    /**
     * Video needs all three conditions: memory is not low, the theme supports it, and the bean's
     * video data passes the check. Otherwise the child is told video is unsupported and no
     * controller is created. Autoplay is on but play permission starts false, and it is only
     * granted when focus is gained.
     */
    private fun initVideoController() {
        val lowMemory = MemoryUtil.isLowMemoryForVideo()
        val supportVideo =
            !lowMemory && themeSupportVideoPlay && PIPVideoControllerWrapper.checkVideoData(bean)
        if (!supportVideo) {
            Logger.d(
                TAG,
                "initVideoController not supported return :$themeSupportVideoPlay lowMemory:$lowMemory"
            )
            mExpendView.supportVideoPlay = false
            return
        }
        mExpendView.supportVideoPlay = true
        val controller = PIPVideoControllerWrapper.create(context, bean)
        controller.setModuleType("videoblock")
        mExpendView.addExternalView(controller.view)
        controller.setMediaCallback(mMediaCallback)
        controller.onBind()
        controller.setForceVisible(false)
        controller.setAutoPlay(true)
        controller.setLoadNetImage(false)
        controller.hideLoading()
        controller.setPlayPermission(false)
        // Called after the video view is added to mExpendView, so that existing corners are
        // brought in front again.
        bringCornerToFront()
        mVideoController = controller
    }

    /**
     * Throws IllegalArgumentException through displayTypeToExpendType for any displayType other
     * than 106 or 107. The child is removed before being added because Android rejects adding a
     * view that already has a parent, and onBind can run more than once. The child is sized to the
     * bean's width and height.
     */
    private fun initExpendView() {
        Logger.d(TAG, "initExpendView blockBean.displayType:${blockBean.displayType}")
        mExpendView.expendType = displayTypeToExpendType(blockBean.displayType)
        mExpendView.isFocusable = true
        mExpendView.setNeedShimmerView(true)
        mExpendView.setNeedBorder(true)
        mExpendView.radius = 4
        mExpendView.defaultDrawable =
            ResourceManager.getInstance().getDrawable(R.drawable.poster_default)
        removeView(mExpendView)
        addView(
            mExpendView, BaseBlockView.LayoutParams(
                blockBean.width().toInt(), blockBean.height().toInt()
            )
        )
        loadExpendImage()
    }

    /**
     * Issues up to two requests with the same listener. The first fetches the block URL at block
     * size. If a first resource exists, the second fetches its startBroadcastingUrl at the size
     * the child reports for its current expendType, and the title and bullet data are also set.
     * Each task is kept in mImageLoaderTaskAware under its id.
     */
    private fun loadExpendImage() {
        val imageSize = ImageSize(bean.width().toFloat().toInt(), bean.height().toFloat().toInt())
        val requestUrl: String? = blockBean.getUrl()
        val aware = ImageLoaderUtil.ImageLoaderLoadImage(
            requestUrl,    //url
            imageSize,    //size
            DisplayViewUtil.getNullDisplayOption(),
            this            //listener
        )
        mImageLoaderTaskAware[aware.id] = aware

        //频道两图样式  单独加载图片
        blockBean?.getResourceBean()?.get(0)?.let {
            val width = mExpendView.onFetchBackgroundWidth(mExpendView.expendType)
            val height = mExpendView.onFetchBackgroundHeight(mExpendView.expendType)
            val imageSize = ImageSize(width.toFloat().toInt(), height.toFloat().toInt())
            mExpendView.title = it.mainTitle
            val spreadAware = ImageLoaderUtil.ImageLoaderLoadImage(
                it.startBroadcastingUrl,    //url
                imageSize,    //size
                DisplayViewUtil.getNullDisplayOption(),
                this            //listener
            )
            mImageLoaderTaskAware[spreadAware.id] = spreadAware
            mExpendView.bulletData = it.recommendPaperwork
        }
    }

    /**
     * Corner text and corner background both come from the first resource, which is cast to
     * ResourceBean.
     */
    private fun loadCornerView() {
        bean?.getResourceBean()?.get(0)?.let { res ->
            setCornerText(res as ResourceBean)
            LoadCornerBackground(res, this)
        }
    }

    /**
     * For example, 107 gives 1. 106 gives 2 when themeSupportVideoPlay is true and 1 otherwise.
     * Any other value throws.
     */
    @ExpendType
    private fun displayTypeToExpendType(displayType: Int) =
        when (displayType) {
            107 -> 1
            106 -> {
                if (themeSupportVideoPlay) {
                    2
                } else {
                    1
                }
            }
            else -> throw IllegalArgumentException("扩展块对应的displayType异常--" + blockBean.displayType)
        }

    /**
     * Start, cancel and failure are ignored. A failed load leaves the current images unchanged
     * until onNetworkStateChanged requests them again.
     */
    override fun onLoadingStarted(imageUri: String?, view: View?) {}

    override fun onLoadingCancelled(imageUri: String?, view: View?) {}

    override fun onLoadingFailed(
        imageUri: String?,
        view: View?,
        failReason: FailReason?
    ) {
    }

    /**
     * Null or already recycled bitmaps are dropped. When isLoadBitmap is false, the bitmap is
     * recycled and dropped. Otherwise the URI picks the target: the block URL sets the poster, the
     * first resource's startBroadcastingUrl sets the expanded poster, and anything else is treated
     * as a corner background. If both URLs are equal, only the poster branch runs. A bitmap that
     * sameAs reports identical to the current one is not reassigned.
     */
    override fun onLoadingComplete(
        imageUri: String?,
        view: View?,
        loadedImage: Bitmap?
    ) {
        val imageLoaded = (loadedImage?.isRecycled == false)
        if (!imageLoaded) {
            Logger.d(TAG, "onLoadingComplete loadedImage:$loadedImage return")
            return
        }
        if (!isLoadBitmap) {
            loadedImage?.let { if (!it.isRecycled) it.recycle() }
            Logger.d(
                TAG, "onLoadingComplete isLoadBitmap:$isLoadBitmap " +
                        "return"
            )
            return
        }
        if (imageUri == blockBean.getUrl()) {
            Logger.d(TAG, "onLoadingComplete url:$imageUri")
            // loadedImage is non-null here because of the isRecycled check above.
            if (loadedImage!!.sameAs(mExpendView.poster)) {
                return
            }
            mExpendView.poster = loadedImage
            mExpendView.enableFocusAnim = true
        } else if (imageUri == blockBean?.getResourceBean()?.get(0)?.startBroadcastingUrl) {
            Logger.d(TAG, "onLoadingComplete startBroadcastingUrl:$imageUri")
            if (loadedImage!!.sameAs(mExpendView.expendPoster)) {
                return
            }
            //频道两图扩展块样式
            mExpendView.expendPoster = loadedImage
            mExpendView.enableFocusAnim = true
        } else {
            updateCornerBackground(
                blockBean?.getResourceBean()?.get(0) as ResourceBean?,
                imageUri,
                loadedImage
            )
        }
    }

    /**
     * The helper is created lazily on mExpendView, and only when the corner is first made visible.
     * Hiding it before then creates nothing.
     */
    override fun setSpeechCornerIndexVisiable(visibility: Int) {
        if (mVoiceCornerHelper == null && visibility == View.VISIBLE) {
            mVoiceCornerHelper =
                VoiceCornerHelper(mExpendView, false)
        }
        super.setSpeechCornerIndexVisiable(visibility)
    }

    /**
     * The player is released when the view leaves the window. The field itself is only cleared by
     * unBindVideoController.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mVideoController?.destroyOnRemoved()
    }


    /**
     * Copies the child's pivot onto this block so that scaling during expansion grows from that
     * point. A null pivot leaves the current pivot unchanged.
     */
    override fun onSpreadStart() {
        Logger.d(TAG, "onSpreadStart")
        mExpendView.getPivot()?.let {
            pivotX = it[0]
            pivotY = it[1]
        }
    }

    override fun onSpreadCompleted() {
        Logger.d(TAG, "onSpreadCompleted")
    }

    override fun onContractStart() {
        Logger.d(TAG, "onContractStart")
    }

    override fun onContractCompleted() {
        Logger.d(TAG, "onContractCompleted")
    }

    override fun isSingleImmersionItemView(view: BlockView?) = false

    /**
     * Adds the child's current bullet index, as a string under "commentnum", to the extra click
     * content.
     */
    override fun getExtraClickContent(): MutableMap<String, String> = ArrayMap<String, String>().apply {
        put("commentnum" , "${mExpendView.getBulletCurIndex()}")
    }

    companion object {
        const val TAG = "cyber.ExpendBlockView"
    }
}
