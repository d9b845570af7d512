/*
 * Checks, on a plain Robolectric application, that the item Uri built for one video history row
 * passes the constant holder's history change check.
 */
package com.ralsadex.cyberui.historydb.constact;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The history's Uris are the ones that its change checks know. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UriConstantTest {
    @Test
    public void aHistoryItemUriIsAHistoryChange() {
        // Id 5 is only a sample row id; the item Uri built from it must be accepted by the change
        // check.
        assertTrue(UriConstant.INSTANCE.isVideoHistoryChanged(UriConstant.INSTANCE.getVideoHistoryItemUri(5)));
    }
}
