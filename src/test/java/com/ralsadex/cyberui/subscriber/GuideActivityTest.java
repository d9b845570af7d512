/*
 * Checks that the subscriber guide is shown only on the first start. The first GuideActivity stays
 * open with its text visible and starts nothing until its button is pressed. The press starts the
 * edit action and finishes the guide. A second start then goes straight to the edit action and
 * finishes, so the guide keeps a record of being shown that lasts beyond the activity.
 */
package com.ralsadex.cyberui.subscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.ralsadex.cyberui.middleware.util.ContextUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The subscriber guide shows once; its button opens the tab editor, and a later start goes
 * straight to the editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class GuideActivityTest {
    private static final String EDIT = "com.ralsadex.cyberui.subscriber.edit";

    @Test
    public void theGuideShowsOnceThenTheEditorOpensDirectly() {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app, false);

        GuideActivity first = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertFalse(first.isFinishing());
        assertEquals(View.VISIBLE, first.findViewById(R.id.guide_home_tv).getVisibility());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        first.findViewById(R.id.guide_btn).performClick();
        // Started intents are read from the application's shadow; reading removes each one, so the
        // check at the second start sees only that start's intent.
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(EDIT, edit.getAction());
        assertTrue(first.isFinishing());

        // This runs in the same process and storage as the first start, so it sees the record that
        // the guide was already shown.
        GuideActivity second = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals(EDIT, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(second.isFinishing());
    }
}
