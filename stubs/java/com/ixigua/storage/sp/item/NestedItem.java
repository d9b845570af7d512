package com.ixigua.storage.sp.item;

import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the ixigua settings NestedItem: a JSON object of sub-items. */
public class NestedItem extends Item<Void> {
    private final List<Item<?>> subItems = new ArrayList<>();

    public NestedItem(String key) {
        super(key, null);
    }

    public <I extends Item<?>> I addSubItem(I item) {
        subItems.add(item);
        return item;
    }

    @Override
    public void update(Object json) {
        if (json instanceof JSONObject) {
            JSONObject obj = (JSONObject) json;
            for (Item<?> item : subItems) {
                if (obj.has(item.key)) {
                    item.update(obj.opt(item.key));
                }
            }
        }
    }

    @Override
    public void load(SharedPreferences sp, String prefix) {
        for (Item<?> item : subItems) {
            item.load(sp, prefix + key + ".");
        }
    }

    @Override
    public void save(SharedPreferences.Editor editor, String prefix) {
        for (Item<?> item : subItems) {
            item.save(editor, prefix + key + ".");
        }
    }
}
