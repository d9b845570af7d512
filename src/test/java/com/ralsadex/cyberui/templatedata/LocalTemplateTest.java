/*
 * Loads the bundled layout and content JSON assets, checks them with the template classes' own
 * check methods, merges them with TemplateBeanUtil.setData and inspects tabs by id. A second group
 * of tests writes an altered copy of the layout into the cache directory and asks
 * TemporaryTemplateManager which tabs it shows. The last tests build BlockBean and GroupItems
 * objects directly to exercise listener registration and column updates. setUp runs
 * ContextUtil.init on the Robolectric application before every test.
 */
package com.ralsadex.cyberui.templatedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.block.presenter.BlockLayoutPresenterSelector;
import com.ralsadex.cyberui.block.presenter.ListRowPresenterSelector;
import com.ralsadex.cyberui.corepage.data.TemplateRepoImpl;
import com.ralsadex.cyberui.corepage.domain.TemporaryTemplateManager;
import com.ralsadex.cyberui.corepage.util.CyberDataManager;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.middleware.util.KVStorage.AppConfigKVStorage;
import com.ralsadex.cyberui.middleware.util.KVStorage.BlockKVStorage;
import com.ralsadex.cyberui.provider.CyberFragmentHelper;
import com.ralsadex.cyberui.provider.CyberFragmentInfo;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockData;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.ColumnsBlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.GroupItems;
import com.ralsadex.cyberui.templatedata.templatebean.NavigationTabBean;
import com.ralsadex.cyberui.templatedata.templatebean.TabBean;
import com.ralsadex.cyberui.templatedata.templatebean.TemplateBean;
import com.ralsadex.cyberui.templatedata.templatebean.TemplateData;
import com.ralsadex.cyberui.templatedata.util.TemplateBeanUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

/**
 * The home's local template (the assets the app falls back to) passes the checks that the
 * template manager applies, and its plug-in tab names the fragment to load.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalTemplateTest {
    /**
     * JUnit runs this before each test method, so every test starts with ContextUtil bound to that
     * test's fresh Robolectric application.
     */
    @Before
    public void setUp() {
        // what the application does first (LauncherApplication.attachBaseContext)
        ContextUtil.init(RuntimeEnvironment.getApplication(), false);
    }

    /**
     * Opens an asset by its path under the assets root and parses it with GsonFormatUtil into the
     * given type. The try-with-resources closes the stream even if parsing throws, and an
     * IOException from opening fails the calling test.
     */
    private static <T> T asset(String name, Class<T> type) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            return GsonFormatUtil.getResultFromInputStream(in, type);
        }
    }

    /**
     * The "\A" delimiter matches only at the start of input, so next() returns the whole asset as
     * one string. On an empty asset there is no token, and next() throws NoSuchElementException.
     */
    private static String text(String name) throws IOException {
        try (Scanner s = new Scanner(RuntimeEnvironment.getApplication().getAssets().open(name), "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void theLocalTemplateIsValidAndItsPluginTabNamesItsFragment() throws IOException {
        // Layout and content are loaded separately, and each must pass its own check before the
        // shared id is compared and the two are merged.
        TemplateBean layout = asset("json/layout.json", TemplateBean.class);
        TemplateData content = asset("json/content.json", TemplateData.class);
        assertTrue(layout.check());
        assertTrue(content.check());
        assertEquals(layout.getId(), content.getId());

        // The tabs are looked up only after the content is merged into the layout, so the tabs
        // under test are the merged ones.
        TemplateBeanUtil.setData(content, layout);
        TabBean home = TemplateBeanUtil.findTabWithId(1, layout);
        assertTrue(home.getPower_on_default());
        assertFalse(CyberFragmentHelper.isCyberFragment(home));
        TabBean feed = TemplateBeanUtil.findTabWithId(5, layout);
        assertTrue(CyberFragmentHelper.isCyberFragment(feed));
        // assertNotNull runs first, so a tab without fragment info fails with an assertion rather
        // than a NullPointerException on getName.
        CyberFragmentInfo info = CyberFragmentHelper.getFragmentInfoWithTab(feed);
        assertNotNull(info);
        assertEquals("com.ss.android.ott.uisdkadapter.TclUisdkFragment", info.getName());
    }

    @Test
    public void aTabWhoseGridDoesNotMatchItsBlocksFailsTheCheck() throws IOException {
        // The asset is parsed again here, so changing this tab's grid cannot leak into the other
        // tests.
        TemplateBean layout = asset("json/layout.json", TemplateBean.class);
        TabBean home = TemplateBeanUtil.findTabWithId(1, layout);
        // A row count of 3 fails the tab's check, and that failure also fails the whole layout's
        // check. A second attempt with row 6 and column 5 shows that the column count is compared
        // as well.
        home.setRow(3);
        assertFalse(home.check());
        assertFalse(layout.check());
        home.setRow(6);
        home.setColumn(5);
        assertFalse(home.check());
    }

    /**
     * The search block, which centres its bar in the screen's width, has a row of its own
     * in both home templates (the app's and the template server's), so no block (the VIP block)
     * lies under it.
     */
    @Test
    public void theSearchBlockHasARowOfItsOwnInBothHomeTemplates() throws IOException {
        // Index 0 holds the app's asset pair and index 1 the pair read from files. The nulls are
        // placeholders that the try block fills before the loop uses them.
        TemplateBean[] layouts = {asset("json/layout.json", TemplateBean.class), null};
        TemplateData[] contents = {asset("json/content.json", TemplateData.class), null};
        // These paths are relative to the JVM's working directory, not to the assets.
        try (InputStream layout = new FileInputStream("stubs/data/home/layout.json");
             InputStream content = new FileInputStream("stubs/data/home/content.json")) {
            layouts[1] = GsonFormatUtil.getResultFromInputStream(layout, TemplateBean.class);
            contents[1] = GsonFormatUtil.getResultFromInputStream(content, TemplateData.class);
        }
        for (int i = 0; i < layouts.length; i++) {
            assertTrue(layouts[i].check());
            TemplateBeanUtil.setData(contents[i], layouts[i]);
            TabBean home = TemplateBeanUtil.findTabWithId(1, layouts[i]);
            // createGroupItems builds the rows that getGroupList returns. It runs after setData,
            // so the rows are built from the merged tab.
            home.createGroupItems();
            // The loop keeps the last row that holds a block of display type 78. If no row has
            // one, searchRow stays null and assertNotNull fails.
            GroupItems searchRow = null;
            for (GroupItems row : home.getGroupList()) {
                for (BlockBean block : row.mItems) {
                    if (block.getDisplayType() == 78) {
                        searchRow = row;
                    }
                }
            }
            assertNotNull(searchRow);
            // The row must hold exactly that one block and report isAlignment.
            assertEquals(1, searchRow.mItems.size());
            assertTrue(searchRow.isAlignment());
        }
    }

    /**
     * A cached template with four tabs that fail the check (no latest time) gives way to the
     * local template, which shows all its tabs, also those named as the cache's bad ones.
     */
    @Test
    public void aCacheWithFourBadTabsGivesWayToTheLocalTemplateWithAllItsTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both initialisers get the application before the cache directory is asked for or the
        // manager is built.
        CA.init(app);
        Const.LocalRes.init(app);
        // The layout is edited as raw JSON rather than as beans, so arbitrary fields can be
        // written into the cached file.
        JSONObject layout = new JSONObject(text("json/layout.json"));
        JSONArray tabs = layout.getJSONArray("tabs");
        // The toString round trip makes a separate copy of tab 1, so setting tab_id 9 and name
        // "sports" changes only the copy that is appended.
        tabs.put(new JSONObject(tabs.getJSONObject(1).toString()).put("tab_id", 9).put("name", "sports"));
        for (int i = 0; i < tabs.length(); i++) {
            // A latest_time of -1 goes on every tab, including the appended copy, so each tab
            // fails the check.
            tabs.getJSONObject(i).put("latest_time", -1);
        }
        File cache = CyberDataManager.currentCacheDir();
        // The cache gets the altered layout, the unchanged content and an empty language.zip.
        FileUtils.string2File(layout.toString(), new File(cache, CyberDataManager.layoutJsonName).getPath());
        FileUtils.string2File(text("json/content.json"), new File(cache, CyberDataManager.contentJsonName).getPath());
        FileUtils.string2File("", new File(cache, "language.zip").getPath());

        // The manager is built over a TemplateRepoImpl with real KV storages. Nav tab names are
        // collected in order, and the absence of "sports" from the list shows that the cached
        // template was not used.
        TemporaryTemplateManager manager = TemporaryTemplateManager.newInstance(new ListRowPresenterSelector(),
                new BlockLayoutPresenterSelector(), new TemplateRepoImpl(app, new BlockKVStorage(app), new AppConfigKVStorage(app)), app);
        List<String> names = new ArrayList<>();
        for (NavigationTabBean nav : manager.visibleParentNavTabWithChildNavTab()) {
            names.add(nav.getTabBean().getName());
        }
        assertEquals("[home, movies, cyber_fragment]", names.toString());
    }

    /** A block view that leaves after its successor registered does not cut the block off. */
    @Test
    public void aStaleListenerLeavingKeepsTheNewOne() {
        // "old" is registered first, then "new", and then "old" is unregistered. A notify with
        // null data must reach only the listener still registered.
        BlockBean block = new BlockBean();
        List<String> heard = new ArrayList<>();
        BlockBean.BlockDataChangedListener old = listener(heard, "old");
        block.registerBlockDataChangedListener(old);
        block.registerBlockDataChangedListener(listener(heard, "new"));
        block.unregisterBlockDataChangedListener(old);
        block.notifyBlockDataChanged(null);
        assertEquals(Collections.singletonList("new"), heard);
    }

    /** An empty group takes an empty column update. */
    @Test
    public void anEmptyGroupTakesAnEmptyUpdate() {
        // There is no assertion: the test passes as long as changeBlockData does not throw for a
        // one-column group given an empty list.
        new GroupItems(1).changeBlockData(new ArrayList<>(), null);
    }

    /** A column update in which one block's new resource list is empty still refreshes the block after it. */
    @Test
    public void aColumnUpdateWithAnEmptyBlockStillRefreshesTheNextBlock() {
        // The update list gives the first block an empty resource list and the second block one
        // poster. Only the second block has a listener, and it must be heard exactly once.
        GroupItems group = new GroupItems(2);
        ColumnsBlockBean empty = new ColumnsBlockBean();
        ColumnsBlockBean next = new ColumnsBlockBean();
        group.mItems.add(empty);
        group.mItems.add(next);
        List<String> heard = new ArrayList<>();
        next.registerBlockDataChangedListener(listener(heard, "next"));
        BlockResourceBean poster = new BlockResourceBean();
        poster.url = "assets://json/home/red.png";
        group.changeBlockData(Arrays.asList(new ArrayList<>(), Collections.singletonList(poster)), null);
        assertEquals(Collections.singletonList("next"), heard);
    }

    /**
     * The listener records its name on each data change. Its report callback is empty, so only
     * onBlockDataChanged calls are counted.
     */
    private static BlockBean.BlockDataChangedListener listener(List<String> heard, String name) {
        return new BlockBean.BlockDataChangedListener() {
            @Override
            public void onBlockDataChanged(BlockData data) {
                heard.add(name);
            }

            @Override
            public void onBlockDataChangedReport() {
            }
        };
    }
}
