/*
 * Exercises HotSearchService against the stub server, with the JSON cache folder pointed at a
 * temporary directory. The first test loads from the server and checks for eight words, the
 * PROP_SUGGEST flag set to "true" and the written cache file. It then edits the cache and expects
 * the next load to return the edited word. The second test plants "not json" as the cache with the
 * flag already set. It expects the server's words back and a rewritten cache.
 */
package com.ralsadex.cyberui.displayblockview.block.searchtab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ralsadex.cyberui.displayblockview.block.searchtab.bean.HotSuggest;
import com.ralsadex.cyberui.displayblockview.block.searchtab.net.Const;
import com.ralsadex.cyberui.displayblockview.block.searchtab.net.HotSearchService;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.cyberui.start.StartSetup;
import com.ralsadex.ff.component.core.http.core.HttpCore;
import com.ralsadex.ff.component.httpext.RetrofitCreator;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The search block's hot words: the service asks the hot-word server (the stub server) for
 * the device's licence, then for the hot words, and keeps them in a local file that the next load
 * reads; a cache file that can't be read is dropped and the server asked again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HotSearchServiceTest {
    /**
     * A fresh folder for each test, removed by JUnit afterwards, so a cache file never carries
     * over from one test to the next.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * The HTTP client and context are set up before any service is made. DIR_JSON is repointed so
     * that HotSuggest.json lives in the temporary folder, where the tests read and write it.
     */
    @Before
    public void setUp() {
        StartSetup.beforeApplication();
        HttpCore.getInstance().setRetrofit(RetrofitCreator.getRetrofit());
        ContextUtil.init(RuntimeEnvironment.getApplication(), false);
        com.ralsadex.cyberui.middleware.base.data.Const.LocalRes.DIR_JSON = dir.getRoot().getPath() + "/";
    }

    /**
     * Turns the callback API into a blocking call. result[1] marks that the callback ran, kept
     * apart from result[0], so a null word list still counts as an answer.
     */
    private List<HotSuggest> load(HotSearchService service) throws InterruptedException {
        final Object[] result = {null, null};
        service.getHotSuggest(words -> {
            result[0] = words;
            result[1] = Boolean.TRUE;
        });
        // The main looper is idled every 10 ms in case the answer is posted there, for up to 30 s
        // of wall time. If no answer arrives, the test fails with "no answer".
        for (long end = System.currentTimeMillis() + 30000; result[1] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer", result[1]);
        @SuppressWarnings("unchecked") List<HotSuggest> words = (List<HotSuggest>) result[0];
        return words;
    }

    @Test
    public void hotWordsComeFromTheServerAndThenFromTheCache() throws Exception {
        HotSearchService service = new HotSearchService(RuntimeEnvironment.getApplication());
        List<HotSuggest> words = load(service);
        // Eight words, led by Ocean Documentary, is what the stub server gives. After the first
        // load the PROP_SUGGEST property must read "true".
        assertEquals(8, words.size());
        assertEquals("Ocean Documentary", words.get(0).getSuggest());
        assertEquals("true", MSystemProperties.getInstance().get(Const.PROP_SUGGEST, ""));
        File cache = new File(dir.getRoot(), "HotSuggest.json");
        String cached = new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8);
        // Only the first word is changed in the file. A second answer from the server would still
        // say Ocean Documentary, so "From Cache" proves that the second load read the file.
        Files.write(cache.toPath(), cached.replace("Ocean Documentary", "From Cache").getBytes(StandardCharsets.UTF_8));
        assertEquals("From Cache", load(service).get(0).getSuggest());
    }

    @Test
    public void anUnreadableCacheIsDroppedAndTheServerAskedAgain() throws Exception {
        HotSearchService service = new HotSearchService(RuntimeEnvironment.getApplication());
        // The flag is already "true", yet the cache holds text that is not JSON. The load must
        // still return the server's words rather than fail.
        MSystemProperties.getInstance().set(Const.PROP_SUGGEST, "true");
        Files.write(new File(dir.getRoot(), "HotSuggest.json").toPath(), "not json".getBytes(StandardCharsets.UTF_8));
        assertEquals("Ocean Documentary", load(service).get(0).getSuggest());
        String cached = new String(Files.readAllBytes(new File(dir.getRoot(), "HotSuggest.json").toPath()), StandardCharsets.UTF_8);
        // The bad file has been replaced by the server's list, serialised with the first word's
        // object first.
        assertTrue(cached, cached.startsWith("[{\"suggest\":\"Ocean Documentary\""));
    }
}
