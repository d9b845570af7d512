/*
 * Shows the subscription list as one list row whose inner grid can be reordered, edited and
 * trimmed, backed by a SubscribeAdapter built over pageBeans. onBindViewHolder wires the grid's
 * callbacks: moves, removals and commits reach both the adapter and the outer IDataChangeListener.
 * backupPageBeans keeps a separate copy of the last committed order, which reset uses to put an
 * item back. Grid focus changes are turned into a scroll offset for the IScrollListener, and
 * updateFocus disables grid focus whenever no item is editable. add, updateFocus and updateList
 * act on the adapter and layout captured during the last bind.
 */
package com.ralsadex.cyberui.subscriber.listitem;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.cyberui.subscriber.R;
import com.ralsadex.cyberui.subscriber.data.adapter.SubscribeAdapter;
import com.ralsadex.cyberui.subscriber.widget.view.BaseSubscriberRecyclerView;
import com.ralsadex.cyberui.subscriber.widget.view.SortSubscriberRecyclerView;
import com.ralsadex.cyberui.subscriber.widget.view.SubscriberLayout;
import com.ralsadex.cyberui.subscriber.widget.view.SubscriberRecyclerView;
import com.ralsadex.cyberui.templatedata.beandesc.IItemBean;

import java.util.ArrayList;
import java.util.List;

public class ListSortItem implements ListItem<ListSortItem.SortViewHolder> {

    private static final String TAG = "ListSortItem";
    private SubscriberLayout subscribeLayout;
    private List<IItemBean> pageBeans;
    /**
     * Separate list copied from pageBeans, so adapter moves do not alter it until
     * SynchronousBackup or updateList copies again.
     */
    private List<IItemBean> backupPageBeans = new ArrayList<>();
    private SubscribeAdapter subscribeAdapter;
    private SortSubscriberRecyclerView.IDataChangeListener listener;
    /**
     * Grid row that last held focus, starting at -1 so the first focus always counts as a new row.
     */
    private int row = -1;
    private SubscriberRecyclerView.IScrollListener iScrollListener;
    private boolean openIntellectSort;

    public ListSortItem(List<IItemBean> pageBeans, boolean openIntellectSort, SortSubscriberRecyclerView.IDataChangeListener listener) {
        this.pageBeans = pageBeans;
        // Copy taken now so that a reset before any commit restores the order the list was created
        // with.
        backupPageBeans.addAll(pageBeans);
        this.listener = listener;
        this.openIntellectSort = openIntellectSort;
    }


    @Override
    public SortViewHolder onCreateViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscriber_sort_layout_item, parent, false);
        return new SortViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final SortViewHolder viewHolder, int position) {
        // Captured so that updateFocus and removeItem can reach the layout from outside this bind.
        subscribeLayout = viewHolder.subscriberLayout;
        // A new adapter is built on every bind, over the current pageBeans and intellect-sort
        // flag.
        subscribeAdapter = new SubscribeAdapter(pageBeans, 1, openIntellectSort);
        viewHolder.subscriberLayout.setAdapter(subscribeAdapter);
        viewHolder.subscriberLayout.setListener(new SortSubscriberRecyclerView.IDataChangeListener() {
            @Override
            public void notifyChange(int selectPosition, int endPosition) {
                Log.v(TAG, "notifyChange move selectPosition " + selectPosition + ",endPosition " + endPosition);
                // The local adapter moves first and the outer listener is told afterwards, so both
                // see the same move.
                subscribeAdapter.move(selectPosition, endPosition);
                if (listener != null) {
                    listener.notifyChange(selectPosition, endPosition);
                }
            }

            @Override
            public void reset(int currentPosition) {
                // Undoes a pending move by finding the item's index in the backup order and moving
                // it back there.
                Log.v(TAG, "notifyChange reset currentPosition " + currentPosition);
                IItemBean current = subscribeAdapter.getItem(currentPosition);
                Log.v(TAG, "notifyChange reset current " + current);
                int position = backupPageBeans.indexOf(current);
                Log.v(TAG, "notifyChange reset index " + position);
                subscribeAdapter.move(currentPosition, position);
            }

            @Override
            public void removeItem(int selectPosition) {
                Log.v(TAG, "notifyChange removeItem selectPosition " + selectPosition);
                if (listener != null) {
                    // The outer listener hears of the removal before the adapter drops the item.
                    listener.removeItem(selectPosition);
                }
                subscribeAdapter.remove(selectPosition);
                //删除完成了，同步备份
                SynchronousBackup();
                // pageBeans is checked after the adapter removal: if it is empty or has no
                // editable item left, edit mode is closed and grid focus is turned off.
                if (pageBeans.size() != 0 && hasEdit(pageBeans)) {
                    return;
                }
                Log.i(TAG, "has no edit pageBean");
                subscribeLayout.contentView.closeEdit();
                updateFocus(false);
            }

            @Override
            public void commit() {
                // The current order becomes the new baseline for later resets before the outer
                // listener commits.
                SynchronousBackup();
                if (listener != null) {
                    listener.commit();
                }
            }
        });
        viewHolder.subscriberLayout.contentView.setFocusListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.v(TAG, "viewHolder.subscriberLayout.contentView " + hasFocus);
                // Only gaining focus with a scroll listener set is handled; losing focus leaves
                // row untouched.
                if (hasFocus && iScrollListener != null) {
                    RecyclerView.LayoutManager layoutManager = viewHolder.subscriberLayout.contentView.getLayoutManager();
                    if (layoutManager != null) {
                        GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                        int spanCount = gridLayoutManager.getSpanCount();
                        Log.d(TAG, "onFocusChange: spanCount " + spanCount);
                        int position = gridLayoutManager.getPosition(v);
                        // Rows are 1-based: spanCount 4 and position 5 give ceil(6/4) = 2; 10
                        // items give ceil(10/4) = 3 rows in all.
                        double currentRow = Math.ceil((position + 1) / (double) spanCount);
                        double totalRowCount = Math.ceil(gridLayoutManager.getItemCount() / (double) spanCount);
                        Log.v(TAG, "onFocusChange: position" + position + ",currentRow " + currentRow + ",totalRow " + totalRowCount);

                        // currentRow is 0 only when getPosition returns -1, which gives ceil(0 /
                        // spanCount) = 0.
                        if (currentRow == 0) {
                            iScrollListener.onFocusChanged(ListSortItem.this, 0, true);
                        } else if (currentRow == totalRowCount) {
                            //总行数带过来 记录来判断是否第一次聚焦到
                            //当前上一次在第几行
                            if (row != currentRow) {
                                // When focus reaches the last row from another row, the offset is
                                // half of 1080 minus the item's measured height; staying in the
                                // last row sends 0.
                                int offset = 1080 - viewHolder.itemView.getMeasuredHeight();
                                iScrollListener.onFocusChanged(ListSortItem.this, (offset / 2), true);
                            } else {
                                iScrollListener.onFocusChanged(ListSortItem.this, 0, true);
                            }
                        } else {
                            // On a middle row, entering a new row sends the same half offset with
                            // true, while moving within the same row sends 0 with false.
                            if (currentRow != row) {
                                int offset = 1080 - viewHolder.itemView.getMeasuredHeight();
                                iScrollListener.onFocusChanged(ListSortItem.this, (offset / 2), true);
                            } else {
                                iScrollListener.onFocusChanged(ListSortItem.this, 0, false);
                            }
                        }
                        // Stored for the next focus change; currentRow is a whole number, so the
                        // cast loses nothing.
                        row = (int) currentRow;
                    }
                }
            }
        });
        viewHolder.subscriberLayout.contentView.setStateChangedListener(new BaseSubscriberRecyclerView.IStateChangedListener() {
            @Override
            public void stateChanged(boolean isEdit) {
                // Edit mode hides the sort and edit controls and shows the back control; leaving
                // edit mode reverses this.
                viewHolder.llSortContent.setVisibility(isEdit ? View.GONE : View.VISIBLE);
                viewHolder.llEditContent.setVisibility(isEdit ? View.GONE : View.VISIBLE);
                viewHolder.llBackContent.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            }
        });
        viewHolder.subscriberLayout.setOnSortStateChangedListener(new SubscriberLayout.OnSortStateChangedListener() {
            @Override
            public void onStateChanged(boolean isSort) {
                // Sort mode hides the sort and edit controls and shows the OK/save control instead
                // of the back control.
                viewHolder.llSortContent.setVisibility(isSort ? View.GONE : View.VISIBLE);
                viewHolder.llEditContent.setVisibility(isSort ? View.GONE : View.VISIBLE);
                viewHolder.llOkSaveContent.setVisibility(isSort ? View.VISIBLE : View.GONE);
            }
        });
        // At bind, grid focus is turned off when the list is empty, has no editable item, or
        // intellect sort is on.
        if (pageBeans.size() == 0 || !hasEdit(pageBeans) || openIntellectSort) {
            Log.i(TAG, "has no edit pageBean");
            updateFocus(false);
        }

    }

    private void SynchronousBackup() {
        // Copies the current pageBeans order into the backup so that later resets return items to
        // it.
        if (backupPageBeans != null) {
            backupPageBeans.clear();
            backupPageBeans.addAll(pageBeans);
        }
    }

    public class SortViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views looked up once per inflated item and reused by every bind of this holder.
         */
        SubscriberLayout subscriberLayout;
        View llSortContent;
        View llEditContent;
        View llOkSaveContent;
        View llBackContent;

        public SortViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            subscriberLayout = itemView.findViewById(R.id.ly_subscriber_sort);
            llSortContent = itemView.findViewById(R.id.ll_sort_content);
            llEditContent = itemView.findViewById(R.id.ll_edit_content);
            llBackContent = itemView.findViewById(R.id.ll_back_content);
            llOkSaveContent = itemView.findViewById(R.id.ll_ok_save_sort_content);
        }

        public SubscriberLayout getSubscriberLayout() {
            return subscriberLayout;
        }
    }

    public void setScrollListener(SubscriberRecyclerView.IScrollListener iScrollListener) {
        this.iScrollListener = iScrollListener;
    }

    /**
     * Gaining focus switches the adapter's intellect sort off; the layout gets true only when
     * pageBeans has an editable item, otherwise false.
     */
    public void updateFocus(boolean hasFocus) {
        Log.i(TAG, "updateFocus " + hasFocus);
        if (hasFocus && subscribeAdapter != null && subscribeAdapter.isOpenIntellectSort()) {
            subscribeAdapter.setOpenIntellectSort(false);
        }
        if (pageBeans.size() > 0 && hasEdit(pageBeans) && hasFocus) {
            if (subscribeLayout != null) {
                subscribeLayout.updateFocus(hasFocus);
            }
        } else {
            if (subscribeLayout != null) {
                Log.i(TAG, "updateFocus else false");
                subscribeLayout.updateFocus(false);
            }
        }
    }

    /**
     * Returns true at the first item whose isEditable is true; an empty list gives false.
     */
    private boolean hasEdit(List<IItemBean> pageBeans) {
        for (IItemBean iItemBean : pageBeans) {
            if (iItemBean.isEditable()) {
                Log.i(TAG, "hasEdit isEditable " + iItemBean.getMainKeyTabName());
                return true;
            }
        }
        return false;
    }

    /**
     * 添加数据
     */
    public void add(IItemBean iItemBean) {
        Log.i(TAG, "add hasEdit " + hasEdit(pageBeans));
        // Decided before the add: focus is requested only when no item was editable, and
        // updateFocus(true) checks pageBeans again itself. subscribeAdapter is only set in
        // onBindViewHolder, so add needs a prior bind.
        boolean focus = !hasEdit(pageBeans);
        subscribeAdapter.add(iItemBean);
        if (focus) {
            updateFocus(true);
        }
        SynchronousBackup();
    }

    /**
     * Replaces the list and resets the backup to it; an adapter from an earlier bind is updated,
     * and otherwise the next bind picks up the new list.
     */
    public void updateList(List<IItemBean> pageBeans, boolean openIntellectSort) {
        this.pageBeans = pageBeans;
        backupPageBeans.clear();
        backupPageBeans.addAll(pageBeans);
        this.openIntellectSort = openIntellectSort;
        if (subscribeAdapter != null) {
            subscribeAdapter.updateList(this.pageBeans, openIntellectSort);
        }
    }
}
