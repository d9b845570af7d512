package com.ralsadex.cyberui.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.apputil.application.entity.BlackList;
import com.ralsadex.cyberui.start.StartSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * A7: other system apps read the launcher's app blacklist, which the launcher fetches from its
 * server once it has its launcher id.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LauncherContentProviderTest {
    private static final Uri BLACKLIST = Uri.parse("content://com.ralsadex.cyberui.contentprovider/blacklist");

    @Test
    public void theServersBlacklistIsListedAndOtherPathsGiveNothing() throws Exception {
        StartSetup.beforeApplication();
        // the list is kept for the process: one that an earlier test made before the app's
        // directories were set would keep its file elsewhere
        Field list = BlackList.class.getDeclaredField("list");
        list.setAccessible(true);
        list.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        // a connection gets the launcher id; a reload then fetches the blacklist
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        for (int i = 0; i < 100 && TextUtils.isEmpty(PlatformInfo.getInstance().launcher_id); i++) {
            idle();
        }
        app.sendBroadcast(new Intent("com.ralsadex.cyberui.action.RELOAD"));
        Cursor c = null;
        for (int i = 0; i < 100 && c == null; i++) {
            idle();
            c = app.getContentResolver().query(BLACKLIST, null, null, null, null);
        }
        StringBuilder rows = new StringBuilder();
        while (c.moveToNext()) {
            rows.append(c.getString(c.getColumnIndex(LauncherContentProvider.FIELD_PACKAGE))).append('/')
                    .append(c.getString(c.getColumnIndex(LauncherContentProvider.FIELD_Activity))).append(';');
        }
        c.close();
        assertEquals("com.android.settings/com.android.settings.DevelopmentSettings;com.ralsadex.factory/;", rows.toString());
        // "simple" is registered but answers nothing
        assertNull(app.getContentResolver().query(
                Uri.parse("content://com.ralsadex.cyberui.contentprovider/simple"), null, null, null, null));
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(50);
    }
}
