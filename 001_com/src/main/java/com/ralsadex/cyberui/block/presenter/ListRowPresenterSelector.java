/*
 * Returns the same lazily created CyberListRowPresenter for every row item, whatever its type, so
 * all rows share one presenter instance, while getPresenters is left to the superclass.
 */
package com.ralsadex.cyberui.block.presenter;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import com.ralsadex.cyberui.middleware.presenter.CyberListRowPresenter;

public class ListRowPresenterSelector extends PresenterSelector {
    private static final String TAG = ListRowPresenterSelector.class.getSimpleName();

    private CyberListRowPresenter mCyberListRowPresenter = null;

    @Override
    public Presenter getPresenter(Object item) {
        if (mCyberListRowPresenter == null){
            mCyberListRowPresenter = new CyberListRowPresenter(0, false);
        }
        return mCyberListRowPresenter;
    }

    @Override
    public Presenter[] getPresenters() {
        return super.getPresenters();
    }
}
