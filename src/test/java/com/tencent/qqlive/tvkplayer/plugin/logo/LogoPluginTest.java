package com.tencent.qqlive.tvkplayer.plugin.logo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.plugin.FlagHolder;
import com.tencent.qqlive.tvkplayer.plugin.ITVKPluginBase;
import com.tencent.qqlive.tvkplayer.plugin.NetVideoState;
import com.tencent.qqlive.tvkplayer.plugin.TVKEventId;
import com.tencent.qqlive.tvkplayer.plugin.dynamiclogo.StaticLogoView;
import com.tencent.qqlive.tvkplayer.plugin.logo.factory.LogoPluginFactory;
import com.tencent.qqlive.tvkplayer.plugin.logo.model.LogoItem;
import com.tencent.qqlive.tvkplayer.plugin.logo2.LogoUtils;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.common.TVKLogoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The player's station logo: the logo plugin the player starts puts its logo view over the video when the video's info carries a logo. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogoPluginTest {

    private static boolean hasLogoView(ViewGroup view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof StaticLogoView) {
                return true;
            }
        }
        return false;
    }

    /** Plays a video whose answer carries the given logos; tells whether the player's view got a logo view. */
    private static boolean playShowsLogo(TVKLogoInfo... logos) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        ViewGroup view = (ViewGroup) TVKSDKMgr.getProxyFactory().createVideoView(context);
        ITVKPluginBase plugin = LogoPluginFactory.createLogoPlugin(context, view);
        TVKVideoInfo info = new TVKVideoInfo();
        for (TVKLogoInfo logo : logos) {
            info.getLogoList().add(logo);
        }
        NetVideoState state = new NetVideoState();
        state.netVideoInfo = info;
        plugin.onEvent(TVKEventId.PLAYER_State_Getvinfo_Response, 0, 0, null, state);
        FlagHolder first = new FlagHolder();
        first.enabled = true;
        plugin.onEvent(TVKEventId.PLAYER_State_Start_Play, 0, 0, null, first);
        boolean shown = false;
        // the logo thread adds the view: up to 30 s for a logo, 1 s to see that none comes
        for (long end = System.currentTimeMillis() + (logos.length > 0 ? 30000 : 1000); !shown && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            shown = hasLogoView(view);
        }
        plugin.onEvent(TVKEventId.PLAYER_State_Player_Release, 0, 0, null, null);
        return shown;
    }

    @Test
    public void aVideoWithALogoGetsTheLogoView() throws Exception {
        TVKLogoInfo logo = new TVKLogoInfo();
        logo.setX(40);
        logo.setY(30);
        logo.setWidth(120);
        logo.setHeight(60);
        logo.setShow(true);
        assertTrue(playShowsLogo(logo));
        assertFalse(playShowsLogo());
    }

    @Test
    public void aDynamicLogoInDisplayMode6ScalesByTheVideosShape() {
        TVKLogoInfo logo = new TVKLogoInfo();
        logo.setWidth(100);
        // a 4:3 video on a 16:9 view: the logo shrinks by the video's height over its width
        LogoItem item = LogoUtils.calculateDynamicLogo(logo, 6, 1920, 1080, 1440, 1080, 1080);
        assertEquals(75f, item.width, 0.01f);
    }

    @Test
    public void aDynamicLogoOnAPillarboxedVideoSitsOnTheVideo() {
        TVKLogoInfo logo = new TVKLogoInfo();
        logo.setX(40);
        // a 4:3 video in the middle of a 16:9 view: its right edge is 240 px in from the view's
        LogoItem item = LogoUtils.calculateDynamicLogo(logo, 0, 1920, 1080, 1440, 1080, 1080);
        assertEquals(280f, item.x, 0.01f);
    }
}
