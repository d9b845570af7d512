/*
 * Chooses the presenter for each item of the second-level tab row. TabViewBean items are matched
 * by display type, SubscriberBean items get the subscriber presenter, and any other object gets
 * null. One presenter of each kind is built in the constructor and shared by every item. No
 * focus-child listener is handed to these presenters here, so their bind step that marks views as
 * laid on the tab returns early.
 */
package com.ralsadex.cyberui.tab.presenter;

import android.content.Context;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import com.ralsadex.cyberui.tab.ITabClickListener;
import com.ralsadex.cyberui.tab.bean.SubscriberBean;
import com.ralsadex.cyberui.tab.bean.TabViewBean;

/**
 * SecondTabPresenterSelector 选择器
 */
public class SecondTabPresenterSelector extends PresenterSelector {
    private final Context mContext;
    /**
     * Declared with the base text type but holds the second-level subclass, which sizes its text
     * from a style.
     */
    private final TabTextPresenter mTextPresenter;
    private final TabImagePresenter mImagePresenter;
    private final SecondTabTextImagePresenter mTextAndImagePresenter;
    private final SubscriberPresenter mSubscriberPresenter;

    public SecondTabPresenterSelector(Context ctx, ITabClickListener clickListener) {
        mContext = ctx;
        mTextPresenter = new SecondTabTextPresenter(mContext, clickListener);
        mImagePresenter = new TabImagePresenter(mContext, clickListener);
        mTextAndImagePresenter = new SecondTabTextImagePresenter(mContext, clickListener);
        mSubscriberPresenter = new SubscriberPresenter(mContext);
    }

    @Override
    public Presenter getPresenter(Object item) {
        if (item instanceof TabViewBean) {
            return getTabPresenter((TabViewBean) item);
        } else if (item instanceof SubscriberBean) {
            return mSubscriberPresenter;
        }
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
                // Unknown display types, including 0 from an unset bean, fall back to plain text.
                return mTextPresenter;
        }
    }
}
