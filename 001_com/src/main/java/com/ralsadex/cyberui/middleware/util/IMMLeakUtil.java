/*
 * Clears View references that InputMethodManager keeps in its private mCurRootView, mServedView
 * and mNextServedView fields, so they no longer hold views of a context that is gone. Runs only on
 * API 28 and below and only for a non-null context.
 */
package com.ralsadex.cyberui.middleware.util;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public class IMMLeakUtil {

    private static final String TAG = IMMLeakUtil.class.getSimpleName();

    public static void fixInputMethodManagerLeak(Context destContext) {
        if (android.os.Build.VERSION.SDK_INT > 28) {
            return;
        }
        if (destContext == null) {
            return;
        }

        try {
            InputMethodManager inputMethodManager = (InputMethodManager) destContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager == null) {
                return;
            }
            // list of the views in inputMethodManager that may be leaking
            String[] viewArr = new String[] { "mCurRootView", "mServedView", "mNextServedView" };
            Field field = null;
            Object currObj = null;
            // A field is cleared only when it holds a View. A missing field throws
            // NoSuchFieldException, which ends the loop and leaves the remaining names unchecked.
            for (String view : viewArr) {
                field = inputMethodManager.getClass().getDeclaredField(view);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                currObj = field.get(inputMethodManager);
                if (currObj instanceof View) {
                    field.set(inputMethodManager, null);
                }
            }
        } catch (Throwable throwable) {
            Logger.e(TAG, Logger.getStackTraceString(throwable));
        }
    }
}
