/*
 * Leanback row-header presenter for the app list. It shows the header name, a total app count and
 * a menu hint. Rows with a null header item are hidden. The title color comes from the
 * AppHeaderItem select flag and is applied again each time a header is attached to the window. A
 * header whose item asks for the menu gets the view tag true, shows the menu hint and is stored as
 * the presenter's menu holder. Other headers get the tag false. The display mode passed through
 * IDisplay is only stored here.
 */
package com.ralsadex.cyberui.application.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowHeaderPresenter;

import com.ralsadex.cyberui.application.R;
import com.ralsadex.cyberui.application.bean.AppHeaderItem;
import com.ralsadex.cyberui.application.display.IDisplay;
import com.ralsadex.uicompat.TCLRemoteTips;
import com.ralsadex.uicompat.TCLTextView;

public class AppsHeaderPresenter extends RowHeaderPresenter implements IDisplay {

    /**
     * Context for string and color lookups; view holders get the same context when created.
     */
    private Context mContext;
    /**
     * Set by a holder's bindSelect when its header shows the menu; a later such holder replaces
     * the earlier one.
     */
    private ViewHolder mMenuHolder;
    private int mDisplayMode = 1;

    public AppsHeaderPresenter(Context context) {
        // Makes the null-item branch of onBind hide the whole header view.
        setNullItemVisibilityGone(true);
        mContext = context;
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_application_header_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(root, mContext);
        // Starts each new header at select level 0.
        setSelectLevel(viewHolder, 0.0f);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // A null row gives a null header item, which onBind turns into an empty, hidden header.
        HeaderItem headerItem = item == null ? null : ((Row) item).getHeaderItem();
        ViewHolder vh = (ViewHolder) viewHolder;
        vh.onBind(headerItem, this);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        ((ViewHolder) viewHolder).unbind();
    }

    /**
     * Empty override, so changes in select level do not change how the header looks.
     */
    @Override
    protected void onSelectLevelChanged(RowHeaderPresenter.ViewHolder holder) {

    }

    /**
     * Reapplies the select color and the menu state on attach, and only for a bound header with a
     * title view, since bindSelect uses both without checking.
     */
    @Override
    public void onViewAttachedToWindow(Presenter.ViewHolder holder) {
        ViewHolder vh = (ViewHolder) holder;
        if (vh.mHeaderItem != null && vh.mTitleView != null) {
            vh.bindSelect();
        }
    }

    /**
     * 设置当前显示模式
     */
    @Override
    public void setDisplayMode(int displayMode) {
        this.mDisplayMode = displayMode;
    }

    private void setMenuHolder(ViewHolder holder) {
        this.mMenuHolder = holder;
    }

    /**
     * Returning 0 adds no space below the baseline when the header is aligned.
     */
    @Override
    public int getSpaceUnderBaseline(RowHeaderPresenter.ViewHolder holder) {
        return 0;
    }

    public static class ViewHolder extends RowHeaderPresenter.ViewHolder {
        HeaderItem mHeaderItem;
        AppsHeaderPresenter mPresenter;
        TCLTextView mAppCountTv;
        TCLTextView mTitleView;
        TCLRemoteTips mMenuView;
        Context mContext;

        public ViewHolder(View view, Context context) {
            super(view);
            mContext = context;
            mTitleView = view.findViewById(R.id.tv_app_header);
            mMenuView = view.findViewById(R.id.tv_app_menu);
            mAppCountTv = view.findViewById(R.id.tv_app_count);
        }

        /**
         * Fills the count view from the all_app_total format string, with the count passed as
         * text.
         */
        private void setAppsNum(TCLTextView tv, int appsNum) {
            tv.setText(mContext.getString(R.string.all_app_total, Integer.toString(appsNum)));
        }

        /**
         * Stores the item and presenter before calling bindSelect, because bindSelect reads both.
         */
        public void onBind(HeaderItem item, AppsHeaderPresenter AppsHeaderPresenter) {
            mHeaderItem = item;
            mPresenter = AppsHeaderPresenter;

            // Resets the menu tag to false; bindSelect sets it to true only for a header that
            // shows the menu.
            view.setTag(false);

            // The text is cleared even if the view stays visible, which happens when null items
            // are not set to be hidden.
            if (mHeaderItem == null) {
                if (mTitleView != null) {
                    mTitleView.setText(null);
                }
                if (mPresenter.isNullItemVisibilityGone()) {
                    view.setVisibility(View.GONE);
                }
            } else {
                if (mTitleView != null) {
                    mTitleView.setText(mHeaderItem.getName());
                    // Applies color and menu state right after setting the text;
                    // onViewAttachedToWindow does the same later.
                    bindSelect();
                }
                view.setVisibility(View.VISIBLE);
            }

            // Only an AppHeaderItem has a count, so for other header types the count view keeps
            // its previous text.
            if (item instanceof AppHeaderItem) {
                AppHeaderItem headerItem = (AppHeaderItem) item;
                setAppsNum(mAppCountTv, headerItem.getAppCount());
            }
        }

        public void unbind() {
            if (mTitleView != null) {
                mTitleView.setText(null);
            }
        }

        private boolean isShowMenu() {
            // A plain HeaderItem never shows the menu.
            return (mHeaderItem instanceof AppHeaderItem) ? ((AppHeaderItem) mHeaderItem).isShowMenu() : false;
        }

        /**
         * Needs a non-null mTitleView and a presenter already set by onBind. A null header item
         * returns early and changes nothing.
         */
        public void bindSelect() {
            if (mHeaderItem == null) {
                return;
            }
            // For example, an AppHeaderItem with isSelect true gets color_text_select; a plain
            // HeaderItem always gets color_text_normal.
            boolean isSelected = (mHeaderItem instanceof AppHeaderItem) ? ((AppHeaderItem) mHeaderItem).isSelect() : false;
            if (isSelected) {
                mTitleView.setTextColor(mContext.getResources().getColor(R.color.color_text_select));
            } else {
                mTitleView.setTextColor(mContext.getResources().getColor(R.color.color_text_normal));
            }
            if (isShowMenu()) {
                // The view tag records whether this header currently shows the menu.
                view.setTag(true);
                mPresenter.setMenuHolder(this);
                mMenuView.setVisibility(View.VISIBLE);
            } else {
                view.setTag(false);
                mMenuView.setVisibility(View.GONE);
            }
        }

        public HeaderItem getHeaderItem() {
            return mHeaderItem;
        }
    }
}
