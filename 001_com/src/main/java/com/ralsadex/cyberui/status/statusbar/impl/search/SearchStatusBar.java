/*
 * Search entry for the status bar: a member view whose initUI gives it a search background, a
 * search icon and a fixed 搜索 label, and whose startApp does nothing when invoked.
 */
package com.ralsadex.cyberui.status.statusbar.impl.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ralsadex.cyberui.status.R;
import com.ralsadex.cyberui.status.statusbar.base.MemberView_F;

public class SearchStatusBar extends MemberView_F {

    public SearchStatusBar(Context context) {
        this(context, null);
    }

    public SearchStatusBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchStatusBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initUI() {
        // Base setup runs first so the background, icon and label set below are applied over
        // whatever it establishes.
        super.initUI();
        setBackgroundResource(R.drawable.bg_search_status_bar);
        iconView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_sec_search));
        txt.setText("搜索");
    }

    @Override
    protected void startApp(View view) {
    }
}
