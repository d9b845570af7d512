package com.tencent.ads.tvkbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import com.tencent.ads.tvkbridge.data.QAdUserInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoInfo;
import com.tencent.ktsdk.KtsdkTestSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** D3: the player's ad manager asks for a pre-roll; the ad service has none, so the ad ends and the video goes on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QAdManagerTest {

    @Test
    public void preRollWithoutAnAdEndsAndFreesTheManager() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout playerView = new FrameLayout(activity);
        activity.setContentView(playerView);
        final List<String> heard = new CopyOnWriteArrayList<>();
        IQAdMgrListener listener = (IQAdMgrListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IQAdMgrListener.class}, (proxy, method, args) -> {
                    heard.add(method.getName() + (method.getName().equals("onAdError") ? " " + args[0] + "," + args[1] + "," + args[2] : ""));
                    return method.getReturnType() == long.class ? 0L : null;
                });

        QAdManager manager = new QAdManager(activity, playerView);
        manager.setQAdMgrListener(listener);
        manager.updateUserInfo(new QAdUserInfo());
        manager.updateVideoInfo(new QAdVideoInfo());
        manager.updateDefinition("hd");
        manager.onPlayerEvent(13, 0, 0, "", null);
        assertEquals(1, manager.getAdStatus().getAdType());

        // the pre-roll's error: the request failed (1) with the service's no-ad code
        assertTrue(KtsdkTestSdk.await(() -> heard.contains("onAdError 1,1,101")));
        assertEquals("onAdRequestBegin", heard.get(0));
        assertTrue(KtsdkTestSdk.await(() -> manager.getAdStatus().getAdType() == 0));
        assertEquals(-1L, manager.getRemainTime());
    }
}
