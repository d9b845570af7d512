package com.ralsadex.cyberui.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.apputil.application.entity.BlackList;
import com.ralsadex.cyberui.middleware.MiddleWareApiImpl;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.start.StartSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * Other system apps read the launcher's app blacklist, which the launcher fetches from its
 * server once it has its launcher id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LauncherContentProviderTest {
    private static final Uri BLACKLIST = Uri.parse("content://com.ralsadex.cyberui.contentprovider/blacklist");

    @Test
    public void theServersBlacklistIsListedAndOtherPathsGiveNothing() throws Exception {
        StartSetup.beforeApplication();
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app, false);
        MiddleWareApiImpl.initModule(app);
        Const.LocalRes.init(app);
        // the list is kept for the process: one that an earlier test made before the app's
        // directories were set would keep its file elsewhere
        Field list = BlackList.class.getDeclaredField("list");
        list.setAccessible(true);
        list.set(null, null);
        PlatformInfo.getInstance().setLauncherId(app, "e24a736b37a937d87616c7987e5eb7b3");
        // the launcher's update, as its model runs it once the network is up
        BlackList.getIntance().forceUpdateBlackList();
        BlackList.getIntance().updateFromServer(app);

        StringBuilder rows = new StringBuilder();
        try (Cursor c = app.getContentResolver().query(BLACKLIST, null, null, null, null)) {
            while (c.moveToNext()) {
                rows.append(c.getString(c.getColumnIndex(LauncherContentProvider.FIELD_PACKAGE))).append('/')
                        .append(c.getString(c.getColumnIndex(LauncherContentProvider.FIELD_Activity))).append(';');
            }
        }
        assertEquals("com.android.settings/com.android.settings.DevelopmentSettings;com.ralsadex.factory/;", rows.toString());
        // "simple" is registered but answers nothing
        assertNull(app.getContentResolver().query(
                Uri.parse("content://com.ralsadex.cyberui.contentprovider/simple"), null, null, null, null));
    }
}
