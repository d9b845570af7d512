/*
 * Builds glow cells inside plain activities and moves focus with requestFocus, focusChange and the
 * eat-focus flag. After each change, settle advances the main looper by one second so animations
 * can end before the scale, the focused state and the Border child's visibility are read.
 */
package com.ralsadex.ff.component.animer.glow.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.ralsadex.ff.component.animer.glow.view.border.Border;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * A focused glow cell grows to its scale and shows its border; losing focus takes both back. While
 * focus is eaten (a grid scrolling fast), a gained focus shows nothing until focusChange(true).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GlowFocusTest {

    /**
     * Scans only the cell's direct children and returns the first Border, or null if there is
     * none. The caller asserts non-null before reading its visibility.
     */
    private static Border border(AllCellsGlowLayout cell) {
        for (int i = 0; i < cell.getChildCount(); i++) {
            if (cell.getChildAt(i) instanceof Border) {
                return (Border) cell.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Advancing the main looper by one second lets the focus animations end, so getScaleX reads
     * the final scale.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void focusScalesTheCellAndShowsItsBorderUntilFocusLeaves() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout root = new FrameLayout(activity);
        GlowFrameLayout cell = new GlowFrameLayout(activity);
        // The cell's scale is set to 1.1, and a second focusable view is added so that focus can
        // be moved away later.
        cell.setScaleValue(1.1f);
        View other = new View(activity);
        other.setFocusable(true);
        root.addView(cell, new FrameLayout.LayoutParams(200, 100));
        root.addView(other, new FrameLayout.LayoutParams(10, 10));
        activity.setContentView(root);

        assertTrue(cell.requestFocus());
        settle();
        assertTrue(cell.isFocusedState());
        assertEquals(1.1f, cell.getScaleX(), 0.001f);
        assertNotNull(border(cell));
        assertEquals(View.VISIBLE, border(cell).getVisibility());

        other.requestFocus();
        settle();
        assertFalse(cell.isFocusedState());
        assertEquals(1f, cell.getScaleX(), 0.001f);
        assertEquals(View.GONE, border(cell).getVisibility());
    }

    @Test
    public void eatenFocusShowsNothingUntilTheFocusedLookIsAskedFor() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        GlowFrameLayout cell = new GlowFrameLayout(activity);
        activity.setContentView(cell, new FrameLayout.LayoutParams(200, 100));

        // The eat flag is set before focus is requested. requestFocus still succeeds, but the cell
        // stays out of its focused state at scale 1.
        cell.setEatFocusState(true);
        assertTrue(cell.requestFocus());
        settle();
        assertFalse(cell.isFocusedState());
        assertEquals(1f, cell.getScaleX(), 0.001f);

        // Once the flag is cleared, focusChange(true) turns the focused look on. The scale is
        // compared with getScaleEndValue because this cell never set a scale.
        cell.setEatFocusState(false);
        assertTrue(cell.focusChange(true));
        settle();
        assertTrue(cell.isFocusedState());
        assertEquals(cell.getScaleEndValue(), cell.getScaleX(), 0.001f);
    }
}
