package com.ralsadex.cyberui.subscriber;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.corepage.domain.TemporaryTemplateManager;
import com.ralsadex.cyberui.main.MainApi;
import com.ralsadex.cyberui.middleware.util.subscriber.SubscriberUtils;
import com.ralsadex.cyberui.start.StartSetup;
import com.ralsadex.cyberui.subscriber.data.adapter.SubscribeAdapter;
import com.ralsadex.cyberui.subscriber.widget.view.SubscriberGlowLayout;
import com.ralsadex.cyberui.templatedata.beandesc.IItemBean;
import com.ralsadex.cyberui.templatedata.templatebean.NavigationTabBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The tab editor, opened by its action through the subscriber plug-in's proxy, lists the
 * template's tabs; with smart sort off, a tab removed from the shown tabs goes to the tabs that
 * can be added, and the new order is stored when the editor is left.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class SubscriberEditTest {
    private static void key(SubscriberEditActivityPlugin editor, int code) {
        if (!editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code)) && code == KeyEvent.KEYCODE_DPAD_DOWN) {
            editor.getWindow().getDecorView().findFocus().focusSearch(View.FOCUS_DOWN).requestFocus(); // as the window does
        }
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @After
    public void tearDown() {
        SubscriberUtils.hasOnPause = false; // the home restarts on its next resume otherwise
    }

    /** A press that finds no chosen tab gives the position -1: no tab goes, and nothing fails. */
    @Test
    public void noChosenTabRemovesNothing() {
        List<IItemBean> tabs = new ArrayList<>();
        tabs.add(new NavigationTabBean());
        new SubscribeAdapter(tabs, SubscribeAdapter.EDIT_ITEM, false).remove(RecyclerView.NO_POSITION);
        assertEquals(1, tabs.size());
    }

    @Test
    public void aRemovedTabLeavesTheStoredOrder() throws Exception {
        StartSetup.beforeApplication();
        Application app = RuntimeEnvironment.getApplication();
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Object manager = CA.of(MainApi.class).getTemporaryTemplateManager();
            if (manager != null && !((TemporaryTemplateManager) manager).totalParentNavTabWithChildNavTab().isEmpty()) {
                break;
            }
        }
        Intent edit = new Intent("com.ralsadex.cyberui.subscriber.edit");
        Class<?> proxy = Class.forName(app.getPackageManager().resolveActivity(edit, 0).activityInfo.name);
        assertEquals(SubscriberEditActivity.class, proxy);
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV's remote
        Robolectric.buildActivity(SubscriberEditActivity.class, edit).setup();
        Intent plugin = shadowOf(app).getNextStartedActivity();
        assertEquals(SubscriberEditActivityPlugin.class.getName(), plugin.getComponent().getClassName());

        ActivityController<SubscriberEditActivityPlugin> controller =
                Robolectric.buildActivity(SubscriberEditActivityPlugin.class, plugin).setup();
        SubscriberEditActivityPlugin editor = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        key(editor, KeyEvent.KEYCODE_DPAD_CENTER); // smart sort off
        key(editor, KeyEvent.KEYCODE_DPAD_DOWN);   // to the shown tabs, on "Home"
        key(editor, KeyEvent.KEYCODE_MENU);        // remove mode
        Thread.sleep(450); // the grid takes no press within 400 ms of the one before
        key(editor, KeyEvent.KEYCODE_DPAD_CENTER); // removes "Home"

        RecyclerView canAdd = editor.findViewById(R.id.tv_subscriber_edit);
        assertEquals(1, canAdd.getChildCount());
        SubscriberGlowLayout home = (SubscriberGlowLayout) canAdd.getChildAt(0);
        assertEquals("Home", ((TextView) home.contentView.getChildAt(1)).getText().toString());
        controller.pause();
        assertArrayEquals(new String[]{"movies", "cyber_fragment"},
                SubscriberUtils.getStringArray(app, "tabName", "tabName"));
    }
}
