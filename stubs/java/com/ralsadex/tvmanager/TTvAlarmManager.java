package com.ralsadex.tvmanager;

import android.content.Context;

import com.ralsadex.tvmanager.vo.DateInformation;
import com.ralsadex.tvmanager.vo.TimeInformation;

import java.util.Calendar;

/**
 * Stand-in for the TV system service's TTvAlarmManager (a device service that can't be had here): the TV clock is the system clock.
 */
public class TTvAlarmManager {
    private static TTvAlarmManager sInstance;
    final Context mContext;

    private TTvAlarmManager(Context context) {
        mContext = context;
    }

    public static synchronized TTvAlarmManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TTvAlarmManager(context);
        }
        return sInstance;
    }

    public TimeInformation getCurrentTime() {
        Calendar c = Calendar.getInstance();
        TimeInformation t = new TimeInformation();
        t.hour = c.get(Calendar.HOUR_OF_DAY);
        t.minute = c.get(Calendar.MINUTE);
        t.second = c.get(Calendar.SECOND);
        return t;
    }

    public DateInformation getCurrentDate() {
        Calendar c = Calendar.getInstance();
        DateInformation d = new DateInformation();
        d.year = c.get(Calendar.YEAR);
        d.month = c.get(Calendar.MONTH) + 1;
        d.day = c.get(Calendar.DAY_OF_MONTH);
        return d;
    }
}
