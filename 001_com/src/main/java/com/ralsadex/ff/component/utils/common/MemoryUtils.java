package com.ralsadex.ff.component.utils.common;

import android.os.Environment;
import android.os.StatFs;

public final class MemoryUtils {

    private MemoryUtils() {
    }

    /** {free bytes, total bytes} of the data partition. */
    public static long[] getFlashSpace() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return new long[]{stat.getAvailableBytes(), stat.getTotalBytes()};
    }
}
