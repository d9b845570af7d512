package com.ralsadex.cyberui.application.utils;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    /**
     * Return the view itself or the first view inside the ViewGroup which is an instance of clazz,
     * including nested views
     */
    public static View findTargetView(View check, Class<?> clazz) {
        if (clazz.isInstance(check)) {
            return check;
        }
        if (check instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) check).getChildCount(); i++) {
                View view = ((ViewGroup) check).getChildAt(i);
                View target = findTargetView(view, clazz);
                if (target != null) {
                    return target;
                }
            }
        }

        return null;
    }

    /**
     * Compares by identity, not equals. Returns -1 when view is not a direct child of parent.
     */
    public static int getChildIndex(View view, ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child == view) {
                return i;
            }
        }

        return -1;
    }

}
