/*
 * Runs the desktop-switch activity against a Robolectric application and checks, through the
 * global setting, CurrentLauncherUtils, the started activities and ShadowProcess, what each choice
 * leaves behind. setUp must run first in each test: it writes mode 0, loads that into the cached
 * launcher type and empties the killed-process record. Tests then click one of the two desktop
 * options, or open the screen in a special tab mode, and read those same four places back.
 */
package com.ralsadex.mllauncher.mlchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.utils.CurrentLauncherUtils;
import com.ralsadex.mllauncher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

/**
 * The desktop switch writes launcher_mode_change (2 for the scene desktop, 0 for the standard
 * one) and, when the choice differs from the current desktop, restarts home in a new process; a
 * special mode (cyberui_tabMode) refuses the switch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class MlChangeSysActivityTest {
    private Application app;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // ContextUtil gets this test's application before any launcher code runs, since the
        // activity and CurrentLauncherUtils may look the context up through it.
        ContextUtil.init(app, false);
        resolver = app.getContentResolver();
        Settings.Global.putInt(resolver, "launcher_mode_change", 0);
        // initLauncherType reads launcher_mode_change into the cached type, so it has to follow
        // the putInt; isBeidou later answers from this cache.
        CurrentLauncherUtils.INSTANCE.initLauncherType(resolver);
        // ShadowProcess keeps killed pids in a static list, so without this a kill recorded by one
        // test would make the other test's assertFalse fail.
        ShadowProcess.clearKilledProcesses();
    }

    @Test
    public void choosingTheSceneDesktopStoresModeTwoAndRestartsHome() throws Exception {
        MlChangeSysActivity activity = Robolectric.buildActivity(MlChangeSysActivity.class).setup().get();
        View newSys = activity.findViewById(R.id.new_sys);
        // Focusing the scene-desktop option is what makes its description visible, checked on the
        // next line before the click.
        newSys.requestFocus();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.newSysDescription).getVisibility());
        newSys.performClick();

        assertEquals(2, Settings.Global.getInt(resolver, "launcher_mode_change"));
        assertTrue(CurrentLauncherUtils.INSTANCE.isBeidou());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(home.getBooleanExtra("IsFromSelf", false));
        // The activity ends by killing its own process, so home comes back in a new one;
        // Process.myPid() is the pid it kills.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void theCurrentDesktopOnlyClosesAndASpecialModeRefuses() {
        MlChangeSysActivity activity = Robolectric.buildActivity(MlChangeSysActivity.class).setup().get();
        // With the setting at 0 the standard desktop is already current, so its option only
        // finishes the screen.
        activity.findViewById(R.id.old_sys).performClick();
        assertTrue(activity.isFinishing());
        // The default of -1 would show a removed value; the stored 0 shows the click wrote nothing
        // new.
        assertEquals(0, Settings.Global.getInt(resolver, "launcher_mode_change", -1));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // Any tab mode value makes the screen refuse; "child" is one such value.
        Settings.Global.putString(resolver, "cyberui_tabMode", "child");
        assertTrue(Robolectric.buildActivity(MlChangeSysActivity.class).setup().get().isFinishing());
        // Neither the refused switch nor the earlier click started a home intent, so the
        // started-activity queue is empty.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
