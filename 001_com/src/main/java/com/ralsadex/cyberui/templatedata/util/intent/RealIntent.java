/*
 * An Intent that also implements IExtra, so the shared parser can write typed extras straight into
 * it through the matching putExtra overloads.
 */
package com.ralsadex.cyberui.templatedata.util.intent;

import android.content.Intent;
import android.os.Bundle;

public class RealIntent extends Intent implements IExtra {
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
        // Null tells IntentUtil there is nothing to merge, because the extras already live in this
        // Intent.
        return null;
    }
}
