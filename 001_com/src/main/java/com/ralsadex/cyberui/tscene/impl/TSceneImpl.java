/*
 * Binds one scene target to the Walleve scene and control services. The constructor reads the
 * target's scene id and fetches both APIs from the shared manager. iTSceneInit then registers a
 * VoiceInterceptImpl as the scene listener and adds a voice-running listener and a TTS listener on
 * the control API. addVoiceIntercept has effect only after that init has created the interceptor.
 * iTSceneRelease unregisters both services and releases the interceptor, while onDestroy only
 * drops references.
 */
package com.ralsadex.cyberui.tscene.impl;

import android.util.Log;

import com.ralsadex.cyberui.tscene.ISceneTarget;
import com.ralsadex.cyberui.tscene.ITScene;
import com.ralsadex.cyberui.tscene.VoiceIntercept;
import com.ralsadex.cyberui.tscene.WalleveApiManager;
import com.ralsadex.voicehelper.IAuthorizeMessageListener;
import com.ralsadex.voicehelper.IIconListener;
import com.ralsadex.voicehelper.IPositionListener;
import com.ralsadex.voicehelper.ITSceneListener;
import com.ralsadex.walleve.wallevehelperhot.api.IControlApi;
import com.ralsadex.walleve.wallevehelperhot.api.ISceneApi;

import java.lang.ref.WeakReference;

public class TSceneImpl implements ITScene {

    private static final String TAG = TSceneImpl.class.getSimpleName();

    private ISceneTarget target;
    private String sceneId;
    private VoiceInterceptImpl voiceInterceptImpl;

    private ISceneApi mSceneApi;
    private IControlApi mControlApi;

    public TSceneImpl(ISceneTarget target) {
        this.target = target;

        this.sceneId = target.getSceneId();
        if (mSceneApi == null) {
            // Both APIs come from the singleton, so every TSceneImpl shares the same WalleveApi
            // instance.
            mSceneApi = WalleveApiManager.getInstance().getApi().getSceneApi();
        }

        if (mControlApi == null) {
            mControlApi = WalleveApiManager.getInstance().getApi().getControlApi();
        }
    }

    @Override
    public void iTSceneInit(ITSceneListener tScene, IPositionListener page, IAuthorizeMessageListener authorize) {
        // The icon listener is passed as null, so show and hide icon events reach no icon callback
        // for scenes set up through this overload.
        iTSceneInit(null, tScene, page,authorize);
    }

    public void iTSceneInit(IIconListener icon, ITSceneListener listener, IPositionListener position,IAuthorizeMessageListener authorize) {
        Log.v(TAG, "iTSceneInit: " + sceneId);
        // Scene registration is skipped when target is null, for example after onDestroy, and
        // voiceInterceptImpl is then left as it was.
        if (mSceneApi != null && target != null) {
            voiceInterceptImpl = new VoiceInterceptImpl(icon, listener, position, sceneId);
            voiceInterceptImpl.setIAuthorizeMessageListener(authorize);
            mSceneApi.registerScene(voiceInterceptImpl, target.getSceneType(), sceneId);
        }
        if (mControlApi != null) {
            // The authorize listener is held weakly, so the control registration does not keep it
            // alive, and messages that arrive after it is collected are dropped.
            WeakReference listenerWeakReference = new WeakReference(authorize);
            mControlApi.registerControl(new VoiceRunningListenerImpl(sceneId) {
                @Override
                public void handleMessage(String message) {
                    Log.v(TAG, "handleMessage: " + message + ",id " + sceneId);
                    IAuthorizeMessageListener iAuthorizeMessageListener = (IAuthorizeMessageListener) listenerWeakReference.get();
                    if (iAuthorizeMessageListener != null){
                        iAuthorizeMessageListener.handleVoiceMessage(message);
                    }
                }
            });
            // This is a second registerControl call, after the voice-running listener above; both
            // listeners carry this scene id for logging.
            mControlApi.registerControl(new TtsListenerImpl(sceneId));
        }
    }

    @Override
    public void addVoiceIntercept(VoiceIntercept intercept) {
        Log.v(TAG, "addVoiceIntercept: " + sceneId);
        if (voiceInterceptImpl != null) {
            voiceInterceptImpl.addIntercept(intercept);
        }
    }

    @Override
    public void iTSceneRelease() {
        Log.v(TAG, "iTSceneRelease: " + sceneId);
        // Each step has its own null check, but an exception skips the remaining steps and is only
        // printed, not rethrown.
        try {
            if (mSceneApi != null) {
                mSceneApi.unregisterScene(sceneId);
            }

            if (mControlApi != null) {
                mControlApi.unregisterControl();
            }

            if (voiceInterceptImpl != null) {
                voiceInterceptImpl.release();
            }
        } catch (Exception ep) {
            ep.printStackTrace();
        }
    }

    @Override
    public void playTTS(String word) {
        if (mControlApi != null){
            mControlApi.playTTS(word);
        }
    }

    public void onDestroy() {
        mSceneApi = null;
        mControlApi = null;

        target = null;
        voiceInterceptImpl = null;
    }
}
