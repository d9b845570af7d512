/*
 * Declares what a host supplies for scroll binding: a RecyclerView scroll listener, an item
 * selection listener, and a hand-free state hook.
 */
package androidx.leanback.helper;

import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

public interface IBindScrollListenerAction {

    void onHandFreeScrollStateChanged();

    RecyclerView.OnScrollListener getOnScrollListener();

    OnItemViewSelectedListener getOnChannelItemSelectListener();
}
