package com.ixigua.storage.sp.item;

import android.content.SharedPreferences;

/** Stand-in for the ixigua settings IntItem: an int switch or number. */
public class IntItem extends Item<Integer> {
    public IntItem(String key, int defaultValue, boolean persist, int syncMode) {
        super(key, defaultValue);
    }

    /** A switch is on when its value is above 0. */
    public boolean enable() {
        return value != null && value > 0;
    }

    @Override
    public void update(Object json) {
        if (json instanceof Number) {
            value = ((Number) json).intValue();
        } else if (json instanceof String) {
            try {
                value = Integer.parseInt((String) json);
            } catch (NumberFormatException ignored) {
                // keeps the old value
            }
        } else if (json instanceof Boolean) {
            value = (Boolean) json ? 1 : 0;
        }
    }

    @Override
    public void load(SharedPreferences sp, String prefix) {
        value = sp.getInt(prefix + key, defaultValue);
    }

    @Override
    public void save(SharedPreferences.Editor editor, String prefix) {
        editor.putInt(prefix + key, value);
    }
}
