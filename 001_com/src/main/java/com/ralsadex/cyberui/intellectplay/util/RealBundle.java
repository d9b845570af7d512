/*
 * IExtra that collects typed values in a Bundle created in the constructor. getBundle returns that
 * same Bundle so the caller can merge it, as IntentUtil does for bundlemap entries through
 * Intent.putExtras. Each put is skipped if the package-visible field has been set to null.
 */
package com.ralsadex.cyberui.intellectplay.util;

import android.os.Bundle;

public class RealBundle implements IExtra{
    Bundle bundle;
    public RealBundle() {
        bundle = new Bundle();
    }
    @Override
    public void putString(String key, String value) {
        if (bundle != null) {
            bundle.putString(key, value);
        }
    }

    @Override
    public void putFloat(String key, float value) {
        if (bundle != null) {
            bundle.putFloat(key, value);
        }
    }

    @Override
    public void putInt(String key, int value) {
        if (bundle != null) {
            bundle.putInt(key, value);
        }
    }

    @Override
    public void putBoolean(String key, boolean value) {
        if (bundle != null) {
            bundle.putBoolean(key, value);
        }
    }

    @Override
    public void putLong(String key, long value) {
        if (bundle != null) {
            bundle.putLong(key, value);
        }
    }

    @Override
    public Bundle getBundle() {
        return this.bundle;
    }
}
