package com.ralsadex.cyberui.subject.base.data.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * Base of the topic pages' grid adapters: holds the context their item views are made with.
 */
public abstract class SubjectAdapter extends BaseAdapter {
    protected Context mContext;

    public SubjectAdapter(Context context) {
        mContext = context;
    }
}
