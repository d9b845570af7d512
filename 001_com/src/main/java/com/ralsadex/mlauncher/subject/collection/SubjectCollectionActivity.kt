/*
 * Shows the topics of one subject collection as a leanback grid of header rows and card rows,
 * built from the view model's blocks after a successful load. The topic id comes from the
 * launching intent and is reused for the first load and for retries. Clicks on cards and voice
 * commands both open SubjectDetailActivity. Card rows that stay attached for one second cause
 * their "为你推荐" items to be reported through a weak handler. Page keys move the selection two rows
 * at a time.
 */
package com.ralsadex.mlauncher.subject.collection

import android.content.Intent
import android.os.Message
import android.util.Log
import android.view.View

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.Presenter
import androidx.recyclerview.widget.RecyclerView

import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.cyberui.middleware.util.WeakHandler
import com.ralsadex.mlauncher.apps.BasePageControlActivity
import com.ralsadex.mlauncher.subject.NetworkResult
import com.ralsadex.mlauncher.subject.R
import com.ralsadex.mlauncher.subject.bean.BannerSubjectInfo
import com.ralsadex.mlauncher.subject.bean.RecommendSubjectInfo
import com.ralsadex.mlauncher.subject.bean.SubjectHeader
import com.ralsadex.mlauncher.subject.collection.present.BannerSubjectPresenter
import com.ralsadex.mlauncher.subject.collection.present.RecommendSubjectPresenter
import com.ralsadex.mlauncher.subject.collection.present.SubjectHeaderPresenter
import com.ralsadex.mlauncher.subject.collection.present.SubjectListRowPresenter
import com.ralsadex.mlauncher.subject.databinding.MlSubjectActivitySubjectCollectionBinding
import com.ralsadex.mlauncher.subject.detail.SubjectDetailActivity
import com.ralsadex.mlauncher.subject.listener.AdapterListener
import com.ralsadex.mlauncher.subject.widget.LoadingView
import com.ralsadex.mlbase.report.BIReporter
import com.ralsadex.mllauncher.mlcommon.data.dto.Scene
import com.ralsadex.voicehelper.ITSceneListener

class SubjectCollectionActivity : BasePageControlActivity<MlSubjectActivitySubjectCollectionBinding>(), ITSceneListener {

    companion object {

        private const val TAG = "SubjectCollectionA"
        private const val SUBJECT_COLLECTION_TOPIC_KEY = "SUBJECT_COLLECTION_TOPIC_KEY"

    }

    private lateinit var mViewModel: SubjectCollectionViewModel
    private var mAppsRowAdapter: ArrayObjectAdapter? = null
    private var mPresenterSelector: ClassPresenterSelector? = null

    /**
     * Exists only while the window is attached, so row reports are sent only between attach and
     * detach.
     */
    private var mHandler: SubjectCollectionActivity.SafeHandler? = null
    /**
     * Stays empty until initView reads the intent extra, which falls back to "-1".
     */
    private var mTopicId = "";

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mHandler = SafeHandler(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops every pending delayed row report so none fires after detach.
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null;
    }

    private class SafeHandler(activity: SubjectCollectionActivity) : WeakHandler<SubjectCollectionActivity>(activity) {

        /**
         * The message's what field is a grid row index, and each row covers four items of the
         * "为你推荐" block. For example, what = 3 selects items at indexes 8 to 11. Items that are not
         * RecommendSubjectInfo are skipped, and nothing happens once the activity is gone.
         */
        override fun handleMessage(activity: SubjectCollectionActivity?, msg: Message) {
            if (activity != null) {
                activity.mViewModel.blocks["为你推荐"]?.data?.forEachIndexed { index, item ->
                    if (index >= (msg.what - 1) * 4 && index < msg.what * 4) {
                        if (item is RecommendSubjectInfo) {
                            Log.i(TAG, "handleMessage: item的index " + index)
                            BIReporter.report_30C612790A(Scene.allScenes?.indexOf(Scene.currentScene).toString(), Scene.currentScene?.sceneId.toString(), Scene.currentScene?.sceneName.toString(), "为你推荐", index.toString(), item.resourceBean.actionUrl?.action, item.resourceBean.title)
                        }
                    }
                }
            }
        }

    }

    override fun
            initView() {
        // Must run first, because initListener and the retry callback both use mViewModel.
        mViewModel = createViewModel(SubjectCollectionViewModel::class.java)
        mTopicId = intent.getStringExtra(SUBJECT_COLLECTION_TOPIC_KEY) ?: "-1"

        initListener()
        // Must run before the adapter is built, because the adapter is given mPresenterSelector.
        initPresenter()
        mAppsRowAdapter = ArrayObjectAdapter(mPresenterSelector)
        mViewDataBinding.gridView.adapter = ItemBridgeAdapter(mAppsRowAdapter)

        mViewDataBinding.gridView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {

            override fun onChildViewAttachedToWindow(view: View) {
                val rowIndex: Int = mViewDataBinding.gridView.getChildLayoutPosition(view)
                Log.i(TAG, "onChildViewAttachedToWindow: " + view + " rowIndex " + rowIndex)
                // Row 0 is skipped, so the first attached row never schedules a report.
                if (rowIndex > 0) {
                    val message: Message? = mHandler?.obtainMessage()
                    message?.what = rowIndex //第几行
                    // Replaces any pending report for the same row, so re-attaching restarts the
                    // one-second wait instead of adding a second report.
                    mHandler?.removeMessages(rowIndex)
                    mHandler?.sendMessageDelayed(message, (1000))
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {
                val rowIndex: Int = mViewDataBinding.gridView.getChildLayoutPosition(view)
                Log.i(TAG, "onChildViewDetachedFromWindow: " + view + " rowIndex " + rowIndex)
                // A row that leaves the screen within one second is never reported.
                mHandler?.removeMessages(rowIndex)
            }
        })

        mViewDataBinding.loadingView.setRetry { mViewModel.loadSubjectData(mTopicId) }
    }

    override fun initData() {
        mViewModel.loadSubjectData(mTopicId);
    }

    private fun initListener() {
        mViewModel.networkLoadState.observe(this) {
            if (it is NetworkResult.Loading)
                mViewDataBinding.loadingView.setStatus(LoadingView.Status.LOADING)

            if (it is NetworkResult.Success) {
                mViewDataBinding.loadingView.setStatus(LoadingView.Status.SUCCESS)
                // The scene listener is registered only once data is present, and onResume
                // registers it again after later successful loads.
                iTSceneInit(
                    getITSceneListener(),
                    getPositionListener(),
                    this
                )
                updateGridView()
                // Focus is requested 50 ms later, after the grid has been filled. The request is
                // skipped if the grid already has focus.
                mViewDataBinding.root.postDelayed({
                    if (!mViewDataBinding.gridView.hasFocus())
                        mViewDataBinding.gridView.requestFocus()
                }, 50)
            }

            if (it is NetworkResult.Failure) {
                mViewDataBinding.loadingView.setStatus(LoadingView.Status.ERROR)
            }

        }
    }

    override fun onResume() {
        super.onResume()
        if (mViewModel.hasRequestSuccess)
            iTSceneInit(getITSceneListener(), getPositionListener(), this)
    }

    private val mAdapterListener = object : AdapterListener {
        // The topic id defaults to "-1" and the title to empty when the item is neither card type.
        // Any exception while building the intent or reporting is caught and only logged.
        // cardIndex becomes the string "null" when the holder view has no RecyclerView ancestor.
        override fun onClick(holder: Presenter.ViewHolder?, item: Any?) {
            try {
                Log.i(TAG, "onClick: " + item)
                var topicId = "-1"
                var title = ""
                if (item is BannerSubjectInfo) {
                    topicId = item.resourceBean.actionUrl.action
                    title = item.resourceBean.title
                    Log.i(TAG, "onClick2: " + item.resourceBean.title + " " + item.resourceBean.desc + " " + item.resourceBean.statis_title + " " + item.resourceBean.type + " " + item.resourceBean.actionType)
                } else if (item is RecommendSubjectInfo) {
                    topicId = item.resourceBean.actionUrl.action
                    title = item.resourceBean.title
                    Log.i(TAG, "onClick3: " + item.resourceBean.title + " " + item.resourceBean.desc + " " + item.resourceBean.statis_title + " " + item.resourceBean.type + " " + item.resourceBean.actionType)
                }
                val intent = Intent(applicationContext, SubjectDetailActivity::class.java)
                intent.putExtra("SUBJECT_DETAIL_TOPIC_ID_KEY", topicId)
                // Banner cards are labelled "专题集合", and every other item is labelled "为你推荐".
                intent.putExtra("SUBJECT_DETAIL_TOPIC_COLUMN", if (item is BannerSubjectInfo) "专题集合" else "为你推荐")
                val cardIndex = holder?.view?.let { cardPosition(it) }
                intent.putExtra("SUBJECT_DETAIL_TOPIC_LOCATE", cardIndex.toString())
                startActivity(intent)
                BIReporter.report_38275AFE66(Scene.allScenes?.indexOf(Scene.currentScene).toString(), Scene.currentScene?.sceneId.toString(), Scene.currentScene?.sceneName.toString(), if (item is BannerSubjectInfo) "专题集合" else "为你推荐", cardIndex.toString(), topicId, title)
            } catch (e: Exception) {
                Logger.d(TAG, "collection item onClick : ${e.message}")
            }
        }

        override fun onFocusChange(holder: Presenter.ViewHolder?, item: Any?, hasFocus: Boolean, childPosition: Int) {
        }
    }

    private fun initPresenter() {
        mPresenterSelector = ClassPresenterSelector()
        mPresenterSelector?.addClassPresenter(BannerSubjectInfo::class.java, BannerSubjectPresenter().apply {
            setAdapterListener(mAdapterListener)
        })
        mPresenterSelector?.addClassPresenter(RecommendSubjectInfo::class.java, RecommendSubjectPresenter().apply {
            setAdapterListener(mAdapterListener)
        })
        // Headers and list rows get presenters without the click listener, so only the two card
        // types respond to clicks.
        mPresenterSelector?.addClassPresenter(SubjectHeader::class.java, SubjectHeaderPresenter())
        mPresenterSelector?.addClassPresenter(ListRow::class.java, SubjectListRowPresenter())
    }

    /**
     * 处理语音识别结果
     */
    override fun handleVoiceResult(intent: Intent?) {
        super.handleVoiceResult(intent)

        //获取参数，字符串类型的结果即有效结果
        val result = intent?.extras?.get("_command")
        if (result is String) {

            val detailIntent = Intent(applicationContext, SubjectDetailActivity::class.java)
            detailIntent.putExtra("SUBJECT_DETAIL_TOPIC_ID_KEY", result)  // 加入与哪个专题有关
            startActivity(detailIntent)
        }
    }

    private fun updateGridView() {
        // The whole grid is rebuilt from scratch on each successful load, in the order that blocks
        // iterates.
        mAppsRowAdapter?.clear()
        mViewModel.blocks.forEach {

            val block  = it.value
            //创建数据
            if (block.isOneLine) {
                // Both calls build the block's rows with the shared presenter selector. The
                // isOneLine flag chooses which layout is built.
                block.createOneLineRows(mPresenterSelector)
            } else {
                block.createRows(mPresenterSelector)
            }

            //添加数据到adapter里
            if (block.rowsNum != 0) {
                mAppsRowAdapter?.add(SubjectHeader(block.title))
                mAppsRowAdapter?.addAll(
                    mAppsRowAdapter?.size() ?: 0, block.rows
                )
            }
        }
    }

    private fun getSelectedPosition(): Int {
        return mViewDataBinding.gridView.selectedPosition
    }

    /**
     * Walks up from the card view to the nearest RecyclerView ancestor and returns the adapter
     * position of the child directly under it. It returns null if no RecyclerView is found.
     */
    private fun cardPosition(view: View): Int? {
        var child: View = view
        var parent = view.parent
        while (parent is View) {
            if (parent is RecyclerView) return parent.getChildAdapterPosition(child)
            child = parent
            parent = parent.parent
        }
        return null
    }

    override fun getContentView(): Int {
        return R.layout.ml_subject_activity_subject_collection
    }

    /**
     * Holds the target row of the last page move. It is re-read from the grid's selection on each
     * move.
     */
    private var index = 0

    override fun scrollToNextPage() {
        index = getSelectedPosition()
        // Without an adapter, count is 1, so the selection is clamped to row 0.
        val count = mAppsRowAdapter?.size() ?: 1
        index += 2
        // Clamps to the last row. For example, from row 5 with 7 rows the target is 7, which
        // becomes 6.
        if (index >= count - 1) {
            index = count - 1
        }
        mViewDataBinding.gridView.setSelectedPosition(index)
    }

    override fun scrollToPrevPage() {
        index = getSelectedPosition()
        index -= 2
        // Clamps to the first row. For example, from row 1 the target is -1, which becomes 0.
        if (index <= 0) {
            index = 0
        }
        mViewDataBinding.gridView.setSelectedPosition(index)
    }

    override fun getITSceneListener(): ITSceneListener {
        return this
    }

    override fun getSceneString(): String {
        // The fully qualified class name is returned as a literal, so it does not follow a rename
        // of the class.
        return "com.ralsadex.mlauncher.subject.collection.SubjectCollectionActivity"
    }

    override fun onQuery(): String? {
        // Voice queries are answered with whatever the view model builds from its loaded data.
        return mViewModel.getVoiceCommandInfo()
    }

}
