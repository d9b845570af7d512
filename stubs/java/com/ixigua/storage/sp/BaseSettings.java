package com.ixigua.storage.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixigua.storage.sp.item.Item;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ixigua settings base: the subclass registers its items in addItems; their
 * values are read from the preferences file, and a server's settings JSON updates and saves them.
 */
public abstract class BaseSettings {
    private final List<Item<?>> items = new ArrayList<>();
    private final SharedPreferences sp;

    protected BaseSettings(Context context, String spName, boolean useSecondaryProc) {
        initItems();
        addItems();
        sp = context == null ? null : context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        if (sp != null) {
            for (Item<?> item : items) {
                item.load(sp, "");
            }
        }
    }

    protected abstract void initItems();

    protected abstract void addItems();

    protected <I extends Item<?>> I addItem(I item) {
        items.add(item);
        return item;
    }

    /** Applies the keys of settings that name registered items, and saves them. */
    public void updateSettingsFromServer(JSONObject settings) {
        if (settings == null) {
            return;
        }
        for (Item<?> item : items) {
            if (settings.has(item.getKey())) {
                item.update(settings.opt(item.getKey()));
            }
        }
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            for (Item<?> item : items) {
                item.save(editor, "");
            }
            editor.apply();
        }
    }
}
