/*
 * Shows a screen of ranked lists: a one-row tab bar of list names above a pager of each list's
 * resources, with the chosen item's name, actors, intro and background image shown above them.
 * initView creates the view model, reads the group and list ids from the intent, sets up the tab
 * bar and pager, and observes the load state; initData then starts loading the group. On success,
 * refreshTopListContent builds the tab titles, hands the lists to the pager and picks the starting
 * list, preferring the intent's id over the one saved in onStop. Tab selection and pager page
 * changes keep each other in step, and each skips the sync while the tab bar holds focus.
 */
package com.ralsadex.mlauncher.subject.toplist

import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.animation.AlphaAnimation
import androidx.core.view.isVisible
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.mlauncher.subject.NetworkResult
import com.ralsadex.mlauncher.subject.R
import com.ralsadex.mlauncher.subject.base.BaseActivity
import com.ralsadex.mlauncher.subject.databinding.MlSubjectActivityTopListBinding
import com.ralsadex.mlauncher.subject.toplist.view.tab.TabBarHorizontalGridView
import com.ralsadex.mlauncher.subject.widget.LoadingView
import com.ralsadex.mlbase.report.BIReporter
import com.ralsadex.mllauncher.mlcommon.base.ComponentRouteManager
import com.ralsadex.mllauncher.mlcommon.data.bean.SubjectBillboardBean
import com.ralsadex.mllauncher.mlcommon.data.bean.SubjectMediaInfoBean

class TopListActivity : BaseActivity<MlSubjectActivityTopListBinding>(),
    TopResourceFragment.TopResourceFragmentListener {

    private lateinit var mViewModel: TopListViewModel

    /**
     * Last lists passed to refreshTopListContent, read by index when picking the starting list;
     * entries may be null.
     */
    private var mBillboardList: List<SubjectBillboardBean?> = arrayListOf()

    private var mHorizontalGridView: TabBarHorizontalGridView? = null
    private var mTabBarAdapter: ArrayObjectAdapter? = null
    /**
     * Tab titles, one per non-null list in order; onPageSelected uses its size as the bound for
     * page positions.
     */
    private var mTabBarList: ArrayList<String?> = arrayListOf()
    /**
     * Group id from the intent, or empty when absent; used for the first load and for every retry.
     */
    private var mTopGroupId: String = ""
    /**
     * Id of the list to open first, from the intent; empty means getItemIndex falls back to the
     * saved id.
     */
    private var mTopId: String = ""
    /**
     * Id of the list last selected in the tab bar, written to preferences in onStop so a later
     * visit can reopen it.
     */
    private var mCurrentTopId: Long? = null


    override fun initView() {
        mViewModel = ViewModelProvider(this).get(TopListViewModel::class.java)
        initReporter()
        initIntent()
        initTabBar()
        initViewPager()
        // Retry reloads the same group that initData loaded.
        mViewDataBinding.loadingView.setRetry { mViewModel.loadTopListData(mTopGroupId) }
        mViewModel.apply {
            // Loading and Failure hide the billboard image and tab bar behind the loading view;
            // Success shows them again and rebuilds the content from the view model's
            // billboardList.
            loadState.observe(this@TopListActivity) {
                if (it is NetworkResult.Loading) {
                    mViewDataBinding.ivSubjectBillboard.isVisible = false
                    mViewDataBinding.horizontalGridView.isVisible = false
                    mViewDataBinding.loadingView.setStatus(LoadingView.Status.LOADING)
                }
                if (it is NetworkResult.Success) {
                    mViewDataBinding.ivSubjectBillboard.isVisible = true
                    mViewDataBinding.horizontalGridView.isVisible = true
                    mViewDataBinding.loadingView.setStatus(LoadingView.Status.SUCCESS)
                    refreshTopListContent(billboardList)
                }
                if (it is NetworkResult.Failure) {
                    mViewDataBinding.ivSubjectBillboard.isVisible = false
                    mViewDataBinding.horizontalGridView.isVisible = false
                    mViewDataBinding.loadingView.setStatus(LoadingView.Status.ERROR)
                }
            }
        }
    }

    override fun getContentView() = R.layout.ml_subject_activity_top_list

    override fun initData() {
        super.initData()
        mViewModel.loadTopListData(mTopGroupId)
    }

    private fun initReporter() {
        try {
            // A reporting failure is only logged, so screen setup carries on.
            BIReporter.report_30F9953E58(
                CLASS_NAME,
                ComponentRouteManager.getNameByClass(CLASS_NAME),
                "",
                "com.ralsadex.cyberui"
            )
        } catch (e: Exception) {
            Logger.e(TAG, "BIReporter occur exception:" + e.message)
        }
    }

    private fun initViewPager() {
        mViewDataBinding.topResourceViewPager.apply {
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    // ignore
                }

                override fun onPageSelected(position: Int) {
                    Logger.d(TAG, "onPageSelected")
                    // Tab selection itself calls setCurrentItem while the tab bar is focused, so
                    // returning here keeps that page change from being pushed back into the tab
                    // bar.
                    if (mViewDataBinding.horizontalGridView.hasFocus()) {
                        return
                    }
                    // Keeps the tab bar inside its titles; with 4 titles, only pages 0 to 3 move
                    // the selection.
                    if (position < 0 || position >= mTabBarList.size) {
                        return
                    }
                    mViewDataBinding.horizontalGridView.setSelectedPosition(position)
                    mViewDataBinding.horizontalGridView.tranSecondFocus(position)
                }

                override fun onPageScrollStateChanged(state: Int) {
                    // ignore
                }

            })
        }
    }

    private fun initIntent() {
        try {
            // A missing extra becomes "", which getItemIndex treats as no id from the intent.
            mTopGroupId = intent.getStringExtra(TOP_GROUP_ID) ?: ""
        } catch (e: Exception) {
            Logger.e(TAG, "get top group id occur exception:" + e.message)
        }
        try {
            mTopId = intent.getStringExtra(TOP_ID) ?: ""
        } catch (e: Exception) {
            Logger.e(TAG, "get top id occur exception:" + e.message)
        }
    }

    private fun initTabBar() {
        mHorizontalGridView = mViewDataBinding.horizontalGridView
        mHorizontalGridView?.apply {
            // Set Options
            setNumRows(1)
            mTabBarAdapter = ArrayObjectAdapter(TabBarPresenter())
            val itemBridgeAdapter = ItemBridgeAdapter(mTabBarAdapter)
            adapter = itemBridgeAdapter
            // The back-key listener is attached when an item view is bound and removed when it is
            // unbound, so recycled views carry it only while bound.
            itemBridgeAdapter.setAdapterListener(object :
                    ItemBridgeAdapter.AdapterListener() {
                override fun onBind(viewHolder: ItemBridgeAdapter.ViewHolder?) {
                    super.onBind(viewHolder)
                    viewHolder?.itemView?.setOnKeyListener(mOnKeyListener)
                }

                override fun onUnbind(viewHolder: ItemBridgeAdapter.ViewHolder?) {
                    super.onUnbind(viewHolder)
                    viewHolder?.itemView?.setOnKeyListener(null)
                }
            })
            setOnTabItemSelectListener(object : OnTabItemSelectListener {
                override fun onItemSelect(focusView: View?, position: Int, eventType: Int) {
                    Logger.i(TAG, "onItemSelect position:${position}")
                    // The position must index the view model's list; a list of 3 accepts 0 to 2.
                    if (position < 0 || position > mViewModel.billboardList.size - 1) {
                        return
                    }
                    if (mViewModel.billboardList.isEmpty()) {
                        return
                    }
                    val bean = mViewModel.billboardList[position]
                    // Remembered so onStop can save the last selected list.
                    mCurrentTopId = bean?.topId
                    mViewModel.biReportData(bean, position)
                    mViewDataBinding.tvTopListName.text = bean?.topName
                    viewAnimate(mViewDataBinding.tvTopListName)
                    // A null list or one without resources stops here, after the title has changed
                    // but before the pager moves.
                    val topResources = bean?.topResources ?: return
                    mViewDataBinding.topResourceViewPager.setCurrentItem(position)
                    mViewDataBinding.topResourceViewPager.showTopResourceData(position)
                    // The detail fields take the first resource only when the pager does not hold
                    // focus.
                    if (topResources.isEmpty() || mViewDataBinding.topResourceViewPager.hasFocus()) {
                        return
                    }
                    selectEvent(topResources[0])
                }

                override fun onNothingSelected(focusView: View?, position: Int, eventType: Int) {
                    Logger.i(TAG, "onNothingSelected position:${position}")
                }

            })
        }
    }

    /**
     * Back pressed on a tab item, whose parent is the tab bar, closes the screen; every other key
     * or view returns false so default handling goes on.
     */
    private val mOnKeyListener = View.OnKeyListener { v, keyCode, event ->
        val action = event.action
        var keyCodes = event.keyCode
        if (action == KeyEvent.ACTION_DOWN && keyCodes == KeyEvent.KEYCODE_BACK) {
            if (v.parent == mViewDataBinding.horizontalGridView) {
                finish()
                return@OnKeyListener true
            }
        }
        return@OnKeyListener false
    }

    /**
     * Titles go into the adapter only while it is empty, so a later success changes mTabBarList
     * and the pager but not the shown tab titles.
     */
    private fun refreshTopListContent(billboardList: ArrayList<SubjectBillboardBean>) {
        mTabBarList.clear()
        mBillboardList = billboardList
        billboardList.forEach { bean ->
            if (bean == null) {
                return@forEach
            }
            mTabBarList.add(bean.topName ?: "")
        }
        Logger.d(TAG, "mTabBarList:" + mTabBarList)
        mTabBarAdapter?.apply {
            if (size() == 0) {
                this.addAll(0, mTabBarList)
            }
        }
        mViewDataBinding.topResourceViewPager.addFragment(this, billboardList)

        // An empty list gives index 0, which fails the bounds check and leaves the details blank.
        val itemIndex = getItemIndex(billboardList)
        if (itemIndex < 0 || itemIndex >= mBillboardList.size) {
            return
        }
        val bean = mBillboardList[itemIndex]
        mViewDataBinding.tvTopListName.text = bean?.topName
        val mediaInfoBean = bean?.topResources?.firstOrNull()
        selectEvent(mediaInfoBean)
        mViewDataBinding.horizontalGridView.setSelectedPosition(itemIndex)
    }

    /**
     * Compares each list's topId as a string with the intent's id when that is non-empty,
     * otherwise with the id saved by the view model; no match gives 0. For example, with no intent
     * id and a saved "12" matching the list at index 2, it returns 2.
     */
    private fun getItemIndex(billboardList: ArrayList<SubjectBillboardBean>): Int {
        val topId = mViewModel.getTopId()
        for (i in billboardList.indices) {
            val billboardBean = billboardList[i]
            // Without a top id from the intent, fall back to the saved one
            if (TextUtils.isEmpty(mTopId)) {
                if (TextUtils.equals(topId, billboardBean?.topId?.toString())) {
                    return i
                }
            } else {
                if (TextUtils.equals(mTopId, billboardBean?.topId?.toString())) {
                    return i
                }
            }
        }
        return 0
    }

    /**
     * Called from the resource fragment to send focus back to the tab bar.
     */
    override fun backEvent() {
        mViewDataBinding.horizontalGridView.requestFocus()
    }

    /**
     * A null media sets all three text fields to null and passes a null url to showBgImage.
     */
    override fun selectEvent(media: SubjectMediaInfoBean?) {
        mViewDataBinding.tvFilmTelevisionName.text = media?.name
        mViewDataBinding.tvActorName.text = media?.actors
        mViewDataBinding.tvFilmTelevisionIntro.text = media?.intro
        viewAnimate(mViewDataBinding.tvFilmTelevisionName)
        viewAnimate(mViewDataBinding.tvActorName)
        viewAnimate(mViewDataBinding.tvFilmTelevisionIntro)
        showBgImage(media?.bigBgImg)
    }

    override fun onStop() {
        super.onStop()
        mViewModel.saveTopId(mCurrentTopId?.toString())
    }

    /**
     * The same drawable serves as placeholder and error image, so both a loading image and a
     * failed one show the default background.
     */
    private fun showBgImage(url: String?) {
        Glide.with(this)
            .load(url)
            .placeholder(R.drawable.ml_subject_bg_top_list)
            .error(R.drawable.ml_subject_bg_top_list)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(mViewDataBinding.backgroundView)
    }

    /**
     * Fades the view in from transparent to opaque over 500 ms; fillAfter keeps it opaque once the
     * fade ends.
     */
    private fun viewAnimate(view: View?) {
        val alphaAnimation = AlphaAnimation(0.0f, 1f)
        alphaAnimation.duration = 500
        alphaAnimation.fillAfter = true
        view?.animation = alphaAnimation
    }

    companion object {
        /**
         * Used as the report key and to look up the route name in initReporter.
         */
        private const val CLASS_NAME = "com.ralsadex.mlauncher.subject.toplist.TopListActivity"
        private const val TAG = "TopListActivity"
        private const val TOP_GROUP_ID = "top_group_id"
        private const val TOP_ID = "top_id"
    }
}
