/*
 * Base for tab presenters. It keeps the context and a click listener, and on each bind installs a
 * view click handler that passes the bound TabViewBean to that listener. Subclasses can also be
 * given a focus-child listener, held weakly, which they query while binding.
 */
package com.ralsadex.cyberui.tab.presenter;

import android.content.Context;
import android.util.Log;

import androidx.leanback.widget.Presenter;

import com.ralsadex.cyberui.tab.ContainFocusChildListener;
import com.ralsadex.cyberui.tab.ITabClickListener;
import com.ralsadex.cyberui.tab.bean.TabViewBean;

import java.lang.ref.WeakReference;

/**
 * TabPresenter, 增加了 mContainFocusChildListenerRef;
 */
public abstract class TabPresenter extends Presenter {
    private static final String TAG = TabPresenter.class.getSimpleName();

    protected Context mContext;
    /**
     * Weak so the presenter does not keep the listener alive. Readers must null-check both the
     * reference and its target.
     */
    protected WeakReference<ContainFocusChildListener> mContainFocusChildListenerRef;
    protected ITabClickListener iTabClickListener;

    public TabPresenter(Context context, ITabClickListener listener) {
        mContext = context;
        iTabClickListener = listener;
    }

    public void setContainFocusChildListener(ContainFocusChildListener listener) {
        mContainFocusChildListenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        setOnClick(viewHolder, item);
    }

    protected void setOnClick(ViewHolder viewHolder, final Object item) {
        // Items that are not TabViewBean get no new handler, so a handler set by an earlier bind
        // stays on the view.
        if (viewHolder == null || !(item instanceof TabViewBean)) {
            return;
        }

        // The lambda captures this item, and each bind replaces the view's listener, so a click
        // always reports the item bound last.
        setOnClickListener(viewHolder, view -> {
            Log.d(TAG, "onBind: onClick " + item + ",iTabClickListener " + iTabClickListener);
            if (iTabClickListener != null) {
                iTabClickListener.onClick((TabViewBean) item);
            }
        });
    }
}
