package com.ixigua.storage.sp.item;

import android.content.SharedPreferences;

/** Stand-in for the ixigua settings item: one named value with a default, kept in preferences. */
public abstract class Item<T> {
    protected final String key;
    protected final T defaultValue;
    protected T value;
    protected int valueSyncMode;

    protected Item(String key, T defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    public String getKey() {
        return key;
    }

    public T get() {
        return value;
    }

    public void set(T v) {
        value = v;
    }

    public Item<T> setValueSyncMode(int mode) {
        valueSyncMode = mode;
        return this;
    }

    /** Takes the value a server sent (a JSON value); a value of the wrong type is ignored. */
    public abstract void update(Object json);

    public abstract void load(SharedPreferences sp, String prefix);

    public abstract void save(SharedPreferences.Editor editor, String prefix);
}
