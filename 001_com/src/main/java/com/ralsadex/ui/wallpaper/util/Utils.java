/*
 * Static helpers for gated logging, resource lookup that tolerates a null context, the app's
 * private wallpaper directory, lenient integer parsing, and pulling the file name or md5 query
 * value out of a URL.
 */
package com.ralsadex.ui.wallpaper.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class Utils {
    /**
     * When false, Log(msg) writes nothing; the other methods here log through android.util.Log
     * regardless.
     */
    public static boolean Log_Open = true;
    public static String TAG = "cyber.Utils";

    public static void Log(String msg) {
        if (Log_Open) {
            Log.v(TAG, msg);
        }
    }

    public static String getString(Context context, int id) {
        String result;
        if (context != null) {
            result = context.getResources().getString(id);
        } else {
            result = "";
        }
        return result;
    }

    public static Drawable getDrawable(Context context, int id) {
        if (context == null) {
            return null;
        }
        return context.getResources().getDrawable(id);
    }

    /**
     * Returns the path with a trailing slash, or null only when create is true and the directory
     * can't be made. With create false, the path is returned even if the directory does not exist.
     */
    public static final String getAppCacheDir(Context context, Boolean create) {
        String sb = Environment.getDataDirectory().getPath() + "/data/"
                + context.getPackageName() + "/files/WallPaper/";
        File dirFile = new File(sb);
        if (!dirFile.exists() && create.booleanValue()) {
            try {
                if (!dirFile.mkdirs()) {
                    return null;
                }
            } catch (SecurityException e) {
                Log.d(TAG, "create cache directory failed");
                return null;
            }
        }
        return sb;
    }

    /**
     * Null, empty and unparsable text all yield 0, so "12a" gives 0 just as "0" does.
     */
    public static int parseIntFromString(String str) {
        int v = 0;
        if (str == null || str.equals("")) {
            Log.d(TAG, "parseIntFromString str is null!!!");
            return 0;
        }
        try {
            v = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            Log.d(TAG, "parseIntFromString " + e.toString());
        }
        return v;
    }

    public static final String lastPathComponent(String Url) {
        if (Url == null) {
            return "";
        }

        String strs[] = Url.split("/");
        String filename = strs[strs.length - 1];
        String strs2[] = filename.split("\\?");

        filename = strs2[0];

        return filename;
    }

    // 返回url中md5=后的值,没有时返回null
    public static final String getMd5fromUrl(String Url) {
        if (Url == null) {
            return "";
        }

        // Only the query on the last path segment is searched.
        String strs[] = Url.split("/");
        String filename = strs[strs.length - 1];
        String strs2[] = filename.split("\\?");

        String md5 = null;
        if (strs2.length > 1) {
            if (strs2[1].contains("md5=")) {
                int temp = strs2[1].indexOf("md5=");
                // Only the value up to the next "&" is kept, so "?md5=ab&x=1" gives "ab".
                md5 = strs2[1].substring(temp + 4).split("&")[0];
                Log.d("dabao", "md5==" + md5);
            }
        }

        return md5;
    }


}
