package com.ralsadex.cyberui.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.middleware.MiddleWareApiImpl;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.start.StartSetup;
import com.ralsadex.cyberui.status.statusbar.StatusbarParentView;
import com.ralsadex.cyberui.status.statusbar.impl.time.TimeStatusbar;
import com.ralsadex.cyberui.statusbar.IStatusbarApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * B1: the home's top bar, inflated as the home inflates it from the status bar API, shows the
 * network icon, and the clock once the time server has told the time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class StatusBarTest {
    @Test
    public void theTopBarShowsTheNetworkAndTheServersTime() throws Exception {
        StartSetup.beforeApplication();
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app, false);
        MiddleWareApiImpl.initModule(app);
        Const.LocalRes.init(app);
        CA.init(app);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ViewStub stub = new ViewStub(home);
        home.setContentView(stub);
        stub.setLayoutResource(CA.of(IStatusbarApi.class).getMainTopLayoutId());
        View top = stub.inflate();

        ViewGroup icons = StatusbarParentView.getInstance().statusGroup;
        assertTrue(icons.getChildCount() > 0);
        TimeStatusbar clock = TimeStatusbar.getInstance(app);
        // the clock asks the NTP host first (no answer within its 5 s timeout), then the SNTP server
        for (long end = System.currentTimeMillis() + 20000; clock.getParent() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(icons, clock.getParent());
        assertEquals(View.VISIBLE, clock.getVisibility());
        assertTrue(clock.getText().toString(), clock.getText().toString().matches(".*\\d{1,2}:\\d{2}.*"));
        assertTrue(top.findViewById(R.id.statusbar).isShown());
    }
}
