/*
 * Chooses the presenter for each item of the first-level tab row. TabViewBean items are matched by
 * display type, SubscriberBean items get the subscriber presenter, and other objects get null. All
 * presenters are built once in the constructor and shared across items. The focus-child listener
 * is handed only to the text and image presenters; the text-and-image presenter gets none and
 * overrides the bind step that would use it.
 */
package com.ralsadex.cyberui.tab.presenter;

import android.content.Context;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import com.ralsadex.cyberui.tab.ContainFocusChildListener;
import com.ralsadex.cyberui.tab.ITabClickListener;
import com.ralsadex.cyberui.tab.bean.SubscriberBean;
import com.ralsadex.cyberui.tab.bean.TabViewBean;

/**
 * TabPresenterSelector 选择器
 */
public class TabPresenterSelector extends PresenterSelector {
    private final Context mContext;
    private final TabTextPresenter mTextPresenter;
    private final TabImagePresenter mImagePresenter;
    private final TabTextAndImagePresenter mTextAndImagePresenter;
    private final SubscriberPresenter mSubscriberPresenter;

    public TabPresenterSelector(Context ctx, ITabClickListener clickListener, ContainFocusChildListener listener) {
        mContext = ctx;
        mTextPresenter = new TabTextPresenter(mContext, clickListener);
        // Set right after construction, so the first bind can already query whether the row
        // contains the focused child.
        mTextPresenter.setContainFocusChildListener(listener);
        mImagePresenter = new TabImagePresenter(mContext, clickListener);
        mImagePresenter.setContainFocusChildListener(listener);
        mTextAndImagePresenter = new TabTextAndImagePresenter(mContext, clickListener);
        mSubscriberPresenter = new SubscriberPresenter(mContext);
    }

    @Override
    public Presenter getPresenter(Object item) {
        if (item instanceof TabViewBean) {
            return getTabPresenter((TabViewBean) item);
        } else if (item instanceof SubscriberBean) {
            return mSubscriberPresenter;
        }
        // Unknown item types get no presenter.
        return null;
    }

    private Presenter getTabPresenter(TabViewBean item) {
        switch (item.getDisplayType()) {
            case TabViewBean.DISPLAY_TEXT:
                return mTextPresenter;
            case TabViewBean.DISPLAY_IMAGE:
                return mImagePresenter;
            case TabViewBean.DISPLAY_TEXT_IMAGE:
                return mTextAndImagePresenter;
            default:
                // Display type 0 from an unset bean, or any other unknown value, renders as text.
                return mTextPresenter;
        }
    }

}
