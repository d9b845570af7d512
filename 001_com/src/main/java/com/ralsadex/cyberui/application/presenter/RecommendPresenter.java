/*
 * Shows BlockResourceBean recommendation images in glow cards. Binding starts an asynchronous
 * Universal Image Loader request sized from the image view's layout params. The callback paints
 * the bitmap into the rounded view only while it still matches the holder's current URL. Clicks
 * and primary-button mouse events pass the bound bean to the item listener, which must be set
 * before holders are created. The first holder attached after the presenter is built takes focus
 * once.
 */
package com.ralsadex.cyberui.application.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.cyberui.application.R;
import com.ralsadex.cyberui.application.listener.ItemClickable;
import com.ralsadex.cyberui.application.utils.AntiShakeUtils;
import com.ralsadex.cyberui.application.widget.RoundAllCellsGlowLayout;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout;

public class RecommendPresenter extends Presenter implements ItemClickable {
    private final static String TAG = RecommendPresenter.class.getSimpleName();
    private Context mContext;
    private OnItemViewClickedListener mItemClickedListener;
    /**
     * Despite the name, this is cleared on the first attach to the window, not the first bind, so
     * only that card requests focus during the presenter's life.
     */
    private boolean isFirstBind = true;

    public RecommendPresenter(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.all_application_recommend_item, parent, false);
        RecommendHolder holder = new RecommendHolder(view);
        // Without a listener at creation time, the holder gets no click or mouse handling at all.
        if (mItemClickedListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickedListener.onItemClicked(holder, holder.data, null, null);
                }
            });
            view.setOnGenericMotionListener(new View.OnGenericMotionListener() {
                @Override
                public boolean onGenericMotion(View v, MotionEvent event) {
                    // Same rule as the app list: only primary-button events for which
                    // isInvalidClick returns true focus the card and deliver the bean. All others
                    // return false.
                    if (event.getButtonState() == MotionEvent.BUTTON_PRIMARY &&
                            AntiShakeUtils.isInvalidClick(v)) {
                        v.requestFocus();
                        mItemClickedListener.onItemClicked(holder, holder.data, null, null);
                        return true;
                    }

                    return false;
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        if (viewHolder instanceof RecommendHolder) {
            ((RecommendHolder) viewHolder).onBind(item);
        }
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Later attaches, including recycled cards, never take focus again.
        if (isFirstBind){
            isFirstBind = false;
            holder.view.requestFocus();
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        if (viewHolder instanceof RecommendHolder) {
            ((RecommendHolder) viewHolder).unBind();
        }
    }

    @Override
    public void setOnItemClickListener(OnItemViewClickedListener onItemClickedListener) {
        mItemClickedListener = onItemClickedListener;
    }

    /**
     * Holds the bound bean and one image callback that is reused for every load this holder
     * starts.
     */
    public static final class RecommendHolder extends ViewHolder {

        RoundAllCellsGlowLayout mRecommendIcon;
        AllCellsGlowLayout itemView;
        private BlockResourceBean data;
        private float[] mRoundArray;
        /**
         * Only completion is handled; the start, failure and cancel callbacks do nothing, so a
         * failed load leaves the previous image in place.
         */
        private ImageLoadingListener imageLoadingListener =
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(final String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                            FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(final String imageUri, View view,
                            final Bitmap loadedImage) {
                        // Loads finishing with no bean bound or no bitmap are dropped.
                        if (data == null) {
                            return;
                        }
                        if (loadedImage == null) {
                            return;
                        }
                        // A load started before the holder was rebound can finish late; comparing
                        // it with the current bean's URL, ignoring case, drops such stale images.
                        // postInvalidate lets the redraw be requested from any thread.
                        if (imageUri.equalsIgnoreCase(data.getUrl())) {
                            mRecommendIcon.setBackGroudBitmap(loadedImage);
                            mRecommendIcon.postInvalidate();
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                };

        public RecommendHolder(View view) {
            super(view);
            itemView = (AllCellsGlowLayout) view;
            mRecommendIcon = (RoundAllCellsGlowLayout) itemView.findViewById(R.id.iv_recommend);
            if (mRoundArray == null) {
                // Eight equal values of 4 are passed to setRoundArray.
                mRoundArray = new float[]{4, 4, 4, 4, 4, 4, 4, 4};
            }
            mRecommendIcon.setRoundArray(mRoundArray);
        }

        public void onBind(Object item) {
            if (item instanceof BlockResourceBean) {
                data = (BlockResourceBean) item;
                Log.d(TAG, "recommend bind item: " + data.getUrl());
                // These are the declared layout-param sizes, not measured ones, used as the
                // loader's target size.
                int mImgWidth = mRecommendIcon.getLayoutParams().width;
                int mImgHeight = mRecommendIcon.getLayoutParams().height;
                ImageLoader.getInstance()
                        .loadImage(data.getUrl(), new ImageSize(mImgWidth, mImgHeight),
                                DisplayViewUtil.getNoneMD5DisplayOption(),
                                imageLoadingListener);
            }
        }

        public void unBind() {

        }
    }
}
