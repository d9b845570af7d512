/*
 * Presenter for navigation tabs, each a TCLNavigationItem showing an ApplicationTabBean's title. A
 * key listener on each tab takes D-pad up presses and plays a rebound animation on the tab instead
 * of moving focus upward.
 */
package com.ralsadex.cyberui.application.presenter;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import com.ralsadex.cyberui.application.arch.ApplicationTabBean;
import com.ralsadex.cyberui.middleware.util.BlockAnimUtil;
import com.ralsadex.uicompat.TCLNavigationItem;

public class AppTabPresenter extends Presenter {
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        TCLNavigationItem ib = new TCLNavigationItem(parent.getContext());
        return new ViewHolder(ib);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        ApplicationTabBean tabBean = (ApplicationTabBean) item;
        TCLNavigationItem ib = (TCLNavigationItem) viewHolder.view;
        ib.setTextContent(tabBean.getTitle());

        viewHolder.view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the key-down event is handled, so one press triggers one rebound; the
                // matching key-up event still falls through.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                        BlockAnimUtil.rebound(viewHolder.view, 1);
                        // Returning true consumes the press, so focus does not move up past the
                        // tabs.
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        // Removes the listener so a recycled tab keeps no handler from its earlier bind.
        viewHolder.view.setOnKeyListener(null);
    }
}
