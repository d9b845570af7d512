/*
 * Checks the crash flow. logError starts CrashHandleActivity carrying the trace, and the screen
 * shows that exact trace in its crashInfo view. Pressing back must then start the restart intent
 * that was passed to logError.
 */
package com.ralsadex.cyberui.crash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.ralsadex.cyberui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

/** A crash shows its trace on the crash screen; leaving that screen restarts the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashHandleActivityTest {

    @Test
    public void crashScreenShowsTheTraceAndBackRestarts() {
        Application app = RuntimeEnvironment.getApplication();
        // The restart target is given only by class name, and later only its component is
        // compared.
        Intent restart = new Intent().setComponent(new ComponentName(app, "com.ralsadex.cyberui.MainActivity"));
        CrashHandleActivity.logError(app, "java.lang.IllegalStateException: broken", restart);

        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(CrashHandleActivity.class.getName(), shown.getComponent().getClassName());
        CrashHandleActivity screen = Robolectric.buildActivity(CrashHandleActivity.class, shown).setup().get();
        assertEquals("java.lang.IllegalStateException: broken",
                ((TextView) screen.findViewById(R.id.crashInfo)).getText().toString());

        // The comparison covers the component alone, not the whole intent, so extras that back
        // adds to the restart do not matter.
        screen.onBackPressed();
        assertEquals(restart.getComponent(), shadowOf(screen).getNextStartedActivity().getComponent());
    }
}
