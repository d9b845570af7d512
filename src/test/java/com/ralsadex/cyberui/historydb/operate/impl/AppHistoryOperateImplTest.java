package com.ralsadex.cyberui.historydb.operate.impl;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;

import com.ralsadex.cyberui.historydb.constact.UriConstant;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** The launcher keeps its app history under a limit by deleting the oldest rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppHistoryOperateImplTest {
    private static long app(ContentResolver resolver, String pkg, String time) {
        ContentValues values = new ContentValues();
        values.put("packageName", pkg);
        values.put("receivedtime", time);
        return ContentUris.parseId(resolver.insert(UriConstant.INSTANCE.getAppHistoryUri(), values));
    }

    @Test
    public void theOldestRowIsTheOneOverTheLimit() {
        Application context = RuntimeEnvironment.getApplication();
        MSystemProperties.getInstance().setApplicationContext(context);
        ContentResolver resolver = context.getContentResolver();
        long oldest = app(resolver, "com.example.first", "1000");
        app(resolver, "com.example.second", "2000");
        app(resolver, "com.example.third", "3000");
        assertEquals(Collections.singletonList((int) oldest),
                new AppHistoryOperateImpl().queryAppHistoryMoreThanLimit(context, 2));
    }
}
