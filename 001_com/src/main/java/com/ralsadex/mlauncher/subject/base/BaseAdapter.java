/*
 * Keeps items in a list that only grows through setData, and turns click and focus events from
 * item views into item-level callbacks on one AdapterListener. When the adapter is registered as a
 * view's click or focus listener, the event climbs the view tree to the enclosing RecyclerView,
 * finds the containing ViewHolder and adapter position, and then passes through overridable onItem
 * hooks to the listener. A missing RecyclerView, holder or listener ends the event silently.
 * Subclasses can call the five-argument hooks to attach a payload; the four-argument ones pass
 * null.
 */
package com.ralsadex.mlauncher.subject.base;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements View.OnFocusChangeListener, View.OnClickListener {

    protected List<T> mData = new ArrayList<>();

    private AdapterListener mAdapterListener;

    public void setAdapterListener(AdapterListener listener) {
        this.mAdapterListener = listener;
    }

    /**
     * Appends rather than replaces, and null is ignored. When the list was empty before the call,
     * everything is redrawn; later calls announce only the new range. For example, adding 3 items
     * to 5 existing ones gives notifyItemRangeInserted(5, 3).
     */
    public void setData(List<T> data) {
        if (data != null) {
            int startPosition = mData.size();
            mData.addAll(data);
            if (startPosition == 0) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeInserted(startPosition, data.size());
            }
        }
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public void onClick(View v) {
        RecyclerView recyclerView = getParentRecyclerView(v);
        if (recyclerView != null) {
            RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(v);
            if (holder != null) {
                onItemClicked(holder, v, recyclerView.getChildAdapterPosition(v));
            }
        }
    }

    protected void onItemClicked(RecyclerView.ViewHolder vh, View v, int position) {
        dispatchItemClicked(vh, v, position, null);
    }

    protected void onItemClicked(RecyclerView.ViewHolder vh, View view, int position, @Nullable Object payload) {
        dispatchItemClicked(vh, view, position, payload);
    }

    private void dispatchItemClicked(RecyclerView.ViewHolder holder, View view, int position, @Nullable Object payload) {
        if (mAdapterListener != null) {
            mAdapterListener.onItemClicked(holder, view, position, payload);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        RecyclerView recyclerView = getParentRecyclerView(v);
        if (recyclerView != null) {
            RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(v);
            if (holder != null) {
                onItemFocusChange(holder, v, hasFocus, recyclerView.getChildAdapterPosition(v));
            }
        }
    }

    protected void onItemFocusChange(RecyclerView.ViewHolder holder, View v, boolean hasFocus, int position) {
        dispatchFocusChange(holder, v, hasFocus, position, null);
    }

    protected void onItemFocusChange(RecyclerView.ViewHolder holder, View view, boolean hasFocus, int position, @Nullable Object payload) {
        dispatchFocusChange(holder, view, hasFocus, position, payload);
    }

    private void dispatchFocusChange(RecyclerView.ViewHolder holder, View view, boolean hasFocus, int position, @Nullable Object payload) {
        if (mAdapterListener != null) {
            mAdapterListener.onItemFocusChange(holder, view, hasFocus, position, payload);
        }
    }

    /**
     * Walks up parent links, starting with v itself. It returns null when v is null or when the
     * chain reaches a parent that is not a View, as at the window root.
     */
    protected final RecyclerView getParentRecyclerView(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        } else if (v != null && v.getParent() instanceof View) {
            return getParentRecyclerView((View) v.getParent());
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Empties the list without notifying the RecyclerView, so the caller has to request a redraw;
     * the next setData then takes the full-refresh branch.
     */
    public void clearData(){
        mData.clear();
    }

    /**
     * Returns the backing list itself, so changes made through it are not announced to the
     * RecyclerView.
     */
    public List<T> getData(){
        return mData;
    }

}
