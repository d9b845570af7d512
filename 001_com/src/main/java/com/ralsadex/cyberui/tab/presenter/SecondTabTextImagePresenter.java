/*
 * Text-and-image tab for the second-level row. It keeps the parent's style-derived text size but
 * turns off second focus on each view it creates, and binding sets only the title.
 */
package com.ralsadex.cyberui.tab.presenter;

import android.content.Context;

import com.ralsadex.cyberui.tab.ITabClickListener;
import com.ralsadex.cyberui.tab.bean.TabViewBean;
import com.ralsadex.cyberui.tab.view.TabTextView;

/**
 * 文本+图片的标签
 */
public class SecondTabTextImagePresenter extends SecondTabTextPresenter {
    public SecondTabTextImagePresenter(Context context, ITabClickListener listener) {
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
        // Replaces the parent bind, so middle focus status and the laid-on-tab flag are not
        // touched for these views.
        view.setTextContent(item.getTitle());
    }
}
