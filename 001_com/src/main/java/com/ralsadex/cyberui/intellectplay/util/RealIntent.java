/*
 * Intent that is its own IExtra target. Each put forwards to the matching putExtra overload, so
 * values land directly in this intent's extras, and getBundle returns null so IntentUtil performs
 * no extra merge.
 */
package com.ralsadex.cyberui.intellectplay.util;

import android.content.Intent;
import android.os.Bundle;

public class RealIntent extends Intent implements IExtra{
    @Override
    public void putString(String key, String value) {
        putExtra(key, value);
    }

    @Override
    public void putFloat(String key, float value) {
        putExtra(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        putExtra(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        putExtra(key, value);
    }

    @Override
    public void putLong(String key, long value) {
        putExtra(key, value);
    }

    @Override
    public Bundle getBundle() {
        return null;
    }
}
