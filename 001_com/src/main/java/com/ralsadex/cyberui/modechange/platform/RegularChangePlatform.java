/*
 * Regular mode-change platform that routes requests to a ModeChangeProcessor, which
 * ModeChangeProcessorFactory picks by the target mode name. changeModeService and
 * changeModeFromExternal both skip the work when the target equals the current tab mode
 * (case-insensitive), and both do nothing when the factory returns null. State comes from a lazily
 * created RegularModeStateManagerImpl.
 */
package com.ralsadex.cyberui.modechange.platform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.modechange.ModeStateManagerApi;
import com.ralsadex.cyberui.modechange.platform.state.RegularModeStateManagerImpl;
import com.ralsadex.cyberui.modechange.processor.ModeChangeProcessor;
import com.ralsadex.cyberui.modechange.processor.ModeChangeProcessorFactory;

public class RegularChangePlatform extends AbstractChangePlatform {

    private static final String TAG = RegularChangePlatform.class.getSimpleName();

    @Override
    public void changeModeService(String wantSetModeName, Context context, boolean isGuide, String sourcePackageId, String sourceId) {
        String currentTabMode = getModeStateManagerApi().getTabMode();
        Logger.v(TAG, "changeModeService: currentTabMode " + currentTabMode + ",modeName " + wantSetModeName);
        // The comparison ignores case, so "Child" and "child" count as the same mode and nothing
        // happens.
        if (!currentTabMode.equalsIgnoreCase(wantSetModeName)) {
            ModeChangeProcessor processorEntry = ModeChangeProcessorFactory.createActuator(wantSetModeName);
            // A null processor means the factory has no handler for this name, and the request is
            // dropped silently.
            if (processorEntry != null) {
                processorEntry.changeModeService(wantSetModeName, context, isGuide, sourcePackageId, sourceId);
            }
        }
    }

    @Override
    public boolean changeModeFromExternal(Context context, Intent intent, Bundle savedInstanceState) {
        // Stays false for a null Intent, a recreated Activity (non-null savedInstanceState), a
        // missing funType, or any exception.
        boolean result = false;
        if (intent != null) {
            try {

                Logger.v(TAG, "ChangeModeFromExternal: bundle " + intent.getExtras() + ",savedInstanceState " + savedInstanceState);

                // A non-null savedInstanceState means the Activity is being recreated, so the
                // launching Intent is not applied a second time.
                if (savedInstanceState != null) {
                    Logger.v(TAG, "ChangeModeFromExternal: savedInstanceState != null ");
                    return false;
                }

                String funType = intent.getStringExtra("funType");  //  外部调用的方法类型（changeMode:切换模式）
                String frompkg = intent.getStringExtra("frompkg");  //  外部调用的包名
                // Defaults to true when the caller omits needLock.
                boolean needLock = intent.getBooleanExtra("needLock", true); //是否上锁
                String modeName = intent.getStringExtra("modeName");
                String queryId = intent.getStringExtra("queryId");

                Logger.v(TAG, "ChangeModeFromExternal, funType=" + funType);
                String currentTabMode = getModeStateManagerApi().getTabMode();
                if (funType != null) {
                    // 获取模式名称
                    Logger.v(TAG, "ChangeModeFromExternal, modeName=" + modeName);
                    // 开始变化模式
                    if (!currentTabMode.equalsIgnoreCase(modeName)) {
                        ModeChangeProcessor modeChangeProcessorEntry = ModeChangeProcessorFactory.createActuator(modeName);
                        if (modeChangeProcessorEntry != null) {
                            // Only "changeMode" and "changeModeGuide" reach a processor; any other
                            // funType is ignored.
                            if ("changeMode".equalsIgnoreCase(funType)) {
                                modeChangeProcessorEntry.changeMode(currentTabMode, modeName, context, needLock, frompkg, queryId);
                            } else if ("changeModeGuide".equalsIgnoreCase(funType)) {
                                modeChangeProcessorEntry.changeModeUsedGuide(currentTabMode, modeName, context, needLock, frompkg, queryId);
                            }
                        }
                    }
                    // Reports the request as handled whenever funType is present, even if the mode
                    // already matched, no processor exists or the funType was unknown.
                    result = true;
                }
            } catch (Exception ex) {
                // Failures are logged and swallowed, and the method returns false.
                Logger.v(TAG, "ChangeModeFromExternal, willstart activity" + ex.toString());
                ex.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public ModeStateManagerApi getModeStateManagerApi() {
        // Created on first use and reused for this platform instance.
        if (mModeStateManagerApi == null) {
            mModeStateManagerApi = new RegularModeStateManagerImpl();
        }
        return mModeStateManagerApi;
    }
}
