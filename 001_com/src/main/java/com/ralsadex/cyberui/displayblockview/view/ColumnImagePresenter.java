/*
 * A Leanback presenter that shows each ColumnsTabBean as a fixed 248x80 image tab whose picture
 * follows its focus state. onCreateViewHolder builds the tab view, and onBindViewHolder passes the
 * bean to a TabImageHolder. The holder shows a default background, asks the image loader for three
 * state images with itself as listener, and stores each result in a map keyed by state. Each
 * finished load and each focus change reapplies the image for the current state and reports focus
 * gained or lost to the registered IListener, which also receives clicks. Unbinding removes the
 * click listener.
 */
package com.ralsadex.cyberui.displayblockview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.middleware.util.BitmapUtil;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.tab.view.TabImageView;
import com.ralsadex.cyberui.templatedata.templatebean.ColumnsTabBean;

import java.util.HashMap;
import java.util.Map;

public class ColumnImagePresenter extends Presenter {

    private static final String TAG = "ColumnImagePresenter";

    public static final int HEIGHT = 80;
    public static final int WIDTH = 248;
    /**
     * Taken from the parent in onCreateViewHolder. Holders read resources through it, so a holder
     * must have been created before binding can load drawables.
     */
    private Context mContext;
    /**
     * A single listener shared by every holder. It may be null, and each use checks for that.
     */
    private IListener iOnClickListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        mContext = viewGroup.getContext();
        TabImageView tabImageView = new TabImageView(mContext);
        if (tabImageView.getImageView() != null) {
            tabImageView.getImageView().setPadding(0, 0, 0, 0);
        }
        tabImageView.setLayoutParams(new ViewGroup.LayoutParams(WIDTH, HEIGHT));
        tabImageView.setFocusable(true);
        return new TabImageHolder(tabImageView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object o) {

        if (o instanceof ColumnsTabBean && viewHolder instanceof TabImageHolder) {
            TabImageHolder tabImageHolder = (TabImageHolder) viewHolder;
            ColumnsTabBean columnsTabBean = (ColumnsTabBean) o;
            tabImageHolder.onBind(columnsTabBean);
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        if (viewHolder != null) {
            // Removing the click listener stops a recycled view from forwarding clicks for its
            // previous bean.
            setOnClickListener(viewHolder,null);
        }
    }

    public void setIOnClickListener(IListener iOnClickListener) {
        this.iOnClickListener = iOnClickListener;
    }

    public interface IListener {
        void onClick(View v);

        void onFocusChange(View v, boolean hasFocus);

        int getPosition(ColumnsTabBean bean);
    }

    private class TabImageHolder extends ViewHolder implements ImageLoadingListener {
        ColumnsTabBean columnsTabBean;
        /**
         * Maps focus state to drawable. onLoadingComplete fills 0 with the lost-focus image, 1
         * with the off-focus image and 2 with the on-focus image.
         */
        Map<Integer, Drawable> tabBitmapList;

        TabImageView tabImageView;

        public TabImageHolder(View view) {
            super(view);
            if (view instanceof TabImageView) {
                this.tabImageView = (TabImageView) view;
            }
        }

        public void onBind(ColumnsTabBean columnsTabBean) {
            this.columnsTabBean = columnsTabBean;
            // The map is recreated on each bind, so on this path the cached-image branch below is
            // not taken and all three images are requested.
            tabBitmapList = new HashMap<>();
            tabImageView.setImageAvailable(true);
            if (mContext != null && tabImageView != null) {
                tabImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.columns_tab_default_bg));
            }
            // Each focus change reselects the stored drawable for the new state and notifies the
            // listener.
            tabImageView.setOnFocusChangeListener((TabImageView.OnFocusChangeListener) (v, focusState) -> setBackgroundDrawable(focusState));
            if (columnsTabBean == null || tabImageView == null) {
                return;
            }
            setOnClickListener(this, v -> {
                if (iOnClickListener != null) {
                    iOnClickListener.onClick(v);
                }
            });
            if (tabBitmapList.size() > 0 && tabBitmapList.get(0) != null) {
                setBackgroundDrawable(tabImageView.getFocusState());
            } else {
                // Each load calls back onLoadingComplete on this holder. The returned URI decides
                // which state slot the bitmap fills.
                ImageLoaderUtil.ImageLoaderLoadImage(columnsTabBean.getLostFocusImage(), DisplayViewUtil.getNullDisplayOption(), this);
                ImageLoaderUtil.ImageLoaderLoadImage(columnsTabBean.getOffFocusImage(), DisplayViewUtil.getNullDisplayOption(), this);
                ImageLoaderUtil.ImageLoaderLoadImage(columnsTabBean.getOnFocusImage(), DisplayViewUtil.getNullDisplayOption(), this);
            }
        }

        private void setBackgroundDrawable(int focusState) {
            // The title and its value are dereferenced for logging, so a bean without a title
            // fails here.
            Logger.d(TAG, "tabImageFocusChange:: " + focusState + "    " + columnsTabBean.getTitle().getValue());
            // If the image for this state has not loaded yet, the current image stays, but focus
            // is still reported below.
            if(mContext != null && tabBitmapList.get(focusState) != null) {
                tabImageView.setImageDrawable(tabBitmapList.get(focusState));
            }
            // states 0 and 2 report focus lost, any other state reports focus gained
            if (focusState != 0 && focusState != 2) {
                if (iOnClickListener != null) {
                    iOnClickListener.onFocusChange(tabImageView, true);
                }
            } else {
                if (iOnClickListener != null)
                    iOnClickListener.onFocusChange(tabImageView, false);
            }
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap resource) {
            if (columnsTabBean != null && tabBitmapList != null) {
                // The loaded bitmap is passed through zoomBitmap with the tab's 248x80 size before
                // it is wrapped as a drawable.
                BitmapDrawable bitmapDrawable = new BitmapDrawable(mContext.getResources(), BitmapUtil.zoomBitmap(resource, WIDTH, HEIGHT));
                // URIs are compared in order. If two state URLs are equal, only the first matching
                // slot receives the bitmap.
                if (imageUri.equals(columnsTabBean.getLostFocusImage())) {
                    tabBitmapList.put(0, bitmapDrawable);
                } else if (imageUri.equals(columnsTabBean.getOffFocusImage())) {
                    tabBitmapList.put(1, bitmapDrawable);
                } else if (imageUri.equals(columnsTabBean.getOnFocusImage())) {

                    tabBitmapList.put(2, bitmapDrawable);
                }
            }
            // This runs even when the bean or map is null, so every completed load also reports
            // the current focus state to the listener.
            setBackgroundDrawable(tabImageView.getFocusState());
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }

}
