/*
 * Decides whether the /data partition has room for a file of a given size by comparing usable
 * space, minus twice that size, against a reserve threshold. The threshold comes first from a
 * vendor storage manager reached by reflection. If that gives no positive value, it is computed
 * from the percentage and maximum-byte storage settings. The single instance keeps the Context it
 * was first built with, which both the settings lookup and the reflective call need.
 */
package com.ralsadex.cyberui.middleware.util;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;

public class MemThreshold {
    private String TAG = "MemThreshold";
    private Context mContext = null;
    private static MemThreshold memThreshold;

    private MemThreshold(Context c) {
        mContext = c;
    }

    /**
     * The Application passed on the first call is kept; arguments to later calls are ignored.
     */
    public static MemThreshold getInstance(Application c) {
        if (memThreshold == null) {
            synchronized (MemThreshold.class) {
                if (memThreshold == null) {
                    memThreshold = new MemThreshold(c);
                }
            }
        }
        return memThreshold;
    }

    public boolean isDataspaceEnough(int fileLength) {
        Log.d(TAG, "getAvailableDataSize ==" + getAvailableDataSize() + "--- fileLength == " + fileLength);
        // fileLength * 2L widens to long before multiplying, so large sizes do not overflow int.
        // Example: 2,000 MB usable and a 300 MB file leave 1,400 MB, which is enough against a 500
        // MB threshold; equality counts as not enough.
        if (getAvailableDataSize() - fileLength * 2L > getMemThreshold()) {
            Log.d(TAG, "data space is Enough!!!");
            return true;
        } else {
            return false;
        }
    }

    private long getMemThreshold() {
        long lValue = 0;
        long tmpThreshold = getMemThresholdFromAddOn();
        Log.d(TAG, "tmpThreshold == " + tmpThreshold);

        // Zero or negative results from the reflective path, including its -1 failure value, fall
        // through to the settings.
        if (tmpThreshold > 0) {
            return tmpThreshold;
        }

        long Percentage = 10;
        long MaxBytes = 0;
        try {

            // Before API 17 the thresholds live in Settings.Secure and afterwards in
            // Settings.Global; both default to 10 percent and 500 MiB.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Percentage = android.provider.Settings.Secure.getInt(mContext.getContentResolver(), "sys_storage_threshold_percentage", 10);

                lValue = getDataFileSize() * Percentage / 100;

                MaxBytes = android.provider.Settings.Secure.getInt(mContext.getContentResolver(), "sys_storage_threshold_max_bytes", 500 * 1024 * 1024);
            } else {
                Percentage = android.provider.Settings.Global.getInt(mContext.getContentResolver(), "sys_storage_threshold_percentage", 10);

                lValue = getDataFileSize() * Percentage / 100;

                MaxBytes = android.provider.Settings.Global.getInt(mContext.getContentResolver(), "sys_storage_threshold_max_bytes", 500 * 1024 * 1024);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        Log.d(TAG, "getMemThreshold: value == " + lValue + "---- maxValue == " + MaxBytes);
        // The reserve is a percentage of total /data space capped by MaxBytes: with 32 GiB and 10
        // percent, 3.2 GiB is capped to 500 MiB. If a settings read throws, values not yet
        // assigned stay 0 and the threshold can drop to 0.
        return Math.min(lValue, MaxBytes);
    }

    private long getMemThresholdFromAddOn() {
        Log.d(TAG, "getMemThresholdFromAddOn-->");
        Class<?> mClass = null;
        Object mObject = null;

        // -1 marks failure; because the percentage and max-byte values also start at -1, the final
        // min returns -1 unless every call succeeded.
        long lValue = -1;
        int iStorageThresholdPercentage = -1;
        int iStorageThresholdMaxBytes = -1;

        Method mGetInstance = null;
        Method mGetPercentage = null;
        Method mGetMaxBytes = null;
        Method mGetTotalSpace = null;
        long totalSpace = 0;
        try {
            mClass = Class.forName("com.ralsadex.os.storage.TStorageManager");
            Log.d(TAG, "mClass = " + mClass);
            if (mClass == null) return -1;
            mGetInstance = mClass.getDeclaredMethod("getInstance", Context.class);
            mGetPercentage = mClass.getDeclaredMethod("getStorageThresholdPercentage");
            mGetMaxBytes = mClass.getDeclaredMethod("getStorageThresholdMaxBytes");

            mGetTotalSpace = mClass.getDeclaredMethod("getDataSize");
            if (mGetInstance == null || mGetPercentage == null || mGetMaxBytes == null || mGetTotalSpace == null) {
                iStorageThresholdPercentage = -1;
                iStorageThresholdMaxBytes = -1;
                lValue = -1;
            } else {
                // The casts unbox the reflective results, so an unexpected return type throws
                // ClassCastException and lands in the catch below.
                mObject = mGetInstance.invoke(mClass, mContext);
                Log.d(TAG, "mObject = " + mObject);
                iStorageThresholdPercentage = (int) mGetPercentage.invoke(mObject);

                iStorageThresholdMaxBytes = (int) mGetMaxBytes.invoke(mObject);

                totalSpace = (long) mGetTotalSpace.invoke(mObject);

                // The maximum comes back as an int, so the cap can be at most about 2 GiB.
                lValue = totalSpace * iStorageThresholdPercentage / 100;
            }

            Log.d(TAG, "getMemThresholdFromAddOn percent == " + iStorageThresholdPercentage
                    + " ---- maxBytes == " + iStorageThresholdMaxBytes + " --- value == " + lValue);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        return Math.min(lValue, iStorageThresholdMaxBytes);
    }

    private long getDataFileSize() {
        File dataFile = Environment.getDataDirectory();
        return dataFile.getTotalSpace();
    }

    public long getAvailableDataSize() {
        File dataFile = Environment.getDataDirectory();
        // Usable space counts only bytes this app can write, which may be less than the free
        // space.
        return dataFile.getUsableSpace();
    }

}
