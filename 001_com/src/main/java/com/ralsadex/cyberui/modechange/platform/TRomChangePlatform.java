/*
 * Mode-change platform that sends service requests through the multimode ModeManager SDK instead
 * of calling processors directly. changeModeService forwards the target to ModeManager.changeMode,
 * with the source details in a Bundle. changeModeFromExternal first tries a src_mode/dest_mode
 * Intent, which goes to a processor's guided change. It then falls back to a funType=changeMode
 * Intent, which is routed through changeModeService. Its modeChangeReceiver override leaves the
 * tab mode unchanged for unknown or unavailable names.
 */
package com.ralsadex.cyberui.modechange.platform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.modechange.ModeStateManagerApi;
import com.ralsadex.cyberui.modechange.platform.state.TRomModeStateManagerImpl;
import com.ralsadex.cyberui.modechange.processor.ModeChangeProcessor;
import com.ralsadex.cyberui.modechange.processor.ModeChangeProcessorFactory;
import com.ralsadex.multimodemanager.sdk.ModeManager;

public class TRomChangePlatform extends AbstractChangePlatform {

    private static final String TAG = TRomChangePlatform.class.getSimpleName();
    /**
     * Built on first use by getModeManager with the context from ContextUtil, not the caller's
     * context.
     */
    private ModeManager mModeManager;

    @Override
    public void changeModeService(String wantSetModeName, Context context, boolean isGuide, String sourcePackageId, String sourceId) {
        String currentTabMode = getModeStateManagerApi().getTabMode();
        Logger.v(TAG, "changeModeService: currentTabMode " + currentTabMode + ",modeName " + wantSetModeName);
        // A null wantSetModeName never equals the current mode, so it passes this check and is
        // sent as "" below.
        if (!currentTabMode.equalsIgnoreCase(wantSetModeName)) {
            Bundle bundle = new Bundle();
            // exit_mode is not sent as a mode name. It becomes an exit_mode=true flag in the
            // Bundle, and the name becomes "". isTRomModeChange reads the same key from an
            // incoming extra_data Bundle to restore the exit_mode target.
            if ("exit_mode".equals(wantSetModeName)) {
                bundle.putBoolean("exit_mode", true);
                wantSetModeName = "";
            }
            // These key names match what isTRomModeChange reads from extra_data.
            bundle.putString("frompkg", sourcePackageId);
            bundle.putString("queryId", sourceId);
            getModeManager().changeMode(context, TextUtils.isEmpty(wantSetModeName) ? "" : wantSetModeName, bundle);
        }
    }

    private ModeManager getModeManager() {
        if (mModeManager == null) {
            mModeManager = new ModeManager(ContextUtil.getContext());
        }
        return mModeManager;
    }

    @Override
    public boolean changeModeFromExternal(Context context, Intent intent, Bundle savedInstanceState) {
        boolean result = false;
        if (intent != null) {
            try {
                Logger.v(TAG, "changeModeFromExternal: bundle " + intent.getExtras() + ",savedInstanceState " + savedInstanceState);
                if (savedInstanceState != null) {
                    Logger.v(TAG, "changeModeFromExternal: savedInstanceState != null ");
                    return false;
                }

                // Order matters: an Intent that carries both src_mode/dest_mode and funType is
                // handled only as a src/dest change. If neither form matches, the result stays
                // false.
                if (isTRomModeChange(intent, context)) {
                    return true;
                }

                if (isStartActivityWay(intent, context)) {
                    return true;
                }
            } catch (Exception ex) {
                Logger.v(TAG, "changeModeFromExternal, willstart activity" + ex.toString());
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns true whenever both src_mode and dest_mode are present, even when they are equal and
     * nothing is done. Returns false if either one is missing, so the caller then tries the
     * funType form.
     */
    private boolean isTRomModeChange(Intent intent, Context context) {
        String scrMode = intent.getStringExtra("src_mode");
        String destMode = intent.getStringExtra("dest_mode");
        Logger.d(TAG, "changeModeFromExternal: scrMode " + scrMode + ",destMode " + destMode);
        if (scrMode != null && destMode != null) {
            if (!scrMode.equalsIgnoreCase(destMode)) {
                Bundle extraData = intent.getBundleExtra("extra_data");
                Logger.d(TAG, "changeModeFromExternal: extra_data " + extraData);
                // These defaults apply when extra_data is absent; if extra_data is present,
                // missing keys give null instead.
                String fromPackageId = "";
                String sourceId = "";
                String targetModeName = destMode;
                boolean isExitMode = false;
                if (extraData != null) {
                    fromPackageId = extraData.getString("frompkg");
                    sourceId = extraData.getString("queryId");
                    isExitMode = extraData.getBoolean("exit_mode", false);
                    Logger.d(TAG, "changeModeFromExternal: fromPackage " + fromPackageId + ",queryId " + sourceId + ",isExitMode " + isExitMode);
                }
                // Example: src "child", dest "", extra_data exit_mode=true. The processor is then
                // created for "exit_mode" rather than "".
                if (isExitMode) {
                    targetModeName = "exit_mode";
                }
                ModeChangeProcessor processorEntry = ModeChangeProcessorFactory.createActuator(targetModeName);
                Logger.d(TAG, "changeModeFromExternal: modeChangeActuator " + processorEntry);
                if (processorEntry != null) {
                    // Always a guided change with needLock false, and src_mode is passed as the
                    // current mode instead of the state manager's value.
                    processorEntry.changeModeUsedGuide(scrMode, targetModeName, context, false, fromPackageId, sourceId);
                }
            }
            return true;
        }
        return false;
    }

    private boolean isStartActivityWay(Intent intent, Context context) {
        String funType = intent.getStringExtra("funType"); //  外部调用的方法类型（changeMode:切换模式）
        String frompkg = intent.getStringExtra("frompkg"); //  外部调用的包名
        boolean needLock = intent.getBooleanExtra("needLock", true); //是否上锁
        String modeName = intent.getStringExtra("modeName");
        String queryId = intent.getStringExtra("queryId");
        Logger.v(TAG, "isStartActivityWay, funType=" + funType);
        String currentTabMode = getModeStateManagerApi().getTabMode();
        // Only funType "changeMode" is accepted here; "changeModeGuide", which the regular
        // platform accepts, returns false.
        if (funType == null || !"changeMode".equalsIgnoreCase(funType)) {
            return false;
        }
        // 获取模式名称
        Logger.v(TAG, "isStartActivityWay, modeName=" + modeName);
        // 开始变化模式
        if (!currentTabMode.equalsIgnoreCase(modeName)) {
            ModeChangeProcessor modeChangeProcessorEntry = ModeChangeProcessorFactory.createActuator(modeName);
            // The processor is used only to check support. The actual switch goes through
            // changeModeService and so through ModeManager, with needLock passed as the isGuide
            // argument.
            if (modeChangeProcessorEntry != null
                    && modeChangeProcessorEntry.isSupportMode()) {
                changeModeService(modeName, context, needLock, frompkg, queryId);
            }
        }
        // Claims the Intent even if the mode already matched or is not supported.
        return true;
    }

    /**
     * Unlike the base version, there is no else branch, so an unknown name, an unavailable mode or
     * the current mode leaves the tab mode as it is. Example: with no mini mode available, want
     * "mini" changes nothing here, while the base class would set normal mode ("").
     */
    @Override
    public void modeChangeReceiver(Context context, Intent modeIntent, boolean updateImmediately) {
        String wantSetModeName = modeIntent.getStringExtra("ModeName");
        Logger.v(TAG, "want set modeName " + wantSetModeName);
        String currentTabMode = getModeStateManagerApi().getTabMode();
        Logger.v(TAG, "currentTabMode " + currentTabMode);
        if (wantSetModeName.equalsIgnoreCase("mini") && !currentTabMode.equalsIgnoreCase("mini") && getModeStateManagerApi().getHasMINImode()) {
            Logger.i(TAG, "will set mini mode");
            getModeStateManagerApi().setTabMode(context, "mini");
        } else if (wantSetModeName.equalsIgnoreCase("child") && !currentTabMode.equalsIgnoreCase("child") && getModeStateManagerApi().getHasCHILDmode()) {
            Logger.i(TAG, "will set child mode");
            getModeStateManagerApi().setTabMode(context, "child");
        } else if (wantSetModeName.equalsIgnoreCase("music_mode") && !currentTabMode.equalsIgnoreCase("music_mode") && getModeStateManagerApi().getHasMusicMode()) {
            Logger.i(TAG, "will set music mode");
            getModeStateManagerApi().setTabMode(context, "music_mode");
        } else if (wantSetModeName.equalsIgnoreCase("") && !currentTabMode.equalsIgnoreCase("")) {
            Logger.i(TAG, "will set normal mode");
            getModeStateManagerApi().setTabMode(context, "");
        }
        // The template update is sent even when no mode was set.
        if (updateImmediately) {
            sendTemplateBroadcast(context, currentTabMode);
        }
    }

    @Override
    public ModeStateManagerApi getModeStateManagerApi() {
        if (mModeStateManagerApi == null) {
            mModeStateManagerApi = new TRomModeStateManagerImpl();
        }
        return mModeStateManagerApi;
    }
}
