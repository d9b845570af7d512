/*
 * Base for the rotate list presenters: it holds one item click listener that subclasses read
 * through getItemViewClickedListener, and each set call replaces the previous one.
 */
package com.ralsadex.cyberui.displayblockview.block.rotatevideo.presenter;

import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.Presenter;

import com.ralsadex.cyberui.middleware.widget.verticalrotate.interfaces.ItemClickListener;

public abstract class RotatePresenter extends Presenter implements ItemClickListener {
    private BaseOnItemViewClickedListener mItemViewClickedListener;

    @Override
    public void setOnItemViewClickedListener(BaseOnItemViewClickedListener listener) {
        this.mItemViewClickedListener = listener;
    }

    @Override
    public BaseOnItemViewClickedListener getItemViewClickedListener() {
        return mItemViewClickedListener;
    }

}
