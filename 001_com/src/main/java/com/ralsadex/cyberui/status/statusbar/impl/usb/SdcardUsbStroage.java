/*
 * Counts mounted storage volumes reported by TStorageManager and sorts them into SD card and USB
 * by path prefix. A single lazily created instance is shared, and it holds no state between calls,
 * so each method reads the volume paths and their states again. getSdCardCount and getUsbCount
 * accept only fully mounted volumes and return just 0 or 1 as a presence flag. getUsbSdCount also
 * accepts read-only mounts and returns real counts for both kinds in one array.
 */
package com.ralsadex.cyberui.status.statusbar.impl.usb;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.status.statusbar.base.IStorage;
import com.ralsadex.os.storage.TStorageManager;

public class SdcardUsbStroage implements IStorage {

    private static SdcardUsbStroage mSdcardUsbStroage = null;

    /**
     * The lock on the class makes sure only one instance is built, even when the first calls come
     * from several threads at once.
     */
    public synchronized static SdcardUsbStroage getInstance() {
        if (null == mSdcardUsbStroage) {
            mSdcardUsbStroage = new SdcardUsbStroage();
        }
        return mSdcardUsbStroage;
    }

    private SdcardUsbStroage() {

    }

    /**
     * Conunt sd card number
     *
     * @param context
     * @return sd card number
     */
    @Override
    public int getSdCardCount(Context context) {
        int sdcardCount = 0;
        final TStorageManager mStorageManager = TStorageManager
                .getInstance(ContextUtil.getApplication());
        final String[] volumes = mStorageManager.getVolumePaths();
        if (volumes == null) {
            Log.v("sdcardUsbStroage", "volumes ==null");
        }
        else {
            for (String volume : volumes) {
                final String state = mStorageManager.getVolumeState(volume);
                // Only MEDIA_MOUNTED counts here, so a read-only volume is ignored, unlike in
                // getUsbSdCount.
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    if (volume.startsWith("/mnt/sdcard")) {
                        sdcardCount++;
                    }
                }
            }
        }
        // Clamped to a flag: two mounted volumes under /mnt/sdcard still return 1.
        return sdcardCount > 0 ? 1 : 0;
    }

    /**
     * Conunt usb number
     *
     * @param context
     * @return usb number
     */
    @Override
    public int getUsbCount(Context context) {
        int usbCount = 0;
        final TStorageManager mStorageManager = TStorageManager
                .getInstance(ContextUtil.getApplication());
        final String[] volumes = mStorageManager.getVolumePaths();
        if (volumes == null) {
            Log.v("sdcardUsbStroage", "volumes ==null");
        }
        else {
            for (String volume : volumes) {
                final String state = mStorageManager.getVolumeState(volume);
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    // Any mounted path that does not start with /mnt/sdcard counts as USB here,
                    // including paths under /storage that getUsbSdCount would sort differently.
                    if (!volume.startsWith("/mnt/sdcard")) {
                        usbCount++;
                    }
                }
            }
        }
        return usbCount > 0 ? 1 : 0;
    }

    //    totalCount[0] SDCARD, totalCount[1] USB
    @Override
    public int[] getUsbSdCount(Context context, boolean isCountSdcard0) {
        // Index 0 holds the SD card count and index 1 the USB count. A null volume list returns
        // {0, 0}.
        int[] totalCount = { 0, 0 };
        final String[] volumes = TStorageManager
                .getInstance(ContextUtil.getApplication()).getVolumePaths();
        if (volumes == null) {
            return totalCount;
        }
        for (String volume : volumes) {
            String state = TStorageManager.getInstance(ContextUtil.getApplication())
                    .getVolumeState(volume);
            Log.d("getUsbSdCount", "volume path == " + volume + " --- state == " + state);
            // TextUtils.equals accepts a null state, so a volume with an unknown state is skipped
            // without an exception.
            if ((TextUtils.equals(state, Environment.MEDIA_MOUNTED))
                    || (TextUtils.equals(state, Environment.MEDIA_MOUNTED_READ_ONLY))) {
                // Order matters: the /mnt/sdcard and /storage/sdcard1 prefixes are tested before
                // the USB rule, which would otherwise claim them.
                if (volume.startsWith("/mnt/sdcard") || volume.startsWith("/storage/sdcard1")) {
                    ++totalCount[0];
                } else if (volume.startsWith("/storage/sdcard0")) {
                    // /storage/sdcard0 is counted as an SD card only when the caller asks for it;
                    // otherwise it is counted nowhere.
                    if (isCountSdcard0) {
                        ++totalCount[0];
                    }
                } else if ((volume.startsWith("/mnt/usb/"))
                        || !volume.startsWith("/storage/emulated")) {
                    // Reached by any leftover path under /mnt/usb/ or outside /storage/emulated.
                    // For example, a mounted /mnt/usb/sda1 alone gives {0, 1}, while
                    // /storage/emulated/0 is counted nowhere.
                    ++totalCount[1];
                }
            }
        }
        return totalCount;
    }
}
