package com.tencent.qqlive.tvkplayer.preload;

import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import com.tencent.thumbplayer.api.proxy.ITPPreloadProxy;
import com.tencent.thumbplayer.api.proxy.TPDownloadParamData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The player's preload by address: each address is downloaded under a cache key of its own. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheImplTest {

    @Test
    public void twoAddressesOfOneDefinitionGetTheirOwnCacheKeys() throws Exception {
        final List<String> keys = new ArrayList<>();
        CacheImpl cache = new CacheImpl(RuntimeEnvironment.getApplication(), 0);
        Field proxy = CacheImpl.class.getDeclaredField("preloadProxy");
        proxy.setAccessible(true);
        proxy.set(cache, new ITPPreloadProxy() {
            @Override
            public void setPreloadListener(IPreloadListener listener) {
            }

            @Override
            public int startPreload(String fileId, TPDownloadParamData param) {
                keys.add(fileId);
                return keys.size();
            }

            @Override
            public void stopPreload(int preloadId) {
            }
        });
        cache.startByUrl("http://127.0.0.1/a.mp4", 0, "shd", null);
        cache.startByUrl("http://127.0.0.1/b.mp4", 0, "shd", null);
        assertNotEquals(keys.get(0), keys.get(1));
    }
}
