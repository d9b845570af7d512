/*
 * Describable entry for the subscribe category. Its description is the localized subscribe string,
 * and a click starts the subscriber edit screen through an implicit intent action, with a custom
 * transition.
 */
package com.ralsadex.cyberui.tab.bean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralsadex.cyberui.middleware.widget.Describable;
import com.ralsadex.cyberui.tab.R;

/**
 * 订阅分类
 */
public class SubscriberBean implements Describable {
    private String mTitle;
    private Context mContext;

    public SubscriberBean(Context mContext) {
        this.mContext = mContext;
        // The title is read once here, so later description calls keep the string resolved at
        // construction.
        mTitle = mContext.getResources().getString(R.string.subscribe);
    }

    @Override
    public String description() {
        return mTitle;
    }

    @Override
    public void click(String scheme) {
        Intent intent = new Intent("com.ralsadex.cyberui.subscriber.edit");
        // Only an Activity context starts the screen, and any other context makes the click do
        // nothing. This check also keeps the cast for the transition valid.
        if (mContext instanceof Activity) {
            mContext.startActivity(intent);
            ((Activity) mContext).overridePendingTransition(R.anim.activity_show, R.anim.activity_hide);
        }
    }

    @Override
    public String[] multiExplanation() {
        return null;
    }

    @Override
    public boolean valid() {
        return true;
    }
}
