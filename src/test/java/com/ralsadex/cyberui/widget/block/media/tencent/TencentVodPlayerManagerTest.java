package com.ralsadex.cyberui.widget.block.media.tencent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ralsadex.cyberui.middleware.cloudconfig.LicenceConfig;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.start.StartSetup;
import com.ralsadex.cyberui.widget.block.media.ConstantValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The video SDK's player in the launcher: a video block's player waits for the video SDK, which
 * the launcher starts only with a licence; the licence server refuses, so the wait ends without a player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TencentVodPlayerManagerTest {

    @Test
    public void withoutALicenceTheVideoBlockGetsNoPlayer() throws Exception {
        StartSetup.beforeApplication();
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app, false);
        TencentVodPlayerManager manager = TencentVodPlayerManager.getInstance(app, null);
        manager.initMediaPlayer();
        Thread.sleep(1000); // the licence server's answer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));

        assertFalse(LicenceConfig.INSTANCE.isLicenceRight(Integer.parseInt(ConstantValue.License.TENCENGT)));
        assertNull(manager.getDispView());
        manager.destorySelf();
    }

    @Test
    public void pausingBeforeThePlayerIsCreatedDoesNotCrash() {
        TencentVodPlayerManager manager = TencentVodPlayerManager.getInstance(RuntimeEnvironment.getApplication(), null);
        manager.pausePlayer();
        assertFalse(manager.isPlaying());
        manager.destorySelf();
    }
}
