/*
 * Chooses a row presenter for recent/favorite items. A RecentHistoryFavoriteBean with data type
 * 102 goes to the shared AppPresenter, and any other bean of that class goes to
 * AllRecordPresenter.
 */
package com.ralsadex.cyberui.recents.presenter;

import android.content.Context;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import com.ralsadex.cyberui.recents.base.data.entity.RecentHistoryFavoriteBean;

public class HisFavPresenterSelector extends PresenterSelector {

    /**
     * Both presenters are created once in the constructor and reused for every item, so they must
     * not keep per-item state.
     */
    private final AllRecordPresenter normalPresenter;
    private final AppPresenter appPresenter;
    private Context mContext;

    public HisFavPresenterSelector(Context context) {
        this.mContext = context;
        this.normalPresenter = new AllRecordPresenter(mContext);
        this.appPresenter = new AppPresenter(mContext);
    }

    @Override
    public Presenter getPresenter(Object item) {
        Presenter presenter = null;
        if (item instanceof RecentHistoryFavoriteBean) {
            if (((RecentHistoryFavoriteBean)item).getDataType() == 102) {
                presenter = appPresenter;
            }else {
                presenter = normalPresenter;
            }
        }
        // Items that are not RecentHistoryFavoriteBean get null.
        return presenter;
    }
}
