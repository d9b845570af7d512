/*
 * Binds TVSourceViewAdapterBean items into leanback rows. Each holder owns a new
 * TVSourceCellLayout, and binding sizes that cell from the bean, adds its source view and sets its
 * divider. Unbinding does nothing.
 */
package com.ralsadex.cyberui.displayblockview.view;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.leanback.widget.Presenter;

import com.ralsadex.cyberui.displayblockview.bean.TVSourceViewAdapterBean;
import com.ralsadex.cyberui.middleware.widget.FontTextView;

/**
 * 描述：TV源显示Presenter
 */

public class TVSourceViewPresenter extends Presenter {
    private static final String TAG = "TVSourceViewAdapter";

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        Log.v(TAG, "onCreateViewHolder");
        // Creates one cell per holder; its content is added only at bind time.
        TVSourceCellLayout cellLayout = new TVSourceCellLayout(parent.getContext());
        return new TVSourceViewHolder(cellLayout);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        Log.v(TAG, "onBindViewHolder");
        ((TVSourceViewHolder) viewHolder).SetData((TVSourceViewAdapterBean) item);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }

    // --------------------------------------VIEW HOLDER-------------------------------------- //
    public class TVSourceViewHolder extends ViewHolder {
        private final TVSourceCellLayout sourceLayout;
        public FontTextView name;

        public TVSourceViewHolder(TVSourceCellLayout sourceLayout) {
            super(sourceLayout);
            this.sourceLayout = sourceLayout;
        }

        /**
         * Runs the cell's click handling: the sound, the animation and the source view's click.
         */
        public void onclick(View view) {
            sourceLayout.onClick(view);
        }

        public void SetData(TVSourceViewAdapterBean bean) {
            if (bean != null) {
                // A null bean leaves the cell untouched. Otherwise width, height and left margin
                // come from the bean, and the cell is centred horizontally. Each bind adds another
                // source view to the cell, and getTVSourceView returns the one from the latest
                // bind.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bean.getLayoutW(), bean.getLayoutH());
                params.gravity = Gravity.CENTER_HORIZONTAL;
                params.leftMargin = bean.getLeft();
                sourceLayout.setLayoutParams(params);
                sourceLayout.addTvSourceView(bean);
                sourceLayout.setShowDivider(bean.isUseDivider());
            }
        }

    }
}
