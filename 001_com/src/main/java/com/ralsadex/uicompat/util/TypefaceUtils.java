package com.ralsadex.uicompat.util;

import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/** Sets a text view's font to one of the system's font families by name. */
public class TypefaceUtils {
    private static final Map<String, Typeface> CACHE = new HashMap<>();

    public static void setup(TextView view, String familyName) {
        if (view == null || familyName == null) {
            return;
        }
        Typeface typeface;
        synchronized (CACHE) {
            typeface = CACHE.get(familyName);
            if (typeface == null) {
                typeface = Typeface.create(familyName, Typeface.NORMAL);
                CACHE.put(familyName, typeface);
            }
        }
        view.setTypeface(typeface);
    }
}
