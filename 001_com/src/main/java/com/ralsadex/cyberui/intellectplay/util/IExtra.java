/*
 * Typed put operations plus an optional Bundle, letting one parser fill an Intent directly or fill
 * a separate Bundle.
 */
package com.ralsadex.cyberui.intellectplay.util;

import android.os.Bundle;

public interface IExtra {
    void putString(String key, String value);
    void putFloat(String key, float value);
    void putInt(String key, int value);
    void putBoolean(String key, boolean value);
    void putLong(String key, long value);

    Bundle getBundle();
}
