/*
 * Handles started requests to switch the head unit's tab mode or to leave it. Each request is
 * first offered to an interceptor and then to the privacy manager, and only after that is it read
 * as a mode change. The requested mode is compared with the current one, checked against the
 * downloaded mode config, and handed to the mode-change API. Spoken feedback goes through the
 * control API. The per-request fields are reset at every start and read later by the asynchronous
 * config callback, so they always hold the values of the most recent request.
 */
package com.ralsadex.cyberui.modechange.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.modechange.bean.ModeConfigBean;
import com.ralsadex.cyberui.modechange.bean.ShortCutBean;
import com.ralsadex.cyberui.modechange.impl.ModeChangeApiImpl;
import com.ralsadex.cyberui.modechange.intercept.ModeChangeInterceptor;
import com.ralsadex.cyberui.modechange.logic.Modeler;
import com.ralsadex.cyberui.modechange.privacy.ModePrivacyManager;
import com.ralsadex.cyberui.modechange.processor.ModeChangeProcessor;
import com.ralsadex.cyberui.modechange.processor.ModeChangeProcessorFactory;
import com.ralsadex.cyberui.modechange.util.ModeChangeDataHelper;
import com.ralsadex.cyberui.modechange.util.ModeChangeTTSFactory;
import com.ralsadex.cyberui.tscene.WalleveApiManager;
import com.ralsadex.cyberui.utils.BeidouModeChangeUtils;
import com.ralsadex.cyberui.utils.CurrentLauncherUtils;
import com.ralsadex.walleve.wallevehelperhot.api.IControlApi;
import com.ralsadex.walleve.wallevehelperhot.listener.control.ITtsListener;

public class ModeChangeService extends Service {

    private static final String TAG = ModeChangeService.class.getSimpleName();

    /**
     * Set on the first registration of the TTS listener and cleared by its onError, so that the
     * next getControlApi call registers again.
     */
    private boolean isRegistered = false;
    private boolean isModePrivacy;

    private String modeName;
    private boolean needLock;
    private String queryId;
    private String fromPackage;
    private ModePrivacyManager mModePrivacyManager;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.v(TAG, "onCreate: ");
        // Created before any start command arrives, because handleIntent and tryStopService both
        // use it.
        mModePrivacyManager = new ModePrivacyManager(this);
        mModePrivacyManager.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v(TAG, "onStartCommand: ");
        // Clears the previous request's values, so an intent that is null or rejected leaves no
        // stale mode behind for executeModeChange.
        modeName = null;
        needLock = false;
        queryId = null;
        fromPackage = null;
        if (intent != null) {
            handleIntent(intent);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void handleIntent(Intent intent) {
        ModeChangeInterceptor interceptor = ModeChangeInterceptor.getInstance();
        if (interceptor.intercept(intent)) {
            Logger.v(TAG, "handleIntent: mode change interceptor has intercepted!");
            return;
        }

        // A privacy intent is fully owned by the privacy manager, so mode-change parsing stops
        // here.
        isModePrivacy = mModePrivacyManager.handleStartCommand(intent);
        if (isModePrivacy) {
            Log.v(TAG, "onStartCommand: mModePrivacyManager has handled this intent!");
            return;
        }

        modeName = intent.getStringExtra("modeName");
        // On the Beidou launcher, unsupported modes are dropped silently, with no spoken prompt.
        if (CurrentLauncherUtils.INSTANCE.isBeidou()) {
            if (!BeidouModeChangeUtils.INSTANCE.isBeidouSupportMode(modeName)) {
                return;
            }
        }

        String funType = intent.getStringExtra("funType");
        fromPackage = intent.getStringExtra("frompkg");
        // A missing needLock extra defaults to true.
        needLock = intent.getBooleanExtra("needLock", true);
        queryId = intent.getStringExtra("queryId");
        Log.v(TAG, "onStartCommand: modeName " + modeName + ",funType " + funType);
        // The funType comparison ignores case, so "CHANGEMODE" is also accepted.
        if (modeName == null || funType == null || !funType.equalsIgnoreCase("changeMode")) {
            tryStopService();
            return;
        }

        /*获取当前模式进行对比是否要进行模式变更*/
        String currentMode = ModeChangeApiImpl.getInstance().getModeStateManagerApi().getTabMode();
        // An empty current mode counts as already being out of any mode, so asking to exit only
        // plays the already-in-this-mode prompt.
        if ("exit_mode".equals(modeName)) {/*如果需要退出*/
            if ("".equals(currentMode)) {
                playTTS("当前正在该模式哦");
                tryStopService();
            } else {
                executeModeChange();
            }
        } else { /*需要进入到其它的模式*/
            // The comparison ignores case, so a request for "Music_Mode" while "music_mode" is
            // active is treated as a repeat.
            if (currentMode.equalsIgnoreCase(modeName)) {
                playTTS("当前正在该模式哦");
                tryStopService();
                return;
            }
            // The result arrives through the callback. The service is stopped from logicProcess or
            // onFail, not here.
            ModeChangeDataHelper.loadModeData(new ModeChangeDataHelper.IModeConfigCallBack() {
                @Override
                public void onSuccess(ModeConfigBean modeConfigBean) {
                    Log.d(TAG, "loadModeData onSuccess: ");
                    logicProcess(modeConfigBean);
                }

                @Override
                public void onFail(String errorMsg) {
                    Log.d(TAG, "loadModeData onFail: " + errorMsg);
                    playTTS(ModeChangeTTSFactory.generateNotExistTTS(null));
                    tryStopService();
                }

                @Override
                public void onLocalAsset(ModeConfigBean modeConfigBean) {

                }
            });
        }
    }

    /**
     * Goes ahead only when the config has at least one shortcut whose tag matches modeName. In
     * every branch, the service then tries to stop itself.
     */
    private void logicProcess(ModeConfigBean modeConfigBean) {
        Log.v(TAG, "logicProcess: modeConfigBean " + modeConfigBean + ",modeName " + modeName);
        if (modeConfigBean != null && modeConfigBean.getShortcuts() != null && modeConfigBean.getShortcuts().size() > 0) {
            Modeler resource = isDeployMode(modeName, modeConfigBean);
            Log.d(TAG, "logicProcess: resource " + resource);
            if (resource != null) {
                executeModeChange();
            } else {
                playTTS(ModeChangeTTSFactory.generateNotExistTTS(null));
            }
        } else {
            playTTS(ModeChangeTTSFactory.generateNotExistTTS(null));
        }
        tryStopService();
    }

    private void tryStopService() {
        // The service stops itself only when canStopService reports false, so the privacy manager
        // can keep it alive.
        if (!mModePrivacyManager.canStopService()) {
            stopSelf();
        }
    }

    /**
     * 开始执行模式切换
     */
    private void executeModeChange() {
        // Both conditions are needed: the factory must return a processor for modeName, and that
        // processor must report the mode as supported. Otherwise the not-exist prompt is spoken.
        ModeChangeProcessor actuator = ModeChangeProcessorFactory.createActuator(modeName);
        if (actuator != null && actuator.isSupportMode()) {
            ModeChangeApiImpl.getInstance().changeModeService(modeName, this, needLock, fromPackage, queryId);
        } else {
            playTTS(ModeChangeTTSFactory.generateNotExistTTS(null));
        }
    }

    /**
     * Returns a Modeler built from the first non-null shortcut whose mode tag matches modeName,
     * ignoring case. Returns null when none matches, for example when the tags are "child" and
     * "mini" and the request is "music_mode".
     */
    private Modeler isDeployMode(String modeName, ModeConfigBean modeConfigBean) {
        for (ShortCutBean config : modeConfigBean.getShortcuts()) {
            if (config != null
                    && modeName.equalsIgnoreCase(config.getModeTag())) {
                return Modeler.genericMode(config, false);
            }
        }
        return null;
    }

    private void playTTS(String tts) {
        Log.d(TAG, "playTTS: " + tts);
        // Speech is skipped when no control API is available or the text is empty. Each
        // getControlApi call here can also register the listener.
        if (getControlApi() != null && !TextUtils.isEmpty(tts)) {
            getControlApi().playTTS(tts);
        }
    }


    /**
     * Fetches the control API fresh on each call and registers the TTS listener only while
     * isRegistered is false.
     */
    public IControlApi getControlApi() {
        IControlApi mControlApi = WalleveApiManager.getInstance().getApi().getControlApi();
        if (mControlApi != null && !isRegistered) {
            Log.d(TAG, "getControlApi: registerControl " + mControlApi);
            isRegistered = true;
            mControlApi.registerControl(new ITtsListener() {
                @Override
                public void onStart() {
                    Log.d(TAG, "registerControl onStart: ");
                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "registerControl onCancel: ");
                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "registerControl onFinish: ");
                }

                @Override
                public void onError() {
                    Log.d(TAG, "registerControl onError: ");
                    isRegistered = false;
                }

                @Override
                public void enableSuccess() {
                    Log.d(TAG, "registerControl enableSuccess: ");
                    isRegistered = true;
                }

                @Override
                public void enableFailed(String s) {
                    Log.d(TAG, "registerControl enableFailed: ");
                }
            });
        }
        return mControlApi;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service works only through start commands, so binding is not supported.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases what the privacy manager set up in onCreate.
        mModePrivacyManager.onDestroy();
        Log.d(TAG, "onDestroy: ");
    }
}
