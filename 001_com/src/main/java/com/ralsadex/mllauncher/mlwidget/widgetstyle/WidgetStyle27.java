/*
 * Shows one resource as a card: a background bitmap, the title and a logo taken from the
 * foreground image. handleResource calls handleBg, then sets the title and loads the logo into
 * resourceLogo with 12 px rounded corners. handleBg skips any URL equal to the last one delivered
 * and otherwise loads a 386 by 248 bitmap, center-cropped with 12 px corners, into the poster
 * view. recycleResource clears the request and the stored URL so the next handleResource loads
 * again, and loadData does nothing.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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
import com.ralsadex.mllauncher.mlcommon.data.dto.Resource;
import com.ralsadex.mllauncher.mlwidget.ColorParser;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.WidgetPosterView;

public class WidgetStyle27 extends BaseExtraDataWidgetStyle {
    private static final String TAG = "WidgetStyle27";

    protected ImageView ivPlaceHolder, resourceLogo;
    protected TextView title;
    protected WidgetPosterView bg;

    public WidgetStyle27(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View cardGradientBgView;
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        resourceLogo = findViewById(com.ralsadex.mllauncher.mlwidget.R.id.resource_logo);
        cardGradientBgView = findViewById(com.ralsadex.mllauncher.mlwidget.R.id.cardGradientBgView);

        ivPlaceHolder = findViewById(com.ralsadex.mllauncher.mlwidget.R.id.iv_place_holder);
        bg = findViewById(com.ralsadex.mllauncher.mlwidget.R.id.bg);
        title = findViewById(com.ralsadex.mllauncher.mlwidget.R.id.title);
    }

    @Override
    public void setOnParentFocusChange(boolean hasFocus) {
        super.setOnParentFocusChange(hasFocus);
        title.setSelected(hasFocus);
    }

    private CustomTarget target;
    /**
     * Starts empty rather than null so url.equals and TextUtils.isEmpty work before any load. It
     * holds the URL of the last delivered bitmap.
     */
    private String url = "";
    private void handleBg() {
        try {
            final String remoteBgUrl = resource.getBgImg();
            if(remoteBgUrl == null){
                return;
            }
            // An unchanged URL keeps the current bitmap and starts no request.
            if (url.equals(remoteBgUrl)){
                return;
            }

            if (this.target != null) {
                clearGlide(this.target);
            }
            this.target = new CustomTarget<Bitmap>(){
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // The URL is recorded even when the widget was recycled, but then the views
                    // are left untouched.
                    url = remoteBgUrl;
                    if (!recycled) {
                        BitmapUtil.clearImageView(ivPlaceHolder);
                        ivPlaceHolder.setVisibility(View.GONE);
                        cardGradientBgView.setVisibility(View.GONE);
                        Resource from = WidgetStyle27.this.resource;
                        // The bitmap is tinted with the parsed rgb only when useRgb is set and
                        // parseColor did not return -1. Otherwise it is shown plain.
                        int parseColor = ColorParser.parseColor(from.getRgb());

                        if (from.useRgb() && parseColor != -1){
                            bg.setBitmap(resource,parseColor);
                        }else{
                            bg.setBitmap(resource);
                        }
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            };

            // skipMemoryCache(true) makes Glide bypass its memory cache for this bitmap. Any
            // exception while building the request is only printed.
            Glide.with(this)
                    .asBitmap()
                    .load(remoteBgUrl)
                    .override(386, 248)
                    .skipMemoryCache(true)
                    .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(),new RoundedCorners(12))))
                    .into(target);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void handleResource() {
        // Once a background has been delivered, this case keeps the shown background, title and
        // logo as they are.
        if (!TextUtils.isEmpty(url) && resource.getThirdSuccess()!=null && resource.getThirdSuccess()==0){//第三方资源获取失败
            return;
        }
        handleBg();
        try {
            // The title uses the second entry of the list. A missing entry clears the text.
            title.setText(resource.getTitle().get(1));
        } catch (Exception e) {
            title.setText("");
        }

        // The logo request is separate from the background, so a failure here does not affect the
        // background or title.
        try {
            Glide.with(this)
                    .load(resource.getFgImg())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(12)))
                    .into(resourceLogo);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void recycleResource() {
        super.recycleResource();
        // The poster view releases its bitmap before the pending background request is cleared.
        bg.onRecycleResource();
        if (target != null) {
            clearGlide(target);
        }
        // Resetting url lets the next handleResource pass both the early-return check and the
        // same-URL check in handleBg.
        url = "";
    }

    @Override
    public boolean isChildFocus() {
        return false;
    }
}
