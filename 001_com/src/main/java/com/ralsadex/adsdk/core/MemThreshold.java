/*
 * Decides whether a download of a given size fits on the data partition while still leaving a
 * reserve free. isDataspaceEnough subtracts the file length from the partition's usable space and
 * compares what is left with a reserve. That reserve is the smaller of two values: a byte cap, and
 * a percentage of the partition's total size, both read from system settings with fallbacks of 500
 * MiB and 10%. Reflection can overwrite the static setting names on each call, so later lookups
 * share that state.
 */
package com.ralsadex.adsdk.core;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.ralsadex.adsdk.database.SelfLog;

import java.io.File;
import java.lang.reflect.Field;

public class MemThreshold {

    private static final String TAG = "MemThreshold";

    /**
     * Fallback byte cap of the reserve: 500 MiB, which is 524288000 bytes.
     */
    private static final long USER_STORAGE_THRESHOLD_MAX_BYTES = 500L*1024L*1024L;
    private static final double USER_STORAGE_THRESHOLD_PERCENTAGE = 0.1;


    /**
     * These keys are not final because getSettingsMemThreshold replaces them with the platform's
     * own constant values when reflection finds them, and the new values stay for later calls.
     */
    private static String SYS_STORAGE_THRESHOLD_MAX_BYTES_NAME = "sys_storage_threshold_max_bytes";
    private static String SYS_STORAGE_THRESHOLD_PERCENTAGE_NAME = "sys_storage_threshold_percentage";

    private MemThreshold(){}

    /**
     * Returns true only when the space left after the file is strictly larger than the reserve, so
     * equal counts as not enough. Example: 2147483648 usable minus a 1073741824-byte file leaves
     * 1073741824. With the defaults on an 8 GiB partition the reserve is min(524288000, 858993459)
     * = 524288000, so the result is true.
     */
    public static boolean isDataspaceEnough(Context context,long fileLength)
    {
        if(fileLength<0)
        {
            SelfLog.show(TAG,"fileLength="+fileLength+"<0 ,check if overflow exists or not,return false");
            return false;
        }
        long availableByteSize = getAvailableDataSize();

        // This goes negative when the file is larger than the usable space, and the comparison
        // below then returns false.
        long curAvailableSize = availableByteSize - fileLength;
        Object[] thresholdArray = getSettingsMemThreshold(context);
        // Slot 0 holds a Long and slot 1 a Double; each is turned into text and parsed back for
        // the call.
        long memThresholdBak = getMemThreshold(Long.valueOf(String.valueOf(thresholdArray[0])),Double.valueOf(String.valueOf(thresholdArray[1])));
        SelfLog.show(TAG,"=>MemThresholdBak:"+memThresholdBak);

        SelfLog.show(TAG,"Available data size:"+availableByteSize+",filelength:"+fileLength);
        SelfLog.show(TAG," => curAvailableSize:"+curAvailableSize);
        if(curAvailableSize > memThresholdBak)
        {
            SelfLog.show(TAG,"curAvailableSize > memThreshold"+", data space is Enough!!!");
            return true;
        }
        else
        {
            SelfLog.show(TAG,"curAvailableSize <= memThreshold"+", data space is not big Enough!!!");
            return false;

        }
    }

    /**
     * 获取比例的数值和比例
     * @param context
     * @return Array size is 2
     */
    private static Object[] getSettingsMemThreshold(Context context)
    {
        // This fallback pair is returned on a null context or when the settings reads throw. The
        // order, cap then fraction, is the order isDataspaceEnough reads.
        Long returnLong = USER_STORAGE_THRESHOLD_MAX_BYTES;
        Double returnDouble = USER_STORAGE_THRESHOLD_PERCENTAGE;
        if(null == context)
        {
            return new Object[]{returnLong , returnDouble};
        }
        try {
            Class<?> tagClass = null;
            // API 17 and up keep these values in Settings.Global, older levels in Settings.Secure;
            // the reads below use the same split.
            if(android.os.Build.VERSION.SDK_INT >= 17) {
                tagClass = Class.forName("android.provider.Settings$Global");
            }
            else
            {
                tagClass = Class.forName("android.provider.Settings$Secure");
            }
            // If the class or the fields are absent, the exception is only printed and the current
            // key names are kept.
            Field filed1 = tagClass.getDeclaredField("SYS_STORAGE_THRESHOLD_MAX_BYTES");
            Field filed2 = tagClass.getDeclaredField("SYS_STORAGE_THRESHOLD_PERCENTAGE");

            filed1.setAccessible(true);
            filed2.setAccessible(true);

            filed1.setAccessible(false);
            filed2.setAccessible(false);

            Object field1str = filed1.get(null);
            Object field2str = filed2.get(null);

            SYS_STORAGE_THRESHOLD_MAX_BYTES_NAME = (String)field1str;
            SYS_STORAGE_THRESHOLD_PERCENTAGE_NAME = (String)field2str;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        Object[] thresholdArray = new Object[2];
        int thresholdPercent = -1;
        long thresholdValue = 500L*1024L*1024L;
        try {
            if(android.os.Build.VERSION.SDK_INT >= 17) {
                thresholdValue = android.provider.Settings.Global.getLong(context.getContentResolver(),SYS_STORAGE_THRESHOLD_MAX_BYTES_NAME, 500L*1024L*1024L);
                thresholdPercent = android.provider.Settings.Global.getInt(context.getContentResolver(), SYS_STORAGE_THRESHOLD_PERCENTAGE_NAME, 10);
            }
            else
            {
                thresholdValue = android.provider.Settings.Secure.getLong(context.getContentResolver(),SYS_STORAGE_THRESHOLD_MAX_BYTES_NAME, 500L*1024L*1024L);
                thresholdPercent = android.provider.Settings.Secure.getInt(context.getContentResolver(), SYS_STORAGE_THRESHOLD_PERCENTAGE_NAME, 10);
            }
            thresholdArray[0] = thresholdValue;
            // The setting is a whole percentage, so 10 becomes 0.1. The double division keeps a
            // value like 5 from truncating to 0.
            thresholdArray[1] = thresholdPercent/ 100.0;
        }catch(Exception e)
        {
            e.printStackTrace();
            // On any failure both slots are replaced, so a half-filled pair is never returned.
            thresholdArray[0] = returnLong;
            thresholdArray[1] = returnDouble;
        }
        SelfLog.show(TAG,"settings thresholdValue = "+thresholdArray[0]+",percent = "+thresholdArray[1]);
        return thresholdArray;
    }

    /**
     * For an example of the smaller-value rule, take a 4294967296-byte partition at 0.1. That
     * gives 429496729, which is below the 524288000 cap, so 429496729 is returned. The cast below
     * drops the fraction of a byte.
     */
    private static long getMemThreshold(long memThresholdValue,double memThresholdPercent)
    {
        long dataFileSize = getDataFileSize();
        long dataValue =  (long)(dataFileSize*memThresholdPercent);
        SelfLog.show(TAG,"set memThresholdValue="+memThresholdValue+",set dataValue ="+dataValue);

        return ((dataValue < memThresholdValue)?dataValue:memThresholdValue);
    }

    /**
     * /data/分区所有空间
     */
    private static long getDataFileSize()
    {
        File file = Environment.getDataDirectory();
        return file.getTotalSpace();
    }

    /**
     * /data/分区剩余空间
     */
    private static long getAvailableDataSize()
    {
        File file = Environment.getDataDirectory();
        // getUsableSpace counts only the bytes this process may write, which can be less than the
        // free space.
        return file.getUsableSpace();
    }



}
