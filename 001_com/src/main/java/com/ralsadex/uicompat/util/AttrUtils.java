package com.ralsadex.uicompat.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

/** Reads one attribute of the context's theme, with a default when the theme doesn't set it. */
public class AttrUtils {
    private static TypedArray attrs(Context context, int attr) {
        return context.obtainStyledAttributes(new int[]{attr});
    }

    public static boolean getBoolean(Context context, int attr, boolean def) {
        TypedArray a = attrs(context, attr);
        try {
            return a.getBoolean(0, def);
        } finally {
            a.recycle();
        }
    }

    public static int getColor(Context context, int attr, int def) {
        TypedArray a = attrs(context, attr);
        try {
            return a.getColor(0, def);
        } finally {
            a.recycle();
        }
    }

    public static ColorStateList getColorStateList(Context context, int attr, ColorStateList def) {
        TypedArray a = attrs(context, attr);
        try {
            ColorStateList list = a.getColorStateList(0);
            return list != null ? list : def;
        } finally {
            a.recycle();
        }
    }

    public static int getDimensionPixelSize(Context context, int attr, int def) {
        TypedArray a = attrs(context, attr);
        try {
            return a.getDimensionPixelSize(0, def);
        } finally {
            a.recycle();
        }
    }

    public static Drawable getDrawable(Context context, int attr) {
        TypedArray a = attrs(context, attr);
        try {
            return a.getDrawable(0);
        } finally {
            a.recycle();
        }
    }
}
