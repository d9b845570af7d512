/*
 * Renders a card from its resource: the first title entry, the second as subtitle, the current
 * date and time, and a background plus three stacked posters taken from the first three
 * subResources. The background bitmap feeds WidgetPosterPalette, which colors the gradient mask
 * and gradient-colors views. The three poster loads share requestCount; after three successes the
 * placeholder is hidden and the CardStyle6Poster is shown. handleResource starts this sequence,
 * loadData repeats it only when the recycled flag is set, and recycleResource clears every target,
 * the poster stack and any palette job.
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
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.CardStyle6Poster;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.WidgetDateTimeView;

public class WidgetStyle6 extends BaseExtraDataWidgetStyle {

    /**
     * Poster loads still pending. Only successful poster callbacks decrement it, so the poster
     * stack is revealed only when all three posters arrive.
     */
    private int requestCount;
    private ImageView bgPoster, ivPlaceHolder;
    private CardStyle6Poster cardStyle6Poster;
    private CardGradientMaskView cardGradientMaskView;
    private TextView title, subTitle;
    private View bgPlaceHolder;
    private WidgetPosterPalette widgetPosterPalette;
    private WidgetDateTimeView widgetDataTimeView;
    private CardLinearGradientColorsView cardLinearGradientColorsView;
    private CustomTarget targetBg, target0, target1, target2;

    public WidgetStyle6(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipToOutline(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        cardLinearGradientColorsView = findViewById(R.id.cardGradientColorsView);
        bgPoster = findViewById(R.id.bgPoster);
        cardStyle6Poster = findViewById(R.id.cardStyle6Poster);
        cardGradientMaskView = findViewById(R.id.cardGradientMaskView);

        title = findViewById(R.id.title);
        subTitle = findViewById(R.id.subTitle);
        bgPlaceHolder = findViewById(R.id.cardGradientBgView);
        ivPlaceHolder = findViewById(R.id.iv_place_holder);
        widgetDataTimeView = findViewById(R.id.widgetDataTimeView);
    }

    @Override
    protected void handleResource() {
        // Empties and hides the poster stack before new loads, so old posters are not shown during
        // the countdown.
        cardStyle6Poster.clear();
        cardStyle6Poster.setVisibility(INVISIBLE);
        try {
            // A missing title list or entry is swallowed, and the previous title stays.
            title.setText((CharSequence) resource.getTitle().get(0));
        } catch (Exception e) {
        }
        try {
            // The second title entry is the subtitle; if it is missing, the text is cleared.
            subTitle.setText((CharSequence) resource.getTitle().get(1));
        } catch (Exception e) {
            subTitle.setText("");
        }
        // Refreshes the date and time each time a resource is handled.
        widgetDataTimeView.showCurrentDateTime();
        handleBg();
    }

    /**
     * Each load sits in its own try, so a missing subResource skips only that poster. A skipped
     * poster never decrements, so with two subResources requestCount stops at 1 and the stack
     * stays hidden.
     */
    private void handleBg() {
        // three posters must load before the placeholder is hidden
        requestCount = 3;
        //bg imgUrl
        try {
            targetBg = new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (!recycled) {
                        pickColors(resource);
                        bgPoster.setImageBitmap(resource);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            };
            // The background uses the same first subResource image as poster 1, decoded fresh at
            // bgPoster's current size.
            Glide.with(WidgetStyle6.this).asBitmap().skipMemoryCache(true)
                    .load(resource.getSubResources().get(0).getBgImg())
                    .override(bgPoster.getWidth(), bgPoster.getHeight())
                    .into(targetBg);
            target0 = new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (!recycled) {
                        // The decrement runs before setPoster1, so on the third success the stack
                        // becomes visible and then receives this image within the same call.
                        incrementSuccessCount();
                        cardStyle6Poster.setPoster1(resource);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            };
            // The three sizes 162x216, 144x192 and 126x168 each keep a 3:4 ratio while shrinking
            // for the later posters.
            loadFixedSizeCenterCropRoundBitmapWithListener(resource.getSubResources().get(0).getBgImg(),
                    162, 216, 6, target0);
        } catch (Exception e) {
        }
        try {
            target1 = new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (!recycled) {
                        incrementSuccessCount();
                        cardStyle6Poster.setPoster2(resource);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            };
            loadFixedSizeCenterCropRoundBitmapWithListener(resource.getSubResources().get(1).getBgImg(),
                    144, 192, 6, target1);
        } catch (Exception e) {
        }
        try {
            target2 = new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (!recycled) {
                        incrementSuccessCount();
                        cardStyle6Poster.setPoster3(resource);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            };
            loadFixedSizeCenterCropRoundBitmapWithListener(resource.getSubResources().get(2).getBgImg(),
                    126, 168, 6, target2);
        } catch (Exception e) {
        }
    }

    /**
     * Unlike the two-entry card, this only recolors the views and leaves their visibility as laid
     * out.
     */
    private void pickColors(Bitmap bitmap) {
        widgetPosterPalette = new WidgetPosterPalette(bitmap, gradientColors -> {
            cardGradientMaskView.setColor(gradientColors[0], 0);
            cardLinearGradientColorsView.setColors(gradientColors[0], gradientColors[1]);
        });
        widgetPosterPalette.generate();
    }

    /**
     * Reaching zero means all three posters have loaded, so the placeholder is removed and the
     * stack is shown.
     */
    private void incrementSuccessCount() {
        requestCount--;
        if (requestCount == 0) {
            bgPlaceHolder.setVisibility(GONE);
            BitmapUtil.clearImageView(ivPlaceHolder);
            ivPlaceHolder.setVisibility(GONE);
            cardStyle6Poster.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void loadData() {
        // Loads are repeated only when the recycled flag is set. The placeholder is restored
        // first, and handleBg resets requestCount to 3.
        if (recycled) {
            cardStyle6Poster.setVisibility(INVISIBLE);
            bgPlaceHolder.setVisibility(VISIBLE);
            handleBg();
        }
    }

    @Override
    public boolean isChildFocus() {
        return false;
    }

    @Override
    public void recycleResource() {
        // Clears the background image, every Glide target and the poster stack, and cancels any
        // pending palette, so a later loadData starts from the placeholder.
        super.recycleResource();
        BitmapUtil.clearImageView(bgPoster);
        if (targetBg != null) {
            clearGlide(targetBg);
        }

        if (target0 != null) {
            clearGlide(target0);
        }

        if (target1 != null) {
            clearGlide(target1);
        }

        if (target2 != null) {
            clearGlide(target2);
        }

        if (cardStyle6Poster != null) {
            cardStyle6Poster.clear();
        }

        if (widgetPosterPalette != null) {
            widgetPosterPalette.cancel();
            widgetPosterPalette = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any palette job still pending so its callback cannot recolor views after
        // destruction.
        if (widgetPosterPalette != null) {
            widgetPosterPalette.cancel();
            widgetPosterPalette = null;
        }
    }
}
