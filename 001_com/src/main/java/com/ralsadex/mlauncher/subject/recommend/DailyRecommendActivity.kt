/*
 * Shows a daily set of recommended videos as a focusable carousel, plays the selected item in an
 * embedded player, and describes it in two info panels that cross-fade. The topic id comes from
 * the launching intent and goes to DailyRecommendViewModel.loadSubjectDetail; the loadState
 * observer then fills the header, the background and the carousel adapter, and hands the list to
 * the player. Focus changes are debounced on a shared main-thread Handler and end in onItemSelect,
 * which swaps the panel text, animates the swap and moves the player to that index. lastSelectPos,
 * scrollRight and the pending-switch fields are shared by the scroll listener, the focus callback,
 * the player callbacks and the network receiver. Because mViewModel and mMediaController are
 * lateinit, initView must run before initData or any lifecycle callback that touches them.
 */
package com.ralsadex.mlauncher.subject.recommend

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ralsadex.cyberui.middleware.util.AudioUtils
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.ff.component.animer.utils.TCLSoundUtils
import com.ralsadex.ff.component.utils.common.NetworkUtils
import com.ralsadex.mlauncher.subject.NetworkResult
import com.ralsadex.mlauncher.subject.R
import com.ralsadex.mlauncher.subject.base.AdapterListener
import com.ralsadex.mlauncher.subject.base.BaseActivity
import com.ralsadex.mlauncher.subject.databinding.MlSubjectRecommendActivityBinding
import com.ralsadex.mlauncher.subject.recommend.controller.MediaController
import com.ralsadex.mlauncher.subject.recommend.controller.PlayerListenerAdapter
import com.ralsadex.mlauncher.subject.widget.LoadingView
import com.ralsadex.mlauncher.subject.widget.ToastView
import com.ralsadex.mlauncher.subject.widget.VideoInfoTagContainer
import com.ralsadex.mlbase.report.BIReporter
import com.ralsadex.mlbase.report.RecyclerListExposureBIHelper
import com.ralsadex.cyberui.subject.base.data.entity.SubjectResourceBean
import com.ralsadex.uicompat.TCLTextView
import java.util.Calendar
import java.util.Date

/**
 * Implements BIExposureListener so the RecyclerListExposureBIHelper built in initView can call
 * handleBIExposureReport for each item view it sees on screen.
 */
class DailyRecommendActivity : BaseActivity<MlSubjectRecommendActivityBinding>(), RecyclerListExposureBIHelper.BIExposureListener {
    private lateinit var mViewModel: DailyRecommendViewModel
    private var adapter: SmartRecommendAdapter? = null
    /**
     * Holds the latest RecyclerView scroll state; onScrolled resets it to 0 after the first
     * SETTLING callback, so the direction is sampled only once per fling.
     */
    private var recycleScrollNewState = 0
    /**
     * True when the last settling scroll had a positive dx; it picks the slide direction of the
     * panel animation.
     */
    private var scrollRight = false
    /**
     * This and the next two fields hold a panel switch that could not animate because the panels
     * were mid-transition; doScrollEnd replays it when scrolling goes idle.
     */
    private var switchSelfLCurInfo: SubjectResourceBean? = null
    private var switchSelfLastInfo: SubjectResourceBean? = null
    private var hasNeedSwitchBySelf = false
    private lateinit var mMediaController: MediaController
    /**
     * Adapter position of the currently played item, or -1 before the first selection; -1 makes
     * onItemSelect show the info without animating.
     */
    private var lastSelectPos = -1
    private var mTopicId = ""
    /**
     * On any connectivity or Wi-Fi broadcast, restarts playback at lastSelectPos only if the
     * device is connected, the player is idle, the list is non-empty and an item has already been
     * selected.
     */
    private val netStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (NetworkUtils.isConnected() && !mViewDataBinding.player.isPlaying()) {
                val nextIndex: Int = adapter?.itemCount ?: 0
                if (nextIndex > 0) {
                    if (lastSelectPos != -1) {
                        mViewDataBinding.player.setIndex(lastSelectPos)
                    }
                }
            }
        }
    }

    override fun getContentView(): Int {
        return R.layout.ml_subject_recommend_activity
    }

    /**
     * Created on the first player error and reused for later ones.
     */
    private var mToastView: ToastView? = null
    /**
     * Time of the last key that onKeyDown let through, used for the key throttle.
     */
    private var lastPressTime: Long = 0
    /**
     * Sets up the player, view model, date header, carousel, load observer, exposure reporting,
     * blur and player listener, then registers the network receiver that onDestroy unregisters.
     */
    override fun initView() {
        mViewDataBinding.player.initLifecycleOwner(this)
        mViewModel = this.createViewModel(DailyRecommendViewModel::class.java)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        mMediaController = MediaController(mViewDataBinding.player, mViewDataBinding.bg)
        val lunarToSolar = Calendar.getInstance()
        lunarToSolar.time = Date()
        // Calendar.MONTH is zero-based, so March reads as 2 and is shown as 3.
        val month = lunarToSolar[Calendar.MONTH] + 1
        val day = lunarToSolar[Calendar.DAY_OF_MONTH]
        mViewDataBinding.month = getString(R.string.ml_subject_recommend_mouth_format, month)
        mViewDataBinding.day = day.toString()
        mViewDataBinding.recommend.setShowItemCount(MAX_SHOW_ITEM_COUNT)
        mViewDataBinding.recommend.setItemSpace(resources.getDimensionPixelOffset(R.dimen.dp_48px))
        mViewDataBinding.recommend.setCenterViewLeftRightSpc(resources.getDimensionPixelOffset(R.dimen.dp_255px))
        mViewDataBinding.recommend.setMoveSpeed(0.1f)
        mViewDataBinding.recommend.addOnScrollListener(mOnScrollListener)
        // The lambda reads mTopicId when retry is pressed, so it uses the id assigned further
        // down, not the empty initial value.
        mViewDataBinding.loadingView.setRetry {
            mViewModel.loadSubjectDetail(mTopicId)
        }
        // Loading hides the content and shows the spinner, Success fills the page and Failure
        // shows the error state with the retry action.
        mViewModel.loadState.observe(this, Observer {
            if (it is NetworkResult.Loading) {
                mViewDataBinding.isSuccess = false
                mViewDataBinding.loadingView.setStatus(LoadingView.Status.LOADING)
            }
            if (it is NetworkResult.Success) {
                mViewDataBinding.isSuccess = true
                mViewDataBinding.loadingView.setStatus(LoadingView.Status.SUCCESS)
                mViewDataBinding.videoContainer.focusChange(true)
                mViewDataBinding.title = mViewModel.getSubjectBean()?.title
                mViewDataBinding.desc = mViewModel.getSubjectBean()?.descr
                refreshRecommendContent(mViewModel.recommendVideoList)
                // Both listener callbacks return false, so Glide still applies the bitmap or the
                // error drawable to bg itself.
                Glide.with(mViewDataBinding.root)
                    .asBitmap() // Necessary to load a bitmap.
                    .placeholder(R.drawable.ml_subject_vod_common_video_window_background)
                    .error(R.drawable.ml_subject_vod_common_video_window_background)
                    .load(mViewModel.getBackground())
                    .addListener(object : RequestListener<Bitmap> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Bitmap>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            return false
                        }

                        override fun onResourceReady(
                            resource: Bitmap?,
                            model: Any?,
                            target: Target<Bitmap>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            return false
                        }
                    })
                    .into(mViewDataBinding.bg)

                // Posted so focus is requested after the adapter set by refreshRecommendContent
                // has laid out its children.
                mViewDataBinding.recommend.post{
                    mViewDataBinding.recommend.requestFocus()
                }
            }
            if (it is NetworkResult.Failure) {
                mViewDataBinding.loadingView.setStatus(LoadingView.Status.ERROR)
            }
        })

        // A missing extra or a failure reading it falls back to "-1", which is still sent to
        // loadSubjectDetail.
        mTopicId = try {
            intent.getStringExtra(TOPIC_ID_KEY) ?: "-1"
        }catch (e:Exception){
            e.printStackTrace()
            "-1"
        }

        // The helper watches the carousel and is given the same scroll listener the carousel
        // already uses, so direction tracking and exposure reporting see the same scroll events.
        BIHelper = RecyclerListExposureBIHelper(this)
        BIHelper?.registerList(mViewDataBinding.recommend)
        BIHelper?.setOnScrollListener(mOnScrollListener)
        mViewDataBinding.roundCornerBlurView.setRoundCornerRadius(6f)
        mViewDataBinding.roundCornerBlurView.setBlurRadius(18f)
        mViewDataBinding.roundCornerBlurView.setScaleFactor(16f)
        mViewDataBinding.roundCornerBlurView.setOverlayColor(ContextCompat.getColor(this, R.color.ml_subject_color_blur_overlay_dialog))
        // With auto-update off, the blur is drawn from the bound bg view.
        mViewDataBinding.roundCornerBlurView.setAutoUpdate(false)
        mViewDataBinding.roundCornerBlurView.bindView(mViewDataBinding.bg)

        mViewDataBinding.player.registerListener(object : PlayerListenerAdapter() {
            override fun onPrepared(extendData: Any?) {
                super.onPrepared(extendData)
                onPreparedReport()
            }

            // Advances to the next item with wrap-around by scrolling only; e.g. with 5 items and
            // lastSelectPos 4 the target is 0, and with lastSelectPos -1 it is 0. The player index
            // is not set here.
            override fun onCompletion() {
                adapter?.let {
                    val nextIndex = (lastSelectPos + 1) % it.itemCount
                    Logger.d(TAG,"nextIndex $nextIndex  $lastSelectPos")
                    mViewDataBinding.recommend.smoothScrollToPosition(nextIndex)
                }
            }

            // Shows a 2-second toast for every playback error, reusing one ToastView.
            override fun onError(what: Int, extra: Int) {
                super.onError(what, extra)
                if (mToastView == null) {
                    mToastView = ToastView(this@DailyRecommendActivity)
                }
                mToastView?.setContent(2, this@DailyRecommendActivity.getString(R.string.ml_subject_video_play_error))
                mToastView?.show(this@DailyRecommendActivity, 2000)
            }
        })
        registerNetworkChange()
    }

    /**
     * Listens for generic connectivity, Wi-Fi enable state and Wi-Fi connection changes; all of
     * them go to the same receiver.
     */
    private fun registerNetworkChange() {
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        registerReceiver(netStateReceiver, filter)
    }

    override fun initData() {
        super.initData()
        // Relies on mTopicId and mViewModel having been set in initView.
        mViewModel.loadSubjectDetail(mTopicId)
    }

    /**
     * With no previous item, the current info is written into the hidden panel, which is forced
     * visible while the other is hidden, with no animation. Otherwise the info is written and the
     * animation is tried; if it cannot start, both items are stored for doScrollEnd.
     */
    private fun switchPlayInfo(right: Boolean, last: SubjectResourceBean?, cur: SubjectResourceBean?) {
        if (last == null && cur != null) {
            refreshCurVideoInfo(cur)
            if (mViewDataBinding.detailInfoOne.alpha == 0f) {
                mViewDataBinding.detailInfoOne.alpha = 1f
            }
            if (mViewDataBinding.detailInfoTwo.alpha == 1f) {
                mViewDataBinding.detailInfoTwo.alpha = 0f
            }
        } else if (cur != null) {
            refreshCurVideoInfo(cur)
            hasNeedSwitchBySelf = !startSwitchPlayAnim(right)
            if (hasNeedSwitchBySelf) {
                switchSelfLastInfo = last
                switchSelfLCurInfo = cur
            }
        }
    }

    /**
     * Writes into whichever panel is fully transparent, so the visible panel keeps its text until
     * the animation reveals the new one; if neither alpha is exactly 0, nothing is written.
     */
    private fun refreshCurVideoInfo(videoInfo: SubjectResourceBean) {
        if (mViewDataBinding.detailInfoOne.alpha == 0f) {
            refreshVideoInfo(videoInfo, mViewDataBinding.videoName, mViewDataBinding.videoDesc, mViewDataBinding.videoTagContainer)
        } else if (mViewDataBinding.detailInfoTwo.alpha == 0f) {
            refreshVideoInfo(videoInfo, mViewDataBinding.videoNameTwo, mViewDataBinding.videoDescTwo, mViewDataBinding.videoTagContainerTwo)
        }
    }

    /**
     * Returns true only when the panels are in a clean 1/0 alpha state and the 300 ms animation
     * started; mid-fade alphas leave the list empty and return false.
     */
    private fun startSwitchPlayAnim(right: Boolean): Boolean {
        val animSet = AnimatorSet()
        val animations: MutableList<Animator> = java.util.ArrayList<Animator>()
        if (right) {
            if (mViewDataBinding.detailInfoOne.alpha == 1f && mViewDataBinding.detailInfoTwo.alpha == 0f) {
                makeRightAmins(mViewDataBinding.detailInfoOne, mViewDataBinding.detailInfoTwo, animations)
            } else if (mViewDataBinding.detailInfoTwo.alpha == 1f && mViewDataBinding.detailInfoOne.alpha == 0f) {
                makeRightAmins(mViewDataBinding.detailInfoTwo, mViewDataBinding.detailInfoOne, animations)
            }
        } else {
            if (mViewDataBinding.detailInfoOne.alpha == 1f && mViewDataBinding.detailInfoTwo.alpha == 0f) {
                makeLeftAmins(mViewDataBinding.detailInfoOne, mViewDataBinding.detailInfoTwo, animations)
            } else if (mViewDataBinding.detailInfoTwo.alpha == 1f && mViewDataBinding.detailInfoOne.alpha == 0f) {
                makeLeftAmins(mViewDataBinding.detailInfoTwo, mViewDataBinding.detailInfoOne, animations)
            }
        }
        if (animations.size > 0) {
            animSet.duration = SWITCH_ANIM_TIME.toLong()
            animSet.playTogether(animations)
            animSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // Runs once the fade ends so the panel that faded out loses its leftover
                    // offset.
                    resetHideItemTrans()
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            animSet.start()
            return true
        }
        return false
    }

    /**
     * The panel that faded out keeps its ±60 px offset; this returns it to 0 over 1 ms so the next
     * switch starts from a known position. If neither panel is cleanly hidden, nothing moves.
     */
    private fun resetHideItemTrans() {
        var hideItem: View? = null
        if (mViewDataBinding.detailInfoOne.alpha == 1f && mViewDataBinding.detailInfoTwo.alpha == 0f) {
            hideItem = mViewDataBinding.detailInfoTwo
        } else if (mViewDataBinding.detailInfoTwo.alpha == 1f && mViewDataBinding.detailInfoOne.alpha == 0f) {
            hideItem = mViewDataBinding.detailInfoOne
        }
        if (hideItem != null) {
            val animator = ValueAnimator.ofFloat(hideItem.translationX, 0f)
            animator.duration = 1
            animator.addUpdateListener { animation: ValueAnimator ->
                val value = animation.animatedValue as Float
                hideItem.translationX = value
            }
            animator.start()
        }
    }

    /**
     * The first view slides from 0 to +60 px and fades out while the second slides from -60 px to
     * 0 and fades in; all four run together.
     */
    private fun makeLeftAmins(showItem: View, hideItem: View, animatorList: MutableList<Animator>) {
        var translationAnim = ObjectAnimator.ofFloat(showItem, "translationX", 0f, SWITCH_ANIM_X_OFFSET.toFloat())
        animatorList.add(translationAnim)
        translationAnim = ObjectAnimator.ofFloat(showItem, "alpha", 1f, 0f)
        animatorList.add(translationAnim)
        translationAnim = ObjectAnimator.ofFloat(hideItem, "translationX", -SWITCH_ANIM_X_OFFSET.toFloat(), 0f)
        animatorList.add(translationAnim)
        translationAnim = ObjectAnimator.ofFloat(hideItem, "alpha", 0f, 1f)
        animatorList.add(translationAnim)
    }

    /**
     * Mirror of makeLeftAmins: the outgoing view moves to -60 px and the incoming one enters from
     * +60 px.
     */
    private fun makeRightAmins(showItem: View, hideItem: View, animatorList: MutableList<Animator>) {
        var translationAnim = ObjectAnimator.ofFloat(showItem, "translationX", 0f, -SWITCH_ANIM_X_OFFSET.toFloat())
        animatorList.add(translationAnim)
        translationAnim = ObjectAnimator.ofFloat(showItem, "alpha", 1f, 0f)
        animatorList.add(translationAnim)
        translationAnim = ObjectAnimator.ofFloat(hideItem, "translationX", SWITCH_ANIM_X_OFFSET.toFloat(), 0f)
        animatorList.add(translationAnim)
        translationAnim = ObjectAnimator.ofFloat(hideItem, "alpha", 0f, 1f)
        animatorList.add(translationAnim)
    }

    private val mOnScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            recycleScrollNewState = newState
            // Idle is the point where a postponed panel switch can be replayed.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                doScrollEnd()
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Only a settling scroll updates the direction, and only from its first onScrolled
            // call.
            if (recycleScrollNewState == RecyclerView.SCROLL_STATE_SETTLING) {
                recycleScrollNewState = 0
                scrollRight = dx > 0
            }
        }
    }

    /**
     * Shared by the focus debounce and doScrollEnd; removeCallbacksAndMessages(null) in either one
     * also cancels a pending post from the other.
     */
    private val handle = Handler(Looper.getMainLooper())
    /**
     * Does nothing unless a switch was postponed. Otherwise it cancels any pending focus
     * selection, reapplies lastSelectPos to the player and replays the stored switch.
     * hasNeedSwitchBySelf is reset only by the result of that replay.
     */
    private fun doScrollEnd() {
        if (hasNeedSwitchBySelf) {
            handle.removeCallbacksAndMessages(null)
            handle.post {
                mViewDataBinding.player.setIndex(lastSelectPos)
            }
            switchPlayInfo(scrollRight, switchSelfLastInfo, switchSelfLCurInfo)
        }
    }

    /**
     * Builds the adapter only once; a later Success leaves the existing adapter and the player
     * data as they are.
     */
    private fun refreshRecommendContent(data: List<SubjectResourceBean>) {
        if (adapter == null) {
            Log.i(TAG, "refreshRecommendContent: ${data.size}")
            adapter = SmartRecommendAdapter(mViewDataBinding.bg).apply {
                setData(data)
                setAdapterListener(object : AdapterListener {
                    override fun onItemClicked(viewHolder: RecyclerView.ViewHolder, clickedView: View, position: Int, extendParams: Any?) {
                        try {
                            onItemClickReport()
                            // Uses the cid of the item's action URL when present, otherwise its
                            // vid; the result is null if there is no item at the position.
                            val cid = adapter?.getItem(position)?.let {
                                if (it.actionUrlExtraParser.cid.isNotEmpty()) {
                                    it.actionUrlExtraParser.cid
                                } else {
                                    it.actionUrlExtraParser.vid
                                }
                            }
                            // An implicit action intent; if no activity handles it, the exception
                            // is caught with the rest of this block.
                            val intent = Intent(VOD_ACTION).apply {
                                this.putExtra(VOD_DETAIL_COVER_KEY, cid)
                            }
                            startActivity(intent)
                            Logger.i(TAG, "onItemClicked: $cid")
                        }catch (e:Exception){
                            e.printStackTrace()
                        }

                    }

                    // Debounces focus by 50 ms so that, while the carousel moves quickly, only the
                    // last focused position reaches onItemSelect. Loss of focus also gets there
                    // but is ignored.
                    override fun onItemFocusChange(viewHolder: RecyclerView.ViewHolder?, focusView: View?, hasFocus: Boolean, position: Int, extendParams: Any?) {
                        Logger.d(TAG,"focusChange $position")
                        handle.removeCallbacksAndMessages(null)
                        handle.postDelayed({
                            Logger.d(TAG, "focusChange $position")
                            adapter?.run {
                                onItemSelect(hasFocus, scrollRight, position, getItem(position))
                            }}, 50)
                    }
                })
            }
            mViewDataBinding.recommend.adapter = adapter
            mViewDataBinding.player.updateData(data)
        }
    }

    /**
     * Updates the panels before lastSelectPos changes so the previous item can still be looked up,
     * then stores the position and switches the player to it.
     */
    private fun onItemSelect(isSelected: Boolean, scrollRight: Boolean, position: Int, item: SubjectResourceBean) {
        if (isSelected) {
            if (lastSelectPos == -1) {
                switchPlayInfo(false, null, item)
            } else {
                // adapter is non-null here because this path is only reached from the adapter's
                // own focus callback.
                switchPlayInfo(scrollRight, adapter!!.getItem(lastSelectPos), item)
            }
            lastSelectPos = position
            mViewDataBinding.player.setIndex(position)
        }
    }

    /**
     * Writes title, description and tags into the given panel's views; the video-type tag is a
     * single view shared by both panels.
     */
    private fun refreshVideoInfo(
        posterInfo: SubjectResourceBean,
        videoNameView: TCLTextView,
        moreInfoView: TCLTextView,
        videoTagContainer: VideoInfoTagContainer
    ) {
        videoNameView.text = posterInfo.title
        moreInfoView.text = posterInfo.desc
        // INVISIBLE rather than GONE keeps the tag's layout space when the type name is empty.
        mViewDataBinding.videoTag.visibility = if (TextUtils.isEmpty(posterInfo.video_type_name)) View.INVISIBLE else View.VISIBLE
        mViewDataBinding.videoTag.text = posterInfo.video_type_name
        videoTagContainer.binData(posterInfo)
    }

    override fun onStart() {
        super.onStart()
        mViewDataBinding.player.onStart()
    }

    /**
     * Exposure data is uploaded on every resume, and music audio focus is taken while the screen
     * is in the foreground.
     */
    override fun onResume() {
        super.onResume()
        BIHelper?.uploadBI()
        mViewDataBinding.player.onResume()
        AudioUtils.requestMusicFocus {

        }
    }

    /**
     * Releases the audio focus requested in onResume.
     */
    override fun onPause() {
        super.onPause()
        mViewDataBinding.player.onPause()
        AudioUtils.releaseMusicFocus {

        }
    }

    override fun onStop() {
        super.onStop()
        mViewDataBinding.player.onStop()
    }

    /**
     * Tears down the exposure helper, media controller and player, and unregisters the receiver
     * registered in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        BIHelper?.unRegisterListener()
        BIHelper = null
        mMediaController.destroy()
        mViewDataBinding.player.onDestroy()
        unregisterReceiver(netStateReceiver)
    }

    private var BIHelper: RecyclerListExposureBIHelper? = null
    /**
     * Reports only views whose ml_main_item_data tag holds a SubjectResourceBean; null views or
     * any other tag are ignored.
     */
    override fun handleBIExposureReport(view: View?) {
        val smartBean = view?.getTag(R.id.ml_main_item_data)
        val position = if (smartBean is SubjectResourceBean) {
            smartBean
        } else {
            null
        }
        position?.let {
            BIReporter.report_3A9245B455(it.index_report.toString(), it.resId.toString(), it.vid)
        }
    }

    /**
     * Reports the item at lastSelectPos when the player is prepared; any exception from the lookup
     * or report is caught and printed.
     */
    private fun onPreparedReport() {
        Logger.d(TAG, "onPreparedReport")
        try {
            adapter?.getItem(lastSelectPos)?.let {
                BIReporter.report_3D74CC5F11(lastSelectPos.toString(), it.resId.toString(), it.actionUrlExtraParser.vid, it.secActionUrlExtraParser.vid)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Reports the item at lastSelectPos rather than the clicked position, and swallows any
     * exception so the click still opens the player.
     */
    private fun onItemClickReport() {
        Logger.d(TAG, "onItemClickReport")
        try {
            adapter?.getItem(lastSelectPos)?.let {
                BIReporter.report_34E2E1A761(it.resId.toString(), it.actionUrlExtraParser.vid, it.secActionUrlExtraParser.vid)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Throttles keys to one per 400 ms. For example, a key at 1000 ms is handled, one at 1300 ms
     * is swallowed without moving lastPressTime, and one at 1450 ms is handled.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val curTime = System.currentTimeMillis()
        // Swallow keys that arrive too soon after the last handled one
        if (curTime - lastPressTime < KEY_GAP_DURATION) {
            return true
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            TCLSoundUtils.playKeyEventSound(this, event)
        }
        // Only keys that pass the throttle move the window forward, so a held key gets through
        // about every 400 ms.
        lastPressTime = curTime
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        private const val TAG = "SmartRecommendActivity"
        /**
         * Number of cards the carousel is told to show at once.
         */
        private const val MAX_SHOW_ITEM_COUNT = 7

        private const val VOD_ACTION = "com.ralsadex.vod.action.tclvideoplayer.open"
        private const val VOD_DETAIL_COVER_KEY = "cover_id"

        private const val TOPIC_ID_KEY = "daily_recommend_id"

        /**
         * Duration in milliseconds and horizontal slide distance in pixels of the info-panel
         * switch.
         */
        private const val SWITCH_ANIM_TIME = 300
        private const val SWITCH_ANIM_X_OFFSET = 60

        private const val KEY_GAP_DURATION = 400
    }

}
