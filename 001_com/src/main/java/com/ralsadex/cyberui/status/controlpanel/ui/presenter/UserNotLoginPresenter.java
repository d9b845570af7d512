/*
 * Supplies the control-panel card shown when no user is signed in. It inflates a fixed layout,
 * passes the shared focus and click listeners to its view holder and never binds data, so all of
 * the card's content comes from the layout. When the card gains or loses focus, the login text
 * follows it through its selected state.
 */
package com.ralsadex.cyberui.status.controlpanel.ui.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import com.ralsadex.cyberui.status.R;
import com.ralsadex.cyberui.status.controlpanel.BlockGetFocusLongListener;
import com.ralsadex.cyberui.status.controlpanel.BlockItemClickListener;
import com.ralsadex.uicompat.TCLTextView;

import java.util.Collections;

/**
 * 个人中心未登录模块
 *
 */
public class UserNotLoginPresenter extends BasePanelPresenter<Object> {

    public UserNotLoginPresenter(BlockGetFocusLongListener clickEnableListener, BlockItemClickListener listener) {
        // The empty list means the presenter holds no data of its own.
        super(Collections.emptyList(), clickEnableListener, listener);
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Returns null rather than inflating when there is no parent or context.
        if (parent == null || parent.getContext() == null) {
            return null;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_panel_menu_user_not_login, parent, false);
        return new UserNotLoginViewHolder(view, mGetFocusLongListener, mOnItemClickListener);
    }

    private static class UserNotLoginViewHolder extends BasePanelViewHolder {

        private final TCLTextView mLoginTextView;

        public UserNotLoginViewHolder(View view, BlockGetFocusLongListener getFocusChangeListener,
                                      BlockItemClickListener onItemClickListener) {
            super(view, getFocusChangeListener, onItemClickListener);
            mLoginTextView = view.findViewById(R.id.tv_user_login);
        }

        public void onFocusChange(View itemView, boolean hasFocus) {
            super.onFocusChange(itemView, hasFocus);
            mLoginTextView.setSelected(hasFocus);
        }

        /**
         * Nothing is bound, because the card shows only static layout content.
         */
        @Override
        void onBind() {
            // do nothing
        }

    }
}
