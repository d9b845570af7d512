/*
 * One row of the outer list that hosts a six-column grid of addable items, backed by a
 * SubscribeAdapter in EDIT_ITEM mode. Binding wires up the grid's callbacks. When a tile is
 * chosen, the outside listener gets its position and the tile is removed. When the grid gains
 * focus, the scroll listener learns that this row has focus. The edit state decides which of two
 * header views is shown. The add, remove, updateList and updateFocus methods let the owner change
 * the grid later and keep its focusability in step with whether it has items.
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
import com.ralsadex.cyberui.subscriber.widget.view.EditSubscriberRecyclerView;
import com.ralsadex.cyberui.subscriber.widget.view.SubscriberRecyclerView;
import com.ralsadex.cyberui.templatedata.beandesc.IItemBean;

import java.util.ArrayList;
import java.util.List;

public class ListEditItem implements ListItem<ListEditItem.EditViewHolder> {

    private static final String TAG = "ListEditItem";

    private List<IItemBean> pageBeans;
    private boolean openIntellectSort;
    private SubscriberRecyclerView.IScrollListener iScrollListener;
    private EditSubscriberRecyclerView editSubscriberRecyclerView;
    private EditSubscriberRecyclerView.IDataChangedListener listener;
    /**
     * Built over the same list object as pageBeans, so adapter edits show through pageBeans until
     * updateList replaces both with a new list.
     */
    SubscribeAdapter subscribeAdapter;

    public ListEditItem(ArrayList<IItemBean> pageBeans, boolean openIntellectSort, EditSubscriberRecyclerView.IDataChangedListener listener) {
        this.pageBeans = pageBeans;
        this.openIntellectSort = openIntellectSort;
        this.listener = listener;

        subscribeAdapter = new SubscribeAdapter(pageBeans,SubscribeAdapter.EDIT_ITEM,openIntellectSort);
    }

    @Override
    public EditViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.subscriber_edit_layout_item, parent, false);
        return new EditViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final EditViewHolder viewHolder, int position) {
        Log.v(TAG,"onBindViewHolder");
        // Kept so updateFocus can reach the grid. It stays null until the first bind, and until
        // then updateFocus changes nothing on the grid.
        editSubscriberRecyclerView = viewHolder.editSubscriberRecyclerView;
        viewHolder.editSubscriberRecyclerView.setLayoutManager(
                new GridLayoutManager(viewHolder.itemView.getContext(), 6));
        viewHolder.editSubscriberRecyclerView.setAdapter(subscribeAdapter);
        viewHolder.editSubscriberRecyclerView.setListener(new EditSubscriberRecyclerView.IDataChangedListener() {

            @Override
            public void add(int position) {
                Log.v(TAG,"add position " + position);
                // The listener is told before the removal, so the item at that position is still
                // in the list when it runs.
                if(listener != null){
                    listener.add(position);
                }
                subscribeAdapter.remove(position);
                // Removing the last tile leaves nothing to edit or focus, so edit mode is closed
                // and the grid is made unfocusable.
                if(pageBeans.size() == 0){
                    Log.i(TAG,"remove updateFocus(false)");
                    viewHolder.editSubscriberRecyclerView.closeEdit();
                    updateFocus(false);
                }
            }

        });


        viewHolder.editSubscriberRecyclerView.setFocusListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.v(TAG,"viewHolder.recyclerView " + hasFocus);
                if (hasFocus) {
                    if(iScrollListener != null){
                        iScrollListener.onFocusChanged(ListEditItem.this, 0, true);
                    }
                }
            }
        });


        viewHolder.editSubscriberRecyclerView.setStateChangedListener(new BaseSubscriberRecyclerView.IStateChangedListener() {
            @Override
            public void stateChanged(boolean isEdit) {
                viewHolder.llEditContent.setVisibility(isEdit ? View.GONE : View.VISIBLE);
                viewHolder.llBackContent.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            }
        });

        // An empty grid, or one in intellect-sort mode, starts out unfocusable.
        if (pageBeans == null || pageBeans.size() == 0 || openIntellectSort) {
            updateFocus(false);
        }
    }

    public class EditViewHolder extends RecyclerView.ViewHolder {

        public View llEditContent;
        public View llBackContent;
        public EditSubscriberRecyclerView editSubscriberRecyclerView;

        public EditViewHolder(View view) {
            super(view);
            initView(view);
        }

        private void initView(View view) {
            editSubscriberRecyclerView = view.findViewById(R.id.tv_subscriber_edit);
            llEditContent = view.findViewById(R.id.ll_edit_content);
            llBackContent = view.findViewById(R.id.ll_back_content);
        }

        public EditSubscriberRecyclerView getEditSubscriberRecyclerView(){
            return editSubscriberRecyclerView;
        }

    }

    public void add(IItemBean item) {
        // Checked before the adapter appends, because the adapter adds to this same list and a
        // later check would never see it empty. The first item added makes the grid focusable
        // again.
        boolean wasEmpty = pageBeans.size() == 0;
        if(subscribeAdapter != null){
            subscribeAdapter.add(item);
        }
        if (wasEmpty){
            Log.i(TAG,"add updateFocus(true)");
            updateFocus(true);
        }
    }

    public void remove(int position) {
        if(subscribeAdapter != null){
            subscribeAdapter.remove(position);
        }
    }

    public void setScrollListener(SubscriberRecyclerView.IScrollListener iScrollListener) {
        this.iScrollListener = iScrollListener;
    }

    /**
     * Granting focus also switches the adapter out of intellect-sort mode; this object's own
     * openIntellectSort field is not changed.
     */
    public void updateFocus(boolean focus){
        if(focus){
            if(subscribeAdapter != null && subscribeAdapter.isOpenIntellectSort()){
                subscribeAdapter.setOpenIntellectSort(false);
            }
        }
        if (editSubscriberRecyclerView != null) {
            // A request for focus on an empty or null list becomes a refusal, so this method never
            // makes a grid with no tiles focusable.
            if(focus && (pageBeans == null || pageBeans.size() == 0)){
                editSubscriberRecyclerView.updateFocus(false);
                editSubscriberRecyclerView.setFocusable(false);
            }else{
                editSubscriberRecyclerView.updateFocus(focus);
                editSubscriberRecyclerView.setFocusable(focus);
            }
        }
    }

    /**
     * Focus is not recomputed here, so the grid keeps its current focusability until updateFocus
     * is called.
     */
    public void updateList(ArrayList<IItemBean> listAll,boolean openIntellectSort) {
        this.pageBeans = listAll;
        this.openIntellectSort = openIntellectSort;
        if(subscribeAdapter != null){
            subscribeAdapter.updateList(pageBeans,openIntellectSort);
        }
    }
}
