/*
 * Presents text tabs. onCreateViewHolder and onBindViewHolder are final and delegate to the
 * createTabTextView and onBindTabTextView hooks, which subclasses override to change how views are
 * set up and bound. Created views get 32 px of horizontal padding on their background layout and
 * have second focus enabled. Binding sets the title, clears middle focus and, when a live
 * focus-child listener exists, marks whether the view lies on the tab.
 */
package com.ralsadex.cyberui.tab.presenter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import com.ralsadex.cyberui.tab.ContainFocusChildListener;
import com.ralsadex.cyberui.tab.ITabClickListener;
import com.ralsadex.cyberui.tab.bean.TabViewBean;
import com.ralsadex.cyberui.tab.view.TabTextView;
import com.ralsadex.uicompat.TCLNavigationItem;

/**
 * TabTextPresenter,负责刷新标签view
 */
public class TabTextPresenter extends TabPresenter {

    public TabTextPresenter(Context context, ITabClickListener clickListener) {
        super(context, clickListener);
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Built with the parent's context rather than the stored one.
        TabTextView view = createTabTextView(parent.getContext());
        return new ViewHolder(view);
    }

    /**
     * 创建父级标签布局
     */
    protected TabTextView createTabTextView(Context ctx) {
        TabTextView view = new TabTextView(ctx);
        // 32 px on the left and right; top and bottom keep the layout's current values.
        setTextBackgroundPadding(view, 32);
        view.setSecondFocusEnable(true);
        return view;
    }

    /**
     * 设置父级字体间隔
     */
    protected void setTextBackgroundPadding(TCLNavigationItem view, int padding) {
        View backgroundLayout = view.getBackgroundLayout();
        // Views without a background layout are left unpadded.
        if (backgroundLayout != null) {
            backgroundLayout
                    .setPadding(padding, backgroundLayout.getPaddingTop(), padding, backgroundLayout.getPaddingBottom());
        }
    }

    @Override
    public final void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // The click handler is installed first, even when the item is then rejected as the wrong
        // type.
        super.onBindViewHolder(viewHolder, item);
        if (viewHolder.view instanceof TabTextView && item instanceof TabViewBean) {
            onBindTabTextView((TabTextView) viewHolder.view, (TabViewBean) item);
        } else {
            // A mismatched holder or item is only logged, and the view keeps its previous content.
            Log.e(getClass().getSimpleName(), "onBindViewHolder():: bad viewHolder or bad item!");
        }
    }

    /**
     * 绑定数据callback
     */
    protected void onBindTabTextView(TabTextView view, TabViewBean item) {
        view.setTextContent(item.getTitle());
        view.setMiddleFocusStatus(false);
        // 是否真正处于 TabView
        if (mContainFocusChildListenerRef == null) {
            return;
        }
        ContainFocusChildListener listener = mContainFocusChildListenerRef.get();
        if (listener == null) {
            return;
        }
        view.setIsLaidOnTab(listener.containFocusChild());
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        // Nothing needs to be done here.
    }

}
