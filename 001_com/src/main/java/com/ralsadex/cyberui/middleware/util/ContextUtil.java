/*
 * Keeps the Application, a debug flag and the most recently set Activity in static fields so any
 * code can reach them. init must run first; until then getContext and getApplication return null
 * and isDebug returns false. Only setCurrActivity changes the stored Activity.
 */
package com.ralsadex.cyberui.middleware.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.ralsadex.uicompat.util.TCLThemeUtils;

public class ContextUtil {

    private static Application context;
    private static boolean sDebug;
    private static Activity currActivity;

    public static void init(Application ctx, boolean debug) {
        context = ctx;
        sDebug = debug;
        // The element colours that ColorUtil reads from this context come from the device's
        // element theme.
        TCLThemeUtils.setTheme(ctx);
    }

    public static Context getContext() {
        return context;
    }

    public static Application getApplication() {
        return context;
    }

    /**
     * A null context counts as finished and any non-Activity context as live. An Activity counts
     * as finished when it is finishing or, from API 17 where isDestroyed exists, destroyed.
     */
    public static boolean isActivityFinish(Context context){
        if(context== null){
            return true;
        }
        if(context instanceof Activity){
            Activity activity = (Activity) context;
            if(!activity.isFinishing()
                    && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed())){
                return false;
            }else {
                return true;
            }
        }else{
            return false;
        }
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static Activity getActivity() {
        return currActivity;
    }

    public static void setCurrActivity(Activity currActivity) {
        ContextUtil.currActivity = currActivity;
    }
}
