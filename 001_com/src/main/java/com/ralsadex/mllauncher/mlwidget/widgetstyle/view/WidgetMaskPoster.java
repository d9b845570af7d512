/*
 * A focusable poster card that loads a remote image with Glide, passes the bitmap to
 * WidgetPosterView for drawing, and shows a title, an optional progress bar, a type label and one
 * corner badge around it. A RoundCornerBlurView blurs a bound background view. Blur is switched on
 * only by setEmptyInfo and switched off again when a real image arrives; updateBlur stores a
 * refresh request in needUpdateBlur until openBlur runs. setData skips a reload when url and
 * content both match what is already shown. The recycled flag, set by onRecycleResource and
 * cleared by setData, makes late Glide deliveries drop their bitmap.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralsadex.mllauncher.mlblurview.BitmapUtil;
import com.ralsadex.mllauncher.mlblurview.view.RoundCornerBlurView;
import com.ralsadex.mllauncher.mlcommon.data.dto.Corner;
import com.ralsadex.mllauncher.mlwidget.CornerGlowFrameLayout;
import com.ralsadex.mllauncher.mlwidget.MainScenesToastUtils;
import com.ralsadex.mllauncher.mlwidget.PosterCorner;
import com.ralsadex.mllauncher.mlwidget.R;

import java.util.List;

public class WidgetMaskPoster extends CornerGlowFrameLayout {
    /**
     * The type only changes the empty-state title and click toast: TYPE_HOT_LIST and TYPE_HIS have
     * their own text, and every other value gets the generic message.
     */
    public static final int TYPE_NORMAL = 0; // 普通海报
    public static final int TYPE_HIS = 1; // 历史海报
    public static final int TYPE_RECOMMEND = 2;// 点播推荐海报
    public static final int TYPE_HOT_LIST = 3;// 热榜海报

    private WidgetPosterView poster;
    private ImageView ivPosterShadow;
    private TextView posterTitle;
    private WidgetProgressView widgetProgressView;
    private TextView tvPosterType;
    private View flPosterTypeView;
    private RoundCornerBlurView roundCornerBlurView;
    private ImageView ivPlaceHolder;
    private PosterCorner posterCorner;
    /**
     * Current Glide target, kept so the next setData or onRecycleResource can clear it before it
     * delivers.
     */
    private CustomTarget target;
    /**
     * Set only inside onResourceReady, so a load that is still in flight does not yet count for
     * the skip check in setData.
     */
    private String mUrl;
    private String mContent;
    private int type = TYPE_NORMAL;
    private boolean openBlur = false;
    /**
     * Records an updateBlur call made while blur was closed, so openBlur can perform that refresh
     * later.
     */
    private boolean needUpdateBlur = false;
    /**
     * Set by onRecycleResource; onResourceReady ignores bitmaps while it is true.
     */
    private boolean recycled =false;

    private OnPosterFocusChangeListener onPosterFocusChangeListener;

    public WidgetMaskPoster(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The blur view gets fixed corner, blur, scale and overlay settings and has auto update
        // turned off, so redraws are requested explicitly in openBlur and updateBlur.
        roundCornerBlurView = findViewById(R.id.roundCornerBlurView);
        roundCornerBlurView.setRoundCornerRadius(8f);
        roundCornerBlurView.setBlurRadius(4f);
        roundCornerBlurView.setScaleFactor(18f);
        roundCornerBlurView.setOverlayColor(ContextCompat.getColor(getContext(), R.color.ml_widget_color_blur_overlay_widget_bg));
        roundCornerBlurView.setAutoUpdate(false);
        ivPosterShadow = findViewById(R.id.ivPosterShadow);
        ivPlaceHolder = findViewById(R.id.iv_place_holder);
        poster = findViewById(R.id.poster);
        posterTitle = findViewById(R.id.posterTitle);
        widgetProgressView = findViewById(R.id.widgetProgressView);
        flPosterTypeView = findViewById(R.id.flPosterType);
        tvPosterType = findViewById(R.id.tvPosterType);
        posterCorner = findViewById(R.id.poster_corner);
        // Blur starts closed, so a card that has no data yet does not blur until setEmptyInfo
        // opens it.
        closeBlur();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // The title follows focus through its selected state, which is the state TextView marquee
        // scrolling depends on.
        posterTitle.setSelected(gainFocus);
        if (onPosterFocusChangeListener != null) {
            // The listener is notified after the title's selected state has already been updated.
            onPosterFocusChangeListener.onFocusChange(gainFocus);
        }
    }

    @Override
    public void setOnPosterFocusChangeListener(OnPosterFocusChangeListener posterOnFocusChangeListener) {
        this.onPosterFocusChangeListener = posterOnFocusChangeListener;
    }

    /**
     * Enables blurring. If an updateBlur came earlier, this forces the canvas refresh now. It then
     * clears the pending flag so the refresh is not repeated.
     */
    private void openBlur() {
        roundCornerBlurView.setCanBlur(true);
        if (needUpdateBlur) {
            roundCornerBlurView.setForceUpdateCanvas(true);
            roundCornerBlurView.openSelfNeedUpdateBlur();
            roundCornerBlurView.invalidate();
        }
        openBlur = true;
        needUpdateBlur = false;
    }

    private void closeBlur() {
        roundCornerBlurView.setCanBlur(false);
        // Dropping the blurred bitmap keeps a stale blur from showing when blur is later reopened.
        roundCornerBlurView.clearBitmap();
        openBlur = false;
    }

    public void updateBlur() {
        if (openBlur) {
            roundCornerBlurView.setForceUpdateCanvas(true);
            roundCornerBlurView.openSelfNeedUpdateBlur();
            roundCornerBlurView.invalidate();
        } else {
            //防止在tab页快速滑动时调用未执行状态为false的openBlur()后直接调用该方法
            needUpdateBlur = true;
        }
    }

    /**
     * Uses this view's left and top inside its parent so the blur lines up with the background.
     * Before layout both are 0, so this only lines up after the card has been laid out.
     */
    public void setBlurBg(View blurBg) {
        roundCornerBlurView.setLocatedView(getLeft(), getTop());
        roundCornerBlurView.bindView(blurBg);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void disableTextBackgroundShadow() {
        poster.disableShadow();
    }

    public void setData(String url, String content) {
        // -1 tells WidgetPosterView to take the gradient colour from the image palette.
        setData(url,content,-1);
    }

    public void setData(String url, String content, int posterColor) {
        // Example: after "a.jpg" and "Title" have been displayed, calling again with the same pair
        // returns at once. An empty url or content never skips.
        if (!TextUtils.isEmpty(mUrl) && mUrl.equals(url) && !TextUtils.isEmpty(mContent) && mContent.equals(content)) {
            return;
        }
        // Content is stored right away, while mUrl waits for the bitmap to arrive.
        mContent = content;
        recycled = false;
        try {
            // Clearing the previous target stops a slower, earlier load from replacing the image
            // of this newer request.
            if (target != null) {
                Glide.with(WidgetMaskPoster.this).clear(target);
            }
            target = new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    if(!recycled){
                        mUrl = url;
                        ivPosterShadow.setImageResource(R.drawable.ml_widget_bg_blur_poster);
                        // A posterColor of -1 makes the tint come from the image palette. Any
                        // other value is used directly as the gradient colour.
                        if (posterColor == -1) {
                            poster.setBitmap(bitmap);
                        } else {
                            poster.setBitmap(bitmap, posterColor);
                        }
                        ivPlaceHolder.setVisibility(View.GONE);
                        // Once a real image is shown, the blur used in the empty state is switched
                        // off and its bitmap freed.
                        closeBlur();
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            };
            // The memory cache is skipped, and the image is decoded at 220x296 with a center crop.
            // WidgetPosterView draws it at that pixel size.
            Glide.with(WidgetMaskPoster.this)
                    .asBitmap()
                    .skipMemoryCache(true)
                    .load(url)
                    .override(220, 296)
                    .transform(new CenterCrop())
                    .into(target);
        } catch (Exception e) {
        }
        // The title is set without waiting for the image. Its colour is reset from the dimmer
        // colour used by setEmptyInfo.
        posterTitle.setText(content);
        posterTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.element_primary_white_70));
    }

    /**
     * percent is multiplied by the bar width in WidgetProgressView, so 0.25 fills a quarter of it.
     * Only this method makes the bar visible, and setEmptyInfo hides it.
     */
    public void showProgress(float percent) {
        widgetProgressView.setProgress(percent);
        widgetProgressView.setVisibility(View.VISIBLE);
    }

    /**
     * Only the first corner in the list is shown. A null or empty list hides the badge.
     */
    public void bindPosterCornerData(List<Corner> cornerList) {
        if (cornerList == null || cornerList.size() == 0) {
            posterCorner.setVisibility(View.GONE);
            return;
        }
        Corner corner = cornerList.get(0);
        posterCorner.bindData(corner);
        // Defaults to 1, so a non-numeric id is placed at the top left. For example, id "3" goes
        // to the bottom left and "4" to the bottom right.
        int cornerId = 1;
        try {
            cornerId = Integer.parseInt(corner.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) posterCorner.getLayoutParams();
        switch (cornerId) {
            case 2:
                layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
                break;
            case 3:
                layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case 4:
                layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            default:
                //cornerId为1或其他情况
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                break;
        }
        // Setting the params again is what makes the gravity change take effect in layout.
        posterCorner.setLayoutParams(layoutParams);
        posterCorner.setVisibility(View.VISIBLE);
    }

    /**
     * A null or empty label hides the whole type frame.
     */
    public void showPosterType(String posterType) {
        if (!TextUtils.isEmpty(posterType)) {
            tvPosterType.setText(posterType);
            flPosterTypeView.setVisibility(View.VISIBLE);
        } else {
            flPosterTypeView.setVisibility(View.GONE);
        }
    }

    public void setEmptyInfo() {
        // Clearing both values means the next setData always reloads, even if it repeats the
        // previous pair.
        mContent = null;
        mUrl = null;
        openBlur();
        ivPlaceHolder.setVisibility(View.VISIBLE);
        if (this.type == TYPE_HOT_LIST) {
            posterTitle.setText(R.string.ml_widget_no_hot_list);
        } else if (type == TYPE_HIS) {
            posterTitle.setText(R.string.ml_widget_no_video_history);
        } else {
            posterTitle.setText(R.string.ml_widget_no_video);
        }
        posterTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.element_primary_white_40));
        // Clears the bitmaps and gradient and sets nothing new. Progress and type label are hidden
        // so that stale content does not stay over the placeholder.
        poster.clear();
        widgetProgressView.setVisibility(View.GONE);
        flPosterTypeView.setVisibility(View.GONE);
        // Replaces any click listener set earlier. The toast text is chosen by type at the moment
        // of the click.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == TYPE_HIS) {
                    MainScenesToastUtils.showToast(getContext(), 2, "历史内容空空如也，去看部剧吧~");
                } else {
                    MainScenesToastUtils.showToast(getContext(), 2, "暂无内容，先到其他地方逛逛吧~");
                }
            }
        });
    }

    public void onRecycleResource() {
        // Clearing mUrl lets a later setData with the same url load again.
        mUrl = null;
        BitmapUtil.clearImageView(ivPosterShadow);
        if (target != null) {
            try {
                Glide.with(getContext()).clear(target);
            } catch (Exception e) {
            }
        }
        if (poster != null) {
            poster.onRecycleResource();
        }
        posterCorner.onRecycleResource();
        // Set last, so a Glide callback that arrives after this point drops its bitmap.
        recycled=true;
    }

    public void onDestroy() {
        // Ends the poster's fade animation and cancels its palette task.
        if (poster != null) {
            poster.onDestory();
        }
    }
}
