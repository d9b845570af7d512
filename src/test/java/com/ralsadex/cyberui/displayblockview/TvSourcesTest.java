/*
 * Drives the standard home with the D-pad. MainActivity starts from a home intent, and the test
 * waits for the TV block's HDMI2 entry. It focuses that entry's cell and sends a centre key down
 * and up. Finally it waits until the TV window reports source type 12 and shows HDMI2 as its
 * current source.
 */
package com.ralsadex.cyberui.displayblockview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralsadex.cyberui.MainActivity;
import com.ralsadex.cyberui.application.AppsHost;
import com.ralsadex.cyberui.displayblockview.view.TVWindowView;
import com.ralsadex.cyberui.start.StartSetup;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowSystemProperties;

/** The classic home's TV block lists the TV's configured sources; OK on one switches the TV to it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class TvSourcesTest {
    @Test
    public void okOnASourceOfTheTvBlockSwitchesTheTvToIt() {
        // Runs before the lazily loaded application is first touched. The property override
        // selects the standard launcher type that this test expects.
        StartSetup.beforeApplication();
        ShadowSystemProperties.override("feature_default_launcher_type", "standard");
        // Leaving touch mode lets requestFocus reach the cell, as on a remote-driven TV. In touch
        // mode, views that are not focusable in touch mode refuse focus.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        View decor = home.getWindow().getDecorView();
        AppsHost.waitFor(() -> AppsHost.find(decor, "HDMI2") != null);
        View hdmi2 = AppsHost.find(decor, "HDMI2");
        assertNotNull(hdmi2);
        // The HDMI2 text sits two levels below the cell, so its grandparent is the view that takes
        // focus and the key press.
        View cell = (View) hdmi2.getParent().getParent();
        cell.requestFocus();
        // A full press is sent, down then up, as a remote would send it.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        // the window shows the source that the TV reports once the switch is done (type 12: HDMI2),
        // and names it as the TV's configured source list does
        TVWindowView window = home.findViewById(R.id.tvwindowview);
        AppsHost.waitFor(() -> window.getCurSourceType() == 12);
        assertEquals(12, window.getCurSourceType());
        assertEquals("HDMI2", ((TextView) window.findViewById(R.id.current_source)).getText().toString());
    }
}
