/*
 * Receives integer events from an EventSender. LIST_CHANGE, with value 1, is the only value the
 * IntDef allows.
 */
package com.ralsadex.multimode.changeui.surface.event;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface EventHandler {

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({Event.LIST_CHANGE})
    @interface Event{
        // 列表数据有更新，需要重新加载界面
        int LIST_CHANGE = 1;
    }

    void handleEvent(@Event int event);
}
