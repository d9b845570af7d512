/*
 * Collects typed extras into its own Bundle so IntentUtil can merge them into an Intent with a
 * single putExtras call. getBundle returns the field itself, so every put made before the merge is
 * included.
 */
package com.ralsadex.cyberui.templatedata.util.intent;

import android.os.Bundle;

public class RealBundle implements IExtra {

    /**
     * IntentUtil creates a new instance, and so an empty Bundle, for each parse pass.
     */
    Bundle bundle = new Bundle();
    @Override
    public void putString(String key, String value) {
        if(bundle != null) {
            bundle.putString(key, value);
        }
    }

    @Override
    public void putFloat(String key, float value) {
        if(bundle != null) {
            bundle.putFloat(key, value);
        }
    }

    @Override
    public void putInt(String key, int value) {
        if(bundle != null) {
            bundle.putInt(key, value);
        }
    }

    @Override
    public void putBoolean(String key, boolean value) {
        if(bundle != null) {
            bundle.putBoolean(key, value);
        }
    }

    @Override
    public void putLong(String key, long value) {
        if(bundle != null) {
            bundle.putLong(key, value);
        }
    }

    @Override
    public Bundle getBundle() {
        return bundle;
    }
}
