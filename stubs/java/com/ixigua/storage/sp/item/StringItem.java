package com.ixigua.storage.sp.item;

import android.content.SharedPreferences;

/** Stand-in for the ixigua settings StringItem. */
public class StringItem extends Item<String> {
    public StringItem(String key, String defaultValue, boolean persist, int syncMode) {
        super(key, defaultValue);
    }

    @Override
    public void update(Object json) {
        if (json != null && json != org.json.JSONObject.NULL) {
            value = String.valueOf(json);
        }
    }

    @Override
    public void load(SharedPreferences sp, String prefix) {
        value = sp.getString(prefix + key, defaultValue);
    }

    @Override
    public void save(SharedPreferences.Editor editor, String prefix) {
        editor.putString(prefix + key, value);
    }
}
