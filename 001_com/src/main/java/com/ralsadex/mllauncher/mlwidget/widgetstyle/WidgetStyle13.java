/*
 * Shows a card with a title, an optional subtitle, the current date and time, a blurred-style
 * background and a stack of five poster thumbnails taken from the resource's first five
 * sub-resources. handleResource fills the text, then handleBg starts the image loads. The first
 * sub-resource image feeds both the full background and the palette that colours the gradient
 * views. The five poster loads count down a shared requestCount, and only when all five have
 * arrived does the placeholder give way to the poster stack. recycleResource cancels every load
 * and the palette, and loadData restarts the loads after a recycle.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralsadex.mllauncher.mlblurview.BitmapUtil;
import com.ralsadex.mllauncher.mlwidget.R;
import com.ralsadex.mllauncher.mlwidget.WidgetPosterPalette;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.CardGradientMaskView;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.CardLinearGradientColorsView;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.CardStyle13Poster;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.WidgetDateTimeView;

/**
 * Unlike the other focus-aware styles, this card exposes no focusable children; see isChildFocus.
 */
public class WidgetStyle13 extends BaseExtraDataWidgetStyle {
    private CardLinearGradientColorsView cardLinearGradientColorsView;
    private ImageView bgPoster;
    private CardStyle13Poster cardStyle13Poster;
    private TextView title;
    private TextView subTitle;
    private View bgPlaceHolder;
    private ImageView ivPlaceHolder;
    private WidgetDateTimeView widgetDataTimeView;
    private CardGradientMaskView cardGradientMaskView;
    /**
     * Kept so a running palette job can be cancelled on recycle or destroy; pickColors replaces it
     * on each background load.
     */
    private WidgetPosterPalette widgetPosterPalette;

    public WidgetStyle13(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clips children to the view's outline so the posters and gradients follow the card's
        // shape.
        setClipToOutline(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        cardLinearGradientColorsView = (CardLinearGradientColorsView) findViewById(R.id.cardGradientColorsView);
        bgPoster = (ImageView) findViewById(R.id.bgPoster);
        cardStyle13Poster = (CardStyle13Poster) findViewById(R.id.cardStyle13Poster);
        cardGradientMaskView = (CardGradientMaskView) findViewById(R.id.cardGradientMaskView);
        title = (TextView) findViewById(R.id.title);
        subTitle = (TextView) findViewById(R.id.subTitle);
        bgPlaceHolder = findViewById(R.id.cardGradientBgView);
        ivPlaceHolder = (ImageView) findViewById(R.id.iv_place_holder);
        widgetDataTimeView = findViewById(R.id.widgetDataTimeView);
    }

    @Override
    protected void handleResource() {
        // Clears any posters from an earlier bind and hides the stack, so a partly loaded set is
        // never shown while the new loads run.
        cardStyle13Poster.clear();
        cardStyle13Poster.setVisibility(View.INVISIBLE);
        try {
            // If the title is missing, the previous text stays in place and the exception is
            // swallowed; a missing subtitle clears its text.
            title.setText(resource.getTitle().get(0));
        } catch (Exception ignored) {
        }
        try {
            subTitle.setText(resource.getTitle().get(1));
        } catch (Exception ignored) {
            subTitle.setText("");
        }
        // Date and time are shown before any image work, so they appear even if every image load
        // throws.
        widgetDataTimeView.showCurrentDateTime();
        handleBg();
    }

    /**
     * Number of poster loads still outstanding; handleBg sets it and each successful poster
     * callback decrements it.
     */
    private int requestCount;

    /**
     * Each load sits in its own try, so a missing sub-resource index only skips that load. For
     * example, with three sub-resources, the loads for indexes 3 and 4 throw
     * IndexOutOfBoundsException and are skipped. requestCount then stops at 2, and the placeholder
     * stays visible.
     */
    private void handleBg() {
        // Expects exactly five poster successes; the background load below does not count toward
        // this total.
        requestCount = 5;
        try {
            targetBg = new CustomTarget<Bitmap>() {

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // Drops results that arrive after recycleResource, so a stale bitmap cannot be
                    // drawn into a recycled card.
                    if (!recycled) {
                        pickColors(resource);
                        bgPoster.setImageBitmap(resource);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            };
            // Loads the first sub-resource image at the background view's current size and
            // bypasses Glide's memory cache for it.
            Glide.with(this)
                    .asBitmap()
                    .skipMemoryCache(true)
                    .load(resource.getSubResources().get(0).getBgImg())
                    .override(bgPoster.getWidth(), bgPoster.getHeight())
                    .into(targetBg);


            target0 = new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    if (!recycled) {
                        cardStyle13Poster.setPoster1(bitmap);
                        incrementSuccessCount();
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            };
            // The poster sizes shrink from 180x240 to 162x216 to 144x192, all at a 3:4 ratio, for
            // example 162/216 = 0.75. All five loads pass 6 as the last numeric argument.
            loadFixedSizeCenterCropRoundBitmapWithListener(resource.getSubResources().get(0).getBgImg(), 180, 240, 6, target0);


        } catch (Exception ignored) {
        }
        try {
            target1 = new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    if (!recycled) {
                        cardStyle13Poster.setPoster2(bitmap);
                        incrementSuccessCount();
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            };
            loadFixedSizeCenterCropRoundBitmapWithListener(resource.getSubResources().get(1).getBgImg(), 162, 216, 6, target1);


        } catch (Exception ignored) {
        }
        try {
            target2 = new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    if (!recycled) {
                        cardStyle13Poster.setPoster3(bitmap);
                        incrementSuccessCount();
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            };
            loadFixedSizeCenterCropRoundBitmapWithListener(resource.getSubResources().get(2).getBgImg(), 162, 216, 6, target2);


        } catch (Exception ignored) {
        }
        try {
            target3 = new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    if (!recycled) {
                        cardStyle13Poster.setPoster4(bitmap);
                        incrementSuccessCount();
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            };
            loadFixedSizeCenterCropRoundBitmapWithListener(resource.getSubResources().get(3).getBgImg(), 144, 192, 6, target3);


        } catch (Exception ignored) {
        }
        try {
            target4 = new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    if (!recycled) {
                        cardStyle13Poster.setPoster5(bitmap);
                        incrementSuccessCount();
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            };
            loadFixedSizeCenterCropRoundBitmapWithListener(resource.getSubResources().get(4).getBgImg(), 144, 192, 6, target4);

        } catch (Exception ignored) {
        }
    }

    /**
     * The palette runs on the bitmap and calls back with at least two colours. The first colour
     * tints the mask and starts the linear gradient, and the second colour ends it.
     */
    private void pickColors(Bitmap bitmap) {

        widgetPosterPalette = new WidgetPosterPalette(bitmap, colors -> {
            cardGradientMaskView.setColor(colors[0], 1);
            cardLinearGradientColorsView.setColors(colors[0], colors[1]);
        });
        widgetPosterPalette.generate();
    }
    /**
     * Kept as fields so recycleResource can clear each pending Glide request.
     */
    private CustomTarget target0, target1, target2, target3, target4, targetBg;
    /**
     * Worked example: requestCount starts at 5, and the fifth successful poster brings it to 0.
     * Only then are the gradient placeholder and placeholder image hidden and the poster stack
     * shown.
     */
    private void incrementSuccessCount() {
        requestCount--;
        if (requestCount == 0) {
            bgPlaceHolder.setVisibility(View.GONE);
            BitmapUtil.clearImageView(ivPlaceHolder);
            ivPlaceHolder.setVisibility(View.GONE);
            cardStyle13Poster.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only reloads after a recycle. It first restores the placeholder state so the card looks the
     * same as on a first bind until all five posters arrive again.
     */
    @Override
    protected void loadData() {
        if (recycled) {
            cardStyle13Poster.setVisibility(View.INVISIBLE);
            bgPlaceHolder.setVisibility(View.VISIBLE);
            handleBg();
        }
    }

    /**
     * Clears the background image and cancels all six targets, so late callbacks have nothing to
     * deliver. The palette is then cancelled, so its colour callback cannot write into the views.
     */
    @Override
    public void recycleResource() {
        super.recycleResource();
        BitmapUtil.clearImageView(bgPoster);
        if (null != targetBg) {
            clearGlide(targetBg);
        }
        if (null != target0) {
            clearGlide(target0);
        }
        if (null != target1) {
            clearGlide(target1);
        }
        if (null != target2) {
            clearGlide(target2);
        }
        if (null != target3) {
            clearGlide(target3);
        }
        if (null != target4) {
            clearGlide(target4);
        }
        if (cardStyle13Poster != null) {
            cardStyle13Poster.clear();
        }
        if (widgetPosterPalette != null) {
            widgetPosterPalette.cancel();
            widgetPosterPalette = null;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (widgetPosterPalette != null) {
            widgetPosterPalette.cancel();
            widgetPosterPalette = null;
        }
    }

    /**
     * False: focus stays on the card as a whole rather than on inner views.
     */
    @Override
    public boolean isChildFocus() {
        return false;
    }
}
