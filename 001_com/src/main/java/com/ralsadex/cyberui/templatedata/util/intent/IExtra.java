/*
 * Typed put methods shared by an Intent subclass and a Bundle wrapper, plus access to any backing
 * Bundle.
 */
package com.ralsadex.cyberui.templatedata.util.intent;

import android.os.Bundle;

public interface IExtra {
    void putString(String key, String value);
    void putFloat(String key, float value);
    void putInt(String key, int value);
    void putBoolean(String key, boolean value);
    void putLong(String key, long value);

    Bundle getBundle();
}
