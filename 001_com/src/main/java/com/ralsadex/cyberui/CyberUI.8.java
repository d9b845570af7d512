package com.ralsadex.cyberui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.tcl.cyberui.provider.event.EventHandler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.helper.IBindScrollListenerAction;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.IHomeMainActivity;
import com.ralsadex.cyber.ISimpleHomeMainActivity;
import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.block.IScrollNotifier;
import com.ralsadex.cyberui.block.util.CyberDisplayViewCreator;
import com.ralsadex.cyberui.corepage.domain.ITemplateProvider;
import com.ralsadex.cyberui.corepage.fragment.MainFragmentWrapper;
import com.ralsadex.cyberui.corepage.listener.ITabSwitchedListener;
import com.ralsadex.cyberui.displayblockview.block.immmersion.action.IImmersionViewAction;
import com.ralsadex.cyberui.displayblockview.block.pulldownad.IPulldownADCallback;
import com.ralsadex.cyberui.displayblockview.utils.PIPVideoControllerWrapper;
import com.ralsadex.cyberui.fragment.LoadTemplateRunnable;
import com.ralsadex.cyberui.fragment.MainFragmentPagerAdapter;
import com.ralsadex.cyberui.fragment.MainFragmentPagerManager;
import com.ralsadex.cyberui.middleware.Tkey.TViewInterface;
import com.ralsadex.cyberui.middleware.base.frame.BaseActivity;
import com.ralsadex.cyberui.middleware.cloudconfig.LicenceConfig;
import com.ralsadex.cyberui.middleware.util.CommonUtil;
import com.ralsadex.cyberui.middleware.util.FirstEntryLauncherStartTimeUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.SoundToolUtil;
import com.ralsadex.cyberui.middleware.util.helper.IWallPaperHelper;
import com.ralsadex.cyberui.modechange.ModeChangeApi;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.sceneguide.SceneGuideApi;
import com.ralsadex.cyberui.setting.SettingApi;
import com.ralsadex.cyberui.tab.TabManager;
import com.ralsadex.cyberui.tab.TabView;
import com.ralsadex.cyberui.templatedata.templatebean.NavigationTabBean;
import com.ralsadex.cyberui.templatedata.templatebean.PagesContentBean;
import com.ralsadex.cyberui.tscene.TSceneHomeUI;
import com.ralsadex.cyberui.utils.RemoteGuideUtils;
import com.ralsadex.cyberui.utils.StartBehaviorHandler;
import com.ralsadex.cyberui.utils.StorageSourceDialog;
import com.ralsadex.cyberui.utils.UpdateGuideUtil;
import com.ralsadex.cyberui.view.UserCenterNavView;
import com.ralsadex.ui.wallpaper.ITabWallPaperAction;
import com.ralsadex.ui.wallpaper.IWallpaperAnimListener;
import java.util.List;
import java.util.Observer;

public class CyberUI extends TSceneHomeUI implements LauncherModel.Callbacks, TViewInterface, IPulldownADCallback, IBindScrollListenerAction,
        IScrollNotifier, ITabSwitchedListener, IWallPaperHelper, Observer, IHomeMainActivity, IWallpaperAnimListener, EventHandler, ITabWallPaperAction,ISimpleHomeMainActivity,
        IImmersionViewAction {
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    BaseActivity mHostActivity;
    LauncherModel mModel = null;
    MainFragmentPagerManager mFragmentPagerManager = null;
    MainFragmentPagerAdapter mPagerAdapter = null;
    private RowsSupportFragment mMainFragment;
    private Fragment mPanelFragment;
    private TabManager mTabManager;
    private UserCenterNavView mUserCenterNavView = null;
    private TabView mTabsView;
    private TabView mTabsSecondView;
    private View topView = null;
    private int powerIndex = 0;
    private ImageView mLogoView;
    private boolean isNeedLoadStatusBar = true;
    private long onCreateStartTime = -1;
    private long monCreateStartTime = -1;
    private List<NavigationTabBean> navigationTabBeanList;
    private LoadTemplateRunnable reloadRunnable;
    private boolean ProcessHomeFlage = false;
    private PreloadPages mPreloadPages = null;
    private String mTargetTAB = "";
    private Runnable startToTvActivity;
    private StorageSourceDialog storaageDialog;
    private String mOnResumeDateTime = "";
    private long mOnResumetime = 0L;
    /**
     * The toast is static, so all instances share it.
     */
    private static Toast downpulltoast = null;

    @Override
    public void onPagesContentBeanLoaded(final PagesContentBean bean, final ITemplateProvider templateProvider, final boolean isInFocus) {
        Logger.d("cyber.CyberUI", "onPagesContentBeanLoaded bean:" + bean + ",templateProvider " + templateProvider);
        // A null bean or provider returns before anything is reset, so the pending reload runnable
        // and the preloaded pages stay as they were.
        if (null == bean || null == templateProvider) {
            Logger.v("cyber.CyberUI", "onPagesContentBeanLoaded bean is null || templateProvider == null");
            return;
        }

        CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("38CA6571C0", 3, String.valueOf(bean.getTemplateID()), null, "加载成功");
        CA.of(SceneGuideApi.class).resetAction(2);
        reloadRunnable = null;

        if (mPreloadPages != null) {
            mPreloadPages.clean();
        }

        List<NavigationTabBean> pnt = templateProvider.visibleParentNavTabWithChildNavTab();
        boolean isSingleTabMode = CA.of(ModeChangeApi.class).getModeStateManagerApi().isSingleTabMode();
        //如果是需要进行单tab模式则取pnt[0]的子tab为显示的tab数据
        if (isSingleTabMode && pnt != null && pnt.size() == 1 && pnt.get(0) != null && pnt.get(0).isSubTab()) {
            navigationTabBeanList = pnt.get(0).getChildTabs();
        } else {
            navigationTabBeanList = pnt;
        }
        mPagerAdapter = new MainFragmentPagerAdapter(bean, templateProvider, navigationTabBeanList);
        // Everything in this block runs later on the main looper. The adapter above and the chosen
        // tab list are built on the calling thread before that.
        mHandler.post(() -> {
            if (null != mPanelFragment && mPanelFragment.isAdded()) {
                hidePanel();
            }

            if (isSingleTabMode) {
                // In single-tab mode the tab bar is shown only if more than one tab remains. The
                // second tab row is always hidden in that mode.
                if (navigationTabBeanList != null && navigationTabBeanList.size() > 1) {
                    mTabsView.setVisibility(View.VISIBLE);
                    mTabsView.setFocusable(true);
                } else {
                    mTabsView.setVisibility(View.GONE);
                    mTabsView.setFocusable(false);
                }

                if (mTabsSecondView != null) {
                    mTabsSecondView.setVisibility(View.GONE);
                    mTabsSecondView.setFocusable(false);
                }
            } else {
                mTabsView.setVisibility(View.VISIBLE);
                mTabsView.setFocusable(true);
            }

            if (mTabsView != null) {
                mTabsView.requestFocus();

                // ask LauncherModel for the multimode data and set visibility of mUserCenterNavView
                if (mModel != null && mTabsView.getVisibility() == View.VISIBLE) {
                    if (mModel.mConfigbean != null && mModel.mConfigbean.getShow_channel() != null) {
                        if ("yes".equals(mModel.mConfigbean.getShow_channel())) {
                            if (mUserCenterNavView != null) {
                                mUserCenterNavView.setVisibility(View.VISIBLE);
                            }
                        } else if ("no".equals(mModel.mConfigbean.getShow_channel())) {
                            if (mUserCenterNavView != null) {
                                mUserCenterNavView.setVisibility(View.GONE);
                            }
                        } else {
                            if (mUserCenterNavView != null) {
                                mUserCenterNavView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (mUserCenterNavView != null) {
                            mUserCenterNavView.setVisibility(View.GONE);
                        }
                    }
                }
            }

            // The listener is installed only once, so the template ID it reports comes from the
            // bean of the load that installed it.
            if (null == getPanelAnimListener()) {
                setPanelAnimListener(new OnPanelAnimListener() {
                    @Override
                    public void onPanelOutEnd(Fragment panel) {
                        // If the current fragment or selected tab is missing when the panel slides
                        // out, a QMS report with a stack trace is sent instead of the BI event.
                        if (mFragmentPagerManager == null || mFragmentPagerManager.getCurrentFragment() == null ||
                                mTabManager == null || mTabManager.getSelectedTabBean() == null) {
                            CA.of(IReportApi.class).getQmsReportApi().QmsReportElse(Logger.getStackTraceString(new Exception()), IReportApi.EFFECT_ID_HOME_BOOT_SEF56);
                        } else {
                            CA.of(IReportApi.class).getBIReportApi()
                                    .formatParamsAndReport(IReportApi.EVENT_ID_HOME_ENTER_TEMPLATE,
                                    "template_ver", String.valueOf(bean.getTemplateID()),
                                    "template_tab", String.valueOf(mTabManager.getSelectedTabBean().getName()),
                                    "template_page", String.valueOf(mFragmentPagerManager.getCurrentFragment().getViewPagerIndex()));
                        }
                    }
                });
            }

            PIPVideoControllerWrapper.destroyMediaPlayerManager();
            CyberDisplayViewCreator.resetVideoBlockId();
            LicenceConfig.INSTANCE.fetchLicence();

            int index = -1;
            Logger.v("cyber.CyberUI", "mTargetTAB:" + mTargetTAB);
            // A requested target tab is used once and then cleared. It applies only while the tab
            // bar is visible.
            if (mTargetTAB != null && !"".equals(mTargetTAB) && mTabsView.getVisibility() == View.VISIBLE) {
                Logger.v("cyber.CyberUI", "turnToTargetTab start:" + mTargetTAB);
                index = templateProvider.findTabIdByName(mTargetTAB);
                mTargetTAB = "";
            }
            // set tab index
            int lastIndex = templateProvider.lastPowerOnId();
            int defaultIndex = templateProvider.defaultPowerOnTabId();
            int selectTabId = -1000;
            // The tab is picked in this order: the target tab, then the last power-on tab, then
            // the default. -1 means "none" at each step.
            if (index == -1) {
                if (lastIndex == -1) {
                    selectTabId = defaultIndex;
                } else {
                    selectTabId = lastIndex;
                }
            } else {
                selectTabId = index;
            }
            Logger.d("cyber.CyberUI", "onSelectTabId : " + selectTabId);
            final int onSelectTabIndex = templateProvider.findIndexById(selectTabId);
            Logger.d("cyber.CyberUI", "onSelectTabIndex : " + onSelectTabIndex);
            // powerIndex is the list position of the default tab. The remote guide appears only
            // when the selected tab is that default tab.
            this.powerIndex = templateProvider.findIndexById(defaultIndex);
            Logger.d("cyber.CyberUI", "powerIndex : " + powerIndex);
            Logger.d("cyber.CyberUI", "tab name  : " + navigationTabBeanList.get(onSelectTabIndex).getName());
            if (onSelectTabIndex == powerIndex) {
                Logger.v("cyber.CyberUI", "topView = " + topView);
                RemoteGuideUtils.showGuide(mHostActivity, topView);
            }

            if (mFragmentPagerManager != null) {
                // The old fragments are kept before the cache is cleared, so they can be removed
                // from the activity after the new one is swapped in.
                List<Fragment> oFragments = mFragmentPagerManager.getAllFragments();
                mFragmentPagerManager.clearcache();

                mFragmentPagerManager.setPageAdapter(mPagerAdapter);

                String tabMode = CA.of(ModeChangeApi.class).getModeStateManagerApi().getTabMode();
                // An active mini, child or music mode overrides the tab chosen above. If the
                // special tab lookup gives -1, the default tab ID is used.
                if ("mini".equalsIgnoreCase(tabMode)) {
                    selectTabId = templateProvider.findSpecialTab(ITemplateProvider.TAB.mini);
                } else if ("child".equalsIgnoreCase(tabMode)) {
                    selectTabId = templateProvider.findSpecialTab(ITemplateProvider.TAB.child);
                } else if ("music_mode".equalsIgnoreCase(tabMode)) {
                    selectTabId = templateProvider.findSpecialTab(ITemplateProvider.TAB.music);
                }
                //根据Tab 配置选择当前显示的Tab
                NavigationTabBean settingTab = templateProvider.findNavTabById(selectTabId != -1 ? selectTabId : defaultIndex);
                MainFragmentPagerManager.isNeedDelay = false;
                mFragmentPagerManager.setSelectionTabId(settingTab);

                MainFragmentWrapper fragment = mFragmentPagerManager.getCurrentFragment(settingTab);
                fragment.setOnItemViewSelectedListener(mOnChannelItemSelectListener);
                swapToMainFragment(fragment, -1);

                removeFragmentsAttachToActivity(oFragments);
                // Preloading of the next pages is scheduled 5000 ms after the swap.
                preloadPages(onSelectTabIndex, 5000);   //预测下一个fragment的bannerview的配置
            }
            // Tab editing is turned off in single-tab mode even if the template allows it.
            boolean hasEdit = templateProvider.hasEditable() && !isSingleTabMode;
            mTabManager.setDefaultIndex(onSelectTabIndex);
            mTabManager.setData(navigationTabBeanList, hasEdit);
            mTabsView.setSelectedPosition(onSelectTabIndex);

            mHostActivity.setCommonWallpaper(true);
            homeKeySetTvWindowFocus(500);
            // After 1 s, an open panel with panelStatus 1 keeps the focus. Otherwise, if the tab
            // bar is hidden, focus moves down into the page content, since nothing else is
            // focusable.
            mHandler.postDelayed(() -> {
                if ((null != mPanelFragment && mPanelFragment.isAdded() && !mPanelFragment.isHidden()) && panelStatus == 1) {
                    return;
                }
                if (mTabsView.getVisibility() != View.VISIBLE
                        && null != mMainFragment && mMainFragment.getView() != null) {
                    mMainFragment.getView().requestFocus(View.FOCUS_DOWN, new Rect());
                    Logger.v("cyber.CyberUI", "select to first.");
                }
            }, 1000);

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The home snapshot is stored only when the power-on tab interval was not used
                    // and the template ID is not -1.
                    if (!UsePowerOnTabInterval && bean.getTemplateID() != -1) {//没使用开机跳转的情况下再执行,升级后的第一次开机不设置
                        IMiscellaneousApi miscellaneousApi = CA.of(ISetupServices.class).getMiscellaneousApi();
                        miscellaneousApi.setHomeSnapshot(bean.getTemplateID(), templateProvider.defaultPowerOnTabId(), onSelectTabIndex);
                    }
                }
            });


            if (templateProvider.isModeChange()) {
                Logger.d("cyber.CyberUI", "bean is modechange");
                String currentDateTime = CommonUtil.getCurrentDate();
                // The time spent in the old mode is in whole seconds, truncated. For example, 90
                // 900 ms since resume gives 90. The start time is then reset so the new mode is
                // timed from now.
                long usedTime = (long) (((SystemClock.elapsedRealtime() - mOnResumetime) / 1000.0f));
                reporSingleModeTime(templateProvider.getOldTabMode(), currentDateTime, usedTime);
                mOnResumeDateTime = CommonUtil.getCurrentDate();
                mOnResumetime = SystemClock.elapsedRealtime();
                if (CA.of(ModeChangeApi.class).getModeStateManagerApi().isCurrentlyChildMode()) {
                    Logger.v("cyber.CyberUI", "onPagesContentBeanLoaded: modechanged is child ");
                    SoundToolUtil.playSound(R.raw.welcome_to_child_mode);
                }
            } else {
                Logger.d("cyber.CyberUI", "bean is not modechange");
            }

            // The status bar UI is loaded only on the first load, 300 ms later. The
            // removeCallbacks stops a second post. Later loads only refresh the logo.
            if (isNeedLoadStatusBar) {
                isNeedLoadStatusBar = false;
                mHandler.removeCallbacks(loadUIRunnable);
                mHandler.postDelayed(loadUIRunnable, 300);
            } else {
                setLogoImageView();
            }

            dismissLoadDialogIfNeed(templateProvider.isModeChange());

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        BroadScreenLanguageManager.getInstance(mHostActivity.getApplicationContext()).changeBroadSmartScreenLanguage(mHostActivity.getApplicationContext());
                    } catch (Exception e) {
                        Logger.e("cyber.CyberUI", Logger.getStackTraceString(e));
                    }
                }
            }, 1000);

            mHandler.postDelayed(()->{
                if(mFragmentPagerManager != null){
                    //检查是否显示更新引导窗口
                    UpdateGuideUtil.showGuideDialog(mHostActivity, topView);
                }
            },300);

            // The pull-down tip is shown only when the load did not come in with focus and the
            // activity is on top with window focus.
            boolean canShow = !isInFocus && isTopActivity() && mHostActivity.hasWindowFocus();
            Logger.v("cyber.CyberUI", "showDownPullTip: run: canShow "+canShow);
            if (canShow) {
                showDownPullToast(mHostActivity.getApplicationContext(), R.string.toast_downpull_tip);
                showDownPullTip(3);
            }
            CountDownToSource(mHostActivity.getApplicationContext());
            //上报从开机到首页渲染完成所消耗的时长
            if (FirstEntryLauncherStartTimeUtil.firstEntryLauncherStartTime != -1L) {
                long currentTime = System.currentTimeMillis();
                long mfirstEntryLauncherEndTime = SystemClock.elapsedRealtime();//系统开机至今时间
                Logger.d("cyber.CyberUI","mfirstEntryLauncherEndTime.."+mfirstEntryLauncherEndTime+"LauncherApp.mfirstEntryLauncherStartTime,..."+ LauncherApp.mfirstEntryLauncherStartTime);
                if((mfirstEntryLauncherEndTime  - LauncherApp.mfirstEntryLauncherStartTime) > 10000){
                    CA.of(IReportApi.class).getQmsReportApi().QmsPropertyReportUtils(onCreateStartTime, monCreateStartTime, currentTime, mfirstEntryLauncherEndTime,"UT_3JUM8RR0W5", "onEntryLauncherStartTime", "onEntryLauncherEndTime", "duration");
                }else {
                    CA.of(IReportApi.class).getQmsReportApi().QmsPropertyReportUtils(FirstEntryLauncherStartTimeUtil.firstEntryLauncherStartTime, LauncherApp.mfirstEntryLauncherStartTime, currentTime, mfirstEntryLauncherEndTime,"UT_3JUM8RR0W5", "entryLauncherStart", "entryLauncherEnd", "duration");
                }
                CA.of(IReportApi.class).getQmsReportApi().QmsBiReportUtilsonResume(currentTime,mfirstEntryLauncherEndTime,ProcessHomeFlage,mHostActivity.getApplication(),false);
                FirstEntryLauncherStartTimeUtil.firstEntryLauncherStartTime = -1L;
            }
        });
        // This runs right away on the calling thread, before the posted block above.
        CA.of(SettingApi.class).updateMenu();
    }

    /**
     * An exception from the start-behavior handler is logged here and not passed on.
     */
    public void CountDownToSource(Context context) {
        Logger.v("cyber.CyberUI", "CountDownToSource------");
        try {
            StartBehaviorHandler.handle(1, () -> {
                countDownSourceReal();
            });
        }catch (Exception e){
            Logger.e("cyber.CyberUI", Logger.getStackTraceString(e));
        }
    }

    private void showGotoSourceNoti(int counts) {
        try {
            // A wait_times of zero or less turns off the countdown dialog.
            if (mModel != null && mModel.mConfigbean != null && mModel.mConfigbean.getWait_times() > 0) {
                int wait_time = mModel.mConfigbean.getWait_times();
                // While the dialog is showing, nothing is shown again and no second jump is
                // scheduled.
                if (storaageDialog != null && storaageDialog.isShowing()) {
                    Logger.d("cyber.CyberUI", "storaageDialog is showing");
                    return;
                }
                // The dialog is created once. Later calls reuse it with the counts and wait time
                // from its first creation.
                if (storaageDialog == null) {
                    storaageDialog = new StorageSourceDialog(mHostActivity, counts, wait_time);
                }
                //显示弹框
                storaageDialog.show();
                //BI上报 自动弹框出现
                CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("37935AC130", 2,"bringup", String.valueOf(wait_time));
                //倒计时结束后执行跳转动作
                mHandler.postDelayed(startToTvActivity, wait_time*1000);
            }
        } catch (Exception e) {
            Logger.v("cyber.CyberUI", Logger.getStackTraceString(e));
        }
    }

    //监听用户是否有输入操作
    @Override
    public void onUserInteraction() {
        //移除消息,停止自动跳转
        mHandler.removeCallbacks(startToTvActivity);
        //如果用户有按键则立即关闭弹框
        if (storaageDialog != null && storaageDialog.isShowing()) {
            storaageDialog.dismiss();
            //BI上报 自动弹框消失
            if(mModel != null && mModel.mConfigbean != null && mModel.mConfigbean.getWait_times()>0){
                int timeTag = mModel.mConfigbean.getWait_times();
                CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("37935AC130", 2,"break", String.valueOf(timeTag));
            }
        }
    }

    private int panelStatus;

    /**
     * This makes the toast blink. With count 3 it hides at 800 ms, shows at 1300, hides at 2100,
     * shows at 2600 and hides at 3400, then stops hidden.
     */
    private void showDownPullTip(final int count) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.v("cyber.CyberUI", "showDownPullTip count:" + count);
                if (downpulltoast != null && downpulltoast.getView() != null) {
                    downpulltoast.getView().setVisibility(View.INVISIBLE);
                }

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (count > 1) {
                            showDownPullTip(count - 1);

                            if (downpulltoast != null && downpulltoast.getView() != null) {
                                // The toast is shown again only while the activity is on top and
                                // has window focus. Otherwise it stays hidden for that step.
                                boolean canShow = isTopActivity() && mHostActivity.hasWindowFocus();
                                Logger.v("cyber.CyberUI", "showDownPullTip: run: canShow " + canShow);
                                if (canShow) {
                                    downpulltoast.getView().setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }, 500);
            }
        }, 800);
    }

    private DisplayImageOptions logoImageLoaderOpt;

    /**
     * The options are built once, on first use: memory cache off, disc cache on.
     */
    public DisplayImageOptions getNullDisplayOption() {
        if (logoImageLoaderOpt == null) {
            logoImageLoaderOpt = new DisplayImageOptions.Builder()
                    .cacheInMemory(false)
                    .cacheOnDisc(true)
                    .bitmapConfig(CommonUtil.getBitmapConfigFromMemory())
                    .build();
        }
        return logoImageLoaderOpt;
    }

    private void setLogoImageView() {
        if (mModel == null) {
            return;
        }
        // The logo loads only when the platform allows a logo and the URL is not empty.
        if (null != mModel.getPagesContentBean() && mModel.getPagesContentBean().getLogoUrl() != null && PlatformInfo.getInstance().getIsNeedLogoShow()) {
            final String tmp = mModel.getPagesContentBean().getLogoUrl();
            if (tmp == null || "".equalsIgnoreCase(tmp)) {
                Logger.v("cyber.CyberUI", "tmp:" + tmp);
                return;
            }
            if (mLogoView != null) {
                // The image load is posted to the main-looper handler because it updates
                // mLogoView.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ImageLoader.getInstance().displayImage(tmp, mLogoView, getNullDisplayOption());
                    }
                });
            }
            Logger.d("cyber.CyberUI", "logo url == " + mModel.getPagesContentBean().getLogoUrl());
        } else if (mModel.getPagesContentBean() == null) {
            Logger.d("cyber.CyberUI", "logo mModel.getPagesContentBean() == null");
        }
    }

}
