/*
 * Sets TKeyManager's focused view and reads the launcher provider's answer through the app's
 * ContentResolver, taking the JSON held in the source_focus column. TKeyManager is a singleton, so
 * the focus each test sets stays in place until it is changed or cleared. The first test checks
 * the joined id string, the default ids and an unknown path. The second test checks which block's
 * unbind clears the focus.
 */
package com.ralsadex.cyberui.middleware.Tkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.displayblockview.block.EmptyContentBlockView;
import com.ralsadex.cyberui.middleware.util.ContextUtil;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The TV system asks the launcher's provider for the focused block and gets its ids. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TLauncherContentProviderTest {
    /**
     * Base URI; the path segment appended to it decides what the provider answers.
     */
    private static final String AUTHORITY = "content://com.ralsadex.tvos.provider.appstatus.com.tcl.cyberui/";

    private static String focus() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Try-with-resources closes the cursor even when an assertion inside it fails.
        try (Cursor c = app.getContentResolver().query(Uri.parse(AUTHORITY + "focus"), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            // The column holds a JSON object string, and that object's own "source_focus" key
            // carries the id string.
            return new JSONObject(c.getString(c.getColumnIndex("source_focus"))).getString("source_focus");
        }
    }

    @Test
    public void focusedBlockIsReported() throws Exception {
        TkeyContentUnit unit = new TkeyContentUnit();
        unit.setTemplate_id(3);
        unit.setTab_id(12);
        unit.setBlock_id(5);
        unit.setRes_id(7);
        // The lambda serves as the focus view and returns the unit. Template 3, tab 12, block 5
        // and res 7 come out as "3_12_5_7", followed by two zeros for ids the unit leaves unset.
        TKeyManager.getInstance().setCurrentFocusView(() -> unit);
        assertEquals("3_12_5_7_0_0", focus());

        // nothing focused: the default ids; any other path: no answer
        TKeyManager.getInstance().clearCurrentFocusView();
        // With no focus view set, every id falls back to 0.
        assertEquals("0_0_0_0_0_0", focus());
        Application app = RuntimeEnvironment.getApplication();
        assertNull(app.getContentResolver().query(Uri.parse(AUTHORITY + "blocks"), null, null, null, null));
    }

    /**
     * The home's stop releases its hidden tab pages: a hidden block's unbind leaves the shown tab's
     * focused block; the focused block's own unbind clears it.
     */
    @Test
    public void aHiddenBlocksUnbindKeepsTheFocusedBlock() throws Exception {
        TkeyContentUnit unit = new TkeyContentUnit();
        unit.setBlock_id(5);
        TKeyManager.getInstance().setCurrentFocusView(() -> unit);
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app, false);
        // This view is not the focus view, so its unbind leaves the unit in place: the answer
        // keeps block 5 and every other id is 0.
        new EmptyContentBlockView(app, null).onUnBind();
        assertEquals("0_0_5_0_0_0", focus());

        BlockView focused = new EmptyContentBlockView(app, null);
        // This time the view itself is the focus, so its own onUnBind clears the manager's focus
        // to null.
        TKeyManager.getInstance().setCurrentFocusView(focused);
        focused.onUnBind();
        assertNull(TKeyManager.getInstance().getCurrentFocusView());
    }
}
