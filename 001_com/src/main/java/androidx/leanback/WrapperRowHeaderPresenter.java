/*
 * Builds and binds row headers for leanback rows as WrapperRowHeaderView instances created in code
 * rather than inflated from layouts. onCreateViewHolder wraps each view in a WrapperViewHolder.
 * onBindViewHolder reads the row's HeaderItem and, when it is a WrapperHeaderItem, copies its
 * color, typeface, size, padding, gradient and text onto the view.
 */
package androidx.leanback;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowHeaderPresenter;

public class WrapperRowHeaderPresenter extends RowHeaderPresenter {
    private static final int LAYOUT_ROWHEADER = -1;
    public static final int LEFT_PADDING = 120;

    public WrapperRowHeaderPresenter() {
        // The layout id is never inflated here, because onCreateViewHolder creates the view
        // directly.
        super(LAYOUT_ROWHEADER, false);
    }

    /**
     * Creates a {@link WrapperRowHeaderView}
     */
    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        WrapperRowHeaderView rowHeaderView = new WrapperRowHeaderView(parent.getContext());
        // Headers are kept out of accessibility traversal.
        rowHeaderView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        return new WrapperViewHolder(rowHeaderView);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // A null item gives a null header and hides the view. A non-null item must be a Row, or
        // the cast throws.
        HeaderItem headerItem = item == null ? null : ((Row) item).getHeaderItem();
        RowHeaderPresenter.ViewHolder vh = (RowHeaderPresenter.ViewHolder) viewHolder;

        if (headerItem == null) {
            viewHolder.view.setVisibility(View.GONE);
        } else {
            // Only the pairing of a WrapperViewHolder with a WrapperHeaderItem is styled; any
            // other combination leaves the view as it was.
            if (vh instanceof WrapperViewHolder && headerItem instanceof WrapperHeaderItem) {
                WrapperHeaderItem temp = (WrapperHeaderItem) headerItem;
                WrapperViewHolder holder = (WrapperViewHolder) vh;
                holder.view.setVisibility(View.VISIBLE);
                holder.mWrapperTitleView.setTitleVisiable(true);
                // An empty or null name hides the header and zeroes its padding so that it takes
                // no space.
                if (TextUtils.isEmpty(headerItem.getName())) {
                    holder.view.setVisibility(View.GONE);
                    holder.mWrapperTitleView.setTitleVisiable(false);
                    holder.mWrapperTitleView.setVisibility(View.GONE);
                    holder.mWrapperTitleView.setPadding(0, 0, 0, 0);
                } else {
                    holder.mWrapperTitleView.setVisibility(View.VISIBLE);
                    holder.mWrapperTitleView.setTextColor(temp.getTextColor());
                    holder.mWrapperTitleView.setTypeface(temp.getTypeFace());
                    holder.mWrapperTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, temp.getTextSize());
                    holder.mWrapperTitleView.setIncludeFontPadding(false);

                    int firstItemBottomPadding = 40;

                    // Every header gets LEFT_PADDING (120) on the left and 93 on top; only a
                    // header whose id is -1000 gets 40 at the bottom. For example, id 5 yields
                    // (120, 93, 0, 0) and id -1000 yields (120, 93, 0, 40).
                    holder.mWrapperTitleView.setPadding(LEFT_PADDING, 93, 0, temp.getId() == -1000L ? firstItemBottomPadding : 0);

                    // The gradient shader is installed only when the item asks for one; otherwise
                    // the view is left as it is.
                    if (temp.getUseGradientColor()) {
                        holder.mWrapperTitleView.setGradientColor(temp.getStartColor(), temp.getEndColor());
                    }
                    // A span, when present, takes precedence over the plain name.
                    if (temp.getSpan() == null) {
                        holder.mWrapperTitleView.setText(temp.getName());
                    } else {
                        holder.mWrapperTitleView.setText(temp.getSpan());
                    }

                }
            }
        }
    }

    /**
     * Keeps a typed reference to the header view, so binding can call its text and gradient
     * methods without casting.
     */
    public static class WrapperViewHolder extends ViewHolder {
        public WrapperRowHeaderView mWrapperTitleView;

        public WrapperViewHolder(WrapperRowHeaderView view) {
            super(view);
            mWrapperTitleView = view;
        }
    }
}
