/*
 * Plain holder for the callback, context, blocks and category name, which attach copies into the
 * presenter field by field.
 */
package com.ss.android.ott.uisdk.longvideo.base;

import android.content.Context;

import com.ss.android.ott.uisdk.bean.CellRef;
import com.ss.android.ott.uisdk.longvideo.base.item.ItemPresenter;

import java.util.List;

public class PresenterArgs {
    public ItemPresenter callback;
    public Context context;
    public List<CellRef> blocks;
    public String categoryName;
}
