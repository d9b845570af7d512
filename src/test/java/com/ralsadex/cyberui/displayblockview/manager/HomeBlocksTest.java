package com.ralsadex.cyberui.displayblockview.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.tv.smarthelper.JDSmartService;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.ralsadex.ad.manager.AdMaterialManager;
import com.ralsadex.apputils.shop.ShopManager;
import com.ralsadex.apputils.shop.ShopUtil;
import com.ralsadex.adsdk.database.SelfLog;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.application.AppsHost;
import com.ralsadex.cyberui.block.base.BaseBlockView;
import com.ralsadex.cyberui.block.util.CyberDisplayViewCreator;
import com.ralsadex.cyberui.block.weight.BlockLayout;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.displayblockview.DispalyBlockConst;
import com.ralsadex.cyberui.displayblockview.JingDong.JDResourceManager;
import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.displayblockview.bean.VipTypeBean;
import com.ralsadex.cyberui.displayblockview.block.ADJarBlockView;
import com.ralsadex.cyberui.displayblockview.block.BackGroundBarrageBlockView;
import com.ralsadex.cyberui.displayblockview.block.FullMemberCardBlockView;
import com.ralsadex.cyberui.displayblockview.block.ImageVideoBlockView;
import com.ralsadex.cyberui.displayblockview.block.JingDongLoginBlockView;
import com.ralsadex.cyberui.displayblockview.block.TVChannelBlockView;
import com.ralsadex.cyberui.displayblockview.block.VIPInfoBlockView;
import com.ralsadex.cyberui.displayblockview.block.member.MemerberShipRepository;
import com.ralsadex.cyberui.displayblockview.block.member.bean.memshipres.MemberShipResResponse;
import com.ralsadex.cyberui.displayblockview.block.member.bean.memshipres.MembershipBlockInfo;
import com.ralsadex.cyberui.displayblockview.block.member.bean.memshipres.Resource;
import com.ralsadex.cyberui.displayblockview.block.rotatevideo.itemviews.RotatePosterItemLayout;
import com.ralsadex.cyberui.displayblockview.block.searchtab.widget.HotSearchBar;
import com.ralsadex.cyberui.displayblockview.block.utils.TclPoseterManager;
import com.ralsadex.cyberui.displayblockview.enforcead.EnforceAdManager;
import com.ralsadex.cyberui.displayblockview.tv.VideoManager;
import com.ralsadex.cyberui.displayblockview.view.TCLColumnTabItem;
import com.ralsadex.cyberui.displayblockview.view.TVWindowView;
import com.ralsadex.cyberui.displayblockview.view.VipCardItemView;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.CommonUtil;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.plugin.PluginHelper;
import com.ralsadex.cyberui.middleware.widget.verticalrotate.bean.RotateItemBean;
import com.ralsadex.cyberui.start.StartSetup;
import com.ralsadex.cyberui.status.statusbar.util.MemberRequestUtil;
import com.ralsadex.cyberui.status.statusbar.util.UserCenterInteractiveUtil;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.TabBean;
import com.ralsadex.cyberui.templatedata.templatebean.TemplateBean;
import com.ralsadex.cyberui.templatedata.templatebean.TemplateData;
import com.ralsadex.cyberui.templatedata.util.TemplateBeanUtil;
import com.ralsadex.cyberui.tv.TVManagerLocal;
import com.ralsadex.cyberui.tv.TVWinManager;
import com.ralsadex.cyberui.widget.block.MediaCallback;
import com.ralsadex.cyberui.widget.block.PIPVideoBlockView;
import com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout;
import com.ralsadex.ff.component.core.http.core.HttpCore;
import com.ralsadex.ff.component.httpext.RetrofitCreator;
import com.ralsadex.plugin.TPlugin;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Scanner;
import java.util.function.Predicate;

/**
 * The home's blocks as the home's rows build them: the block factory that the main component
 * registers (MainDisplayViewCreator) makes the view for a block of the local template, which is
 * laid out in a block layout and bound.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class HomeBlocksTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private FragmentActivity activity;

    @Before
    public void setUp() {
        StartSetup.beforeApplication();
        ContextUtil.init(RuntimeEnvironment.getApplication(), false);
        CA.init(RuntimeEnvironment.getApplication());
        CyberDisplayViewCreator.registeCreateBlockViewFactory(new MainDisplayViewCreator());
        // as the home's activity (BaseActivity) does
        ImageLoaderUtil.initImageLoader(RuntimeEnvironment.getApplication());
        activity = Robolectric.setupActivity(FragmentActivity.class);
    }

    private static String asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name);
             Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    /** The first block of the home tab, shown as the given display type, bound as BlockLayoutPresenter binds it. */
    private BlockView bindBlock(int displayType) throws Exception {
        return bindBlock(displayType, "\"value\": \"v1001\"", "\"value\": \"v1001\"");
    }

    /** As above, with a piece of the template's content replaced first. */
    private BlockView bindBlock(int displayType, String piece, String replacement) throws Exception {
        TemplateBean layout = GsonFormatUtil.getResultFromInputStream(
                new ByteArrayInputStream(asset("json/layout.json").getBytes(StandardCharsets.UTF_8)), TemplateBean.class);
        String content = asset("json/content.json");
        content = (content.substring(0, content.indexOf(piece)) + replacement + content.substring(content.indexOf(piece) + piece.length())).replaceFirst("\"display_type\": 2", "\"display_type\": " + displayType);
        TemplateData data = GsonFormatUtil.getResultFromInputStream(
                new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), TemplateData.class);
        TemplateBeanUtil.setData(data, layout);
        TabBean home = TemplateBeanUtil.findTabWithId(1, layout);
        home.setmTemplateBean(layout);
        BlockBean bean = (BlockBean) home.getBlocks().get(0);
        assertEquals(displayType, bean.getDisplayType());

        // a row of the home's row list
        BlockLayout row = new BlockLayout(activity);
        VerticalGridView rows = new VerticalGridView(activity);
        rows.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 1;
            }
        });
        activity.setContentView(rows, new ViewGroup.LayoutParams(1920, 1080));
        shadowOf(Looper.getMainLooper()).idle();
        BlockView view = CyberDisplayViewCreator.createBlockView(activity, null, bean);
        BaseBlockView.LayoutParams p = view.generateLayoutParams(bean);
        view.setLayoutParams(p);
        row.addView(view);
        view.onBind();
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static void install(String pkg, String activity) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(new ComponentName(pkg, activity));
    }

    /** The video app with the detail page that the template's blocks open. */
    private static void installVodDetail() {
        install("com.ralsadex.vod", "com.ralsadex.vod.DetailActivity");
        IntentFilter filter = new IntentFilter("com.ralsadex.vod.action.detail");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(
                new ComponentName("com.ralsadex.vod", "com.ralsadex.vod.DetailActivity"), filter);
    }

    private static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The home's history block shows the last-watched record that the history provider keeps. */
    @Test
    public void theHistoryBlockShowsTheLastWatchedVideo() throws Exception {
        ContentValues watched = new ContentValues();
        watched.put("videoId", "v1003");
        watched.put("videoName", "Ocean Days");
        watched.put("srcApp", "com.ralsadex.vod");
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse(
                "content://com.ralsadex.cyberui.historydb.provider.HISTORY_FAVORITE_PROVIDER/HistoryTableName"), watched);
        // as the application does: the history item asks the plug-in loader whether the video app's plug-in is in
        TPlugin.attachBaseContext(RuntimeEnvironment.getApplication(), null);
        PluginHelper.initPlugin();
        BlockView view = bindBlock(40);
        View shown = null;
        for (long end = System.currentTimeMillis() + 30000; shown == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shown = findText(view, "Ocean Days");
        }
        assertTrue(shown != null && shown.isShown());
    }

    /** The VIP block shows a signed-out user the login name; OK where focus enters it, its login button, opens the video app's pay page. */
    @Test
    public void theVipBlockAsksASignedOutUserToLogInAndOpensThePayPage() throws Exception {
        install("com.ralsadex.vod", "com.ralsadex.vod.userandpay.view.VodWebPayActivity");
        BlockView view = bindBlock(61);
        assertTrue(view instanceof VIPInfoBlockView);
        assertNotNull(findText(view, activity.getString(R.string.usercenter_login_name)));

        assertTrue(view.requestFocus(View.FOCUS_UP));
        assertTrue(view.findFocus() instanceof com.ralsadex.uicompat.TCLButton);
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.ralsadex.vod.userandpay.view.VodWebPayActivity", started.getComponent().getClassName());
        assertEquals("26", started.getStringExtra("combo"));
    }

    /**
     * For the user signed in at the user centre, the VIP block shows the big VIP panel
     * server's message and its three member buttons; a button opens its page.
     */
    @Test
    public void theVipBlockShowsTheMemberPanelOfTheSignedInUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HttpCore.getInstance().setRetrofit(RetrofitCreator.getRetrofit());
        com.ralsadex.cyberui.middleware.base.data.Const.LocalRes.init(app);
        // the video app, whose pay page is its launcher activity here: a button without an action opens that
        install("com.ralsadex.vod", "com.ralsadex.vod.userandpay.view.VodWebPayActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(
                new ComponentName("com.ralsadex.vod", "com.ralsadex.vod.userandpay.view.VodWebPayActivity"), launcher);
        Service users = AppsHost.signInToTheUserCentre(app, "Lin");
        try {
            BlockView view = bindBlock(61);
            AppsHost.waitFor(() -> AppsHost.find(view, "Welfare") != null);
            assertTrue(AppsHost.texts(view).toString(), AppsHost.texts(view).containsAll(Arrays.asList("Lin", "Tasks", "Welfare", "Points")));
            assertTrue(AppsHost.texts(view).toString(), AppsHost.texts(view).stream().anyMatch(t -> t.startsWith("This week's member offers for ")));
            AppsHost.find(view, "Welfare").performClick();
            Intent[] started = new Intent[1];
            AppsHost.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals("com.ralsadex.vod.userandpay.view.VodWebPayActivity", started[0].getComponent().getClassName());
            assertEquals("32", started[0].getStringExtra("combo"));
        } finally {
            // the next test's block starts from a signed-out TV, as the launcher's start does
            users.onStartCommand(new Intent().putExtra("logout", true), 0, 2);
            ReflectionHelpers.setStaticField(MemberRequestUtil.class, "instance", null);
            ReflectionHelpers.setStaticField(UserCenterInteractiveUtil.class, "instance", null);
        }
    }

    /** The member block taken off the screen and put back before its data loads, as on a page switch, still loads and shows it. */
    @Test
    public void theMemberBlockPutBackOnTheScreenStillLoadsItsOffer() throws Exception {
        // the membership server's last answer for the block's (empty) member type: an offer for non-members
        Map<String, MemberShipResResponse> answered = ReflectionHelpers.getStaticField(MemerberShipRepository.class, "membershipResult");
        answered.put("", new MemberShipResResponse(1000, null,
                new MembershipBlockInfo(Collections.emptyList(), "This week's member offers"), 0));
        try {
            BlockView view = bindBlock(93);
            ViewGroup row = (ViewGroup) view.getParent();
            row.removeView(view);
            row.addView(view);
            AppsHost.waitFor(() -> AppsHost.find(view, "This week's member offers") != null);
            assertNotNull(AppsHost.texts(view).toString(), AppsHost.find(view, "This week's member offers"));
        } finally {
            answered.clear();
        }
    }

    /** A member button whose pictures can't be had shows its text on the default background. */
    @Test
    public void aMemberButtonWithoutItsPicturesStillShows() throws Exception {
        Map<String, MemberShipResResponse> answered = ReflectionHelpers.getStaticField(MemerberShipRepository.class, "membershipResult");
        answered.put("", new MemberShipResResponse(1000, null, new MembershipBlockInfo(
                Collections.singletonList(new Resource("Join now", null, null, null)), "Member offers"), 0));
        try {
            BlockView view = bindBlock(93);
            AppsHost.waitFor(() -> AppsHost.find(view, "Join now") != null);
            assertNotNull(AppsHost.texts(view).toString(), AppsHost.find(view, "Join now"));
        } finally {
            answered.clear();
        }
    }

    /** A barrage block whose data has no resource list is bound and shown empty. */
    @Test
    public void aBarrageBlockWithoutResourcesShowsEmpty() throws Exception {
        BlockView view = bindBlock(31, "\"resources\": [", "\"resources\": null, \"other\": [");
        assertTrue(view instanceof BackGroundBarrageBlockView);
        assertTrue(view.isShown());
    }

    /** With one membership card from the member server, the member block's last slot shows the "more" card. */
    @Test
    public void theMemberCardBlockWithOneCardShowsTheMoreCardLast() throws Exception {
        VipTypeBean gold = new VipTypeBean();
        gold.setName("Gold");
        gold.setShortName("Gold");
        gold.setLauncherFocusImageUrl("");
        gold.setLauncherUnfocusImageUrl("");
        // the member server's last answer, kept for the blocks
        synchronized (UserInfoState.vips) {
            UserInfoState.vips.add(gold);
        }
        DispalyBlockConst.isServerReq = true;
        try {
            BlockView view = bindBlock(79);
            assertTrue(view instanceof FullMemberCardBlockView);
            // as the block asks again when the home resumes
            ((VipCardViewModel) ReflectionHelpers.getField(view, "mModel")).getVips(null);
            AppsHost.waitFor(() -> AppsHost.find(view, "Gold") != null);
            ViewGroup cards = (ViewGroup) find(view, VipCardItemView.class).getParent();
            // the cards by their slot, left to right
            VipCardItemView[] slots = new VipCardItemView[cards.getChildCount()];
            for (int i = 0; i < slots.length; i++) {
                slots[((VipCardItemView) cards.getChildAt(i)).getPosition()] = (VipCardItemView) cards.getChildAt(i);
            }
            assertEquals(4, slots.length);
            assertNotNull(AppsHost.texts(view).toString(), AppsHost.find(slots[3], "更多会员"));
            assertEquals(View.GONE, slots[1].getVisibility());
        } finally {
            DispalyBlockConst.isServerReq = false;
            synchronized (UserInfoState.vips) {
                UserInfoState.vips.clear();
            }
        }
    }

    /** The auto-play video block, which doesn't follow focus, plays its downloaded video. */
    @Test
    public void theAutoPlayVideoBlockPlaysItsDownloadedVideo() throws Exception {
        String url = "http://127.0.0.1/video/evening.mp4?md5=0";
        Const.LocalRes.DIR = dir.getRoot().getPath() + "/";
        // the video downloaded at an earlier start
        File video = new File(Const.LocalRes.getImageCacheDir(), new HashCodeFileNameGenerator().generate(url) + ".mp4");
        video.getParentFile().mkdirs();
        assertTrue(video.createNewFile());
        ReflectionHelpers.setStaticField(ImageVideoBlockView.class, "mHasReadyToInitPlayer", false);
        try {
            BlockView view = bindBlock(25, "\"url\": \"assets://json/home/red.png\"", "\"url\": \"" + url + "\"");
            assertTrue(view instanceof ImageVideoBlockView);
            AppsHost.waitFor(() -> find(view, SurfaceView.class) != null && find(view, SurfaceView.class).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, find(view, SurfaceView.class).getVisibility());
        } finally {
            VideoManager.getInstance().destoryPlayer();
            ReflectionHelpers.setStaticField(TVWinManager.class, "sTvWindowManager", null);
            ReflectionHelpers.setStaticField(TVManagerLocal.class, "instance", null);
        }
    }

    /** A rotating-video poster cell rebound empty while its last poster still loads lets that poster end quietly. */
    @Test
    public void aRotatePosterCellReboundEmptyLetsItsLastPosterEnd() throws Exception {
        RotatePosterItemLayout cell = new RotatePosterItemLayout(activity);
        activity.setContentView(cell);
        RotateItemBean item = new RotateItemBean();
        item.setPosterUrl("assets://json/home/red.png");
        cell.onBind(item);
        cell.onBind(null);
        // the poster asked for by the first bind arrives, as the image loader hands it over
        cell.onLoadingComplete(item.getPosterUrl(), null, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A column block's tab, which breathes as ColumnPresenter binds it, joins its row wrapped in the glow. */
    @Test
    public void aBreathingColumnTabJoinsItsRowInTheGlow() {
        FrameLayout row = new FrameLayout(activity);
        activity.setContentView(row);
        TCLColumnTabItem tab = new TCLColumnTabItem(activity);
        tab.setNeedBreath(true);
        row.addView(tab);
        assertTrue(tab.getParent() instanceof AllCellsGlowLayout);
        assertEquals(row, ((View) tab.getParent()).getParent());
    }

    /** Once the home is destroyed and built again, the times of a poster block's timed posters are checked again. */
    @Test
    public void aTimedPosterIsCheckedAgainWhenTheHomeIsBuiltAgain() throws Exception {
        String timed = "\"resources\": [{\"res_id\": 1011, \"type\": \"video\", \"title\": [\"Late News\"],"
                + " \"url\": \"assets://json/home/blue.png\", \"effective_period\": \"23:58:00-23:59:00\"}, ";
        TclPoseterManager posters = TclPoseterManager.getInstance();
        try {
            // as the home's start and destroy do
            posters.checkAndInitRegisterListener();
            bindBlock(2, "\"resources\": [", timed);
            posters.onDestroy();
            posters.checkAndInitRegisterListener();
            bindBlock(2, "\"resources\": [", timed);
            AppsHost.waitFor(() -> posters.getThreadHandler().hasCallbacks(posters.checkTimeRefreshRunnable));
            assertTrue(posters.getThreadHandler().hasCallbacks(posters.checkTimeRefreshRunnable));
        } finally {
            posters.onDestroy();
        }
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The TV block shows the TV window beside the TV's sources; OK on the window's cell, where focus enters, goes to full-screen TV. */
    @Test
    public void theTvBlockShowsTheWindowAndItsClickOpensTheTv() throws Exception {
        BlockView view = bindBlock(51);
        assertTrue(view instanceof TVChannelBlockView);
        TVWindowView window = ((TVChannelBlockView) view).getTvWindowView();
        assertNotNull(window);
        assertTrue(view.requestFocus(View.FOCUS_DOWN));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("android.intent.action.TV", started.getAction());
    }

    /** The TV block bound again, as a row that comes back on screen is, lists each of the TV's sources once. */
    @Test
    public void theTvBlockBoundAgainListsEachSourceOnce() throws Exception {
        try {
            BlockView view = bindBlock(51);
            RecyclerView sources = view.findViewById(R.id.source_recycler_view);
            int count = sources.getAdapter().getItemCount();
            assertTrue(count > 0);
            view.onUnBind();
            view.onBind();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(count, ((RecyclerView) view.findViewById(R.id.source_recycler_view)).getAdapter().getItemCount());
        } finally {
            // the next test's TV block talks to its own application's TV
            ReflectionHelpers.setStaticField(TVWinManager.class, "sTvWindowManager", null);
            ReflectionHelpers.setStaticField(TVManagerLocal.class, "instance", null);
        }
    }

    /** Focus entering the search block goes to its bar; the block shows the hot-word server's words; a word's click opens the block's search with that word. */
    @Test
    public void theSearchBlockShowsTheHotWordsAndSearchesTheOneClicked() throws Exception {
        HttpCore.getInstance().setRetrofit(RetrofitCreator.getRetrofit());
        com.ralsadex.cyberui.middleware.base.data.Const.LocalRes.DIR_JSON = dir.getRoot().getPath() + "/";
        installVodDetail();
        BlockView view = bindBlock(78);
        // focus entering the block from above goes to its search bar
        assertTrue(view.requestFocus(View.FOCUS_DOWN));
        assertEquals(R.id.rl_search_bar, view.findFocus().getId());
        HotSearchBar words = find(view, HotSearchBar.class);
        for (long end = System.currentTimeMillis() + 30000; words.getChildCount() == 0 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(words.getChildCount() > 0);
        assertEquals(View.VISIBLE, words.getVisibility());
        words.getChildAt(0).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.ralsadex.vod.action.detail", started.getAction());
        assertEquals("Ocean Documentary", started.getStringExtra("keyword"));
    }

    /** The ad block whose ad server has no ad shows the block's own picture, and its click opens the block's action. */
    @Test
    public void theAdBlockWithoutAdsShowsItsPictureAndOpensTheBlocksAction() throws Exception {
        installVodDetail();
        BlockView view = bindBlock(9, "\"action_url\": {", "\"action_url\": {\"action\": \"launcher_ad_movies\"}, \"default_action_url\": {");
        assertTrue(view instanceof ADJarBlockView);
        Intent started = null;
        for (long end = System.currentTimeMillis() + 30000; started == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals("com.ralsadex.vod.action.detail", started.getAction());
        assertEquals("com.ralsadex.vod", started.getPackage());
    }

    /**
     * The ad block whose ad server has an ad for its position loads it with its picture; OK
     * opens the ad's page (and reports the click).
     */
    @Test
    public void theAdBlockShowsTheServersAdAndItsClickOpensTheAdsPage() throws Exception {
        installVodDetail();
        BlockView view = bindBlock(9, "\"action_url\": {", "\"action_url\": {\"action\": \"launcher_ad_home\"}, \"default_action_url\": {");
        assertTrue(view instanceof ADJarBlockView);
        AdMaterialManager ads = AdMaterialManager.getInstance(RuntimeEnvironment.getApplication(),
                CommonUtil.getTVDeviceInfo(activity), SelfLog.CLIENT_TYPE_TV);
        AppsHost.waitFor(() -> ads.getLocalData("launcher_ad_home") != null);
        assertTrue(new File(ads.getLocalData("launcher_ad_home").get(0).mAdFileOutputPath).length() > 1024);
        Intent started = pressUntilStarted(view, next -> "v9001".equals(next.getStringExtra("id")));
        assertNotNull(started);
        assertEquals("com.ralsadex.vod.action.detail", started.getAction());
    }

    /** Presses OK on the ad block until it starts an activity that is wanted (up to 30 s); null if none. */
    private static Intent pressUntilStarted(BlockView view, Predicate<Intent> wanted) throws InterruptedException {
        Intent started = null;
        for (long end = System.currentTimeMillis() + 30000; started == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
            for (Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); next != null && started == null;
                    next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
                started = wanted.test(next) ? next : null;
            }
        }
        return started;
    }

    /**
     * Without the ad's app, OK on the ad takes the ad's default action, the store's page of
     * that app.
     */
    @Test
    public void theAdOfAMissingAppOpensItsDefaultAction() throws Exception {
        // as on the device, an intent that no app answers fails to start
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        install("com.ralsadex.appmarket2", "com.ralsadex.appmarket2.ui.appdetail.AppDetailActivity");
        BlockView view = bindBlock(9, "\"action_url\": {", "\"action_url\": {\"action\": \"launcher_ad_home\"}, \"default_action_url\": {");
        AdMaterialManager ads = AdMaterialManager.getInstance(RuntimeEnvironment.getApplication(),
                CommonUtil.getTVDeviceInfo(activity), SelfLog.CLIENT_TYPE_TV);
        AppsHost.waitFor(() -> ads.getLocalData("launcher_ad_home") != null);
        Intent started = pressUntilStarted(view, next -> true);
        assertNotNull(started);
        assertEquals("com.ralsadex.appmarket2", started.getComponent().getPackageName());
        assertEquals("com.ralsadex.vod", started.getStringExtra("apkpkgname"));
    }

    /** The video block tries its Tencent video as its page shows it; the licence check refuses it (the licence server refuses). */
    @Test
    public void theVideoBlockTriesItsVideoAndTheLicenceCheckStopsIt() throws Exception {
        BlockView view = bindBlock(34, "{\n          \"key\": \"id\",\n          \"value\": \"v1001\"\n         }",
                "{\"key\": \"licenceId\", \"value\": \"9\"}, {\"key\": \"play_type\", \"value\": \"1\"},"
                        + " {\"key\": \"lch_videoid\", \"value\": \"v0002\"}, {\"key\": \"lch_coverid\", \"value\": \"c0002\"}");
        assertTrue(view instanceof PIPVideoBlockView);
        final int[] error = {0};
        ((PIPVideoBlockView) view).setMediaCallback(new MediaCallback() {
            @Override
            public void onError(int id, int code) {
                error[0] = code;
            }

            @Override
            public void onPrepared() {
            }

            @Override
            public void onVideoPreparing() {
            }

            @Override
            public void onCompleted(int id) {
            }

            @Override
            public void onVideoStop() {
            }

            @Override
            public void onLoadingEnd() {
            }

            @Override
            public void onInvalidResource() {
            }
        });
        // the home's start shows the enforced ad first (none is saved), then its video blocks play
        EnforceAdManager.getInstance().showEnforceAd(activity, true);
        ((BlockLayout) view.getParent()).onHiddenChanged(false);
        for (long end = System.currentTimeMillis() + 30000; error[0] == 0 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertEquals(1003, error[0]);
    }

    /** The JD smart-home block asks a user who has not signed in to JD to log in; OK opens the block's action. */
    @Test
    public void theJdBlockAsksToLogInAndOpensItsAction() throws Exception {
        installVodDetail();
        BlockView view = bindBlock(73);
        assertTrue(view instanceof JingDongLoginBlockView);
        assertNotNull(findText(view, activity.getString(R.string.usercenter_login_name)));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.ralsadex.vod.action.detail", started.getAction());
    }

    /**
     * With a user signed in to JD (at the JD app's service), the JD block shows the user's
     * name and the device block the first of the user's device cards.
     */
    @Test
    public void theJdBlocksShowTheSignedInUserAndTheirDevice() throws Exception {
        Service jd = StartSetup.installService(RuntimeEnvironment.getApplication(), new ComponentName("com.jd.tv.smarthelper",
                JDSmartService.class.getName()), Collections.singletonList("com.jd.tv.smarthelper.JDSmartService"));
        jd.onStartCommand(new Intent().putExtra("user", "Lin"), 0, 1);
        try {
            // as the home asks again when it comes back
            JDResourceManager.getInstance().getLoginState(true);
            BlockView login = bindBlock(73);
            AppsHost.waitFor(() -> AppsHost.find(login, "Lin") != null);
            assertNotNull(AppsHost.find(login, "Lin"));
            BlockView device = bindBlock(74);
            AppsHost.waitFor(() -> AppsHost.find(device, "Desk lamp") != null);
            assertTrue(AppsHost.texts(device).toString(), AppsHost.texts(device).containsAll(Arrays.asList("Desk lamp", "Study")));
        } finally {
            // the next test's blocks start from nobody signed in to JD
            jd.onStartCommand(new Intent().putExtra("logout", true), 0, 2);
            ReflectionHelpers.setStaticField(JDResourceManager.class, "instance", null);
        }
    }

    /** An app block whose app the app store has an update for shows the update badge. */
    @Test
    public void anAppBlockShowsTheBadgeWhenTheStoreHasAnUpdateForItsApp() throws Exception {
        Map<String, Integer> updates = ReflectionHelpers.getStaticField(ShopManager.class, "mPackageNameUpdateCodeMap");
        // the store's answer: the video app, which the block opens, must update
        updates.put("com.ralsadex.vod", 200);
        try {
            ImageView badge = bindBlock(37).findViewById(R.id.appUpdate);
            assertTrue(badge.isShown() && badge.getDrawable() != null);
        } finally {
            // the store's answer and the shop are kept for the process
            updates.clear();
            ReflectionHelpers.setStaticField(ShopUtil.class, "mShopUtil", null);
        }
    }
}
