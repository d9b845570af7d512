/*
 * Classifies the device as low on memory from the MemTotal figure in /proc/meminfo, and reports
 * current free-plus-cached memory along with this process's PSS. getTotalMemorySize parses and
 * caches the total in bytes, and both low-memory checks convert it to MB. Amlogic platforms count
 * as low for video regardless of size.
 */
package com.ralsadex.cyberui.middleware.util;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.android.internal.util.MemInfoReader;
import com.ralsadex.cyber.common.sysprop.PlatformInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class MemoryUtil {
    private static final String TAG = "MemoryUtil";
    // M
    private static final int LIMIT_MEM_SIZE = 1024;
    /**
     * Cached total in bytes; zero means not yet read or the read failed, so the file is read again
     * on the next call.
     */
    private static long totalMem = 0;

    public static boolean isLowMemoryForVideo() {
        if (PlatformInfo.getInstance().isAmlogic()) {
            Log.v(TAG, "isAmlogic hv:" + PlatformInfo.getInstance().getHardwareVersion());
            return true;
        } else {
            long memory_total = getTotalMemorySize() / 1024 / 1024;
            Log.v(TAG, "memory_total_M:" + memory_total);
            return  (memory_total <= LIMIT_MEM_SIZE);
        }
    }

    public static boolean isDeviceLowMemory() {
        long memory_total = getTotalMemorySize() / 1024 / 1024;
        if (memory_total < 1000) {
            return true;
        } else {
            return false;
        }
    }

    public static long getTotalMemorySize() {
        if (totalMem <= 0) {
            try {
                FileReader file = new FileReader("/proc/meminfo");
                BufferedReader bufferedReader = new BufferedReader(file, 2048);
                String totalMemSize = bufferedReader.readLine();
                totalMemSize = totalMemSize.substring(totalMemSize.indexOf("MemTotal:"));
                bufferedReader.close();
                // Every non-digit is stripped and the kB figure is scaled to bytes: "MemTotal:
                // 2048000 kB" gives 2,097,152,000 bytes, which the checks above see as 2000 MB.
                totalMem = Integer.parseInt(totalMemSize.replaceAll("\\D+", "")) * 1024L;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return totalMem;
    }

    public static class UserMemoryInfo {
        public float apptotalpss = 0;
        /**
         * Values are in MB; each default remains when getRunningMemory throws before assigning
         * that field.
         */
        public float systemavailmem = 200;
    }

    public static UserMemoryInfo getRunningMemory(Context context) {
        UserMemoryInfo result = new UserMemoryInfo();
        try {
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            MemInfoReader m = new MemInfoReader();
            m.readMemInfo();
            // Integer division truncates before the float store: 150,000 kB cached plus 60,000 kB
            // free gives 205 MB, not 205.08.
            result.systemavailmem = (m.getCachedSizeKb() + m.getFreeSizeKb()) / 1024;
            int pid = android.os.Process.myPid();
            android.os.Debug.MemoryInfo[] memoryInfoArray = am.getProcessMemoryInfo(new int[]{pid});
            if (memoryInfoArray.length > 0) {
                // getTotalPss is in kB, so this is whole MB for this process only.
                result.apptotalpss = memoryInfoArray[0].getTotalPss() / 1024;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
