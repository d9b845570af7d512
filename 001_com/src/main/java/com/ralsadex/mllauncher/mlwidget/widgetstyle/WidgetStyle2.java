/*
 * A card that shows a background image with a title and a subtitle taken from the bound resource.
 * handleResource starts the image load and sets the text. loadData reloads the image only when the
 * card is marked recycled, and recycleResource clears the image and cancels the pending Glide
 * target. The target checks recycled when the image arrives, so a load that finishes after
 * recycling does not repaint the card. A successful load hides the placeholder and the gradient
 * view.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralsadex.mllauncher.mlblurview.BitmapUtil;
import com.ralsadex.mllauncher.mlwidget.R;

public class WidgetStyle2 extends BaseExtraDataWidgetStyle {

    protected TextView title;
    protected TextView subTitle;
    protected ImageView bg;
    protected ImageView ivPlaceHolder;
    /**
     * Kept so that recycleResource can cancel the load through clearGlide.
     */
    private CustomTarget target;

    public WidgetStyle2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View cardGradientBgView;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        cardGradientBgView = findViewById(R.id.cardGradientBgView);
        ivPlaceHolder = findViewById(R.id.iv_place_holder);
        bg = findViewById(R.id.bg);
        title = findViewById(R.id.title);
        subTitle = findViewById(R.id.subTitle);
    }

    @Override
    public boolean isChildFocus() {
        return false;
    }

    @Override
    public void setOnParentFocusChange(boolean hasFocus) {
        super.setOnParentFocusChange(hasFocus);
        title.setSelected(hasFocus);
    }

    /**
     * Each call builds a new target. The request is sized to bg's current width and height,
     * center-cropped and rounded to 12-pixel corners, and skips Glide's memory cache. Any
     * exception is swallowed, which leaves the placeholder showing.
     */
    private void handleBg() {
        try {
            target = new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    if (!recycled) {
                        // The placeholder's image is released before it is hidden, and the
                        // gradient view is hidden too, so only the loaded image remains.
                        BitmapUtil.clearImageView(ivPlaceHolder);
                        ivPlaceHolder.setVisibility(GONE);
                        cardGradientBgView.setVisibility(GONE);
                        bg.setImageDrawable(resource);
                    }
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {

                }
            };
            Glide.with(this)
                    .load(resource.getBgImg())
                    .override(bg.getWidth(), bg.getHeight())
                    .skipMemoryCache(true)
                    .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(),
                            new RoundedCorners(12))))
                    .into(target);
        } catch (Exception e) {
        }
    }

    @Override
    protected void handleResource() {
        handleBg();
        // The title comes from the first entry of the resource's title list. If that entry is
        // missing, the previous title text stays.
        try {
            title.setText(resource.getTitle().get(0));
        } catch (Exception e) {
        }
        try {
            // The subtitle comes from the second entry. A title list with only one entry blanks
            // the subtitle instead of leaving stale text.
            subTitle.setText(resource.getTitle().get(1));
        } catch (Exception e) {
            subTitle.setText("");
        }
    }

    @Override
    protected void loadData() {
        // Only a card whose recycled flag is set loads its background again here. Otherwise the
        // image started by handleResource stays in place.
        if (recycled) {
            handleBg();
        }
    }


    @Override
    public void recycleResource() {
        super.recycleResource();
        // The base recycling runs first. Then bg's image is released and any in-flight load is
        // cancelled, so it cannot deliver into the cleared view.
        BitmapUtil.clearImageView(bg);
        if (target != null) {
            clearGlide(target);
        }
    }

}
