package com.ralsadex.walleve.wallevehelperhot.connection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.ralsadex.walleve.wallevehelperhot.SceneManager;
import com.ralsadex.walleve.wallevehelperhot.WalleveApi;
import com.ralsadex.walleve.wallevehelperhot.api.ISceneApi;
import com.ralsadex.walleve.wallevehelperhot.listener.scene.ISceneApiListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * V1 and H12 through the voice SDK as the screens register with it, the assistant's part played by
 * its broadcasts: asked for the scene, the SDK answers once with the registered screen's scene
 * JSON; "next page" reaches the screen as a page command of its scene.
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
}
