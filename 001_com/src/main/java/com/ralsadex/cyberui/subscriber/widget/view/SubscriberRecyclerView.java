/*
 * A RecyclerView that adds nothing beyond the platform constructors and declares IScrollListener,
 * a callback for focus moves between list items.
 */
package com.ralsadex.cyberui.subscriber.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.cyberui.subscriber.listitem.ListItem;

public class SubscriberRecyclerView extends RecyclerView {

    private static final String TAG = "ParentSubscriberRecyclerView";

    public SubscriberRecyclerView(Context context) {
        super(context);
    }

    public SubscriberRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Nothing in this class stores or calls the listener; callers supply the newly focused item,
     * direction and right-edge flag.
     */
    public interface IScrollListener {
        /**
         * 当焦点移动时回调
         * @param newView 新获取焦点的视图
         * @param direction 移动方向
         * @param rightEdge 是否是最右侧
         */
        void onFocusChanged(ListItem newView, int direction, boolean rightEdge);
    }
}
