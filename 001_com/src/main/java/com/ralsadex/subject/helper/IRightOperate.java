/*
 * Callback contract for right-side list operations: item clicks with position, mouse-wheel
 * scrolling, and requests for more data by item count and distance.
 */
package com.ralsadex.subject.helper;

import com.ralsadex.subject.data.entity.LabelItemAdapterBean;

public interface IRightOperate {
    void onPostClicked(LabelItemAdapterBean item, int position);
    /*
    * 滚动鼠标,焦点加速滚动
    * */
    void onMouseRoll();

    /*
    * count:postion滚动多少个
    * dest:实际滚动的距离
    * */

    void onRequestMoreData(int count, int dest);
}
