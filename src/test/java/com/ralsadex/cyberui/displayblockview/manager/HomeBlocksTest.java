package com.ralsadex.cyberui.displayblockview.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.block.base.BaseBlockView;
import com.ralsadex.cyberui.block.util.CyberDisplayViewCreator;
import com.ralsadex.cyberui.block.weight.BlockLayout;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.displayblockview.block.TVChannelBlockView;
import com.ralsadex.cyberui.displayblockview.block.VIPInfoBlockView;
import com.ralsadex.cyberui.displayblockview.block.searchtab.widget.HotSearchBar;
import com.ralsadex.cyberui.displayblockview.view.TVWindowView;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.start.StartSetup;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.TabBean;
import com.ralsadex.cyberui.templatedata.templatebean.TemplateBean;
import com.ralsadex.cyberui.templatedata.templatebean.TemplateData;
import com.ralsadex.cyberui.templatedata.util.TemplateBeanUtil;
import com.ralsadex.ff.component.core.http.core.HttpCore;
import com.ralsadex.ff.component.httpext.RetrofitCreator;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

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
        TemplateBean layout = GsonFormatUtil.getResultFromInputStream(
                new ByteArrayInputStream(asset("json/layout.json").getBytes(StandardCharsets.UTF_8)), TemplateBean.class);
        String content = asset("json/content.json").replaceFirst("\"display_type\": 2", "\"display_type\": " + displayType);
        TemplateData data = GsonFormatUtil.getResultFromInputStream(
                new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), TemplateData.class);
        TemplateBeanUtil.setData(data, layout);
        TabBean home = TemplateBeanUtil.findTabWithId(1, layout);
        home.setmTemplateBean(layout);
        BlockBean bean = (BlockBean) home.getBlocks().get(0);
        assertEquals(displayType, bean.getDisplayType());

        BlockLayout row = new BlockLayout(activity);
        activity.setContentView(row, new ViewGroup.LayoutParams(1920, 1080));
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

    /** H16: the VIP block shows a signed-out user the login name; its login button opens the video app's pay page. */
    @Test
    public void theVipBlockAsksASignedOutUserToLogInAndOpensThePayPage() throws Exception {
        install("com.ralsadex.vod", "com.ralsadex.vod.userandpay.view.VodWebPayActivity");
        BlockView view = bindBlock(61);
        assertTrue(view instanceof VIPInfoBlockView);
        assertNotNull(findText(view, activity.getString(R.string.usercenter_login_name)));

        View login = null;
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof com.ralsadex.uicompat.TCLButton && login == null) {
                login = view.getChildAt(i);
            }
        }
        assertNotNull(login);
        login.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.ralsadex.vod.userandpay.view.VodWebPayActivity", started.getComponent().getClassName());
        assertEquals("26", started.getStringExtra("combo"));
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

    /** H6: the TV block shows the TV window beside the TV's sources; a click on the window goes to full-screen TV. */
    @Test
    public void theTvBlockShowsTheWindowAndItsClickOpensTheTv() throws Exception {
        BlockView view = bindBlock(51);
        assertTrue(view instanceof TVChannelBlockView);
        TVWindowView window = ((TVChannelBlockView) view).getTvWindowView();
        assertNotNull(window);
        window.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("android.intent.action.TV", started.getAction());
    }

    /** H15: the search block shows the hot-word server's words; a word's click opens the block's search with that word. */
    @Test
    public void theSearchBlockShowsTheHotWordsAndSearchesTheOneClicked() throws Exception {
        HttpCore.getInstance().setRetrofit(RetrofitCreator.getRetrofit());
        com.ralsadex.cyberui.middleware.base.data.Const.LocalRes.DIR_JSON = dir.getRoot().getPath() + "/";
        install("com.ralsadex.vod", "com.ralsadex.vod.DetailActivity");
        IntentFilter filter = new IntentFilter("com.ralsadex.vod.action.detail");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(
                new ComponentName("com.ralsadex.vod", "com.ralsadex.vod.DetailActivity"), filter);
        BlockView view = bindBlock(78);
        HotSearchBar words = find(view, HotSearchBar.class);
        for (int i = 0; i < 500 && words.getChildCount() == 0; i++) {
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
}
