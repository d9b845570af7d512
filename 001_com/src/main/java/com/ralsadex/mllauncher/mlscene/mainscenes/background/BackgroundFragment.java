/*
 * Base for background fragments that delays view setup until the fragment has both a created view
 * and a visible flag, then passes later hide and show changes to subclasses. setVisible may arrive
 * before or after onViewCreated, and whichever runs second calls initView.
 */
package com.ralsadex.mllauncher.mlscene.mainscenes.background;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * desc   :背景Fragment的超类，
 * 用户可见的回调在{@link BackgroundFragment#setVisible(boolean)}中
 */
public abstract class BackgroundFragment extends Fragment {
    protected View backgroundView;
    /**
     * isInitView marks onViewCreated done, isInitData marks initView done, and needReload marks a
     * hide since the last show.
     */
    protected boolean isInitView = false;
    protected boolean isInitData = false;
    protected boolean isVisible = false;
    protected boolean needReload = false;

    public void setBackgroundView(View backgroundView) {
        this.backgroundView = backgroundView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isInitView = true;
        // Visibility set before the view existed is acted on here.
        if (isVisible) {
            initView();
            isInitData = true;
            handleVisible();
        }
    }

    //设置背景是否显示中，是可见的回调
    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
        if (!isInitView) {
            return;
        }
        if (isVisible) {
            if (!isInitData) {
                initView();
                isInitData = true;
            }
            // handleVisible runs only after a hide set needReload, so repeated setVisible(true)
            // calls do not trigger it again.
            if (needReload) {
                handleVisible();
            }
            needReload = false;
        } else {
            needReload = true;
            handleInVisible();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the view reference so the destroyed fragment no longer holds it.
        backgroundView = null;
    }

    /**
     * 不可见的回调
     */
    protected abstract void handleInVisible();

    /**
     * 可见时的回调
     */
    protected void handleVisible() {
    }

    /**
     * 初始化View
     */
    protected abstract void initView();
}
