/*
 * Adds voice-scene support to the data-bound base activity by passing every scene call to a
 * TSceneImpl made for this activity, released on pause and destroyed on destroy. Incoming voice
 * intents go through onExecute, which accepts only those tagged with the subclass's scene string,
 * turns page commands into the abstract previous and next scroll calls, and hands any other
 * command to handleVoiceResult.
 */
package com.ralsadex.mlauncher.apps;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.AndroidViewModel;

import com.ralsadex.cyberui.tscene.ISceneTarget;
import com.ralsadex.cyberui.tscene.ITScene;
import com.ralsadex.cyberui.tscene.VoiceIntercept;
import com.ralsadex.cyberui.tscene.impl.TSceneImpl;
import com.ralsadex.voicehelper.IAuthorizeMessageListener;
import com.ralsadex.voicehelper.IPositionListener;
import com.ralsadex.voicehelper.ITSceneListener;
import com.ralsadex.walleve.wallevehelperhot.WalleveApi;

/**
 * Tv基类
 */

public abstract class BasePageControlActivity<V extends ViewDataBinding> extends BaseActivity<V> implements ITScene, ISceneTarget, IAuthorizeMessageListener, ITSceneListener {

    /**
     * Created only after the base onCreate has run initView and initData, so scene calls made from
     * those methods find it null and are dropped.
     */
    private TSceneImpl tSceneImpl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tSceneImpl = new TSceneImpl(this);
    }

    @Override
    protected <T extends AndroidViewModel> T createViewModel(Class<T> cls) {
        return getDefaultViewModelProviderFactory().create(cls);
    }

    @Override
    public void iTSceneInit(ITSceneListener iTSceneListener, IPositionListener positionListener, IAuthorizeMessageListener iAuthorizeMessageListener) {
        if (tSceneImpl != null) {
            tSceneImpl.iTSceneInit(iTSceneListener, positionListener, iAuthorizeMessageListener);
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
        // Scene listeners are released each time the activity leaves the foreground.
        iTSceneRelease();
    }

    @Override
    public void iTSceneRelease() {
        if (tSceneImpl != null) {
            tSceneImpl.iTSceneRelease();
        }
    }

    @Override
    public void playTTS(String text) {
        if (tSceneImpl != null) {
            tSceneImpl.playTTS(text);
        }
    }

    @Override
    protected void onDestroy() {
        // The scene helper is torn down before the activity's own teardown.
        if (tSceneImpl != null) {
            tSceneImpl.onDestroy();
        }
        super.onDestroy();
    }



    /**
     * Hook returning null unless a subclass overrides it.
     */
    protected IPositionListener getPositionListener() {
        return null;
    }

    protected ITSceneListener getITSceneListener() {
        return null;
    }

    @Override
    public String getSceneId() {
        // The fully qualified class name, so each subclass gets its own scene id.
        return this.getClass().getName();
    }

    @Override
    public WalleveApi.WindowType getSceneType() {
        return WalleveApi.WindowType.ACTIVITY;
    }

    @Override
    public String onQuery() {
        // Produces the text "pageControl":["$P(PAGE)","$P(SELECT)"] as this scene's query.
        return new StringBuffer("\"pageControl\"")
                .append(":").append("[\"$P(PAGE)\",\"$P(SELECT)\"]").toString();
    }


    @Override
    public void handleVoiceMessage(String text) {

    }

    @Override
    public void onExecute(Intent intent) {
        Log.i("TSceneImpl", "onExecute : " + intent);
        try {
            // Needs a _scene extra equal to getSceneString() and a _command extra; any other
            // intent is ignored after the log line above.
            if (intent.hasExtra("_scene") && getSceneString().equals(intent.getStringExtra("_scene")) && intent.hasExtra("_command")) {
                String command = intent.getStringExtra("_command");
                if (command == null) {
                    return;
                }
                if ("page".equals(command)) {
                    String pageAction = intent.getStringExtra("_action");
                    // Page commands need _action PREV or NEXT; any other or missing action does
                    // nothing.
                    if ("PREV".equals(pageAction)) {
                        scrollToPrevPage();
                    } else if ("NEXT".equals(pageAction)) {
                        scrollToNextPage();
                    }
                } else {
                    // Every non-page command goes to handleVoiceResult, which does nothing unless
                    // overridden.
                    handleVoiceResult(intent);
                }
            }
        } catch (Exception e) {
            // Any exception, including one from subclass scroll or handler code, is logged and
            // swallowed so voice dispatch cannot crash the activity.
            Log.e("TSceneImpl", "onExecute failed : " + intent, e);
        }

    }

    public abstract void scrollToNextPage();

    public abstract void scrollToPrevPage();

    public abstract String getSceneString();

    public abstract int getContentView();

    public void handleVoiceResult(Intent intent) {

    }

    public abstract void initView();
}
