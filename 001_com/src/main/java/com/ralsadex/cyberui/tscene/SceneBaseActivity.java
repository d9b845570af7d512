/*
 * Activity base that ties a TSceneImpl to the activity lifecycle. The impl is created in onCreate,
 * initialized on every onResume, released on every onPause, and destroyed before super.onDestroy.
 * On init it receives the listeners returned by the overridable getters (null by default) and this
 * activity as authorize listener. The scene id is the runtime class name, so each subclass reports
 * its own id, always with window type ACTIVITY.
 */
package com.ralsadex.cyberui.tscene;

import android.os.Bundle;

import com.ralsadex.cyberui.middleware.base.frame.BaseActivity;
import com.ralsadex.cyberui.tscene.impl.TSceneImpl;
import com.ralsadex.voicehelper.IAuthorizeMessageListener;
import com.ralsadex.voicehelper.IPositionListener;
import com.ralsadex.voicehelper.ITSceneListener;
import com.ralsadex.walleve.wallevehelperhot.WalleveApi;

public class SceneBaseActivity extends BaseActivity implements ITScene, ISceneTarget, IAuthorizeMessageListener {

    private TSceneImpl tSceneImpl ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tSceneImpl = new TSceneImpl(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        iTSceneInit(getITSceneListener(), getPositionListener(), this);
    }

    @Override
    public void iTSceneInit(ITSceneListener listener, IPositionListener positionListener, IAuthorizeMessageListener authorizeListener) {
        // tSceneImpl is null until onCreate, so calls made earlier are ignored. The other
        // delegates apply the same check.
        if (tSceneImpl != null) {
            tSceneImpl.iTSceneInit(listener, positionListener, authorizeListener);
        }
    }

    @Override
    public void addVoiceIntercept(VoiceIntercept voiceIntercept) {
        if (tSceneImpl != null) {
            tSceneImpl.addVoiceIntercept(voiceIntercept);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        iTSceneRelease();
    }

    @Override
    public void iTSceneRelease() {
        if (tSceneImpl != null) {
            tSceneImpl.iTSceneRelease();
        }
    }

    @Override
    public void playTTS(String tts) {
        if (tSceneImpl != null) {
            tSceneImpl.playTTS(tts);
        }
    }

    @Override
    protected void onDestroy() {
        if (tSceneImpl != null) {
            tSceneImpl.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Override to supply a listener. It is fetched again on each resume, so it may change between
     * resumes.
     */
    protected ITSceneListener getITSceneListener(){
        return null;
    }

    protected IPositionListener getPositionListener() {
        return null;
    }

    @Override
    public void handleVoiceMessage(String voice_message) {

    }

    @Override
    public WalleveApi.WindowType getSceneType() {
        return WalleveApi.WindowType.ACTIVITY;
    }

    @Override
    public String getSceneId() {
        return getClass().getName();
    }
}
