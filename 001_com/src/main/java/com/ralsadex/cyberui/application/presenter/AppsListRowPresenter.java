/*
 * Lays out the rows of a leanback list and reports when row views attach. Each bound row takes its
 * item spacing and its top and bottom margins from the RowConfig registered for the class of the
 * row's first item. Attaching a row view to the window is passed on to one optional listener.
 * Configs must be registered with addRowConfig before rows are bound. An empty row, or a row whose
 * first item matches no registered class, keeps whatever spacing and margins its view already had.
 */
package com.ralsadex.cyberui.application.presenter;

import android.view.ViewGroup;

import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ListRowView;
import androidx.leanback.widget.RowPresenter;

import com.ralsadex.cyberui.application.utils.RowConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Rows of the all-apps list: each row is laid out by the RowConfig of the class of its items
 * (recommended blocks, apps), and a listener hears when a row is attached to the window.
 */
public class AppsListRowPresenter extends ListRowPresenter {
    public interface OnRowAttachToWindowListener {
        void onRowAttachToWindow(RowPresenter.ViewHolder rowViewHolder);
    }

    private final Map<Class<?>, RowConfig> mRowConfigs = new HashMap<>();
    private OnRowAttachToWindowListener mOnRowAttachToWindowListener;

    public AppsListRowPresenter() {
        // No zoom on focus and no focus dimmer; the row shadow is turned off as well.
        super(FocusHighlight.ZOOM_FACTOR_NONE, false);
        setShadowEnabled(false);
    }

    /**
     * A second config for the same class replaces the first, and it only reaches rows bound after
     * this call.
     */
    public void addRowConfig(Class<?> itemClass, RowConfig config) {
        mRowConfigs.put(itemClass, config);
    }

    public void setOnRowAttachToWindowListener(OnRowAttachToWindowListener listener) {
        mOnRowAttachToWindowListener = listener;
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        super.onBindRowViewHolder(holder, item);
        RowConfig config = null;
        // Only the first item decides the config. For example, a row that starts with a
        // BlockResourceBean uses that class's config even if later items are of another class.
        if (item instanceof ListRow && ((ListRow) item).getAdapter().size() > 0) {
            Object first = ((ListRow) item).getAdapter().get(0);
            // When the first item is an instance of more than one registered class, the match seen
            // last in the map's iteration order is used.
            for (Map.Entry<Class<?>, RowConfig> e : mRowConfigs.entrySet()) {
                if (e.getKey().isInstance(first)) {
                    config = e.getValue();
                }
            }
        }
        if (config != null) {
            // The margins live on the grid's parent ListRowView; any other parent gets the spacing
            // but no margins.
            ListRowView rowView = ((ViewHolder) holder).getGridView().getParent() instanceof ListRowView
                    ? (ListRowView) ((ViewHolder) holder).getGridView().getParent() : null;
            ((ViewHolder) holder).getGridView().setHorizontalSpacing(config.itemSpacing);
            if (rowView != null && rowView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rowView.getLayoutParams();
                lp.topMargin = config.margin.top;
                lp.bottomMargin = config.margin.bottom;
                // Setting the layout params again applies the changed margins to the row.
                rowView.setLayoutParams(lp);
            }
        }
    }

    @Override
    protected void onRowViewAttachedToWindow(RowPresenter.ViewHolder vh) {
        super.onRowViewAttachedToWindow(vh);
        // With no listener set, attachment is only handled by the superclass.
        if (mOnRowAttachToWindowListener != null) {
            mOnRowAttachToWindowListener.onRowAttachToWindow(vh);
        }
    }
}
