/*
 * Tests preloading in two ways. The first test swaps CacheImpl's private preloadProxy, by
 * reflection, for one that records each file id it is given; it then starts two URL preloads and
 * checks their ids differ. The second starts the SDK and preloads an unknown vid through
 * TVKCacheMgr. It waits for onPrepareError, then checks that the manager's two preload maps are
 * both empty.
 */
package com.tencent.qqlive.tvkplayer.preload;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralsadex.cyberui.start.StartSetup;
import com.tencent.ktsdk.KtsdkTestSdk;
import com.tencent.qqlive.tvkplayer.api.ITVKCacheMgr;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.thumbplayer.api.proxy.ITPPreloadProxy;
import com.tencent.thumbplayer.api.proxy.TPDownloadParamData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The player's preloads: each address is downloaded under a cache key of its own; a vid whose video
 * info fails ends its preload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheImplTest {

    @Test
    public void twoAddressesOfOneDefinitionGetTheirOwnCacheKeys() throws Exception {
        final List<String> keys = new ArrayList<>();
        CacheImpl cache = new CacheImpl(RuntimeEnvironment.getApplication(), 0);
        // Reflection reaches the private field by its name, so renaming preloadProxy breaks this
        // test. The substitute proxy downloads nothing; it only records what startPreload
        // receives.
        Field proxy = CacheImpl.class.getDeclaredField("preloadProxy");
        proxy.setAccessible(true);
        proxy.set(cache, new ITPPreloadProxy() {
            @Override
            public void setPreloadListener(IPreloadListener listener) {
            }

            @Override
            public int startPreload(String fileId, TPDownloadParamData param) {
                keys.add(fileId);
                // Returns 1, then 2: a distinct preload id for each call.
                return keys.size();
            }

            @Override
            public void stopPreload(int preloadId) {
            }
        });
        // The two calls differ only in the URL; the definition "shd" and the other arguments
        // match. So differing keys can come only from the address.
        cache.startByUrl("http://127.0.0.1/a.mp4", 0, "shd", null);
        cache.startByUrl("http://127.0.0.1/b.mp4", 0, "shd", null);
        assertNotEquals(keys.get(0), keys.get(1));
    }

    @Test
    public void aVidWithoutVideoInfoTellsTheListenerAndIsForgotten() throws Exception {
        StartSetup.beforeApplication();
        TVKSDKMgr.initSdkWithGuid(RuntimeEnvironment.getApplication(), "appkey", "", "guid-1");
        // The error callback may run on another thread, so the flag is an AtomicBoolean that this
        // thread can read.
        final AtomicBoolean failed = new AtomicBoolean();
        TVKCacheMgr mgr = new TVKCacheMgr();
        TVKPlayerVideoInfo video = new TVKPlayerVideoInfo();
        video.setVid("nope");
        mgr.preLoadVideoById(RuntimeEnvironment.getApplication(), null, video, "hd", null,
                new ITVKCacheMgr.ICacheListener() {
                    public void onPrepareDownloadProgressUpdate(int ms, int speed, long size, long total) {
                    }

                    public void onPrepareError() {
                        failed.set(true);
                    }

                    public void onPrepareSuccess() {
                    }
                });
        // The test proceeds only once KtsdkTestSdk.await reports that the flag turned true; a
        // false result fails it here.
        assertTrue(KtsdkTestSdk.await(failed::get));
        // The test holds the manager's monitor while reading both maps, so the read cannot overlap
        // code that synchronizes on the same object.
        synchronized (mgr) {
            // Both maps must be empty: the failed vid leaves no preload and no stored parameters
            // behind.
            assertTrue(mgr.mPreloadImp.isEmpty() && mgr.mPreloadParamMap.isEmpty());
        }
    }
}
