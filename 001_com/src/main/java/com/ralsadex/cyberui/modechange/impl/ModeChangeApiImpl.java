/*
 * Implements the mode change API as a process-wide singleton. Most work is forwarded to a platform
 * strategy chosen on first use: TRomChangePlatform when the device supports the multi-mode
 * manager, RegularChangePlatform otherwise. Mode switches are built into an intent and handed to
 * that platform, and service switches may first be stopped by ModeChangeInterceptor. Observer
 * registration is delegated to ModeChangeObserverManager. Supported modes come from the shortcut
 * list of a mode config, either through asynchronous ModeChangeDataHelper callbacks or
 * synchronously from its bean. attach initialises the mode type and the observer manager with the
 * application.
 */
package com.ralsadex.cyberui.modechange.impl;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.PackageUtil;
import com.ralsadex.cyberui.middleware.util.TracesUtil;
import com.ralsadex.cyberui.modechange.IModeChangeConfigListener;
import com.ralsadex.cyberui.modechange.IModeChangeObserver;
import com.ralsadex.cyberui.modechange.IModeLoadCallback;
import com.ralsadex.cyberui.modechange.Mode;
import com.ralsadex.cyberui.modechange.ModeChangeApi;
import com.ralsadex.cyberui.modechange.ModeData;
import com.ralsadex.cyberui.modechange.ModeStateManagerApi;
import com.ralsadex.cyberui.modechange.ModelGuideActivity;
import com.ralsadex.cyberui.modechange.bean.ModeConfigBean;
import com.ralsadex.cyberui.modechange.bean.ShortCutBean;
import com.ralsadex.cyberui.modechange.intercept.ModeChangeInterceptor;
import com.ralsadex.cyberui.modechange.platform.IChangePlatform;
import com.ralsadex.cyberui.modechange.platform.RegularChangePlatform;
import com.ralsadex.cyberui.modechange.platform.TRomChangePlatform;
import com.ralsadex.cyberui.modechange.service.MultiModeScanLogic;
import com.ralsadex.cyberui.modechange.util.ModeChangeDataHelper;
import com.ralsadex.cyberui.modechange.util.ModeConfigUtils;
import com.ralsadex.cyberui.modechange.util.ModeManagerUtil;
import com.ralsadex.ff.component.utils.common.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ModeChangeApiImpl implements ModeChangeApi {

    private static final String TAG = ModeChangeApiImpl.class.getSimpleName();
    /**
     * Each constructor call assigns itself here, so the most recently built instance is what
     * getInstance returns.
     */
    private static ModeChangeApi instance;
    /**
     * Created lazily by getChangePlatform and reused for the life of this object.
     */
    private IChangePlatform iChangePlatform;
    /** The last scan, held so that its mode-load callback lives until the load answers. */
    private MultiModeScanLogic multiModeScanLogic;

    public ModeChangeApiImpl() {
        instance = this;
    }

    /**
     * Builds an instance only when none has been registered yet. Otherwise it returns the one the
     * constructor last stored.
     */
    public static ModeChangeApi getInstance() {
        if (instance == null) {
            synchronized (ModeChangeApiImpl.class) {
                if (instance == null) {
                    instance = new ModeChangeApiImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void attach(Application application, Map<String, String> params) {
        // The trace section wraps all init work under one label, and it must stay paired with
        // endSection below.
        TracesUtil.beginSection("ModeChangeInit");
        //初始化mode
        getModeStateManagerApi().initModeType();
        //观察注册器初始化
        ModeChangeObserverManager.getInstance().init(application);
        TracesUtil.endSection();
    }


    @Override
    public boolean ChangeModeFromExternal(Context context, Intent intent, Bundle bundle) {
        return getChangePlatform().changeModeFromExternal(context, intent, bundle);
    }

    /**
     * checkInterval goes to the platform unchanged. The public two-argument overload always passes
     * true.
     */
    private void modeChangeReceiver(Context context, Intent intent, boolean checkInterval) {
        getChangePlatform().modeChangeReceiver(context, intent, checkInterval);
    }

    @Override
    public void modeChangeReceiver(Context context, Intent intent) {
        modeChangeReceiver(context, intent, true);
    }

    @Override
    public void detach() {

    }

    @Override
    public ModeStateManagerApi getModeStateManagerApi() {
        // The first call here also triggers platform selection, which reads
        // ContextUtil.getContext().
        return getChangePlatform().getModeStateManagerApi();
    }

    @Override
    public void changeMode(Context context, String modeName) {
        // Defaults checkInterval to true.
        changeMode(context, modeName, true);

    }

    @Override
    public void changeMode(Context context, String modeName, boolean checkInterval) {
        // Builds the ModeChange action intent with the target mode in the ModeName extra. The
        // platform's receiver method reads it from there.
        Intent intent = new Intent();
        intent.setAction("com.ralsadex.cyberui.action.ModeChange");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // addFlags ORs bits, so adding 0x01000000 again on Android O and later leaves the flags
        // unchanged.
        intent.addFlags(16777216);//0x01000000
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra("ModeName", modeName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.addFlags(16777216);//0x01000000
        }
        // The intent is handed directly to the platform rather than broadcast, along with the
        // caller's checkInterval.
        modeChangeReceiver(context, intent, checkInterval);
    }


    @Override
    public boolean isGuideActivity() {
        try {
            // Any exception from the resume check is printed and treated as the guide not being
            // resumed.
            return PackageUtil.isInnerActivityResume(ModelGuideActivity.class.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void registerModeChangeObserver(IModeChangeObserver iModeChangeObserver) {
        // These four observer methods only forward to ModeChangeObserverManager, which holds the
        // registrations.
        ModeChangeObserverManager.getInstance().registerModeChangeObserver(iModeChangeObserver);
    }

    @Override
    public void unregisterModeChangeObserver(IModeChangeObserver iModeChangeObserver) {
        ModeChangeObserverManager.getInstance().unregisterModeChangeObserver(iModeChangeObserver);
    }

    @Override
    public void registerModeChangeConfigObserver(IModeChangeConfigListener configListener) {
        ModeChangeObserverManager.getInstance().registerModeChangeConfigObserver(configListener);

    }

    @Override
    public void unregisterModeChangeConfigObserver(IModeChangeConfigListener configListener) {
        ModeChangeObserverManager.getInstance().unregisterModeChangeConfigObserver(configListener);
    }

    @Override
    public void changeModeService(String action, Context context, boolean checkInterval, String preMode, String currentMode) {
        // This intent exists only so the interceptor can inspect the target in the ModeName extra.
        // When intercept returns true the switch is dropped and the platform is never called.
        Intent intent = new Intent();
        intent.putExtra("ModeName", action);
        if (ModeChangeInterceptor.getInstance().intercept(intent))
            return;
        getChangePlatform().changeModeService(action, context, checkInterval, preMode, currentMode);
    }

    @Override
    public void loadSupportMode(IModeLoadCallback callback) {
        // The callback is held weakly so a pending load does not keep the caller alive. If it has
        // been collected, every result below is silently dropped.
        WeakReference<IModeLoadCallback> remoteCallback = new WeakReference<>(callback);
        ModeChangeDataHelper.loadModeData(new ModeChangeDataHelper.IModeConfigCallBack() {
            @Override
            public void onSuccess(ModeConfigBean bean) {
                // A null bean is reported as a failure rather than as an empty list.
                if (bean == null) {
                    IModeLoadCallback tempCallback = remoteCallback.get();
                    if (tempCallback != null) {
                        tempCallback.onLoadFailed("null config");
                    }
                    return;
                }
                // Null shortcuts produce an empty list passed to onLoadSuccess, unlike the
                // null-bean case.
                List<ShortCutBean> shortcuts = bean.getShortcuts();
                List<Mode> serialonePropertyBeanList = new ArrayList<>();
                if (shortcuts != null) {
                    for (ShortCutBean shortCutBean : shortcuts) {
                        Logger.d(TAG, "isModeSupportByConfig ShortCutBean:" + shortCutBean.toString());
                        // Only shortcuts accepted by ModeChangeHelper.checkSupportMode become
                        // modes, and they keep the config's order. For example, three shortcuts
                        // with the second rejected give a two-element list.
                        if (ModeChangeHelper.checkSupportMode(shortCutBean)) {
                            Mode newMode = new Mode(shortCutBean.getModeTag(), shortCutBean.getModeType(), shortCutBean.getName());

                            // ModeData copies the shortcut's display fields onto the mode:
                            // background, centre and foreground images, focused and unfocused
                            // icons, description, and both names.
                            ModeData modeData = new ModeData();
                            modeData.setModeTag(shortCutBean.getModeTag());
                            modeData.setBackgroundUrl(shortCutBean.getBackgroundImg());
                            modeData.setCenterBackgroundUrl(shortCutBean.getCenterBackgroundImg());
                            modeData.setForegroundUrl(shortCutBean.getForegroundImg());
                            modeData.setDescription(shortCutBean.getDescription());
                            modeData.setUnFocusIconUrl(shortCutBean.getDefocusIconUrl());
                            modeData.setIconFocusUrl(shortCutBean.getIcon_url());
                            modeData.setNameEn(shortCutBean.getNameEn());
                            modeData.setName(shortCutBean.getName());
                            newMode.setData(modeData);

                            serialonePropertyBeanList.add(newMode);
                        }
                    }
                }
                IModeLoadCallback tempCallback = remoteCallback.get();
                if (tempCallback != null) {
                    tempCallback.onLoadSuccess(serialonePropertyBeanList);
                }
            }

            @Override
            public void onLocalAsset(ModeConfigBean bean) {
                if (bean == null) {
                    IModeLoadCallback tempCallback = remoteCallback.get();
                    if (tempCallback != null) {
                        tempCallback.onLoadFailed("null config");
                    }
                    return;
                }
                List<ShortCutBean> shortcuts = bean.getShortcuts();
                List<Mode> serialonePropertyBeanList = new ArrayList<>();
                if (shortcuts != null) {
                    for (ShortCutBean shortCutBean : shortcuts) {
                        Logger.d(TAG, "isModeSupportByConfig ShortCutBean:" + shortCutBean.toString());
                        if (ModeChangeHelper.checkSupportMode(shortCutBean)) {
                            Mode newMode = new Mode(shortCutBean.getModeTag(), shortCutBean.getModeType(), shortCutBean.getName());

                            ModeData modeData = new ModeData();
                            modeData.setModeTag(shortCutBean.getModeTag());
                            modeData.setBackgroundUrl(shortCutBean.getBackgroundImg());
                            modeData.setCenterBackgroundUrl(shortCutBean.getCenterBackgroundImg());
                            modeData.setForegroundUrl(shortCutBean.getForegroundImg());
                            modeData.setDescription(shortCutBean.getDescription());
                            modeData.setUnFocusIconUrl(shortCutBean.getDefocusIconUrl());
                            modeData.setIconFocusUrl(shortCutBean.getIcon_url());
                            modeData.setNameEn(shortCutBean.getNameEn());
                            modeData.setName(shortCutBean.getName());
                            newMode.setData(modeData);

                            serialonePropertyBeanList.add(newMode);
                        }
                    }
                }
                IModeLoadCallback tempCallback = remoteCallback.get();
                if (tempCallback != null) {
                    tempCallback.onLocalAsset(serialonePropertyBeanList);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                IModeLoadCallback tempCallback = remoteCallback.get();
                if (tempCallback != null) {
                    tempCallback.onLoadFailed(errorMsg);
                }
            }
        });
    }

    @Override
    public boolean isCurrentModeSupportCountDownToSource() {
        // Both capability checks read the current tab mode through the mode state manager, so they
        // also trigger platform selection.
        return ModeConfigUtils.isSupportCountDownToSource(getModeStateManagerApi().getTabMode());
    }

    @Override
    public boolean isCurrentModeSupportIntellectPlay() {
        return ModeConfigUtils.isSupportIntellectPlay(getModeStateManagerApi().getTabMode());
    }

    @Override
    public List<Mode> loadSupportModeSync() {
        // Reads the config synchronously. Unlike loadSupportMode, it returns null rather than an
        // empty list when the bean or its shortcuts are missing, and the modes carry no ModeData.
        ModeConfigBean bean = com.ralsadex.cyberui.modechange.util.ModeChangeDataHelper.getModeConfigBean();
        if (bean == null || bean.getShortcuts() == null) return null;
        List<Mode> serialonePropertyBeanList = new ArrayList<>();
        for (ShortCutBean shortCutBean : bean.getShortcuts()) {
            Log.d(TAG, "loadSupportModeSync: bean " + shortCutBean);
            if (ModeChangeHelper.checkSupportMode(shortCutBean)) {
                Mode newMode = new Mode(shortCutBean.getModeTag(), shortCutBean.getModeType(), shortCutBean.getName());
                serialonePropertyBeanList.add(newMode);
            }
        }
        return serialonePropertyBeanList;
    }

    @Override
    public void dismissLoadingIfNeed(Context context, boolean isModeChanged) {
        Log.d(TAG, "dismissLoadingIfNeed: isModeChange " + isModeChanged);
        try {
            // The broadcast goes out when the mode changed or the guide activity is resumed. A
            // null context skips it.
            if (isModeChanged || isGuideActivity()) {
                if (context == null)
                    return;
                Intent intent = new Intent();
                // This changemodel action is separate from the ModeChange action built in
                // changeMode.
                intent.setAction("com.ralsadex.cyberui.changemodel");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.addFlags(16777216);//0x01000000
                }
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            // Exceptions from the guide check or from sending are printed and swallowed, so
            // callers never see a failure.
            e.printStackTrace();
        }
    }

    @Override
    public void startMultiModeScan(Context context) {
        Logger.d(TAG, "startMultiModeScan: context " + context);
        // Each call replaces the held scan. Only the latest scan stays referenced here, which
        // keeps its callback alive.
        multiModeScanLogic = new MultiModeScanLogic();
        multiModeScanLogic.scanMultiMode(context);
    }

    @Override
    public void startMultiModeScanService(Context context) {
        Logger.d(TAG, "startMultiModeScanService: context " + context);
        // Starting the service runs on a CPU worker thread. onSuccess is empty, so callers get no
        // signal about whether the start worked.
        ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<Object>() {
            @Nullable
            @Override
            public Object doInBackground() {
                Logger.d(TAG, "startMultiModeScanService: doInBackground ");
                Intent intent = new Intent("com.ralsadex.cyberui.multimode.scan.action");
                if (context != null) {
                    // Setting the package makes the service intent explicit. Android 5.0 and later
                    // refuse implicit intents in startService.
                    intent.setPackage(context.getPackageName());
                    context.startService(intent);
                }
                return null;
            }

            @Override
            public void onSuccess(@Nullable Object result) {

            }
        });
    }

    /**
     * Support is checked only when no platform is cached. After the first call, the same platform
     * is returned even if multi-mode manager support would now answer differently.
     */
    public IChangePlatform getChangePlatform() {
        if (iChangePlatform == null) {
            boolean isSupportMultiModeManager = ModeManagerUtil.isSupportMultiModeManager(ContextUtil.getContext());
            Logger.d(TAG, "isSupportMultiModeManager " + isSupportMultiModeManager);
            if (isSupportMultiModeManager) {
                iChangePlatform = new TRomChangePlatform();
            } else {
                iChangePlatform = new RegularChangePlatform();
            }
        }
        return iChangePlatform;
    }
}
