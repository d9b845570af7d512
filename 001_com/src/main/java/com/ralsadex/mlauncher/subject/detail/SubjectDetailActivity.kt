/*
 * Shows one subject topic: it reads the topic id from the launching intent, loads the detail
 * through SubjectDetailViewModel, and fills in the title, description, a background with a colour
 * mask taken from it, and a six-column grid of resources. The subscribe button switches between
 * subscribing and a confirm-to-unsubscribe dialog. Adding to the stage builds three card sizes and
 * opens WidgetSizeListActivity; a local broadcast sent when that flow completes refreshes stage
 * info. Moving focus off the first grid row slides the grid up and fades the header out. Items
 * that stay attached for one second are reported through a weak handler.
 */
package com.ralsadex.mlauncher.subject.detail

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Message
import android.os.Parcelable
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.TranslateAnimation
import android.animation.ValueAnimator

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.ralsadex.ff.component.animer.glow.view.utils.EaseCubicInterpolator
import com.ralsadex.cyberui.middleware.util.WeakHandler
import com.ralsadex.ff.component.utils.common.LogUtils
import com.ralsadex.mlauncher.apps.BasePageControlActivity
import com.ralsadex.mlauncher.subject.NetworkResult
import com.ralsadex.mlauncher.subject.R
import com.ralsadex.mlauncher.subject.base.AdapterListener
import com.ralsadex.mlauncher.subject.base.BaseAdapter
import com.ralsadex.mlauncher.subject.databinding.MlSubjectActivitySubjectDetailBinding
import com.ralsadex.mlauncher.subject.utils.AnimationUtils
import com.ralsadex.mlauncher.subject.widget.LoadingView
import com.ralsadex.mlauncher.subject.widget.NoTitleDialog
import com.ralsadex.mlauncher.subject.widget.ToastView
import com.ralsadex.mlbase.report.BIReporter
import com.ralsadex.cyberui.subject.base.data.entity.SubjectResourceBean
import com.ralsadex.mllauncher.mlcommon.data.dto.ActionUrl
import com.ralsadex.mllauncher.mlcommon.data.dto.Component
import com.ralsadex.mllauncher.mlcommon.data.dto.ComponentType
import com.ralsadex.mllauncher.mlcommon.data.dto.ExtraMap
import com.ralsadex.mllauncher.mlcommon.data.dto.Resource
import com.ralsadex.mllauncher.mlcommon.data.dto.Scene
import com.ralsadex.mllauncher.mlpersonalized.data.ExtractColorParams
import com.ralsadex.mllauncher.mlpersonalized.viewItem.utlls.ExtractColorUtils
import com.ralsadex.mllauncher.mlscene.addwidget.sizelist.WidgetSizeListActivity
import com.ralsadex.mllauncher.mlscene.dialog.OnDialogListener
import com.ralsadex.mllauncher.mlwidget.popupguide.BubbleGuideUtils
import com.ralsadex.uicompat.poster.TCLPoster
import com.ralsadex.voicehelper.ITSceneListener

class SubjectDetailActivity :
    BasePageControlActivity<MlSubjectActivitySubjectDetailBinding>() {
    companion object {
        private const val TAG = "SubjectDetailActivity"
        /**
         * Intent extra key for the topic id. initData finishes the activity when it is absent, and
         * buildActionUrl writes it back so a stage card reopens this screen for the same topic.
         */
        const val SUBJECT_DETAIL_TOPIC_ID_KEY = "SUBJECT_DETAIL_TOPIC_ID_KEY"
        const val SUBJECT_DETAIL_TEMPLATE_ID_KEY = "SUBJECT_DETAIL_TEMPLATE_ID_KEY"
        /**
         * The column and locate extras are only passed on to the BI reports.
         */
        const val SUBJECT_DETAIL_TOPIC_COLUMN = "SUBJECT_DETAIL_TOPIC_COLUMN"
        const val SUBJECT_DETAIL_TOPIC_LOCATE = "SUBJECT_DETAIL_TOPIC_LOCATE"
        /**
         * Only action broadcastReceiver reacts to; it is registered in initView and unregistered
         * in onDestroy.
         */
        private const val ACTION_SIZE_LIST_OK = "aciton_size_list_ok"
        /**
         * Grid width in items. Row numbers, D-pad handling and page scrolling all divide positions
         * by it.
         */
        private const val COLUMNS = 6
        /**
         * Passed as the fifth argument of every Component that generateComponentType builds.
         */
        const val COMPONENT_TYPE_ID = 10001

        private const val DISMISS_GUIDE_VIEW_KEY = 1
        private const val DISMISS_GUIDE_VIEW_DELAY = 4000L
    }

    private lateinit var mViewModel: SubjectDetailViewModel 
    private val mAdapter = VideoAdapter()
    /**
     * Row of the focused item (position / COLUMNS). Row 0 decides whether DPAD_UP jumps to the
     * subscribe button and whether the header is shown.
     */
    private var mCurrentSelectedRow = 0
    private var mCurrentSelectedIndex = 0

    private val mShowAnimation = AlphaAnimation(0f, 1f)
    private val mHideAnimation = AlphaAnimation(1f, 0f)
    /**
     * Distance the grid slides up when leaving row 0, read from a dimension resource in init.
     */
    private var mBottomPosition = 0f
    private lateinit var mTranslateToTopAnim: TranslateAnimation
    private lateinit var mTranslateToBottomAnim: TranslateAnimation

    /**
     * Both animators drive ivMask.alpha, so the mask fades in while the grid is raised and out
     * when it is lowered.
     */
    private val mMaskShowAnimator = ValueAnimator.ofFloat(0f, 1f)
    private val mMaskHideAnimator = ValueAnimator.ofFloat(1f, 0f)

    /**
     * Stays "-1" until initData reads the extra. generateComponentType parses it as an Int and
     * falls back to 1 when parsing fails.
     */
    private var mTopicId = "-1"
    private var mTopicColumn = ""
    private var mTopicLocate = ""
    private lateinit var mToastView: ToastView
    private lateinit var mBubbleGuide: BubbleGuideUtils

    /**
     * Exists only between window attach and detach. Every use is null-safe, so exposure messages
     * outside that span are simply not sent.
     */
    private var mHandler: SafeHandler? = null

    /**
     * True while the grid is raised. It makes runAnim run only on a change between row 0 and a
     * later row, not on every focus move.
     */
    private var isUpModel = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        mHandler = SafeHandler(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Drops pending exposure reports so none fire after the window is gone.
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
    }

    override fun onDestroy() {

        super.onDestroy()

        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)

    }

    override fun initView() {
        // Builds the translate and alpha animations first, so they exist before any focus callback
        // can call runAnim.
        init()
        mToastView = ToastView(this)
        mViewModel = createViewModel(SubjectDetailViewModel::class.java)
        // Posting defers the focus request until the button is laid out.
        mViewDataBinding.btnSubscribe.post { mViewDataBinding.btnSubscribe.requestFocus() }

        //气泡提示
        mBubbleGuide = BubbleGuideUtils(this, 0)
        // The bubble shows only when the button gains focus while its label is the not-subscribed
        // text from setSubscribeText. Any other case, including losing focus, hides it.
        mViewDataBinding.btnSubscribe.onFocusChangeListener =
            View.OnFocusChangeListener { view, hasFocus ->
                if (hasFocus && "立即订阅" == mViewDataBinding.subscribeTv.text) {
                    mBubbleGuide.tryToShowBubbleGuide(view)
                } else {
                    mBubbleGuide.tryToHideBubbleGuide()
                }
            }

        mViewDataBinding.loadingView.switchAutoFocus(true)

        mViewDataBinding.gridView.setNumColumns(COLUMNS)

        mViewDataBinding.gridView.addItemDecoration(VideoItemDecoration())

        mViewDataBinding.gridView.adapter = mAdapter
        // Retry reloads with the same topic id that initData read.
        mViewDataBinding.loadingView.setRetry { mViewModel.loadSubjectDetail(mTopicId) }

        mAdapter.setAdapterListener(mAdapterListener)
        mViewDataBinding.setOnClickListener(mOnClickListener)

        // Exposure tracking: each child attached at a position above zero schedules a message
        // whose what is that position, one second later. Detaching the child cancels it, so only
        // items that stay attached for a full second reach SafeHandler.
        mViewDataBinding.gridView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener{
            override fun onChildViewAttachedToWindow(view: View) {
                val rowIndex = mViewDataBinding.gridView.getChildLayoutPosition(view)
                Log.i(TAG, "onChildViewAttachedToWindow: $view rowIndex $rowIndex")
                if (rowIndex > 0){
                    mHandler?.obtainMessage()?.apply { 
                        what = rowIndex
                        // Removing first leaves at most one pending message per position. A quick
                        // re-attach therefore restarts the one-second wait instead of reporting
                        // twice.
                        mHandler?.removeMessages(rowIndex) //清除之前的消息
                        mHandler?.sendMessageDelayed(this, 1000) //延迟1秒发送
                    }
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {
                val rowIndex = mViewDataBinding.gridView.getChildLayoutPosition(view)
                Log.i(TAG, "onChildViewDetachedFromWindow: $view rowIndex $rowIndex")
                mHandler?.removeMessages(rowIndex)
            }
        })

        LocalBroadcastManager.getInstance(this)
            .registerReceiver(broadcastReceiver, IntentFilter(ACTION_SIZE_LIST_OK))

        // The two animators share the same 200 ms duration and easing and differ only in
        // direction.
        mMaskShowAnimator.apply {
            duration = 200
            interpolator = EaseCubicInterpolator(0.61f, 0.00f, 0.00f, 1.00f)
            addUpdateListener {
                mViewDataBinding.ivMask.alpha = it.animatedValue as Float
            }
        }
        mMaskHideAnimator.apply {
            duration = 200
            interpolator = EaseCubicInterpolator(0.61f, 0.00f, 0.00f, 1.00f)
            addUpdateListener {
                mViewDataBinding.ivMask.alpha = it.animatedValue as Float
            }
        }
    }

    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (ACTION_SIZE_LIST_OK == intent.action) {
                handleResult(intent)
            }
        }
    }

    private fun init() {
        // The grid moves between y 0 and y -mBottomPosition. fillAfter on all four animations
        // keeps their end state, so the grid stays raised and infoContainer stays hidden until the
        // opposite animation runs.
        mBottomPosition = resources.getDimension(R.dimen.dp_597px)
        mTranslateToTopAnim = TranslateAnimation(
            0f,
            0f,
            0f,
            -mBottomPosition
        )
        mTranslateToBottomAnim = TranslateAnimation(
            0f,
            0f,
            -mBottomPosition,
            0f
        )

        mShowAnimation.duration = 200
        mHideAnimation.duration = 200

        mTranslateToTopAnim.duration = 300
        mTranslateToBottomAnim.duration = 300

        mTranslateToBottomAnim.fillAfter = true
        mTranslateToTopAnim.fillAfter = true
        mHideAnimation.fillAfter = true
        mShowAnimation.fillAfter = true
    }

    override fun getContentView(): Int {
        return R.layout.ml_subject_activity_subject_detail
    }

    override fun initData() {
        super.initData()
        try {
            if (intent.hasExtra(SUBJECT_DETAIL_TOPIC_ID_KEY)) {
                // If the extra exists but holds null, the !! throws. The catch below only logs it,
                // so mTopicId stays "-1" and the load still runs.
                mTopicId = intent.getStringExtra(SUBJECT_DETAIL_TOPIC_ID_KEY)!!
            } else {
                // Without a topic id, the activity finishes and returns before anything is loaded
                // or observed.
                finish()
                return
            }

            if (intent.hasExtra(SUBJECT_DETAIL_TOPIC_COLUMN)) {
                mTopicColumn = intent.getStringExtra(SUBJECT_DETAIL_TOPIC_COLUMN)!!
            }

            if (intent.hasExtra(SUBJECT_DETAIL_TOPIC_LOCATE)) {
                mTopicLocate = intent.getStringExtra(SUBJECT_DETAIL_TOPIC_LOCATE)!!
            }
        } catch (e: Exception) {
            LogUtils.d(
                TAG, "initData() -> error: " + e.message
            )
        }
        Log.i(TAG, "initData: $mTopicId")

        // The load starts before the observer is attached. As LiveData, loadState hands its latest
        // value to the new observer once the lifecycle is active, so an early result is not lost.
        mViewModel.loadSubjectDetail(mTopicId)
        mViewModel.loadState.observe(this) {
            if (it is NetworkResult.Loading) {
                mViewDataBinding.loadingView.setStatus(LoadingView.Status.LOADING)
            }
            if (it is NetworkResult.Success) {
                mViewDataBinding.btnSubscribe.visibility = View.VISIBLE
                // Voice scene registration happens only after a successful load; onResume repeats
                // it on return when hasRequestSuccess is true.
                iTSceneInit(getITSceneListener(), getPositionListener(), this)


                mViewDataBinding.hasSubscribe = mViewModel.hasSubscribe()
                setSubscribeText()
                mViewDataBinding.loadingView.setStatus(LoadingView.Status.SUCCESS)

                // Uses the first background entry, or an empty string when the list is missing or
                // empty.
                val url = mViewModel.subjectDetailData?.subjectBg?.firstOrNull()?.url?:""
                mViewDataBinding.title = mViewModel.subjectDetailData?.title
                mViewDataBinding.desc = mViewModel.subjectDetailData?.descr

                // The mask colour is computed from the loaded drawable, and the mask starts fully
                // transparent. It only shows once runAnim fades it in.
                Glide.with(mViewDataBinding.ivBackground)
                    .load(url)
                    .into(object : CustomTarget<Drawable>() {
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            mViewDataBinding.ivBackground.setImageDrawable(resource)
                            val color = getBackGroundMaskColor(resource)
                            mViewDataBinding.ivMask.setBackgroundColor(color)
                            mViewDataBinding.ivMask.alpha = 0f
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }

                    })
                // The adapter receives a mutable copy of the resource list; a null list leaves the
                // grid unchanged.
                mViewModel.subjectDetailData?.resource?.let {
                    mAdapter.setData(it.toMutableList())
                }
                mViewDataBinding.gridView.requestFocus()

            }
            if (it is NetworkResult.Failure) {
                mViewDataBinding.btnSubscribe.visibility = View.GONE
                mViewDataBinding.loadingView.setStatus(LoadingView.Status.ERROR)
            }
        }
    }

    /**
     * Draws the drawable into an ARGB_8888 bitmap at its intrinsic size and returns the startColor
     * that ExtractColorUtils extracts with fixed parameters. The drawable needs a positive
     * intrinsic width and height, because Bitmap.createBitmap rejects zero or negative sizes.
     */
    fun getBackGroundMaskColor(resource: Drawable): Int {
        val bitmap = Bitmap.createBitmap(
            resource.intrinsicWidth,
            resource.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // Without these bounds, draw would not fill the bitmap that was just created.
        resource.setBounds(0, 0, resource.intrinsicWidth, resource.intrinsicHeight)
        resource.draw(canvas)
        val colorInfo = ExtractColorUtils.getBitmapColor(
            ExtractColorParams(0f ,0f ,0.5f ,0.85f ,0.2f ,0.3f ,0.92f ,0.92f ,bitmap)
        )
        return colorInfo.startColor
    }

    private fun setSubscribeText() {
        if (mViewDataBinding.hasSubscribe) {
            mViewDataBinding.subscribeTv.text = "已订阅"
        } else {
            mViewDataBinding.subscribeTv.text = "立即订阅"
        }
    }

    /**
     * The subscribe button decides by the view model's hasSubscribe, not the binding's copy. The
     * add-stage button opens the size list and then reports.
     */
    private val mOnClickListener = View.OnClickListener { v ->
        if (v.id == R.id.btn_subscribe) {
            if (mViewModel.hasSubscribe()) {
                clickUnSubscribeButton()
            } else {
                clickSubscribeButton()
            }
        } else if (v.id == R.id.btn_add_stage) {
            add2Stage()
            // When there is no current scene, each toString() on the null value yields the text
            // "null", so the report still receives strings.
            BIReporter.report_37C1574167(
                Scene.allScenes?.indexOf(Scene.currentScene).toString(),
                Scene.currentScene?.sceneId.toString(),
                Scene.currentScene?.sceneName.toString(),
                mTopicColumn,
                mTopicLocate,
                mTopicId,
                mViewDataBinding.title
            )
        }
    }

    override fun onResume() {
        super.onResume()
        if (mViewModel.hasRequestSuccess()) {
            iTSceneInit(getITSceneListener(), getPositionListener(), this)
        }
    }

    /**
     * The label is refreshed by reading hasSubscribe back from the view model after unSubscribe,
     * then a confirmation toast shows for 2000 ms.
     */
    private fun handleUnSubscribe() {
        mViewModel.unSubscribe(mTopicId)
        mViewDataBinding.hasSubscribe = mViewModel.hasSubscribe()
        Log.i(TAG, "handUnSubscribe: ${mViewDataBinding}.hasSubscribe")
        setSubscribeText()
        mToastView.setContent(
            1,
            getString(R.string.ml_subject_un_subscribe_success, mViewModel.subjectDetailData?.title?:"")
        )
        mToastView.show(this, 2000)
    }

    /**
     * Subscribing also opens the add-to-stage flow at once, before the subscribe result arrives,
     * and then reports the click.
     */
    private fun clickSubscribeButton() {
        handleSubscribe()
        add2Stage()
        BIReporter.report_38ACEBA314(
            Scene.allScenes?.indexOf(Scene.currentScene).toString(),
            Scene.currentScene?.sceneId.toString(), Scene.currentScene?.sceneName.toString(),
            mTopicColumn,
            mTopicLocate, mTopicId, mViewDataBinding.title
        )
    }

    /**
     * Asks for confirmation first. Only the left button unsubscribes; the right button and back do
     * nothing. The report is sent when the dialog opens, whatever is chosen.
     */
    private fun clickUnSubscribeButton() {
        val title = getString(R.string.ml_subject_un_subscribe_title, mViewModel.subjectDetailData?.title?:"")
        val info = mViewModel.getUnSubscribeInfo()
        val dialog = NoTitleDialog(this)
        dialog.setDialogContent(title, info)
        dialog.setOnDialogListener(object : OnDialogListener {
            override fun onLeftClick() {
                handleUnSubscribe()
            }

            override fun onRightClick() {
            }

            override fun onBackDismiss() {
            }
        })
        dialog.show(this)
        BIReporter.report_3642705804(
            Scene.allScenes?.indexOf(Scene.currentScene).toString(),
            Scene.currentScene?.sceneId.toString(), Scene.currentScene?.sceneName.toString(),
            mTopicColumn, mTopicLocate, mTopicId,
            mViewDataBinding.title
        )
    }

    private fun handleSubscribe() {
        Log.i(TAG, "handleSubscribe: $mTopicId")
        // subscribe returns LiveData. The binding takes the emitted value, so the label follows
        // the result rather than the click.
        mViewModel.subscribe(mTopicId, generateComponentType()).observe(this) {
            mViewDataBinding.hasSubscribe = it
            setSubscribeText()
            mToastView.setContent(
                1,
                getString(R.string.ml_subject_subscribe_success, mViewModel.subjectDetailData?.title)
            )
            mToastView.show(this, 2000)
        }
        // Hidden immediately, without waiting for the subscribe result.
        mBubbleGuide.tryToHideBubbleGuide()
    }

    private val mAdapterListener: AdapterListener = object : AdapterListener {
        override fun onItemClicked(
            viewHolder: RecyclerView.ViewHolder,
            clickedView: View,
            position: Int,
            extendParams: Any?
        ) {
            // The cast assumes that every adapter item is a SubjectResourceBean.
            val item = mAdapter.getItem(position) as SubjectResourceBean
            doItemClick(item, position)
        }

        override fun onItemFocusChange(
            viewHolder: RecyclerView.ViewHolder?,
            focusView: View?,
            hasFocus: Boolean,
            position: Int,
            extendParams: Any?
        ) {
            // Runs on focus gain and loss alike. For example, position 7 gives row 1 and raises
            // the grid; moving back to positions 0 to 5 gives row 0 and lowers it.
            mCurrentSelectedRow = position / COLUMNS
            mCurrentSelectedIndex = position
            if (mCurrentSelectedRow > 0 && !isUpModel) {
                isUpModel = true
                runAnim(isUpModel)
            } else if (mCurrentSelectedRow == 0 && isUpModel) {
                isUpModel = false
                runAnim(isUpModel)
            }
        }

    }

    /**
     * Builds the item's action, adds an empty extras map, launches it with this package name, then
     * reports the position and resource id.
     */
    private fun doItemClick(itemBean: SubjectResourceBean, position: Int) {
        val action = itemBean.getAction(this)
        action.addExtras(HashMap())
        action.onClick(packageName)
        BIReporter.report_3B240AF561(
            position.toString(),
            mTopicId,
            mViewDataBinding.title,
            itemBean.resId.toString()
        )
    }

    /**
     * Raised: the grid slides up, the header fades out and the mask fades in. Lowered: the
     * reverse. A running mask animator is first ended at its final value, so the restart always
     * begins from its start value.
     */
    private fun runAnim(isUpModel: Boolean) {
        if (isUpModel) {
            mViewDataBinding.gridView.startAnimation(mTranslateToTopAnim)
            mViewDataBinding.infoContainer.startAnimation(mHideAnimation)
            if (mMaskShowAnimator.isRunning) {
                mMaskShowAnimator.end()
            }
            mMaskShowAnimator.start()
        } else {
            mViewDataBinding.gridView.startAnimation(mTranslateToBottomAnim)
            mViewDataBinding.infoContainer.startAnimation(mShowAnimation)
            if (mMaskHideAnimator.isRunning) {
                mMaskHideAnimator.end()
            }
            mMaskHideAnimator.start()
        }
    }

    /**
     * Checks run in order. An open guide view takes any key just to close it. Then DPAD_UP on the
     * first grid row moves focus to the subscribe button. Then AnimationUtils may take grid
     * navigation. Anything else goes to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        //重置提示框
        if (mViewDataBinding.getGuideViewShowState()) {
            mViewDataBinding.setGuideViewShowState(false)
            return true
        }

        // findFocus() is non-null only when focus is somewhere inside the grid.
        if (mViewDataBinding.gridView.findFocus() != null && mCurrentSelectedRow == 0 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            mViewDataBinding.btnSubscribe.requestFocus()
            return true
        }

        if (mViewDataBinding.gridView.hasFocus() && AnimationUtils.getInstance().recyclerViewOnKeyDown(
                this,
                mViewDataBinding.gridView,
                event.getKeyCode(),
                COLUMNS,
                mCurrentSelectedIndex
            )
        ) {
            return true
        }

        return super.onKeyDown(keyCode, event)
    }


    /**
     * Sends the generated ComponentType and the topic id to WidgetSizeListActivity with request
     * code 0. Any exception, including a failed launch, is only logged.
     */
    private fun add2Stage() {
        try {
            val component = generateComponentType()
            intent = Intent(this, WidgetSizeListActivity::class.java)
            intent.putExtra("component", component as Parcelable)
            intent.putExtra("topicId", mTopicId)
            startActivityForResult(intent, 0)
        } catch (e: Exception) {
            LogUtils.d(
                TAG, "add2Stage() -> error: " + e.message
            )
        }
    }

    /**
     * Builds three card variants, 1*1, 2*1 and 2*2, that share one desc list (title, then
     * description) and each get their own ActionUrl. The id is the topic id plus 1000000: "42"
     * gives 1000042, "-1" gives 999999, and a non-numeric id falls back to 1, giving 1000001.
     */
    private fun generateComponentType(): ComponentType {
        val resourceId = mTopicId.toIntOrNull() ?: 1
        val componentTypeId = resourceId
        val desc: MutableList<String> = java.util.ArrayList()
        val componentAttr: MutableList<Component?> = java.util.ArrayList()
        // 说明文字
        desc.add((mViewModel.subjectDetailData?.title?: ""))
        desc.add((mViewModel.subjectDetailData?.descr?: ""))

        // 1*1 component
        val smallResource: MutableList<Resource?> = java.util.ArrayList()
        smallResource.add(
            Resource(
                buildActionUrl(), mViewModel.cardBackground?.small_url?:"", null,
                null, null, null, null, null, null,
                null, null,
                mViewModel.subjectDetailData?.title?:"", 0, null,
                null, null, null,
                desc, 0, null, null,
                null, null, 0, null, null,
            )
        )

        val smallComponent = Component(
            0, componentTypeId + 1000000, 8, 0,
            COMPONENT_TYPE_ID, "1*1", null,
            0, smallResource, 1
        )

        // 2*1 component
        val mediumResource: MutableList<Resource?> = java.util.ArrayList()
        mediumResource.add(
            Resource(
                buildActionUrl(),
                mViewModel.cardBackground?.middle_url?:"", null, null,
                null, null, null, null, null, null, null,
                mViewModel.subjectDetailData?.title?:"", 0, null, null, null,
                null, desc, 0, null, null, null,
                null, 0, null, null,
            )
        )

        val mediumComponent = Component(
            0,
            componentTypeId + 1000000,
            15,
            0,
            COMPONENT_TYPE_ID,
            "2*1",
            null,
            0,
            mediumResource,
            1
        )

        // 2*2 component
        val largeResource: MutableList<Resource?> = java.util.ArrayList()
        largeResource.add(
            Resource(
                buildActionUrl(), mViewModel.cardBackground?.large_url?:"", null, null, null, null,
                null, null, null, null, null, mViewModel.subjectDetailData?.title?:"", 0, null,
                null, null, null, desc, 0, null, null, null,
                null, 0, null, null
            )
        )

        val largeComponent = Component(
            0,
            componentTypeId + 1000000,
            19,
            0,
            COMPONENT_TYPE_ID,
            "2*2",
            null,
            0,
            largeResource,
            1
        )

        componentAttr.add(smallComponent)
        componentAttr.add(mediumComponent)
        componentAttr.add(largeComponent)

        // desc[0] always exists, because two entries were added above; it is the title or an empty
        // string.
        return ComponentType(
            componentAttr,
            mViewModel.cardBackground?.quick_url?:"", desc[0], desc
        )
    }

    /**
     * The action points back to this activity class and carries the topic id as a string extra, so
     * opening the card shows this topic again.
     */
    private fun buildActionUrl(): ActionUrl {
        return ActionUrl(
            "com.ralsadex.mlauncher.subject.detail.SubjectDetailActivity", "activity", "", "",
            java.util.ArrayList<ExtraMap>().apply {
                add(ExtraMap(SUBJECT_DETAIL_TOPIC_ID_KEY, "string", mTopicId, "", ""))
            }, packageName
        )
    }

    /**
     * Refreshes stage info, then starts the main activity by class name; a failed start is only
     * logged.
     */
    private fun handleResult(data: Intent) {
        mViewModel.updateStageInfo()
        try {
            val intent = Intent()
            intent.setClassName(this, "com.ralsadex.cyberui.MainActivity")
            startActivity(intent)
        } catch (e: Exception) {
            LogUtils.d(
                TAG,
                "onActivityResult() -> error: " + e.message
            )
        }
    }

    override fun scrollToNextPage() {
        val selectedPos = mViewDataBinding.gridView.getSelectedPosition()
        val totalSize =  mAdapter.itemCount
        // Goes to the start of the selected row, then two rows further. With COLUMNS = 6, position
        // 8 becomes 6 + 12 = 18. If that reaches totalSize - 1, it moves to the start of the last
        // row instead: totalSize 15 gives 14 / 6 * 6 = 12.
        var nextPagePosition = selectedPos / COLUMNS * COLUMNS + COLUMNS * 2
        // An empty grid gives totalSize 0, and (0 - 1) / 6 * 6 is 0, because Kotlin integer
        // division rounds toward zero.
        if (nextPagePosition >= totalSize - 1) {
           nextPagePosition = (totalSize - 1) / COLUMNS * COLUMNS
        }
        mViewDataBinding.gridView.selectedPosition = nextPagePosition
    }

    override fun scrollToPrevPage() {
        val selectedPos = mViewDataBinding.gridView.getSelectedPosition()
        // Goes back two rows from the start of the selected row. Position 20 gives 18 - 12 = 6;
        // position 9 gives 6 - 12 = -6, which is clamped to 0.
        var prevPagePosition = selectedPos / COLUMNS * COLUMNS - COLUMNS * 2
        if (prevPagePosition <= 0) {
            prevPagePosition = 0
        }
        mViewDataBinding.gridView.selectedPosition = prevPagePosition
    }

    /**
     * The activity itself is the voice scene listener; onQuery gives the view model's command info
     * as the query answer.
     */
    override fun getITSceneListener(): ITSceneListener {
        return this
    }

    override fun onQuery(): String? {
        return mViewModel.getVoiceCommandInfo()
    }

    /**
     * Reads the "_command" extra. subscribe runs only when not subscribed. unSubscribe, which
     * opens the confirm dialog, and add2Stage run only when subscribed. Any other string is parsed
     * as an item index; a non-number leaves -1. The click happens only when getSubjectBean returns
     * an item for that index.
     */
    override fun handleVoiceResult(intent: Intent?) {
        val command: Any? = intent?.getExtras()?.get("_command")

        if (command is String) {
            if ("subscribe" == command) {
                if (!mViewModel.hasSubscribe()) {
                    clickSubscribeButton()
                }
            } else if ("unSubscribe" == command) {
                if (mViewModel.hasSubscribe()) {
                    clickUnSubscribeButton()
                }
            } else if ("add2Stage" == command) {
                if (mViewModel.hasSubscribe()) {
                    add2Stage()
                }
            } else {
                var index = -1
                try {
                    index = command.toInt()
                } catch (e: Exception) {
                }
                mViewModel.getSubjectBean(index)?.let {
                    doItemClick(it, index)
                }
            }
        }
    }

    /**
     * Same class name that buildActionUrl puts in stage cards.
     */
    override fun getSceneString(): String? {
        return "com.ralsadex.mlauncher.subject.detail.SubjectDetailActivity"
    }

    /**
     * The adapter is set as the focus and click listener of every item view it inflates.
     */
    inner class VideoAdapter : BaseAdapter<SubjectResourceBean, VideoViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.ml_subject_subject_detail_item, parent, false)
            view.onFocusChangeListener = this
            view.setOnClickListener(this)
            return VideoViewHolder(view)
        }

        override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
            holder.bindData(mData.get(position))
        }
    }

    inner class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(data: SubjectResourceBean) {
            // Binding happens only when the item view is a TCLPoster; otherwise the view is left
            // as inflated. RoundedCorners takes its radius in pixels.
            val poster = itemView as? TCLPoster
            if (poster != null) {
                poster.setScaleValue(1.08f)
                poster.setTitleString(data.title)
                Glide.with(poster.imageView)
                    .load(data.url)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(8)))
                    .into(poster.imageView)
            }
        }
    }

    /**
     * Holds the activity weakly and receives it as target, which may be null; a null target skips
     * the report.
     */
    private class SafeHandler(reference: SubjectDetailActivity) :
        WeakHandler<SubjectDetailActivity?>(reference) {
        override fun handleMessage(target: SubjectDetailActivity?, msg: Message) {
            if (target != null) {
                var i = 0
                // The index counts every entry, nulls included, so it matches adapter positions.
                // The loop runs over the whole list even after a match.
                target.mAdapter.data?.forEach {
                    // Reports the non-null item whose index equals what, the child's layout position.
                    // For example, what = 2 reports index 2.
                    if (i == msg.what && it != null) {
                        Log.i(TAG, "handleMessage: item的index " + i)
                        BIReporter.report_37ECEF0AA1(
                            i.toString(),
                            target.mTopicId,
                            target.mViewDataBinding.title,
                            it.resId.toString()
                        )
                    }
                    i++
                }
            }
        }
    }
}
