/*
 * A FrameLayout item that inflates the install-necessary layout into itself and makes the inner
 * download button the focusable element. It holds one ScrollListener, which other code registers
 * through addScrollListener.
 */
package com.ralsadex.cyberui.application.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralsadex.cyberui.application.R;
import com.ralsadex.cyberui.application.utils.ScrollListener;
import com.ralsadex.uicompat.TCLButton;

public class InstallNecessaryItemView extends FrameLayout {

    public ScrollListener scrollListener;

    public InstallNecessaryItemView(@NonNull Context context) {
        this(context, null);
    }

    public InstallNecessaryItemView(@NonNull Context context,
                                    @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InstallNecessaryItemView(@NonNull Context context, @Nullable AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        initView(context);
    }

    private void initView(Context context) {
        // Clears the focusable flag the constructor has just set, so the frame itself takes no
        // focus and the download_bt button found below receives it instead.
        setFocusable(false);
        LayoutInflater.from(context).inflate(R.layout.install_necessary_itemview, this, true);
        TCLButton appInstallBt = findViewById(R.id.download_bt);
        appInstallBt.setFocusable(true);
    }

    /**
     * Keeps only one listener; a later call replaces the earlier one.
     */
    public void addScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
