/*
 * Starts the SDK, then its player SDK. It checks that the player module returns an ad config and
 * that no ad is playing.
 */
package com.tencent.ktsdk.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.ktsdk.KtsdkTestSdk;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IAdConfig;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_SDKMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The player SDK's start sets up the ad SDK, whose settings the app reaches; no ad plays. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdConfigWrapperTest {

    @Test
    public void playerStartSetsUpTheAdSdkWithoutAds() throws Exception {
        // initPlayerSdk is called only after start has returned 0, the result for a loaded SDK.
        assertEquals(0, KtsdkTestSdk.start());
        assertTrue(TvTencentSdk.getInstance().initPlayerSdk());
        KTTV_SDKMgr player = TvTencentSdk.getInstance().getPlayerObj();
        KTTV_IAdConfig ads = player.getAdConfig();
        assertNotNull(ads);
        // Right after start no video was opened, so the ad config must report no ad playing.
        assertFalse(ads.isPlayingAd());
    }
}
