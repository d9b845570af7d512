/*
 * Builds Universal Image Loader display options and caches each one in a static field, so the
 * first call creates it and later calls reuse it. Most options take their bitmap config from
 * getBitmapConfigFromMemory, which is read once when the option is built. Two compression
 * thresholds come from a cloud-config baseline array; each is computed once and then cached behind
 * a -1 sentinel. A click debounce compares uptime against the last click it accepted.
 */
package com.ralsadex.cyberui.middleware.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralsadex.cyberui.middleware.R;
import com.ralsadex.cyberui.middleware.cloudconfig.CloudConfigUtils;
import com.ralsadex.cyberui.middleware.widget.HisRoundedBitmapDisplayer;

public class DisplayViewUtil {
    private static String TAG = DisplayViewUtil.class.getSimpleName();
    /**
     * Holds the option returned by getNoMd5NullDisplayOption; it stays null until that method's
     * first call.
     */
    private static DisplayImageOptions mNoMd5fNullDisplayOption = null;
    private static DisplayImageOptions mNullDisplayOption = null;
    private static DisplayImageOptions mNoMd5CircleDisplayOption = null;
    private static DisplayImageOptions mCircleDisplayOption = null;
    private static DisplayImageOptions mDownloadOption = null;
    private static DisplayImageOptions mWallpaperDisplayOption = null;
    private static DisplayImageOptions mPosterDisplayOptionWithoutMd5Verify = null;
    /**
     * Uptime in milliseconds of the last click that isFastDoubleClick accepted; it starts at 0.
     */
    private static long sLastClickTime;
    public final static long DOUBLE_CLICK_DURATION = 3500L;
    /**
     * A value of -1 means not yet computed; after the first call it is 1 (true) or 0 (false).
     */
    private static int freeCompressByMemory = -1;
    /**
     * A value of -1 means not yet computed; once computed it is at least 10.
     */
    private static int freeCompressByOverpercentage = -1;
    private static DisplayImageOptions mNoneScaleDisplayOption = null;
    private static DisplayImageOptions mNoneMD5DisplayOption = null;

    public static DisplayImageOptions getWallpaperDisplayOption(){
        if(mWallpaperDisplayOption == null){
            // Uses ARGB_8888 whatever the device memory, and is one of the few options that also
            // caches in memory.
            mWallpaperDisplayOption = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .build();
        }
        return mWallpaperDisplayOption;
    }
    public static DisplayImageOptions getNoMd5NullDisplayOption(){
        if(mNoMd5fNullDisplayOption == null){
            // Has the same settings as getNullDisplayOption but is a separate cached instance; the
            // bitmap config is fixed at the first build.
            mNoMd5fNullDisplayOption = new DisplayImageOptions.Builder()
                    .cacheInMemory(false)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(getBitmapConfigFromMemory())
                    .build();
        }
        return mNoMd5fNullDisplayOption;
    }

    public static DisplayImageOptions getNullDisplayOption() {
        if (mNullDisplayOption == null) {
            mNullDisplayOption = new DisplayImageOptions.Builder()
                    .cacheInMemory(false)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(getBitmapConfigFromMemory())
                    .build();
        }
        return mNullDisplayOption;
    }

    public static DisplayImageOptions getNoMd5CircleDisplayOption() {
        if (mNoMd5CircleDisplayOption == null) {
            // Both circle options pass the same argument to the displayer and differ only in which
            // field caches them.
            mNoMd5CircleDisplayOption = new DisplayImageOptions.Builder()
                    .cacheInMemory(false)
                    .cacheOnDisc(true)
                    .displayer(new HisRoundedBitmapDisplayer(360))
                    .bitmapConfig(getBitmapConfigFromMemory())
                    .build();
        }
        return mNoMd5CircleDisplayOption;
    }

    public static DisplayImageOptions getCircleDisplayOption() {
        if (mCircleDisplayOption == null) {
            mCircleDisplayOption = new DisplayImageOptions.Builder()
                    .cacheInMemory(false)
                    .cacheOnDisc(true)
                    .displayer(new HisRoundedBitmapDisplayer(360))
                    .bitmapConfig(getBitmapConfigFromMemory())
                    .build();
        }
        return mCircleDisplayOption;
    }

    public static DisplayImageOptions getDownloadOption(){
        if(mDownloadOption == null){
            // Sets no scale type or bitmap config, so the builder's defaults apply.
            mDownloadOption = new DisplayImageOptions.Builder()
                    .cacheOnDisc(true)
                    .cacheInMemory(false)
                    .build();
        }
        return mDownloadOption;
    }

    /**
     * The cached option is rebuilt when a call passes a scale type different from the one it was
     * built with.
     */
    public static DisplayImageOptions getNoneScaleDisplayOption(ImageScaleType type){
        // Only one instance is kept, so alternating types rebuilds on every call; for example,
        // EXACTLY, then NONE, then EXACTLY builds three times.
        if (mNoneScaleDisplayOption == null || mNoneScaleDisplayOption.getImageScaleType() != type){
            mNoneScaleDisplayOption = new DisplayImageOptions.Builder()
                    .cacheInMemory(false)
                    .cacheOnDisc(true)
                    .imageScaleType(type)
                    .bitmapConfig(getBitmapConfigFromMemory())
                    .build();
        }
        return mNoneScaleDisplayOption;
    }
    public static DisplayImageOptions getNoneMD5DisplayOption(){
        if (mNoneMD5DisplayOption == null){
            // The drawable is fetched only on the first build and then covers empty URIs and
            // failures, but not the loading state.
            Drawable defaultDrawable = ResourceManager.getInstance().getDrawable(R.drawable.poster_default);
            mNoneMD5DisplayOption = new DisplayImageOptions.Builder()
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .showImageForEmptyUri(defaultDrawable)
                    .showImageOnFail(defaultDrawable)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .build();
        }
        return mNoneMD5DisplayOption;
    }

    public static Bitmap.Config getBitmapConfigFromMemory(){
        // The total is divided twice by 1024 and compared with 1024 on that scale; for example,
        // 2147483648 becomes 2048 and gives ARGB_8888.
        long totalMemorySize = MemoryUtil.getTotalMemorySize()/1024/1024;
        if(totalMemorySize >= 1024){
            return Bitmap.Config.ARGB_8888;
        }else {
            return Bitmap.Config.RGB_565;
        }
    }

    public static boolean freeCompressConsideredMemory(){
        boolean result = true;
        if(freeCompressByMemory == -1){
            float[] baseline = CloudConfigUtils.getImageCompressBaseline();
            // Integer division truncates, so a total that comes to 1.9 on this scale becomes 1.
            long memsize = MemoryUtil.getTotalMemorySize()/1024/1024/1024;
            if(baseline != null && baseline.length == 2){
                Logger.v(TAG,"freeCompressConsideredMemory, baseline[0]:" + baseline[0] + ",memorysize:" + memsize +"G");
                // With a baseline of {2.0, 30} and memsize 3, 2.0 <= 3 stores 1; with memsize 1 it
                // stores 0.
                freeCompressByMemory = baseline[0] <= memsize ? 1 : 0;
            }else {
                // This fallback is used when the cloud baseline is absent or does not have exactly
                // two entries.
                if(memsize >= 2){
                    freeCompressByMemory = 1;
                }else {
                    freeCompressByMemory = 0;
                }
        }
        }
        // Later calls return the cached flag without reading the cloud config again.
        result = (freeCompressByMemory == 1 ? true : false);
        return result;
    }

    public static int freeCompressConsideredOverpercent(){
        if(freeCompressByOverpercentage == -1){
            float[] baseline = CloudConfigUtils.getImageCompressBaseline();
            if(baseline != null && baseline.length == 2){
                Logger.v(TAG,"freeCompressConsideredOverpercent, baseline[1]:" + baseline[1]);
                // The cast truncates, so a baseline of 25.7 stores 25.
                freeCompressByOverpercentage = (int)baseline[1];
            }
            // Clamps the value to a minimum of 10: a missing baseline leaves -1, which becomes 10,
            // and a baseline of 5 also becomes 10.
            if(freeCompressByOverpercentage < 10){
                freeCompressByOverpercentage = 10;
            }
        }
        return freeCompressByOverpercentage;
    }

    public static DisplayImageOptions getPosterDisplayOptionWithoutMd5Verify2(Context cxt) {
        if (mPosterDisplayOptionWithoutMd5Verify == null) {
            Drawable defaultDrawable = ResourceManager.getInstance().getDrawable(R.drawable.poster_default);
            // Shows the default drawable while loading, for empty URIs and on failure. The bitmap
            // config comes from BitmapConfigUtil rather than this class's method.
            mPosterDisplayOptionWithoutMd5Verify = new DisplayImageOptions.Builder()
                    .showImageOnLoading(defaultDrawable)
                    .showImageForEmptyUri(defaultDrawable)
                    .showImageOnFail(defaultDrawable)
                    .cacheInMemory(false)
                    .cacheOnDisc(true)
                    .bitmapConfig(BitmapConfigUtil.getBitmapConfigFromMemory())
                    .displayer(new HisRoundedBitmapDisplayer(10))
                    .build();
        }
        return mPosterDisplayOptionWithoutMd5Verify;
    }
    public static boolean isFastDoubleClick() {
        long time = SystemClock.uptimeMillis();
        // Because sLastClickTime starts at 0, any call within 3500 ms of boot counts as a fast
        // double click.
        long timeD = Math.abs(time - sLastClickTime);
        // A rejected click does not move the timestamp, so the window runs from the last accepted
        // click, not the last attempt.
        if (timeD < DOUBLE_CLICK_DURATION) {
            return true;
        }
        // Reads the clock again instead of reusing time, so the stored value can be slightly later
        // than the one just compared.
        sLastClickTime = SystemClock.uptimeMillis();
        return false;
    }
}
