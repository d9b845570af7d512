package com.ralsadex.mllauncher.mlscene.addwidget.widgetlist;

import android.view.View;

import com.ralsadex.mllauncher.mlcommon.data.dto.ComponentType;

/**
 * Receives clicks on a ComponentType item and focus changes of item views.
 */
public interface OnItemListener {
    void onClick(ComponentType type);
    void onFocusChange(View view,boolean hasFocus);
}
