/*
 * Implements MainApi mostly by handing calls on to the LauncherApp singleton and its
 * LauncherModel, to static helpers for column tabs, config loading and block-view creators, and to
 * the Tencent TV SDK's player object. Configuration is read in two ways. In the package's main
 * process it comes straight from the launcher model. In any other process it is loaded from local
 * storage on an IO task and cached in mOuterConfigBean. attach starts that load early, and
 * initTencentUniSDK reads the result through the same callback path. The recent block-view creator
 * and the auto-reco click controller are created on first use and then reused.
 */
package com.ralsadex.cyberui.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyber.IHomeMainActivity;
import com.ralsadex.cyberui.LauncherApp;
import com.ralsadex.cyberui.LauncherModel;
import com.ralsadex.cyberui.MainActivity;
import com.ralsadex.cyberui.autoreco.AutoRecoColumnController;
import com.ralsadex.cyberui.block.desc.ICreateBlockView;
import com.ralsadex.cyberui.block.presenter.BlockLayoutPresenterSelector;
import com.ralsadex.cyberui.block.util.CyberDisplayViewCreator;
import com.ralsadex.cyberui.block.util.VideoPropInfo;
import com.ralsadex.cyberui.displayblockview.manager.MainDisplayViewCreator;
import com.ralsadex.cyberui.displayblockview.utils.PIPVideoControllerWrapper;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.config.ConfigBean;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.WrapperProcessUtil;
import com.ralsadex.cyberui.templatedata.util.ConfigBeanUtil;
import com.ralsadex.cyberui.utils.ColumnsTabManager;
import com.ralsadex.cyberui.utils.ConfigInfoLoadUtil;
import com.ralsadex.ff.component.utils.common.ThreadUtils;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_SDKMgr;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Map;

/*****************************************************************!
 ** DES : Interface impl
 ******************************************************************/
public class MainApiImpl implements MainApi {

    private static final String TAG = MainApiImpl.class.getSimpleName();

    /**
     * Fully qualified name of the recent block-view creator, which registerOtherViewCreator loads
     * through the context's class loader instead of referencing the class directly.
     */
    private static final String CREATOR_BLOCK_VIEW_RECENT = "com.ralsadex.cyberui.recents.block.RecentDisplayViewCreator";

    /**
     * Config cached for non-main processes; set only when the background load succeeds, and stays
     * null until then.
     */
    private ConfigBean mOuterConfigBean;

    /**
     * Created on the first successful reflective load, then re-registered as is on later calls.
     */
    private ICreateBlockView mRecentBlockCreator;

    /**
     * Built on the first call that passes a BlockLayoutPresenterSelector; later selectors are
     * ignored.
     */
    private AutoRecoColumnController venusAutoRecoController = null;

    /**
     * The null callback means the main process does nothing here, while a sub-process starts the
     * local config load so the cache may be filled before anyone asks.
     */
    @Override
    public void attach(Application application, Map<String, String> map) {
        // 提前调一次获取ConfigBean
        getConfigBean(null);
    }

    @Override
    public void detach() {
        // Undoes the VideoPropInfo registration when the component is detached.
        VideoPropInfo.unRegister();
    }
    @Override
    public void initModule(Application application) {
        // LauncherApp is initialised before the main block-view creator is registered.
        LauncherApp.getInstance().init(application);
        CyberDisplayViewCreator.registeCreateBlockViewFactory(new MainDisplayViewCreator());
    }

    @Override
    public void initVenusViewCreator() {
        //注册主项目的interface宫格创建类
        CyberDisplayViewCreator.registeCreateBlockViewFactory(new MainDisplayViewCreator());
    }

    @Override
    public void registerOtherViewCreator(Context context) {
        try {
            // newInstance needs an accessible no-argument constructor; if loading or creating the
            // class fails, the error is logged and no creator is registered.
            if (mRecentBlockCreator == null) {
                Logger.v(TAG, "registerOtherViewCreator: create recent block creator");
                Class creatorClass = context.getClassLoader().loadClass(CREATOR_BLOCK_VIEW_RECENT);
                mRecentBlockCreator = (ICreateBlockView) creatorClass.newInstance();
            }
            // Runs on every call, including when the creator was cached by an earlier one.
            CyberDisplayViewCreator.registeCreateBlockViewFactory(mRecentBlockCreator);
        } catch(ClassNotFoundException | IllegalAccessException | InstantiationException ex) {
            Logger.e(TAG, Logger.getStackTraceString(ex));
        }
    }

    @Override
    public void onTrimMemory(int level) {
        LauncherApp.getInstance().onTrimMemory(level);
    }

    @Override
    public void onTerminate() {
        LauncherApp.getInstance().onTerminate();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        LauncherApp.getInstance().onConfigurationChanged(configuration);
    }

    @Override
    public int getTemplateId() {
        // Falls back to 0 when the app, its model or the pages bean is missing, for example before
        // any template has been received.
        int templateid = 0;
        LauncherApp app = LauncherApp.getInstance();
        if (app != null) {
            LauncherModel model = app.getLauncherModel();
            if (model != null && model.getPagesContentBean() != null) {
                templateid =  model.getPagesContentBean().getTemplateID();
            }
        }
        return templateid;
    }

    @Override
    public Serializable getPagesContentBean() {
        // Unlike getTemplateId, no null check is made, so the launcher model must already exist.
        LauncherModel model = LauncherApp.getInstance().getLauncherModel();
        return model.getPagesContentBean();
    }

    @Override
    public Object getTemporaryTemplateManager() {
        LauncherModel model = LauncherApp.getInstance().getLauncherModel();
        return model.getTemporaryTemplateManager();
    }

    @Override
    public void exitStartLauncher() {
        LauncherApp.getInstance().exit_start_launcher();
    }

    @Override
    public void exitLauncher() {
        LauncherApp.exit_launcher();
    }

    @Override
    public void exitLauncherNoRestart() {
        LauncherApp.exit_launcher_no_start();
    }

    @Override
    public void onTemplateReceiver(Context context, Intent intent) {
        // Template broadcasts that arrive before a launcher model exists are dropped.
        LauncherModel mModel = LauncherApp.getInstance().getLauncherModel();
        if (mModel != null) {
            mModel.onReceive(context, intent);
        }
    }

    @Override
    public int currentSelectedTabId(IHomeMainActivity mIHomeMainActivity) {
        // -1 marks "no activity"; otherwise the activity reports its current sub-tab id.
        int currentTabId = -1;
        if (mIHomeMainActivity != null) {
            currentTabId = mIHomeMainActivity.onCurrentSubTabId();
        }
        return currentTabId;
    }

    @Override
    public boolean isMainActivity(Activity activity) {
        return activity instanceof MainActivity;
    }

    @Override
    public String getMainActivityClassName() {
        return MainActivity.class.getName();
    }

    @Override
    public Serializable getConfigBean() {
        // Reads only the main-process model and never the sub-process cache, so in a sub-process
        // this gives null unless that process has its own model.
        LauncherModel model = LauncherApp.getInstance().getLauncherModel();
        if (model != null) {
            return model.mConfigbean;
        }
        return null;
    }

    @Override
    public void getConfigBean(ConfigLoadCallback callback) {
        // The main process is identified by its process name matching the package name, ignoring
        // case.
        String currentProcess = WrapperProcessUtil.getCurrentProcessName();
        if (ContextUtil.getContext().getPackageName().equalsIgnoreCase(currentProcess)) {
            LauncherModel model = LauncherApp.getInstance().getLauncherModel();
            if (callback != null) {
                // In the main process the callback runs synchronously, with null when there is no
                // model.
                callback.onConfigLoaded(model != null ? model.mConfigbean : null);
            }
        } else {
            Log.v(TAG, "getConfigBean in sub process");
            if (mOuterConfigBean == null) {
                // The callback is held weakly, so a caller that is gone by the time the load
                // finishes is skipped instead of being kept alive by the task.
                WeakReference<ConfigLoadCallback> callbackWeakReference = new WeakReference<>(callback);
                ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<ConfigBean>() {
                    @Override
                    public ConfigBean doInBackground() {
                        return ConfigBeanUtil.getConfigInfoByLocal(ContextUtil.getContext());
                    }

                    @Override
                    public void onSuccess(ConfigBean result) {
                        // If the local load returns null, the cache stays null and the next call
                        // starts another load.
                        mOuterConfigBean = result;
                        ConfigLoadCallback callback = callbackWeakReference.get();
                        if(callback != null) {
                            callback.onConfigLoaded(mOuterConfigBean);
                        }
                    }
                });
            } else {
                if (callback != null) {
                    // Cached case: the callback runs synchronously with the earlier result.
                    callback.onConfigLoaded(mOuterConfigBean);
                }
            }
        }
    }

    @Override
    public void checkColumnsTabBeanAdded(boolean hasColumnBeSelected) {
        ColumnsTabManager.checkColumnsTabBeanAdded(hasColumnBeSelected);
    }

    @Override
    public boolean hasJDDeviceColunmn() {
        return ColumnsTabManager.hasJDDeviceColunmn();
    }

    /*
        从桌面模拟器中获取设备本地信息
              templateId、url
     */
    @Override
    public String getShowBaseInfo() {
        // Returns an empty string when the app, model or temporary template manager is missing.
        // Otherwise it joins the manager's toString, ";", the tab print info, both server roots
        // and a fixed build tag.
        LauncherApp app = LauncherApp.getInstance();
        String showInfo = "";
        if (app != null) {
            LauncherModel model = app.getLauncherModel();
            if (model != null && model.getTemporaryTemplateManager() != null) {
                showInfo += model.getTemporaryTemplateManager().toString() + ";";
                showInfo += model.getTemporaryTemplateManager().getTotalTabPrintInfo();
                showInfo += "\n ServerUrl =" + Const.ServerUrl.API_ROOT;
                showInfo += "\n ColumnsServerUrl =" + Const.ServerUrl.API_COLUMNS_ROOT;
                showInfo += "\n GIT:.7902.21d2a11";
            }
        }
        return showInfo;
    }

    @Override
    public void refreshCurrentFragmentContent(String pageId, String contentId, IHomeMainActivity mIHomeMainActivity) {
        // A null activity means there is nothing to refresh.
        if (mIHomeMainActivity != null) {
            mIHomeMainActivity.startRefreshPageContent(pageId, contentId);
        }
    }

    @Override
    public void onRecommendClick(Context context, Serializable block, String addShow) {
    }

    @Override
    public boolean isFlowPreviewEnable() {
        // Reads the main-process model only. TextUtils.equals is null-safe, so a missing
        // flowPreview value gives false; the match with "yes" is case-sensitive.
        LauncherModel model = LauncherApp.getInstance().getLauncherModel();
        ConfigBean config = model != null ? model.mConfigbean : null;
        if (config != null) {
            return TextUtils.equals(config.getFlowPreview(), "yes");
        } else {
            return false;
        }
    }
    @Override
    public void tencentNotifyAppToFront() {
        KTTV_SDKMgr sdkMgr = TvTencentSdk.getInstance().getPlayerObj();
        // Before the SDK has made its player object there is nothing to notify.
        if (sdkMgr != null) {
            sdkMgr.notifyAppToFront();
        }
    }

    @Override
    public void tencentNotifyAppToBack() {
        // Same guard as tencentNotifyAppToFront: no player object, no notification.
        KTTV_SDKMgr sdkMgr = TvTencentSdk.getInstance().getPlayerObj();
        if (sdkMgr != null) {
            sdkMgr.notifyAppToBack();
        }
    }

    /*
    初始化视频SDK(腾讯 UniSDK等)
     */
    @Override
    public void initTencentUniSDK() {
        // Goes through the callback form of getConfigBean, so it works in both the main process
        // and sub-processes. The SDK is initialised only when a ConfigBean actually arrives, not
        // when the value is null.
        getConfigBean(new ConfigLoadCallback() {
            @Override
            public void onConfigLoaded(Object configBean) {
                if (configBean instanceof ConfigBean) {
                    PIPVideoControllerWrapper.initSdk(ContextUtil.getContext(), (ConfigBean) configBean);
                }
            }
        });
    }

    @Override
    public Object provideAutoRecoControllerClickListener(Object presenterSelector) {
        // If no controller exists and the argument is not a BlockLayoutPresenterSelector, this
        // returns null, and a later call may still create the controller.
        if (venusAutoRecoController == null
                && presenterSelector instanceof BlockLayoutPresenterSelector) {
            venusAutoRecoController = new AutoRecoColumnController(MainActivity.class.getName(),
                    (BlockLayoutPresenterSelector) presenterSelector);
        }
        return venusAutoRecoController != null ? venusAutoRecoController.getOnClickedListener() : null;
    }

    @Override
    public void loadCloudConfigInfo() {
        ConfigInfoLoadUtil.loadConfigInfoFromServer(ContextUtil.getContext());
    }
}
