/*
 * A poster tile that loads an image URL through Glide into its poster view, and shows placeholders
 * over a blurred backdrop when there is no content. Blur is switched off after inflation and after
 * every successful load, and switched on only by setEmptyInfo. updateBlur refreshes the blur at
 * once when it is on, or records the request for the next switch-on. onRecycleResource cancels the
 * load and marks the tile so that a late result is dropped.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralsadex.mllauncher.mlblurview.BitmapUtil;
import com.ralsadex.mllauncher.mlblurview.view.RoundCornerBlurView;
import com.ralsadex.mllauncher.mlwidget.CornerGlowFrameLayout;
import com.ralsadex.mllauncher.mlwidget.MainScenesToastUtils;
import com.ralsadex.mllauncher.mlwidget.R;

/**
 * 海报item view
 */
public class HotListPoster extends CornerGlowFrameLayout {

    // 截屏并进行模糊
    private boolean openBlur = false;
    // 需要更新滤镜 在未打开模糊的情况下记录，打开时再更新
    private boolean needUpdateBlur = false;
    private RoundCornerBlurView roundCornerBlurView;
    private ImageView poster;
    private ImageView ivPosterShadow;
    private String mUrl;
    private ImageView ivPlaceHolder;
    private TextView tvPlaceHolder;

    public HotListPoster(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child lookups happen here, so the other methods rely on being called after inflation
        // completes.
        roundCornerBlurView = findViewById(R.id.roundCornerBlurView);
        roundCornerBlurView.setRoundCornerRadius(8f);
        roundCornerBlurView.setBlurRadius(4f);
        roundCornerBlurView.setScaleFactor(18f);
        roundCornerBlurView.setOverlayColor(ContextCompat.getColor(getContext(), R.color.ml_widget_color_blur_overlay_widget_bg)); //设置覆盖在模糊图上面的蒙层颜色
        roundCornerBlurView.setAutoUpdate(false); //关闭自动更新
        ivPosterShadow = findViewById(R.id.ivPosterShadow);
        ivPlaceHolder = findViewById(R.id.iv_place_holder);
        tvPlaceHolder = findViewById(R.id.tv_place_holder);
        poster = findViewById(R.id.poster);
        closeBlur();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // 获取焦点时置顶
        if(gainFocus) {
            // This moves poster to the end of its parent's child order, so it draws over its
            // siblings.
            poster.bringToFront();
        }
        if(onPosterFocusChangeListener != null) {
            onPosterFocusChangeListener.onFocusChange(gainFocus);
        }
    }

    private OnPosterFocusChangeListener onPosterFocusChangeListener;

    @Override
    public void setOnPosterFocusChangeListener(OnPosterFocusChangeListener onPosterFocusChangeListener) {
        this.onPosterFocusChangeListener = onPosterFocusChangeListener;
    }

    private void openBlur() {
        roundCornerBlurView.setCanBlur(true);
        // A refresh that updateBlur requested while blur was off is applied here, forcing the blur
        // view to redraw its canvas.
        if(needUpdateBlur) {
            roundCornerBlurView.setForceUpdateCanvas(true);
            roundCornerBlurView.openSelfNeedUpdateBlur();
            roundCornerBlurView.invalidate();
        }
        openBlur = true;
        needUpdateBlur = false;
    }


    private void closeBlur() {
        roundCornerBlurView.setCanBlur(false);
        // This also drops the cached blur bitmap.
        roundCornerBlurView.clearBitmap();
        openBlur = false;
    }

    public void updateBlur() {
        if(openBlur) {
            roundCornerBlurView.setForceUpdateCanvas(true);
            roundCornerBlurView.openSelfNeedUpdateBlur();
            roundCornerBlurView.invalidate();
        } else {
            needUpdateBlur = true;
        }
    }

    public void setBlurBg(View cardStyle1) {
        // Passes this tile's left and top within its parent as read at call time (0 before the
        // first layout), then binds the given view as the blur source.
        roundCornerBlurView.setLocatedView(getLeft(), getTop());
        roundCornerBlurView.bindView(cardStyle1);
    }

    public void setData(String url) {
        // Same as the two-argument form with position -1.
        setData(url, -1);
    }

    private CustomTarget target;

    private boolean recycled = false;

    public void setData(final String url, int position) {
        // 加载过了 不重新加载
        if(!TextUtils.isEmpty(mUrl) && mUrl.equals(url)) {
            return;
        }
        recycled = false;
        try {
            target = new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    // Results that arrive after onRecycleResource are ignored. Otherwise the URL
                    // is recorded, the image and its shadow are shown, the placeholders are hidden
                    // and blur is switched off.
                    if(!recycled) {
                        mUrl = url;
                        ivPosterShadow.setImageResource(R.drawable.ml_widget_bg_blur_poster);
                        poster.setImageBitmap(resource);
                        ivPlaceHolder.setVisibility(GONE);
                        tvPlaceHolder.setVisibility(GONE);
                        closeBlur();
                    }
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {

                }
            };

            // The memory cache is skipped, and the bitmap is center-cropped and then given
            // 12-pixel rounded corners.
            Glide.with(HotListPoster.this)
                    .asBitmap()
                    .skipMemoryCache(true)
                    .apply(RequestOptions.bitmapTransform(new MultiTransformation(new CenterCrop(), new RoundedCorners(12)))) //裁剪、圆角
                    .load(url)
                    .into(target);
        } catch (Exception e) {
        }
    }

    public void setEmptyInfo() {
        // Clearing mUrl lets the next setData load any URL, including the previous one.
        mUrl = null;
        openBlur();
        ivPlaceHolder.setVisibility(VISIBLE);
        tvPlaceHolder.setVisibility(VISIBLE);
        BitmapUtil.clearImageView(ivPosterShadow);
        // Tapping the empty tile only shows a toast, and this listener replaces any earlier one.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MainScenesToastUtils.showToast(getContext(), 2, "暂无内容，先到其他地方逛逛吧~");
            }
        });
    }

    public void onRecycleResource() {
        mUrl = null;
        BitmapUtil.clearImageView(ivPosterShadow);
        if(target != null) {
            try {
                // Cancels the request tied to this target. A result that still arrives is dropped
                // by the recycled flag set below.
                Glide.with(getContext()).clear(target);
            } catch (Exception e) {}
        }

        if(poster != null) {
            BitmapUtil.clearImageView(poster);
        }
        // 回收资源 标记回收
        recycled = true;
    }

    public void onDestroy() {
        // Only the poster image is cleared; the shadow and the Glide target are left as they are.
        if(poster != null) {
            BitmapUtil.clearImageView(poster);
        }
    }
}
