/*
 * Presents image tabs. Each holder shows the bean's title and picks the normal, select or focus
 * drawable from the view's focus state. When the bean has no normal drawable yet, the holder asks
 * the image loader for the normal, focus and select URLs. As each bitmap arrives, it is scaled to
 * HEIGHT pixels and stored on the bean, so later binds reuse it. Binding first installs the click
 * handler through the base class, then tells the view whether it lies on the tab if a focus-child
 * listener is still reachable.
 */
package com.ralsadex.cyberui.tab.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.cyberui.middleware.util.BitmapUtil;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.tab.ContainFocusChildListener;
import com.ralsadex.cyberui.tab.ITabClickListener;
import com.ralsadex.cyberui.tab.bean.TabViewBean;
import com.ralsadex.cyberui.tab.view.TabImageView;

/**
 * TabImagePresenter 绑定图片到 TabImageView
 */
public class TabImagePresenter extends TabPresenter {

    public TabImagePresenter(Context context, ITabClickListener listener) {
        super(context, listener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        TabImageView view = new TabImageView(mContext);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Focusable so focus can land on the tab and drive the focus-state drawable switch.
        view.setFocusable(true);
        return new ImageHolder(mContext, view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // The base bind installs the click handler before any type checks, so it runs for every
        // holder.
        super.onBindViewHolder(viewHolder, item);
        if (viewHolder instanceof ImageHolder) {
            if (item instanceof TabViewBean) {
                ImageHolder holder = (ImageHolder) viewHolder;
                holder.onBind((TabViewBean) item);

                // The listener is held weakly. If it was never set or has been collected, the
                // laid-on-tab flag keeps whatever value the view already had.
                if (mContainFocusChildListenerRef == null) {
                    return;
                }
                ContainFocusChildListener listener = mContainFocusChildListenerRef.get();
                if (listener == null) {
                    return;
                }
                if (holder.view instanceof TabImageView) {
                    ((TabImageView) holder.view).setIsLaidOnTab(listener.containFocusChild());
                }
            }
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }

    /**
     * Holder that is also the image loader callback for all three URLs of its bean. mBean always
     * points at the most recently bound item.
     */
    private static class ImageHolder extends ViewHolder implements ImageLoadingListener {
        /**
         * Target height in pixels passed to BitmapUtil.zoomBitmap, with width -1, for every loaded
         * bitmap.
         */
        public static final int HEIGHT = 88;
        private TabImageView mView;
        private TabViewBean mBean;
        private Context mContext;

        public ImageHolder(Context context, TabImageView itemView) {
            super(itemView);
            mView = itemView;
            // Each focus change swaps in the drawable for the new state.
            mView.setOnFocusChangeListener(
                    (TabImageView.OnFocusChangeListener) (view, focusState) -> setBackgroundDrawable(focusState));

            mContext = context;
        }

        public void onBind(TabViewBean item) {
            mBean = item;
            if (mBean == null) {
                return;
            }

            // Second focus is cleared on every bind, so a recycled view does not keep it from a
            // previous item.
            mView.setSecondFocus(false);
            mView.setText(mBean.getTitle());

            // A cached normal drawable means an earlier load finished, so it is shown right away
            // with no new requests.
            if (mBean.getNormalDrawable() != null) {
                mView.setImageAvailable(true);
                setBackgroundDrawable(mView.getFocusState());
            } else if (item.getNormalUrl() != null) {
                // The image is marked unavailable until the normal bitmap arrives. Only the normal
                // URL decides whether loading starts, but all three URLs are requested.
                mView.setImageAvailable(false);
                ImageLoaderUtil.ImageLoaderLoadImage(item.getNormalUrl(), DisplayViewUtil.getNullDisplayOption(), this);
                ImageLoaderUtil.ImageLoaderLoadImage(item.getFocusUrl(), DisplayViewUtil.getNullDisplayOption(), this);
                ImageLoaderUtil.ImageLoaderLoadImage(item.getSelectUrl(), DisplayViewUtil.getNullDisplayOption(), this);
            }
        }

        /**
         * Runs after each finished load. It shows an image only once the normal drawable exists,
         * so a focus or select bitmap that arrives first is stored but not shown yet.
         */
        private void setDrawable() {
            if (mBean.getNormalDrawable() != null) {
                mView.setImageAvailable(true);
                setBackgroundDrawable(mView.getFocusState());
            }
        }

        // 0: 普通, 1: 选中, 2: 聚焦
        private void setBackgroundDrawable(int focusState) {
            // Other states leave the current image as is. A state whose drawable has not loaded
            // passes null to setImageDrawable.
            switch (focusState) {
                case 0:
                    mView.setImageDrawable(mBean.getNormalDrawable());
                    break;
                case 1:
                    mView.setImageDrawable(mBean.getSelectDrawable());
                    break;
                case 2:
                    mView.setImageDrawable(mBean.getFocusDrawable());
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onLoadingStarted(String url, View view) {

        }

        @Override
        public void onLoadingFailed(String url, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String url, View view, Bitmap bitmap) {
            // Null or recycled bitmaps are ignored, and the display is not refreshed.
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }

            if (!TextUtils.isEmpty(url)) {
                // Matching checks normal, then focus, then select, and stops at the first hit. For
                // example, if normal and focus share the URL a.png, only normalDrawable is set and
                // focusDrawable stays null. A bitmap for an earlier item's URL matches no field of
                // the current mBean and only triggers a redraw.
                if (url.equalsIgnoreCase(mBean.getNormalUrl())) {
                    mBean.setNormalDrawable(new BitmapDrawable(mContext.getResources(),
                            BitmapUtil.zoomBitmap(bitmap, -1, HEIGHT)));
                } else if (url.equalsIgnoreCase(mBean.getFocusUrl())) {
                    mBean.setFocusDrawable(new BitmapDrawable(mContext.getResources(),
                            BitmapUtil.zoomBitmap(bitmap, -1, HEIGHT)));
                } else if (url.equalsIgnoreCase(mBean.getSelectUrl())) {
                    mBean.setSelectDrawable(new BitmapDrawable(mContext.getResources(),
                            BitmapUtil.zoomBitmap(bitmap, -1, HEIGHT)));
                }
            }

            // Redraws even when no field matched, using whatever drawables the bean already holds.
            setDrawable();
        }

        @Override
        public void onLoadingCancelled(String url, View view) {

        }
    }
}
