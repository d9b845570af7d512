/*
 * Shows the installed apps in a grid of SPAN_COUNT columns and drives it from remote-control keys.
 * initView sets up the grid layout manager, AppsAdapter and mAdapterListener. initData asks
 * AppsViewModel to load the apps, and the observers in initListener push each result into the
 * adapter; while the options menu is open they wait, and onDismiss applies the update later.
 * dispatchKeyEvent and onKeyDown send long-press center and MENU to handleMenuKey, which opens
 * AppOptionsMenuView. Its AppOptionsDialogCallbackImp leads to the uninstall dialog, adding to a
 * stage, or closing the menu. Focus changes update mCurrentSelectedPosition and
 * mLastSelectedItemViewHolder, which the menu, guide bubbles, uninstall and paging code all read.
 */
package com.ralsadex.mlauncher.apps

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralsadex.apputils.AppHelper
import com.ralsadex.component.arch.CA
import com.ralsadex.cyberui.apputil.application.entity.AppTitleUtils
import com.ralsadex.cyberui.apputil.core.IAppUtilApi
import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo
import com.ralsadex.cyberui.middleware.util.BlockAnimUtil
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.ff.component.utils.common.LogUtils
import com.ralsadex.ff.component.utils.common.SPUtils
import com.ralsadex.mlauncher.apps.bean.AppHeaderItem
import com.ralsadex.mlauncher.apps.databinding.MlAppsActivityAppsBinding
import com.ralsadex.mlauncher.apps.dialog.AppOptionsMenuView
import com.ralsadex.mlauncher.apps.dialog.NoTitleDialog
import com.ralsadex.mlauncher.apps.dialog.OnDialogListener
import com.ralsadex.mlauncher.apps.listener.AdapterListener
import com.ralsadex.mlauncher.apps.presenter.AppsAdapter
import com.ralsadex.mlauncher.apps.presenter.CustomGridLayoutManager
import com.ralsadex.mlauncher.apps.presenter.MainItemDecoration
import com.ralsadex.mlauncher.apps.utils.AppsUtil
import com.ralsadex.mlauncher.apps.widget.ToastView
import com.ralsadex.mlbase.report.BIReporter
import com.ralsadex.mllauncher.mlcommon.data.dto.ActionUrl
import com.ralsadex.mllauncher.mlcommon.data.dto.Component
import com.ralsadex.mllauncher.mlcommon.data.dto.Resource
import com.ralsadex.mllauncher.mlcommon.data.dto.Scene
import com.ralsadex.mllauncher.mlwidget.popupguide.HoverBubbleGuideUtils
import com.ralsadex.mllauncher.mlwidget.popupguide.MaskBubbleActivity
import com.ralsadex.mllauncher.mlwidget.widgetoperate.IWidgetAddOperateListener
import com.ralsadex.mllauncher.mlwidget.widgetoperate.WidgetOperateImpl
import com.ralsadex.voicehelper.ITSceneListener

import java.lang.ref.WeakReference
import java.util.ArrayList

class AppsActivity : BasePageControlActivity<MlAppsActivityAppsBinding>() {

    private val TAG = "AppsActivity"

    /**
     * Adapter position of the item that last gained focus. The menu, the uninstall flow, edge
     * rebounds and list refreshes all read it instead of asking the RecyclerView.
     */
    internal var mCurrentSelectedPosition = 0
    /**
     * Time of the last key that onKeyDown accepted. It drives the 100 ms throttle there.
     */
    private var lastKeyEventTime: Long = 0

    /**
     * Set by the load observer when new data is waiting. updateAppList clears it once the adapter
     * holds the new list.
     */
    private var mIsAppListNeedUpdate = false
    /**
     * True from handleMenuKey until hideMenuMask. While it is true, list refreshes are held back
     * and a long-press center cannot open a second menu.
     */
    private var mIsMenuViewShow = false

    private var mAdapter: AppsAdapter? = AppsAdapter()
    private lateinit var mViewModel: AppsViewModel
    private lateinit var mGridLayoutManager: CustomGridLayoutManager
    private lateinit var mToastView: ToastView
    /**
     * Created lazily on the main looper the first time a stage update arrives. It is reused for
     * the delayed reset of mIsCanShowMenu.
     */
    private var mShowMenuHandler: Handler? = null

    private lateinit var mHoverGuideUtils: HoverBubbleGuideUtils
    /**
     * Holder of the focused item. It supplies the screen rect for the mask, the menu anchor and
     * the guide bubbles, and onConfirm moves it to a neighbour after an uninstall.
     */
    private var mLastSelectedItemViewHolder: RecyclerView.ViewHolder? = null
    /**
     * Read once when the activity is constructed, from the preferences file SP_FILE_NAME. This
     * class only sets it to true in memory.
     */
    private var mHasShownMaskBubble = SPUtils.getInstance(SP_FILE_NAME).getBoolean("14 has shown", false)
    private val REQUEST_CODE_MASK_BUBBLE = 100

    override fun getContentView(): Int {
        return R.layout.ml_apps_activity_apps
    }

    override fun initView() {
    // The view model is created before initListener, because initListener observes its LiveData at
    // once.
    mToastView = ToastView(this)
    mViewModel = createViewModel(AppsViewModel::class.java)
    initListener()
    mHoverGuideUtils = HoverBubbleGuideUtils(this, 7)
    mGridLayoutManager = CustomGridLayoutManager(this, SPAN_COUNT)
    // Header items (AppHeaderItem) fill a whole row of SPAN_COUNT cells and every other item takes
    // one cell. With 5 columns, a header at position 0 fills row one and apps start at position 1.
    // With an empty adapter every lookup returns 1.
    mGridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            if (mAdapter == null || mAdapter!!.itemCount == 0) {
                return 1
            }
            return if (mAdapter!!.getItem(position) is AppHeaderItem) {
                SPAN_COUNT
            } else {
                1
            }
        }
    })
    mAdapter?.setAdapterListener(mAdapterListener)
    mViewDataBinding.content.layoutManager = mGridLayoutManager
    mViewDataBinding.content.adapter = mAdapter
    mViewDataBinding.content.addItemDecoration(MainItemDecoration())
}

    private val mAdapterListener: AdapterListener = object : AdapterListener {
        override fun onItemClicked(viewHolder: RecyclerView.ViewHolder, clickedView: View, position: Int, extendParams: Any?) {
            // A negative position means the holder is no longer bound to the adapter, so the click
            // is ignored.
            if (position < 0) return

            mHoverGuideUtils.tryToHideBubbleHover(-2)
            val appItem: Any? = mAdapter?.getItem(position)
            if (appItem is ApplicationInfo) {
                // Only ApplicationInfo items start an app. Clicks on any other item type only hide
                // the hover bubble.
                val intent = (appItem as ApplicationInfo?)!!.intent
                AppHelper.startApp(this@AppsActivity, null, null, intent, "com.ralsadex.cyberui", null, true, false)
                try {
                    // The cast throws when the item at mCurrentSelectedPosition is not an
                    // ApplicationInfo, so the report is wrapped in try and a failure there never
                    // affects the launch that already happened.
                    val info = mAdapter?.getItem(mCurrentSelectedPosition) as ApplicationInfo
                    BIReporter.report_35EE3CDB1A(info.packageName, info.title.toString(), "OK启动")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun onItemFocusChange(holder: RecyclerView.ViewHolder, focusView: View, hasFocus: Boolean, position: Int, extendParams: Any?) {
            // 当焦点改变时，处理气泡引导
            if (hasFocus) {
                mCurrentSelectedPosition = position
                mLastSelectedItemViewHolder = holder

                // While mHasShownMaskBubble is false, every focus gain opens the full-screen mask
                // guide, until showMaskBubbleActivity finds a holder and sets the flag. After
                // that, focus only schedules the hover bubble, passing the item view and 8000.
                if (!mHasShownMaskBubble)
                    showMaskBubbleActivity()
                else {
                    // 尝试显示悬停引导气泡
                    mHoverGuideUtils.tryToShowBubbleHover(mLastSelectedItemViewHolder?.itemView, 8000)
                }
            } else {
                // 尝试隐藏悬停引导气泡
                mHoverGuideUtils.tryToHideBubbleHover(-2)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_MASK_BUBBLE && resultCode == Activity.RESULT_OK) {
            try {
                // data is null when the mask activity returned no Intent, and -1 is the default
                // when it returned no "mask" extra. Only -1 stops here.
                val key: Int? = data?.getIntExtra("mask", -1)
                if (key == -1) {
                    return
                }
                // The returned key code is replayed as an ACTION_DOWN event through
                // dispatchKeyEvent. That way it passes through the same long-press and onKeyDown
                // handling as a real press.
                dispatchKeyEvent(if (key == null) null else KeyEvent(KeyEvent.ACTION_DOWN, key))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The scene listener and position listener are registered again on every resume, with this
        // activity as the context.
        iTSceneInit(getITSceneListener(), getPositionListener(), this)
    }

    override fun initData() {
        mViewModel.loadApp()
    }

    /**
     * 更新应用列表
     */
    private fun updateAppList() {
        Logger.i(TAG, "updateAppList: $mIsAppListNeedUpdate")
        if (mIsAppListNeedUpdate) {
            // The whole list is replaced and redrawn, then focus goes back to the first item,
            // because the old position may no longer exist. With nothing pending, only focus is
            // restored to the current position, if its holder is attached.
            mAdapter?.setData(mViewModel.getAppDataList())
            mAdapter?.notifyDataSetChanged()
            mIsAppListNeedUpdate = false
            requestLastFocusItem()
        } else mViewDataBinding.content.findViewHolderForAdapterPosition(mCurrentSelectedPosition)?.itemView?.requestFocus()
    }

    /**
     * 更新应用列表时，请求焦点
     */
    private fun requestLastFocusItem() {
        // Scrolls to the top, then waits 150 ms before focusing. Without the wait, the holder for
        // position 1 may not be laid out yet, and findViewHolderForAdapterPosition would return
        // null.
        mViewDataBinding.content.smoothScrollToPosition(0)
        mViewDataBinding.content.postDelayed({
            // Position 1 is the index this class treats as the first app; the DPAD_LEFT rebound
            // uses the same index.
            var holder = mViewDataBinding.content.findViewHolderForAdapterPosition(1)
            holder?.itemView?.requestFocus()
        }, 150);

    }

    private fun initListener() {
        // A finished load only marks the list as stale while the menu is open. onDismiss later
        // calls updateAppList so the pending data is applied.
        mViewModel.appLoadState.observe(this) { result ->
            mIsAppListNeedUpdate = true
            if (!mIsMenuViewShow) {
                updateAppList()
            }
        }
        mViewModel.appActionState.observe(this) { info ->
            mToastView.setContent(1, getString(R.string.ml_apps_app_uninstall_success, info.title))
            mToastView.show(this, 2000)
        }
        /**阶段卸载必须立即刷新应用列表，如果同时卸载多个应用，则刷新全部应用列表*/
        mViewModel.appListUpdateStage.observe(this) { appStageItem ->
            if (appStageItem != null) {
                mIsCanShowMenu = false
                // The elvis-also pattern creates the Handler only when mShowMenuHandler is null
                // and stores it for later stage updates.
                mShowMenuHandler ?: Handler(Looper.getMainLooper()).also {
                    mShowMenuHandler = it
                }
                // When more than one removal is pending, the full list is reloaded. Otherwise the
                // adapter applies only this single stage change.
                if (mViewModel.getRemoveCount() > 1) {
                    mIsAppListNeedUpdate = true
                    updateAppList()
                } else mAdapter?.appListUpdateStage(appStageItem)
                // Pending resets are cancelled first, so each stage update restarts a 350 ms
                // window in which handleMenuKey refuses to open the menu. Two updates 200 ms apart
                // block the menu until 350 ms after the second.
                mShowMenuHandler?.removeCallbacksAndMessages(null)
                mShowMenuHandler?.postDelayed({ mIsCanShowMenu = true }, 350);
                // The removal count is consumed only after the count was read above, so the next
                // update starts from a fresh count.
                mViewModel.consumeRemoveCount()
            }
        }
    }

    private fun showMaskBubbleActivity() {
        // Nothing happens, and the flag stays false, when no holder has focused yet. The guide is
        // then tried again on the next focus gain.
        mLastSelectedItemViewHolder?.itemView?.let {
            val rect: Rect = Rect()
            // The hole is the item's on-screen rect grown by the 1.08 scale plus 8 px on each
            // side, around the same center. For example, a 200 x 100 item centered at (500, 300)
            // gives half-sizes 116 and 62, so the rect runs from left 384 to right 616 and from
            // top 238 to bottom 362.
            it.getGlobalVisibleRect(rect)
            val centerX = rect.centerX()
            val centerY = rect.centerY()
            rect.left = (centerX - (it.width * 1.08) / 2 - 8).toInt()
            rect.right = (centerX + (it.width * 1.08) / 2 + 8).toInt()
            rect.top = (centerY - (it.height * 1.08) / 2 - 8).toInt()
            rect.bottom = (centerY + (it.height * 1.08) / 2 + 8).toInt()
            val intent = Intent(this, MaskBubbleActivity::class.java)
            intent.putExtra("mask_bubble_rect", rect)
            intent.putExtra("mask_bubble_hollow_out", rect)
            intent.putExtra("mask_bubble_type", 14)
            intent.putExtra("mask_scale_factor", 1.08f)
            startActivityForResult(intent, REQUEST_CODE_MASK_BUBBLE)
            // Set only after the launch, so the guide opens at most once per activity instance.
            mHasShownMaskBubble = true
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event?.keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            // A repeated center key (repeatCount > 0) is a long-press. It opens the menu and
            // consumes the event, so no extra click reaches the list. The first press, and any
            // repeat while the menu is open, goes on as normal.
            if (event.repeatCount > 0 && !mIsMenuViewShow) {
                mAdapter?.let { handleMenuKey(it) }
                return true
            } else {
                return super.dispatchKeyEvent(event)
            }
        } else {
            return super.dispatchKeyEvent(event)
        }
    }

    /**
     * Cleared for 350 ms after each stage update by the observer in initListener. handleMenuKey
     * returns early while it is false.
     */
    private var mIsCanShowMenu = true
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // BACK is handled before the throttle, so it is never swallowed.
        if (event?.keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event)
        }

        val currentTimeMillis = System.currentTimeMillis()
        Log.i(TAG, "dispatchKeyEvent: $currentTimeMillis  $lastKeyEventTime  ${event?.keyCode}")

        // Keys closer than 100 ms to the last accepted key are consumed and do nothing. Keys at
        // 1000 and 1080 ms drop the second, while keys at 1000 and 1100 ms pass both, since the
        // check is strictly less than. Dropped keys do not move lastKeyEventTime.
        if (currentTimeMillis - lastKeyEventTime < 100) {
            return true
        }

        lastKeyEventTime = currentTimeMillis

        if (mAdapter != null) {
            // With no items, every non-BACK key is consumed here, so focus cannot move and no menu
            // opens.
            if (mAdapter!!.itemCount == 0) {
                return true
            }

            if (keyCode == KeyEvent.KEYCODE_MENU) {  // 显示菜单
                handleMenuKey(mAdapter!!)
                return true
            }

            // At an edge of the list, each arrow plays a rebound animation on the focused child
            // and consumes the key, so focus does not leave the grid. Arrows that are not at an
            // edge fall through to super.onKeyDown.
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    // 第一行时点击向上键，显示上边框反弹动画
                    if (mViewModel.isFirstRow(mCurrentSelectedPosition)) {
                        BlockAnimUtil.rebound(mViewDataBinding.content.focusedChild, BlockAnimUtil.UP)
                        return true
                    }
                }

                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    // 应用列表是否停留在最后一行，点击向下键，显示下边框反弹动画
                    val appInfo = mAdapter!!.getItem(mCurrentSelectedPosition)
                    // A non-ApplicationInfo item is passed to isLastRow as null through the safe
                    // cast.
                    if (mViewModel.isLastRow((appInfo as? ApplicationInfo))) {
                        BlockAnimUtil.rebound(mViewDataBinding.content.focusedChild, BlockAnimUtil.DOWN)
                        return true
                    }
                }

                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    //第一个位置时点击向左键，显示左边框反弹动画
                    if (mCurrentSelectedPosition == 1) {
                        BlockAnimUtil.rebound(mViewDataBinding.content.focusedChild, BlockAnimUtil.LEFT)
                        return true
                    }
                }

                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    // 最后一个条目时点击向右键，显示右边框反弹动画
                    if (mCurrentSelectedPosition == mAdapter!!.itemCount - 1) {
                        Log.i(TAG, "KEYCODE_DPAD_RIGHT true: ")
                        BlockAnimUtil.rebound(mViewDataBinding.content.focusedChild, BlockAnimUtil.RIGHT)
                        return true
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The menu is refused inside the 350 ms window after a stage update. Otherwise the bubble is
     * hidden, the mask is shown and the options view is added to the root.
     */
    private fun handleMenuKey(adapter: AppsAdapter) {
        if (!mIsCanShowMenu) return
        mHoverGuideUtils.tryToHideBubbleHover(-1)
        showMenuMask()
        // The plain cast throws if the current item is not an ApplicationInfo. mIsMenuViewShow is
        // then never set, because the exception happens first.
        var item = adapter.getItem(mCurrentSelectedPosition) as ApplicationInfo
        val rect = Rect()
        // The rect stays all zeros when no holder is recorded, and the menu is then anchored at x
        // 0, y 0. Otherwise it is centered below the focused item.
        mLastSelectedItemViewHolder?.itemView?.getGlobalVisibleRect(rect)
        val view = LayoutInflater.from(this).inflate(R.layout.ml_apps_app_options_menu_dialog, null, false) as? AppOptionsMenuView
        view?.setAppInfo(item)
        view?.setSystemApp(AppsUtil.isSystemApp(applicationContext, item.packageName))
        // The callback gets a new AppOptionsDialogCallbackImp that only holds a weak reference, so
        // the menu view does not keep the activity alive through it.
        view?.setAppOptionsDialogCallback(AppOptionsDialogCallbackImp(this))
        view?.addToRoot(rect.centerX(), rect.bottom, this)
        mIsMenuViewShow = true
        try {
            BIReporter.report_35EE3CDB1A(item.packageName, item.title.toString(), "菜单键")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds an ActionUrl that opens the app's component as an "activity", carrying its class name
     * and its package name.
     */
    private fun buildActionUrl(applicationInfo: ApplicationInfo): ActionUrl {
        return ActionUrl(applicationInfo.componentName.className, "activity", "", "", null, applicationInfo.componentName.packageName)
    }

    fun onConfirm(packageName: String, appName: String) {
        Log.i(TAG, "onConfirm: $packageName")
        try {
            // Uninstall runs only when AppsUtil.canUninstallApp allows it. A false answer and any
            // exception are both reported with the same failure label, and the focus holder is
            // left unchanged.
            if (AppsUtil.canUninstallApp(applicationContext, packageName)) {
                AppsUtil.uninstall(applicationContext, packageName)
                // The package is also registered with IAppUtilApi through CA.of.
                CA.of(IAppUtilApi::class.java).addUninstallPackage(packageName)
                /** 卸载成功后，遥控器向右移动一个位置，则根据卸载的应用位置判断删除后的应用位置
                 * 1.卸载的位置是全部应用最后一个位置时，则向左移动一个位置
                 * 2.卸载的位置不是全部应用最后一个位置时，则向右移动一个位置*/
                LogUtils.d(TAG, "getUserAppSize：${mViewModel.getUserAppSize()}")
                Log.i(TAG, "getUserAppSize：${mViewModel.getUserAppSize()}")
                LogUtils.d(TAG, "卸载Item position：${mCurrentSelectedPosition}")
                Log.i(TAG, "卸载Item position：${mCurrentSelectedPosition}")
                // After an uninstall, the neighbour holder becomes the next focus target: the left
                // one when the current position is at or past userAppSize, otherwise the right
                // one. For example, with userAppSize 12, positions 12 and above move left. If that
                // holder is not attached, the previous one is kept.
                mViewDataBinding.content.findViewHolderForAdapterPosition(if (mCurrentSelectedPosition >= mViewModel.getUserAppSize())
                    mCurrentSelectedPosition - 1 else mCurrentSelectedPosition + 1)?.let {
                    mLastSelectedItemViewHolder = it
                }
                BIReporter.report_35EE3CDB1A(packageName, appName, "卸载成功")
            } else BIReporter.report_35EE3CDB1A(packageName, appName, "卸载失败")
        } catch (e: Exception) {
            e.printStackTrace()
            BIReporter.report_35EE3CDB1A(packageName, appName, "卸载失败")
        }
    }

    /**
     * 显示菜单遮罩
     */
    private fun showMenuMask() {
        mLastSelectedItemViewHolder?.itemView?.let {
            // The mask needs a target view, so nothing is shown when no holder is recorded.
            // hideMenuMask still clears mIsMenuViewShow either way.
            mViewDataBinding.menuMaskView.setTargetView(it)
            mViewDataBinding.menuMaskView.visibility = View.VISIBLE
        }
    }

    /**
     * 隐藏菜单遮罩
     */
    private fun hideMenuMask() {
        mIsMenuViewShow = false
        mViewDataBinding.menuMaskView.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending hover-bubble messages are cleared so none fire after the activity is destroyed.
        mHoverGuideUtils.clearMessage()
    }

    /**
     * A nested class, not an inner one, so it holds no implicit reference to the activity. Each
     * callback first fetches the activity from the WeakReference and returns if it has been
     * collected.
     */
    class AppOptionsDialogCallbackImp(activity: AppsActivity) : AppOptionsMenuView.AppOptionsDialogCallback {
        private val referenceActivity: WeakReference<AppsActivity?>? = WeakReference(activity)
        override fun onUninstall(appInfo: ApplicationInfo?) {
            val activity = referenceActivity?.get() ?: return
            activity.hideMenuMask()
            // Focus goes back to the current item before the dialog opens, so it is in place
            // whether the dialog is confirmed or cancelled.
            activity.mViewDataBinding
                    .content
                    .findViewHolderForAdapterPosition(activity.mCurrentSelectedPosition)
                    ?.itemView
                    ?.requestFocus()

            if (appInfo == null) return
            // An empty title is filled from the package name before it is used in the dialog text,
            // the uninstall info and the reports.
            if (TextUtils.isEmpty(appInfo.title)) appInfo.title = AppTitleUtils.getApplicationName(activity.applicationContext, appInfo.packageName)
            var uninstallInfo = activity.mViewModel.getUninstallInfo(appInfo.packageName, appInfo.title.toString())
            var dialog = NoTitleDialog(activity)
            dialog.setDialogContent(activity.getString(R.string.ml_apps_app_uninstall_title, appInfo.title), uninstallInfo)
            dialog.setOnDialogListener(object : OnDialogListener {
                override fun onLeftClick() {
                    // The left button confirms the uninstall and the right button cancels it. Only
                    // the left button calls onConfirm.
                    activity.onConfirm(appInfo.packageName, appInfo.title.toString())
                    BIReporter.report_35EE3CDB1A(appInfo.packageName, appInfo.title.toString(), "确认卸载")
                }

                override fun onRightClick() {
                    BIReporter.report_35EE3CDB1A(appInfo.packageName, appInfo.title.toString(), "取消卸载")
                }

                // Focus returns to the current item every time the dialog closes, whichever button
                // was used.
                override fun dismiss() {
                    Log.i("AppsActivity", "dismiss: ")
                    activity.mViewDataBinding
                        .content
                        .findViewHolderForAdapterPosition(activity.mCurrentSelectedPosition)
                        ?.itemView
                        ?.requestFocus()
                }
            })
            dialog.show(activity)
            BIReporter.report_35EE3CDB1A(appInfo.packageName, appInfo.title.toString(), "点击应用卸载按钮")
        }

        override fun onAdd2Stage(appInfo: ApplicationInfo?) {
            if (appInfo == null) return
            val activity = referenceActivity?.get() ?: return
            // The single Resource points at the app's component via buildActionUrl and its package
            // and class names. It is wrapped in a Component with size "1*1" and handed to
            // addWidget.
            val tags: List<String?> = ArrayList()
            val resources: MutableList<Resource> = ArrayList()
            //网络请求的参数
            resources.add(
                    Resource(
                            activity.buildActionUrl(appInfo), null, null,
                            null, null, null, null, null, null,
                            null, null, appInfo.componentName.packageName, 0, null,
                            null, null, null, tags, 0,
                            null, appInfo.componentName.className, null, null, 0, null, null
                    )
            )
            val component = Component(
                    0, 1, 9, 0,
                    10003, "1*1", null, 0, resources,
                    1, false
            )
            // The first listener argument tells whether adding succeeded. On success a type-1
            // toast names the app and the current scene, and the app is recorded with
            // insertAppStageInfo. On failure a type-2 toast names only the scene. A missing scene
            // shows as an empty string.
            val listener = IWidgetAddOperateListener { code, component, i ->
                if (code) {
                    if (TextUtils.isEmpty(appInfo.title)) {
                        appInfo.title = AppTitleUtils.getApplicationName(
                                activity.applicationContext, appInfo.packageName)
                    }
                    val displayTitle: CharSequence = appInfo.title ?: ""
                    activity.mToastView.setContent(1, activity.getString(R.string.ml_apps_app_add_stage_success, displayTitle, Scene.currentScene?.displayTitle ?: ""))
                    activity.mToastView.show(activity, 2000)
                    activity.mViewModel.insertAppStageInfo(appInfo, Scene.currentScene?.displayTitle ?: "")
                    try {
                        BIReporter.report_35EE3CDB1A(appInfo.packageName, appInfo.title.toString(), "添加成功")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    activity.mToastView.setContent(2, activity.getString(R.string.ml_apps_app_add_stage_error, Scene.currentScene?.displayTitle ?: ""))
                    activity.mToastView.show(activity, 2000)
                    try {
                        BIReporter.report_35EE3CDB1A(appInfo.packageName, appInfo.title.toString(), "添加失败")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            WidgetOperateImpl.getWidgetOperate().addWidget(activity, component, listener)
            try {
                // Reported right after addWidget is called, before the outcome is known, so it is
                // sent on success and on failure alike.
                BIReporter.report_35EE3CDB1A(appInfo.packageName, appInfo.title.toString(), "添加到场景")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onDismiss() {
            val activity = referenceActivity?.get() ?: return
            Logger.i("AppsActivity", "onDismiss: $activity.mIsAppListNeedUpdate")
            activity.hideMenuMask()
            // Closing the menu runs updateAppList, which applies a list update held back while the
            // menu was open, or otherwise only restores focus.
            activity.updateAppList()
        }
    }

    companion object {
        /**
         * The paging code in scrollToNextPage and scrollToPrevPage hard-codes 5 per row, so it
         * stays in step only while this value is 5.
         */
        const val SPAN_COUNT = 5 //应用列表列数
        const val SP_FILE_NAME = "ml_PopupGuideUtils"
    }

    /**
     * Moves focus down by a page from the focused position. Apps run from 1 to userAppSize,
     * position userAppSize + 1 (noFocusIndex) is skipped, and the remaining items follow it. Any
     * other index, such as 0 or noFocusIndex itself, leaves arriveRow at 0.
     */
    override fun scrollToNextPage() {
        val userAppSize = mViewModel.getUserAppSize()
        Log.i(TAG, "getUserAppSize：${mViewModel.getUserAppSize()}")
        Log.i(TAG, "getSystemAppSize：${mViewModel.getSystemAppSize()}")
        val systemAppSize = mViewModel.getSystemAppSize()
        var index = mViewDataBinding.content.getChildLayoutPosition(mViewDataBinding.content.focusedChild)
        Log.i(TAG, "index：$index")
        val totalAppSize = mAdapter?.itemCount
        val noFocusIndex = userAppSize + 1
        Log.i(TAG, "noFocusIndex：$noFocusIndex")
        var arriveRow = 0
        // In the first block the target is the start of the next row, and a target past that block
        // jumps to noFocusIndex + 1. With userAppSize 12, index 3 goes to 6, while index 11 gives
        // 16, which is clamped to 14.
        if (index in 1..userAppSize) {
            val currentRow = ((index - 1) / 5) + 1
            Log.i(TAG, "currentRow：$currentRow")
            arriveRow = currentRow * 5 + 1
            Log.i(TAG, "arriveRow：$arriveRow")
            if (arriveRow >= noFocusIndex) {
                arriveRow = noFocusIndex + 1
                Log.i(TAG, "arriveRow：$arriveRow")
            }
        }
        if (totalAppSize != null) {
            // Past noFocusIndex the move is two rows, back to the start of the row. With
            // userAppSize 12 and 30 items, index 20 has remainder (20-13-1)%5 = 1, so the target
            // is 20+10-1 = 29.
            if (index > noFocusIndex && index < totalAppSize) {
                val yushu = (index - noFocusIndex - 1) % 5
                Log.i(TAG, "yushu：$yushu")
                arriveRow = index + 10 - yushu
                Log.i(TAG, "arriveRow：$arriveRow")
                // The target steps back one row at a time while it is at or past itemCount. For example,
                // with itemCount 20, 24 becomes 19.
                while (arriveRow >= totalAppSize) {
                    arriveRow -= 5
                    Log.i(TAG, "arriveRow：$arriveRow")
                }
            }
        }
        // Focus is requested right after the scroll starts, and only if the target holder is
        // already attached.
        mGridLayoutManager.smoothScrollToPosition(mViewDataBinding.content, null, arriveRow)
        var holder = mViewDataBinding.content.findViewHolderForAdapterPosition(arriveRow)
        holder?.itemView?.requestFocus()
    }

    /**
     * Moves focus up by a page using the same layout as scrollToNextPage. Any index outside the
     * two ranges leaves arriveRow at 0.
     */
    override fun scrollToPrevPage() {
        val userAppSize = mViewModel.getUserAppSize()
        val systemAppSize = mViewModel.getSystemAppSize()
        var index = mViewDataBinding.content.getChildLayoutPosition(mViewDataBinding.content.focusedChild)
        Log.i(TAG, "index：$index")
        val totalAppSize = mAdapter?.itemCount
        val noFocusIndex = userAppSize + 1
        Log.i(TAG, "noFocusIndex：$noFocusIndex")
        var arriveRow = 0
        // In the first block the target is the start of the row above the previous row, clamped to
        // 1. With userAppSize 12, index 12 goes to ((11/5)-1)*5+1 = 6, and index 8 goes to 1.
        if (index in 1..userAppSize) {
            val currentRow = ((index - 1) / 5) - 1
            Log.i(TAG, "arriveRow：$currentRow")
            arriveRow = currentRow * 5 + 1
            if (arriveRow <= 1) {
                arriveRow = 1
                Log.i(TAG, "arriveRow：$arriveRow")
            }
        }
        if (totalAppSize != null) {
            // Past noFocusIndex the move is two rows up, to the start of the row. A target at or
            // before noFocusIndex lands on the start of the last app row. With userAppSize 12,
            // index 20 gives 20-10-1 = 9, which becomes (11/5)*5+1 = 11, while index 28 goes to
            // 28-10-4 = 14.
            if (index > noFocusIndex && index < totalAppSize) {
                val yushu = (index - noFocusIndex - 1) % 5
                Log.i(TAG, "yushu：$yushu")
                arriveRow = index - 10 - yushu
                Log.i(TAG, "arriveRow：$arriveRow")
                // 计算目标位置
                if (arriveRow <= noFocusIndex) {
                    arriveRow = ((userAppSize - 1) / 5) * 5 + 1
                    Log.i(TAG, "arriveRow：$arriveRow")
                }
            }
        }
        mGridLayoutManager.smoothScrollToPosition(mViewDataBinding.content, null, arriveRow)
        var holder = mViewDataBinding.content.findViewHolderForAdapterPosition(arriveRow)
        holder?.itemView?.requestFocus()
    }

    /**
     * Returns the activity itself as the scene listener, and onResume passes this listener to
     * iTSceneInit.
     */
    override fun getITSceneListener(): ITSceneListener? = this

    override fun getSceneString(): String? {
        Log.i("AppsActivity", "getSceneString: $localClassName")
        // Returns a fixed fully qualified class name, not localClassName, so the value does not
        // depend on the package.
        return "com.ralsadex.mlauncher.apps.AppsActivity"
    }
}
