/*
 * View-tree helpers: a depth-first search for the first view of a given class, starting view
 * included, and the index of a direct child within its group.
 */
package com.ralsadex.mlauncher.apps.utils;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {
    /**
     * Pre-order search with children in index order; the first match wins and null means none was
     * found.
     */
    public static View findTargetView(View v, Class<?> targetClass) {
        if (targetClass.isInstance(v)) {
            return v;
        }

        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View targetV = findTargetView(((ViewGroup) v).getChildAt(i), targetClass);
                if (targetV != null) {
                    return targetV;
                }
            }
        }
        return null;
    }

    public static int getChildIndex(View v, ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) == v) {
                return i;
            }
        }
        // -1 means the view is not a direct child of the group.
        return -1;
    }
}
