/*
 * HashMap of strings with chainable putSafety overloads that turn primitives into text.
 */
package com.ralsadex.ff.component.httpext.entity;

import android.text.TextUtils;

import java.util.HashMap;

public class StringMap extends HashMap<String, String> {

    public StringMap putSafety(String key, String value) {
        // A null or empty value is skipped, so any value already stored under the key stays.
        if (TextUtils.isEmpty(value)) {
            // do nothing
        } else {
            put(key, value);
        }
        return this;
    }

    public StringMap putSafety(String key, long value) {
        // Primitives always go in, through String.valueOf; for example 42L becomes "42" and true
        // becomes "true".
        put(key, String.valueOf(value));
        return this;
    }

    public StringMap putSafety(String key, int value) {
        put(key, String.valueOf(value));
        return this;
    }

    public StringMap putSafety(String key, boolean value) {
        put(key, String.valueOf(value));
        return this;
    }

    public static StringMap newInstance() {
        return new StringMap();
    }

}
