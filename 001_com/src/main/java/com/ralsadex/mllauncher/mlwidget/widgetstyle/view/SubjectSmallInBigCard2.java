/*
 * A focusable card that shows a Glide-loaded poster bitmap, one title line and an optional corner
 * badge, all taken from a Resource. onFinishInflate resolves the child views that tryToSetDate,
 * bindPosterCornerData and onRecycleResource use afterwards. tryToSetDate cancels the previous
 * Glide target and requests a bitmap, whose callback passes it to WidgetPosterView with or without
 * a tint color. It then sets the title and places the first Corner at one of four positions chosen
 * by its numeric id. Focus changes set the title's selected state and are passed to an optional
 * OnPosterFocusChangeListener, while onRecycleResource hands cleanup to the poster and corner
 * views.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralsadex.mllauncher.mlblurview.BitmapUtil;
import com.ralsadex.mllauncher.mlcommon.data.dto.Corner;
import com.ralsadex.mllauncher.mlcommon.data.dto.Resource;
import com.ralsadex.mllauncher.mlwidget.ColorParser;
import com.ralsadex.mllauncher.mlwidget.CornerGlowFrameLayout;
import com.ralsadex.mllauncher.mlwidget.PosterCorner;
import com.ralsadex.mllauncher.mlwidget.R;

import java.util.List;

/**
 * 自定义View 继承自 CornerGlowFrameLayout
 */
public class SubjectSmallInBigCard2 extends CornerGlowFrameLayout {

    private ImageView ivShadow;
    private WidgetPosterView poster;
    private TextView title;
    private FrameLayout posterPlaceHolder;
    private TextView emptyTitle;
    private PosterCorner posterCorner;
    /**
     * The last Glide target. It is cleared before each new load so that a late result for an
     * earlier resource cannot replace the current poster.
     */
    private CustomTarget<Bitmap> posterTarget;

    public SubjectSmallInBigCard2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubjectSmallInBigCard2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ivShadow = findViewById(R.id.ivShadow);
        poster = findViewById(R.id.poster);
        posterPlaceHolder = findViewById(R.id.poster_placeholder);
        title = findViewById(R.id.poster_title);
        emptyTitle = findViewById(R.id.poster_emptyTitle);
        posterCorner = findViewById(R.id.poster_corner);
    }

    /**
     * 焦点改变时更新标题的选中状态，并通知海报焦点监听器
     *
     * @param gainFocus           这个view是否获得了焦点
     * @param direction           获取焦点的方向
     * @param previouslyFocusedRect 之前获得焦点的View的矩形区域
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (title != null) {
            title.setSelected(gainFocus);
        }
        // The listener gets only the focus flag, not the view. It stays null until
        // setOnPosterFocusChangeListener is called, so earlier focus changes notify no one.
        if (onPosterFocusChangeListener != null) {
            onPosterFocusChangeListener.onFocusChange(gainFocus);
        }
    }

    /**
     * 侦听焦点的变化
     */
    private OnPosterFocusChangeListener onPosterFocusChangeListener;

    /**
     * Stores the listener that onFocusChanged reads; passing null stops the notifications.
     */
    @Override
    public void setOnPosterFocusChangeListener(OnPosterFocusChangeListener onFocusListener) {
        this.onPosterFocusChangeListener = onFocusListener;
    }

    /**
     * 给view设置背景和图片 这里使用的是 bitmap，当使用drawable时，实际设置的就是drawable，不会实际设置RGB值
     */
    @SuppressLint("CheckResult")
    public void tryToSetDate(final Resource resource) {
        // Any exception, such as a null resource or an empty title list, is caught and printed.
        // Later steps are then skipped, so emptyTitle may stay visible and the corner may stay
        // unbound.
        try {
            if (posterTarget != null) {
                Glide.with(getContext()).clear(posterTarget);
            }
            posterTarget = Glide.with(getContext())
                    .asBitmap() // 注意使用 asBitmap 方法，否则回调里的参数就是 Drawable 类型
                    .load(resource.getBgImg())
                    .override(350, 225) // 根据实际View中的大小来设置图片大小
                    .skipMemoryCache(true)
                    .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(8))))
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            posterPlaceHolder.setVisibility(GONE);
                            // The tint is used only when the resource asks for it and the parsed
                            // color is not pure white. For example, useRgb true with a color that
                            // parses to Color.WHITE takes the plain setBitmap path.
                            int rgb = ColorParser.parseColor(resource.getRgb());
                            if (resource.useRgb() && rgb != Color.WHITE) {
                                poster.setBitmap(bitmap, rgb);
                            } else {
                                poster.setBitmap(bitmap);
                            }
                            ivShadow.setImageResource(R.drawable.ml_widget_bg_blur_app);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
            // Only title entry 0 is used, because this card has no subtitle view.
            title.setText(resource.getTitle().get(0));
            emptyTitle.setVisibility(GONE);
            // Corners are bound last inside the try, so a missing title entry also leaves the
            // badge unbound.
            bindPosterCornerData(resource.getCorners());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows only the first Corner in the list as a badge, placed by its id: 1 is top-left, 2
     * top-right, 3 bottom-left and 4 bottom-right. A null or empty list hides the badge.
     */
    private void bindPosterCornerData(List<Corner> corners) {
        if (corners == null || corners.size() == 0) {
            posterCorner.setVisibility(GONE);
            return;
        }
        Corner posterCornerData = corners.get(0);
        posterCorner.bindData(posterCornerData);
        // Defaults to 1, so an id that parseInt rejects, for example a null or non-numeric string,
        // leaves the badge at top-left.
        int cornerPosition = 1;
        try {
            cornerPosition = Integer.parseInt(posterCornerData.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cast requires posterCorner's parent to be a FrameLayout. The changed gravity takes
        // effect only once setLayoutParams below requests a new layout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) posterCorner.getLayoutParams();
        switch (cornerPosition) {
            case 1: // 左上角
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                break;
            case 2: // 右上角
                layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
                break;
            case 3: // 左下角
                layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case 4: // 右下角
                layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            // Any other number, for example 0 or 5, falls back to top-left, the same as case 1.
            default:
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                break;
        }
        posterCorner.setLayoutParams(layoutParams);
        // Shown last because an earlier bind with no corners may have hidden it.
        posterCorner.setVisibility(VISIBLE);
    }

    /**
     * Prepares the card for reuse by calling the poster's and the corner's own recycle methods and
     * by clearing the shadow view through BitmapUtil.
     */
    public void onRecycleResource() {
        poster.onRecycleResource();
        posterCorner.onRecycleResource();
        BitmapUtil.clearImageView(ivShadow);
    }
}
