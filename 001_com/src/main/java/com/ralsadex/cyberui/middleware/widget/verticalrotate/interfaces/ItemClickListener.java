/*
 * Interface for presenters that hold a leanback click listener; VerticalGridViewWidget pushes its
 * click listener into each presenter implementing it.
 */
package com.ralsadex.cyberui.middleware.widget.verticalrotate.interfaces;

import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.Row;

public interface ItemClickListener {

    BaseOnItemViewClickedListener getItemViewClickedListener();

    /**
     * 设置Item点击监听事件
     * @param listener
     */
    void setOnItemViewClickedListener(BaseOnItemViewClickedListener<Row> listener);

}
