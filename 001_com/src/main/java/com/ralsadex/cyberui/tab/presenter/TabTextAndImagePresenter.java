/*
 * First-level text-and-image tab presenter. It builds the standard text tab view with second focus
 * turned off and binds only the title.
 */
package com.ralsadex.cyberui.tab.presenter;

import android.content.Context;

import com.ralsadex.cyberui.tab.ITabClickListener;
import com.ralsadex.cyberui.tab.bean.TabViewBean;
import com.ralsadex.cyberui.tab.view.TabTextView;

/**
 * 文本+图片的标签
 */
public class TabTextAndImagePresenter extends TabTextPresenter {
    public TabTextAndImagePresenter(Context context, ITabClickListener listener) {
        super(context, listener);
    }

    @Override
    protected TabTextView createTabTextView(Context ctx) {
        TabTextView view = super.createTabTextView(ctx);
        view.setSecondFocusEnable(false);
        return view;
    }

    @Override
    protected void onBindTabTextView(TabTextView view, TabViewBean item) {
        // Overrides the parent bind, so middle focus status and the laid-on-tab flag are left as
        // they were.
        view.setTextContent(item.getTitle());
    }

}
