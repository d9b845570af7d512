package com.ralsadex.walleve.wallevehelperhot.connection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.start.HostInstrumentation;
import com.ralsadex.cyberui.start.StartSetup;
import com.ralsadex.cyberui.tscene.ISceneTarget;
import com.ralsadex.cyberui.tscene.WalleveApiManager;
import com.ralsadex.cyberui.tscene.impl.TSceneImpl;
import com.ralsadex.voicehelper.ITSceneListener;
import com.ralsadex.walleve.wallevehelperhot.SceneManager;
import com.ralsadex.walleve.wallevehelperhot.WalleveApi;
import com.ralsadex.walleve.wallevehelperhot.api.ISceneApi;
import com.ralsadex.walleve.wallevehelperhot.listener.scene.ISceneApiListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Voice control through the voice SDK as the screens register with it, the assistant's part played by
 * its broadcasts: asked for the scene, the SDK answers once with the registered screen's scene
 * JSON; "next page" reaches the screen as a page command of its scene. A phrase said to the
 * assistant's scene service runs once on a screen that joined again after it left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnManagerTest {

    @Test
    public void theSceneIsSentAndAPageCommandReachesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String json = "{\"_scene\": \"home\",\"_commands\": {\"pageControl\":[\"$P(PAGE)\"]}}";
        List<Intent> executed = new ArrayList<>();
        ISceneApiListener screen = new ISceneApiListener() {
            public String onQuery() { return json; }
            public void onExecuteScene(Intent intent) { executed.add(intent); }
            public void onExecutePosition(Intent intent) { }
            public void onShowIcon() { }
            public void onHideIcon() { }
        };
        List<String> sent = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.hasExtra("newVoiceJar")) {
                    sent.add(intent.getStringExtra("sceneinfo"));
                }
            }
        }, new IntentFilter("com.iflytek.xiri.SCENE_TCL"));
        SceneManager.Companion.getInstance().getSceneArray().clear();
        ISceneApi scenes = new WalleveApi(app).getSceneApi();
        scenes.registerScene(screen, WalleveApi.WindowType.ACTIVITY, "home");

        app.sendBroadcast(new Intent("com.iflytek.xiri.SCENE_TCL"));
        app.sendBroadcast(new Intent("com.ralsadex.nluresult").putExtra("_command", "tv.system.page.Next"));
        shadowOf(Looper.getMainLooper()).idle();
        scenes.unregisterScene("home");

        assertEquals(List.of(json), sent);
        assertEquals(1, executed.size());
        assertEquals("home", executed.get(0).getStringExtra("_scene"));
        assertEquals("page", executed.get(0).getStringExtra("_command"));
        assertEquals("NEXT", executed.get(0).getStringExtra("_action"));
    }

    /** The screen joins on each resume and leaves on each pause; the host binds as the device does. */
    @Test
    @Config(shadows = HostInstrumentation.class)
    public void aScreenJoinedAgainRunsAPhraseOnce() {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app, false);
        // the voice SDK keeps the application it was first given and the screens registered with it (an earlier test's)
        ReflectionHelpers.setStaticField(WalleveApiManager.class, "ourInstance", null);
        SceneManager.Companion.getInstance().getSceneArray().clear();
        Service assistant = StartSetup.installService(app,
                new ComponentName("com.ralsadex.walleve", "com.ralsadex.localserver.SceneService"), List.of("com.walleve.scene.post"));
        List<Intent> executed = new ArrayList<>();
        TSceneImpl scene = new TSceneImpl(new ISceneTarget() {
            public WalleveApi.WindowType getSceneType() { return WalleveApi.WindowType.ACTIVITY; }
            public String getSceneId() { return "home"; }
        });
        ITSceneListener screen = new ITSceneListener() {
            public String onQuery() { return "\"next\": [ \"下一个场景\" ]"; }
            public void onExecute(Intent intent) { executed.add(intent); }
        };
        scene.iTSceneInit(screen, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        scene.iTSceneRelease();
        scene.iTSceneInit(screen, null, null);
        shadowOf(Looper.getMainLooper()).idle();

        assistant.onStartCommand(new Intent().putExtra("text", "下一个场景"), 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        scene.iTSceneRelease();

        assertEquals(1, executed.size());
        assertEquals("next", executed.get(0).getStringExtra("_command"));
    }
}
