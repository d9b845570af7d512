/*
 * Runs a stepwise first-use guide whose progress is an int stored under "power_introduction" in
 * the "powerintroduction" preferences. Step 0 shows the first guide image and advances to 1. Step
 * 1 shows a second image and advances to 2 only when the menu long-press property is enabled and
 * child mode is off; any other value shows nothing. The step is committed before the guide is
 * shown, so each image is offered once. A separate method recycles the bitmaps held by two static
 * drawable fields.
 */
package com.ralsadex.cyberui.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.LauncherApp;
import com.ralsadex.cyberui.R;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.modechange.ModeChangeApi;
import com.ralsadex.cyberui.sceneguide.SceneGuideApi;

import java.util.ArrayList;
import java.util.List;

public class UpdateGuideUtil {
    private static final String TAG = UpdateGuideUtil.class.getSimpleName();

    private static Drawable guidedrawable1 = null;
    private static Drawable guidedrawable2 =null;

    public static void showGuideDialog(Context context, View launcherView) {
        SharedPreferences sharedPreferences = LauncherApp.getInstance().getApplication().getSharedPreferences("powerintroduction", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        int introductory = 0;
        try {
            // getInt throws if the key holds a non-int value; the step then stays 0.
            introductory = sharedPreferences.getInt("power_introduction", 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.i(TAG, "introductory == " + introductory);
        if (introductory == 0) {//power
            editor.putInt("power_introduction", 1);
            editor.commit();
            List<Drawable> drawables = new ArrayList<Drawable>();
            drawables.add(ResourceManager.getInstance().getDrawable(R.drawable.guid_1));
            CA.of(SceneGuideApi.class).showGuideAction(context, drawables);
        } else if (introductory == 1) {//menuLongPress
            // When the condition fails the step stays 1, so the check repeats on the next call.
            if ("true".equalsIgnoreCase(MSystemProperties.getInstance().get("ro.tcl.MenuKey.longpress","false")) && !CA.of(ModeChangeApi.class).getModeStateManagerApi().isCurrentlyChildMode()) {
                editor.putInt("power_introduction", 2);
                editor.commit();
                // Closes any guide still shown before opening the next one.
                CA.of(SceneGuideApi.class).dismiss();
                List<Drawable> drawables = new ArrayList<Drawable>();
                drawables.add(ResourceManager.getInstance().getDrawable(R.drawable.guide3));
                CA.of(SceneGuideApi.class).showGuideAction(context, drawables);
            }
        }
    }

    public static void recycleGuidDrawable(){
        try {
        if(guidedrawable1 != null){
            // Both fields must hold BitmapDrawable instances; any exception, including a failed
            // cast, is caught and printed below.
            Bitmap oldBitmap1 = ((BitmapDrawable) guidedrawable1).getBitmap();
            if (oldBitmap1 != null && !oldBitmap1.isRecycled()) {
                Log.d(TAG, "...isRecycled..." + oldBitmap1.isRecycled());
                oldBitmap1.recycle();
            }
            // Clearing the field makes a repeated call skip this block.
            guidedrawable1 = null;
        }

        if(guidedrawable2 != null){
            Bitmap oldBitmap2 = ((BitmapDrawable) guidedrawable2).getBitmap();
            if (oldBitmap2 != null && !oldBitmap2.isRecycled()) {
                Log.d(TAG, "...isRecycled.2.." + oldBitmap2.isRecycled());
                oldBitmap2.recycle();
            }
            guidedrawable2 = null;
        }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
