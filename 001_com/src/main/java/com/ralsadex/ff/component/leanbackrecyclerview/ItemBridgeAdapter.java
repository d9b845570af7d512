package com.ralsadex.ff.component.leanbackrecyclerview;

import androidx.leanback.widget.ObjectAdapter;

/** The component library's name for leanback's ItemBridgeAdapter, which it hands on to. */
public class ItemBridgeAdapter extends androidx.leanback.widget.ItemBridgeAdapter {

    public ItemBridgeAdapter(ObjectAdapter adapter) {
        super(adapter);
    }
}
