/*
 * A widget card that shows a rounded, center-cropped background poster, a logo, and a title and
 * subtitle taken from the bound resource. handleResource starts both image loads and fills the
 * text. The background bitmap arrives later through a CustomTarget, which hides the placeholder
 * and the default gradient and then hands the bitmap to the poster view. The recycled flag gates
 * that callback. loadData reloads the background when the card returns after recycling, and
 * recycleResource releases the poster view and clears the pending target.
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
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralsadex.mllauncher.mlblurview.BitmapUtil;
import com.ralsadex.mllauncher.mlwidget.R;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.WidgetPosterView;

public class WidgetStyle28 extends BaseExtraDataWidgetStyle {
    protected ImageView ivLogo;
    protected WidgetPosterView bg;
    protected TextView title;
    protected TextView subTitle;
    private View cardGradientBgView;
    /**
     * Holds the latest background request so recycleResource can clear it. Each handleBg call
     * replaces it.
     */
    private CustomTarget target;
    protected ImageView ivPlaceHolder;

    public WidgetStyle28(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        cardGradientBgView = findViewById(R.id.cardGradientBgView);
        ivPlaceHolder = findViewById(R.id.iv_place_holder);
        ivLogo = findViewById(R.id.logo);
        bg = findViewById(R.id.bg);
        title = findViewById(R.id.title);
        subTitle = findViewById(R.id.subTitle);
    }

    @Override
    public boolean isChildFocus() {
        // Reports that no child view takes focus on its own, so the card is focused as a whole.
        return false;
    }

    @Override
    public void setOnParentFocusChange(boolean hasFocus) {
        super.setOnParentFocusChange(hasFocus);
        // A TextView's selected state is what marquee scrolling needs, so if the layout uses
        // marquee ellipsizing, the title scrolls only while the parent holds focus.
        title.setSelected(hasFocus);
    }

    private void handleBg() {
        try {
            target = new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull final Bitmap bitmap,
                                            @Nullable Transition<? super Bitmap> transition) {
                    // A bitmap that arrives after recycleResource is dropped, so a recycled card
                    // keeps its placeholder instead of stale content.
                    if (!recycled) {
                        BitmapUtil.clearImageView(ivPlaceHolder);
                        ivPlaceHolder.setVisibility(GONE);
                        cardGradientBgView.setVisibility(GONE);
                        bg.setBitmap(bitmap);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            };
            // The request is sized to bg's current width and height, so it relies on bg having
            // been laid out. It skips the memory cache and applies center-crop, then 12-pixel
            // rounded corners.
            Glide.with(this)
                    .asBitmap()
                    .load(resource.getBgImg())
                    .override(bg.getWidth(), bg.getHeight())
                    .skipMemoryCache(true)
                    .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(12))))
                    .into(target);
        } catch (Exception e) {
        }
    }

    @Override
    protected void handleResource() {
        // The background goes through the stored target, while the logo loads straight into its
        // ImageView.
        handleBg();
        Glide.with(this)
                .load(resource.getFgImg())
                .into(ivLogo);
        try {
            // Index 0 of the title list is the title and index 1 the subtitle; a missing title
            // leaves the old text in place, a missing subtitle clears it.
            title.setText(resource.getTitle().get(0));
        } catch (Exception e) {
        }

        try {
            subTitle.setText(resource.getTitle().get(1));
        } catch (Exception e) {
            subTitle.setText("");
        }

    }

    @Override
    protected void loadData() {
        // Only a recycled card reloads its background here. A card that was not recycled keeps the
        // bitmap it already shows.
        if (recycled) {
            handleBg();
        }
    }

    @Override
    public void recycleResource() {
        super.recycleResource();
        // The poster view releases its bitmap first, then the pending background request is passed
        // to clearGlide.
        bg.onRecycleResource();
        if (target != null) {
            clearGlide(target);
        }
    }
}
