package com.android.launcher3;

import android.view.View;
import android.view.ViewParent;

/**
 * Stand-in for the platform launcher's (launcher3) utilities: what the platform's classes offer,
 * system properties, ranges, and a view's coordinates in an ancestor. Called members only.
 */
public final class Utilities {
    private Utilities() {
    }

    public static boolean hasField(String className, String fieldName) {
        try {
            Class.forName(className).getField(fieldName);
            return true;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    public static boolean hasMethod(String className, String methodName, Class<?>... parameterTypes) {
        try {
            Class.forName(className).getMethod(methodName, parameterTypes);
            return true;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    public static String getSystemProperty(String key, String defaultValue) {
        try {
            return (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class, String.class).invoke(null, key, defaultValue);
        } catch (ReflectiveOperationException e) {
            return defaultValue;
        }
    }

    /** The value at fraction progress of the way from min to max. */
    public static float mapRange(float progress, float min, float max) {
        return min + progress * (max - min);
    }

    /**
     * Maps points (x,y pairs) in the descendant's frame to the ancestor's, through each view's
     * transform unless ignored and its position, less the scroll of each parent (and of the
     * ancestor only when asked).
     */
    public static void getDescendantCoordRelativeToAncestor(View descendant, View ancestor, float[] coord,
                                                            boolean includeRootScroll, boolean ignoreTransform) {
        View v = descendant;
        while (v != ancestor && v != null) {
            if (!ignoreTransform) {
                v.getMatrix().mapPoints(coord);
            }
            ViewParent parent = v.getParent();
            boolean scroll = parent instanceof View && (parent != ancestor || includeRootScroll);
            for (int i = 0; i < coord.length; i += 2) {
                coord[i] += v.getLeft() - (scroll ? ((View) parent).getScrollX() : 0);
                coord[i + 1] += v.getTop() - (scroll ? ((View) parent).getScrollY() : 0);
            }
            v = parent instanceof View ? (View) parent : null;
        }
    }
}
