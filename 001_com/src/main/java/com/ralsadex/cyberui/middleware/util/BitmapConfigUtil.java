/*
 * Picks ARGB_8888 when getTotalMemorySize() divided by 1024 twice is at least 1024; for example,
 * 2147483648 gives 2048. Otherwise it picks RGB_565.
 */
package com.ralsadex.cyberui.middleware.util;

import android.graphics.Bitmap;

public class BitmapConfigUtil {

    public static Bitmap.Config getBitmapConfigFromMemory() {
        Bitmap.Config config = Bitmap.Config.RGB_565;
        long mem = MemoryUtil.getTotalMemorySize();
        if((mem / 1024 / 1024) >= 1024) {
            config = Bitmap.Config.ARGB_8888;
        }
        
        return config;
    }
    
}
