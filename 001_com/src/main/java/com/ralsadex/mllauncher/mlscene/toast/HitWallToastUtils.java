/*
 * Limits a hit-wall toast to three showings per day. The count and the day it belongs to are kept
 * through SPUtils in the ml_toast file.
 */
package com.ralsadex.mllauncher.mlscene.toast;

import com.ralsadex.ff.component.utils.common.SPUtils;

public class HitWallToastUtils {
    private static final String SP_FILE_NAME = "ml_toast";
    private static final String KEY_HIT_WALL_COUNT = "git_wall_count";
    private static final String KEY_HIT_WALL_DATE = "hit_wall_date";
    private static final int MAX_COUNT = 3;
    private static final long DAY_TIME = 86_400_000;

    /**
     * The first call on a new day stores the current time and a count of 1. The next two calls
     * raise the count to 2 and 3 and return true. Later calls that day return false without
     * writing anything.
     */
    public static boolean showHitWallToast() {
        long date = SPUtils.getInstance(SP_FILE_NAME).getLong(KEY_HIT_WALL_DATE, 0);
        long currentDate = System.currentTimeMillis();
        if (isSameDate(date, currentDate)) {
            int hitWallCount = SPUtils.getInstance(SP_FILE_NAME).getInt(KEY_HIT_WALL_COUNT, 0);
            if (hitWallCount < MAX_COUNT) {
                SPUtils.getInstance(SP_FILE_NAME).put(KEY_HIT_WALL_COUNT, hitWallCount + 1);
                return true;
            }
            return false;
        } else {
            SPUtils.getInstance(SP_FILE_NAME).put(KEY_HIT_WALL_DATE, currentDate);
            SPUtils.getInstance(SP_FILE_NAME).put(KEY_HIT_WALL_COUNT, 1);
            return true;
        }
    }

    /**
     * Compares whole days since the epoch using integer division, so the day changes at midnight
     * UTC: 90,000,000 and 172,799,999 ms both give day 1, while 172,800,000 gives day 2.
     */
    private static boolean isSameDate(long date1, long date2) {
        return (date1 / DAY_TIME) == (date2 / DAY_TIME);
    }
}
