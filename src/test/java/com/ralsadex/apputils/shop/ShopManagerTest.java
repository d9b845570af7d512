/*
 * Checks that a decline recorded eight days ago is dropped even when daylight time began between
 * then and today. The test builds a zone whose clocks went forward four days ago and stores the
 * decline as a bare yyyyMMdd day in the updatedpackagename preferences. getAllUpgradeInfos must
 * then remove the entry; the JVM default zone is put back afterwards.
 */
package com.ralsadex.apputils.shop;

import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The store's update prompt is declined for a week: after that the app is asked about again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShopManagerTest {
    @Test
    public void aDeclineOfEightDaysAgoAcrossTheSpringForwardIsForgotten() {
        TimeZone zone = TimeZone.getDefault();
        // clocks that went forward an hour four days ago
        Calendar forward = Calendar.getInstance();
        forward.add(Calendar.DAY_OF_MONTH, -4);
        Calendar back = (Calendar) forward.clone();
        // Ending six months on keeps today in daylight time, while the stored day, eight days
        // back, is not.
        back.add(Calendar.MONTH, 6);
        // In this ten-argument form, day-of-week 0 means the exact day of the month, and 7200000
        // ms puts both switches at 02:00; the savings default to one hour.
        TimeZone.setDefault(new SimpleTimeZone(0, "Forward", forward.get(Calendar.MONTH), forward.get(Calendar.DAY_OF_MONTH), 0,
                7200000, back.get(Calendar.MONTH), back.get(Calendar.DAY_OF_MONTH), 0, 7200000));
        try {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, -8);
            Application app = RuntimeEnvironment.getApplication();
            app.getSharedPreferences("updatedpackagename", Context.MODE_PRIVATE).edit()
                    .putString("com.example.game", new SimpleDateFormat("yyyyMMdd").format(day.getTime())).commit();
            new ShopManager(app).getAllUpgradeInfos();
            // Removing the entry is what lets the store ask about the app again.
            assertFalse(app.getSharedPreferences("updatedpackagename", Context.MODE_PRIVATE).contains("com.example.game"));
        } finally {
            // The default zone is JVM-wide, so it is restored even on failure and later tests see
            // the real one.
            TimeZone.setDefault(zone);
        }
    }
}
