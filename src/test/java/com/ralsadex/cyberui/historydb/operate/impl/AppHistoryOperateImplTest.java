/*
 * Inserts app history rows through the content resolver and checks which row ids the impl picks
 * for removal: first the rows beyond a count limit, then a row dated more than thirty days back.
 * Each test gives the application context to MSystemProperties before calling the impl. The second
 * test swaps the JVM's default time zone and puts it back in a finally block.
 */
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The launcher keeps its app history under a limit and within 30 days by deleting the oldest rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppHistoryOperateImplTest {
    /**
     * Inserts one row with the given package and receivedtime text, then returns the new row's id
     * parsed from the Uri that the resolver hands back.
     */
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
        // Times 1000, 2000 and 3000 make this row the oldest, and with a limit of 2, three rows
        // leave exactly one over the limit.
        long oldest = app(resolver, "com.example.first", "1000");
        app(resolver, "com.example.second", "2000");
        app(resolver, "com.example.third", "3000");
        // The cast makes the expected list hold an Integer, because a List of Long never equals a
        // List of Integer even when the numbers match.
        assertEquals(Collections.singletonList((int) oldest),
                new AppHistoryOperateImpl().queryAppHistoryMoreThanLimit(context, 2));
    }

    @Test
    public void aRowOfThirtyOneDaysAgoAcrossASpringForwardIsOld() {
        // The default zone is saved so the finally block can restore it for later tests in the
        // same JVM.
        TimeZone zone = TimeZone.getDefault();
        // clocks that went forward an hour four days ago
        Calendar forward = Calendar.getInstance();
        forward.add(Calendar.DAY_OF_MONTH, -4);
        Calendar back = (Calendar) forward.clone();
        back.add(Calendar.MONTH, 6);
        // Zero raw offset, with clocks going forward at 02:00 (7200000 ms) on the day four days
        // ago and back at 02:00 six months later, so the last thirty-one days cross a forward
        // shift.
        TimeZone.setDefault(new SimpleTimeZone(0, "Forward", forward.get(Calendar.MONTH), forward.get(Calendar.DAY_OF_MONTH), 0,
                7200000, back.get(Calendar.MONTH), back.get(Calendar.DAY_OF_MONTH), 0, 7200000));
        try {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, -31);
            Application context = RuntimeEnvironment.getApplication();
            MSystemProperties.getInstance().setApplicationContext(context);
            ContentValues values = new ContentValues();
            values.put("packageName", "com.example.first");
            // Only the yyyyMMdd day is stored, under receivedDatetime. A row dated 31 days back,
            // across the shift, must still be judged older than thirty days.
            values.put("receivedDatetime", new SimpleDateFormat("yyyyMMdd").format(day.getTime()));
            long old = ContentUris.parseId(context.getContentResolver().insert(UriConstant.INSTANCE.getAppHistoryUri(), values));
            assertEquals(Collections.singletonList((int) old),
                    new AppHistoryOperateImpl().queryAppHistoryMoreThanThirtyDays(context));
        } finally {
            // Restoring here keeps the forward-shifting zone from leaking into other tests, even
            // if the assertion fails.
            TimeZone.setDefault(zone);
        }
    }
}
