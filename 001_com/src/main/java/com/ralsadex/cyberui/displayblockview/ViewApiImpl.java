/*
 * Implements the view component: only block type 1 yields a presenter, a FlowPresenter bound to
 * the given home activity. Every other type gets null, and attach and detach do nothing.
 */
package com.ralsadex.cyberui.displayblockview;

import android.app.Application;

import androidx.leanback.widget.Presenter;

import com.ralsadex.cyber.IHomeMainActivity;
import com.ralsadex.cyberui.block.PresenterType;
import com.ralsadex.cyberui.displayblockview.block.flow.FlowPresenter;

import java.util.Map;

public class ViewApiImpl implements ViewApi {
    @Override
    public Presenter createPresenterByType(IHomeMainActivity activity, @PresenterType int cardType) {
        switch (cardType) {
            case 1:
                FlowPresenter presenter = new FlowPresenter();
                presenter.setHomeMainActivity(activity);
                return presenter;
            // Callers must handle null for any type without a presenter.
            default:
                return null;
        }
    }

    @Override
    public void attach(Application application, Map<String, String> map) {

    }

    @Override
    public void detach() {

    }
}
