/*
 * View contract for the page presenter: receives loaded cells, errors with load type, fetch delay
 * and category, and the end-of-feed signal.
 */
package com.ss.android.ott.uisdk.longvideo.view;

import com.ss.android.ott.uisdk.bean.CellRef;
import com.ss.android.ott.uisdk.mvp.MvpView;

import java.util.List;

public interface LVPageView extends MvpView {
    void showItems(final List<CellRef> cellRefList, final int loadType, final long fetchDelay, final String category);

    void showError(final String error, final int loadType, final long fetchDelay, final String category);

    void showEnd();
}
