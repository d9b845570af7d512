/*
 * Base for leanback presenters that bind a list of panel items to view holders which pass clicks
 * and long focus on to shared listeners. onBindViewHolder finds the item's index in the
 * presenter's list and hands the item, index and list size to the holder, then calls its onBind
 * hook. onUnbindViewHolder clears focus and selection. Each holder starts a one-second timer when
 * its view gains focus, and reports the bound item to the long-focus listener if the timer fires.
 * Losing focus or clicking cancels that timer, and a click reports the item to the click listener.
 */
package com.ralsadex.cyberui.status.controlpanel.ui.presenter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.leanback.widget.Presenter;

import com.ralsadex.cyberui.status.controlpanel.BlockGetFocusLongListener;
import com.ralsadex.cyberui.status.controlpanel.BlockItemClickListener;

import java.util.List;

public abstract class BasePanelPresenter<T> extends Presenter {

    private static final String TAG = BasePanelPresenter.class.getSimpleName();
    /**
     * The list backing the row is used only for indexOf and size while binding. The index passed
     * to holders is the first match by equals, or -1 when the item is not in the list.
     */
    protected final List<T> mDatas;
    protected final BlockGetFocusLongListener mGetFocusLongListener;
    protected final BlockItemClickListener mOnItemClickListener;

    public BasePanelPresenter(List<T> datas, BlockGetFocusLongListener getFocusLongListener, BlockItemClickListener onItemClickListener) {
        this.mDatas = datas;
        this.mGetFocusLongListener = getFocusLongListener;
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        if (viewHolder instanceof BasePanelViewHolder) {
            BasePanelViewHolder holder = (BasePanelViewHolder) viewHolder;
            // A position of -1 reaches the holder for an item missing from mDatas; the menu holder
            // treats a negative position as unknown and leaves its background as it was.
            holder.setItem(item, mDatas.indexOf(item), mDatas.size());
            holder.onBind();
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item, List<Object> payloads) {
        // Leanback's default payload bind forwards to the two-argument onBindViewHolder above, so
        // a partial update still runs a full setItem and onBind.
        super.onBindViewHolder(viewHolder, item, payloads);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        if (viewHolder instanceof BasePanelViewHolder) {
            BasePanelViewHolder holder = (BasePanelViewHolder) viewHolder;
            holder.onUnbind();
        }
    }

    public abstract static class BasePanelViewHolder extends ViewHolder implements View.OnFocusChangeListener, View.OnClickListener {

        private final BlockGetFocusLongListener mGetFocusLongListener;
        private final BlockItemClickListener mOnItemClickListener;
        /**
         * Handler() takes the looper of the thread that builds the holder, so the delayed
         * long-focus report runs on that thread.
         */
        private final Handler mHandler = new Handler();
        private final Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                // The item is read when the timer fires, so the listener gets whatever item is
                // bound at that moment.
                if (mGetFocusLongListener != null && mItemBean != null) {
                    mGetFocusLongListener.blockGetFocusLong(mItemBean);
                }
            }
        };
        protected Object mItemBean;
        protected int mPosition;
        protected int mItemCount;
        protected Context mContext;

        public BasePanelViewHolder(View view, BlockGetFocusLongListener getFocusLongListener, BlockItemClickListener onItemClickListener) {
            super(view);
            mContext = view.getContext();
            mGetFocusLongListener = getFocusLongListener;
            mOnItemClickListener = onItemClickListener;
            view.setOnFocusChangeListener(this);
            view.setOnClickListener(this);
        }

        public void setItem(Object item, int mPosition, int mItemCount) {
            this.mItemBean = item;
            this.mPosition = mPosition;
            this.mItemCount = mItemCount;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            Log.i(TAG, "onFocusChange: " + this.view.getClass().getSimpleName() + ",,, hasFocus is:" + hasFocus);
            view.setSelected(hasFocus);
            if (hasFocus) {
                // Example: focus gained at 0 ms and held, the listener fires at 1000 ms; focus
                // lost at 600 ms removes the pending runnable and nothing fires.
                mHandler.postDelayed(mRunnable, 1000);
            } else {
                mHandler.removeCallbacks(mRunnable);
            }
        }

        @Override
        public void onClick(View v) {
            // Cancelling first keeps a click within the first second from also producing a
            // long-focus report.
            mHandler.removeCallbacks(mRunnable);
            if (mOnItemClickListener != null && mItemBean != null) {
                mOnItemClickListener.blockClick(mItemBean);
            }
        }

        /**
         * Subclasses fill their views here from mItemBean, mPosition and mItemCount; the presenter
         * calls it only after setItem.
         */
        abstract void onBind();

        public void onUnbind() {
            if (view != null) {
                final View view = this.view;
                // If the view held focus, clearing it runs onFocusChange with false, which removes
                // any pending long-focus runnable before the holder is reused.
                view.clearFocus();
                view.setSelected(false);
            }
        }
    }
}
