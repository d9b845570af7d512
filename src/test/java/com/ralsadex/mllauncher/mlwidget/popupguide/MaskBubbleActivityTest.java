/*
 * Exercises the mask bubble activity from its intent extras. The first test builds it fully with
 * both rects, a type and a scale factor, then feeds it key presses and checks its finishing state
 * and result. The second test leaves out both rects and checks that the activity finishes during
 * creation. Each test initialises ContextUtil and CA on the application before building the
 * activity.
 */
package com.ralsadex.mllauncher.mlwidget.popupguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.KeyEvent;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.middleware.util.ContextUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The mask bubble dims the screen around a card; only MENU answers it (RESULT_OK with the key),
 * other keys shake the hint.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class MaskBubbleActivityTest {

    @Test
    public void onlyMenuAnswersTheBubble() {
        Application app = RuntimeEnvironment.getApplication();
        // Repeated in each test, since Robolectric hands every test a fresh application.
        ContextUtil.init(app, false);
        CA.init(app);
        Intent intent = new Intent(app, MaskBubbleActivity.class)
                .putExtra("mask_bubble_rect", new Rect(500, 300, 900, 400))
                .putExtra("mask_bubble_hollow_out", new Rect(500, 420, 886, 668))
                .putExtra("mask_bubble_type", 15)
                .putExtra("mask_scale_factor", 1.1f);
        // setup() takes the activity through create, start and resume, so key presses reach a
        // visible activity.
        MaskBubbleActivity activity = Robolectric.buildActivity(MaskBubbleActivity.class, intent).setup().get();

        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        // A key other than MENU must leave the activity running.
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The default of -1 makes a missing "mask" extra fail this check rather than match it.
        assertEquals(KeyEvent.KEYCODE_MENU, shadowOf(activity).getResultIntent().getIntExtra("mask", -1));
    }

    @Test
    public void missingRectsFinishWithoutCrash() {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app, false);
        CA.init(app);
        // Only the type is given; both rect extras are absent.
        Intent intent = new Intent(app, MaskBubbleActivity.class).putExtra("mask_bubble_type", 15);
        // Only create() is run, so a finishing state here must have been set inside onCreate.
        MaskBubbleActivity activity = Robolectric.buildActivity(MaskBubbleActivity.class, intent).create().get();

        assertTrue(activity.isFinishing());
    }
}
