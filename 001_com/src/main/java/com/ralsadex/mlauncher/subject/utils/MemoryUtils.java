/*
 * Computes a low-storage warning threshold from the system storage-threshold settings and the data
 * partition size, and formats byte counts for display. getMinimumMemoryValue reads the max-bytes
 * cap and percentage from settings, falling back to built-in defaults, and returns the smaller of
 * the cap and that percentage of the data partition. The two setting key names are static and may
 * be overwritten by the first lookup, so later calls use whatever names it resolved.
 */
package com.ralsadex.mlauncher.subject.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.lang.reflect.Field;

public class MemoryUtils {
    /**
     * 默认的设置键名，若能通过反射读取到系统常量则使用系统常量的值
     */
    private static String SYS_STORAGE_THRESHOLD_MAX_BYTES_NAME = "sys_storage_threshold_max_bytes";
    private static String SYS_STORAGE_THRESHOLD_PERCENTAGE_NAME = "sys_storage_threshold_percentage";

    /**
     * 获取存储空间的告警数据
     */
    public static long getMinimumMemoryValue(Context context) {
        Object[] args = getSettingsMemThreshold(context);
        long maxBytes = (long)args[0];
        double precentage = (double)args[1];
        return getMemThreshold(maxBytes, precentage);
    }


    /**
     * 获取存储空间的告警数据
     */
    private static Object[] getSettingsMemThreshold(Context context) {
        // Defaults used when there is no context or a read fails: 524288000 bytes (500 × 1024 ×
        // 1024, i.e. 500 MiB) and 10%.
        long maxBytes = 524288000;
        double precentage = 0.1;
        if(context == null)
            return new Object[] {maxBytes, precentage};
        Class<?> settingsClass;
        try {
            // Tries to read the framework's key-name constants by reflection from Settings.Global
            // (or Settings.Secure before API 17); any failure is logged and the preset key names
            // stay in use.
            Settings settings = new Settings();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                settingsClass = Class.forName("android.provider.Settings$Global");
            } else {
                settingsClass = Class.forName("android.provider.Settings$Secure");
            }
            Field field1 = settingsClass.getDeclaredField("SYS_STORAGE_THRESHOLD_MAX_BYTES");
            Field field2 = settingsClass.getDeclaredField("SYS_STORAGE_THRESHOLD_PERCENTAGE");
            field1.setAccessible(true);
            field2.setAccessible(true);
            field1.setAccessible(false);
            field2.setAccessible(false);
            Object value1 = field1.get(settings);
            Object value2 = field2.get(settings);
            SYS_STORAGE_THRESHOLD_MAX_BYTES_NAME = (String)value1;
            SYS_STORAGE_THRESHOLD_PERCENTAGE_NAME = (String)value2;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reads the values from the same settings table chosen above, with the current defaults as
        // fallbacks.
        try {
            int val1;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                maxBytes = Settings.Global.getLong(context.getContentResolver(), SYS_STORAGE_THRESHOLD_MAX_BYTES_NAME, maxBytes);
                val1 = Settings.Global.getInt(context.getContentResolver(), SYS_STORAGE_THRESHOLD_PERCENTAGE_NAME, 10);
            } else {
                maxBytes = Settings.Secure.getLong(context.getContentResolver(), SYS_STORAGE_THRESHOLD_MAX_BYTES_NAME, maxBytes);
                val1 = Settings.Secure.getInt(context.getContentResolver(), SYS_STORAGE_THRESHOLD_PERCENTAGE_NAME, 10);
            }
            // The setting is a whole-number percentage, so 10 becomes 0.1; on an exception the
            // percentage keeps its 0.1 default.
            precentage = val1 / 100.0;
        } catch (Exception e) {
            e.printStackTrace();
            // Only maxBytes is reset here, since a failed getLong may leave nothing assigned while
            // the percentage was never changed.
            maxBytes = 524288000;
        }
        return new Object[] {maxBytes, precentage};
    }

    /**
     *  预警阀值 = min(data目录总大小 * precentage, min)
     */
    private static long getMemThreshold(long min, double precentage) {
        // Example: a 32 GiB data partition at 0.1 gives about 3.2 GiB, so the 500 MiB cap wins; a
        // 4 GiB partition gives about 410 MiB, which wins.
        return Math.min((long)(getDataFileSize() * precentage), min);
    }

    /**
     * 获取data目录的总大小
     */
    private static long getDataFileSize() {
        File dataDirectory = Environment.getDataDirectory();
        return dataDirectory.getTotalSpace();
    }


    /**
     * 格式化存储空间显示单位
     */
    public static String getMemSizeFormat(long memSize) {
        if (memSize < 1024) {
            return memSize + "B";
        }

        memSize /= 1024;
        if (memSize < 1024) {
            return memSize + "KB";
        }

        memSize /= 1024;
        if (memSize < 1024) {
            // Values below 1024 MB are shown as whole megabytes.
            return (memSize * 100L / 100L) + "MB";
        }
        // Gigabytes are truncated, not rounded: 1536 MB becomes 150 here and then 1, so it prints
        // "1GB"; 2048 MB prints "2GB".
        memSize = memSize * 100L / 1024;
        return memSize / 100L + "GB";
    }
}
