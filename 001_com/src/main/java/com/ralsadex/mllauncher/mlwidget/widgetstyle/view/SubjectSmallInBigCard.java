/*
 * A focusable card that shows a Glide-loaded poster with two lines of title text, all filled from
 * a Resource. onFinishInflate looks up the child views, and tryToSetDate and onRecycleResource
 * rely on it having run first. tryToSetDate cancels any earlier request held in posterTarget and
 * starts a new one; its callback hides the placeholder and fills the poster and shadow, and the
 * method then sets the texts. onRecycleResource cancels the same target and empties the image
 * views, and a wrapped focus listener ties the main title's selected state to focus.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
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
import com.ralsadex.mllauncher.mlcommon.data.dto.Resource;
import com.ralsadex.mllauncher.mlwidget.CornerGlowFrameLayout;
import com.ralsadex.mllauncher.mlwidget.R;

public class SubjectSmallInBigCard extends CornerGlowFrameLayout {

    private ImageView ivShadow;
    private ImageView poster;
    private TextView title, subTitle;
    private FrameLayout posterPlaceHolder;
    private TextView emptyTitle;
    /**
     * Holds the current Glide target so the next bind or a recycle can cancel it; it is null when
     * no request is held.
     */
    private CustomTarget<Drawable> posterTarget;

    public SubjectSmallInBigCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubjectSmallInBigCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Child views exist only after inflation, so every view field stays null until then; this is
     * why the focus wrapper checks title for null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ivShadow = findViewById(R.id.ivShadow);
        poster = findViewById(R.id.poster);
        posterPlaceHolder = findViewById(R.id.poster_placeholder);
        title = findViewById(R.id.poster_title);
        subTitle = findViewById(R.id.poster_subTitle);
        emptyTitle = findViewById(R.id.poster_emptyTitle);
    }

    /**
     * Wraps the caller's listener so a focus change first sets the title's selected state and then
     * notifies the caller; passing null still installs the wrapper, so the title keeps following
     * focus.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        OnFocusChangeListener realListener = (v, hasFocus) -> {
            if (title!=null){
                title.setSelected(hasFocus);
            }
            if (listener != null) {
                listener.onFocusChange(v, hasFocus);
            }
        };
        super.setOnFocusChangeListener(realListener);
    }

    /**
     * Binds a Resource: its background image goes to the poster and title entries 0 and 1 fill the
     * title and subtitle. Any exception is caught with no further handling, and steps after the
     * throwing one are skipped. For example, with a one-entry title list, get(1) throws, so the
     * subtitle stays unset and emptyTitle stays visible.
     */
    @SuppressLint("CheckResult")
    public void tryToSetDate(final Resource resource) {
        try {
            // Clearing the old target cancels its pending load, so an image from a previous
            // resource cannot arrive later and overwrite this one.
            if (posterTarget != null) {
                Glide.with(getContext()).clear(posterTarget);
                posterTarget = null;
            }
            posterTarget = Glide.with(getContext())
                    .load(resource.getBgImg())
                    .override(350, 225) // 根据实际View中的大小来设置图片大小
                    .skipMemoryCache(true)
                    .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(8))))
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // The placeholder is hidden only once an image is ready, so on a
                            // failed load it stays on screen.
                            posterPlaceHolder.setVisibility(GONE);
                            poster.setImageDrawable(resource);
                            ivShadow.setImageResource(R.drawable.ml_widget_bg_blur_app);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            // Glide calls this when the target is cleared; setting the placeholder
                            // drops the poster's hold on the released drawable.
                            poster.setImageDrawable(placeholder);
                        }
                    });
            // The texts are set right after the load starts, so they show at once while the image
            // is still arriving.
            title.setText(resource.getTitle().get(0));
            subTitle.setText(resource.getTitle().get(1));
            emptyTitle.setVisibility(GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Prepares the card for reuse: it clears the target through the application context and then
     * hands the poster and shadow views to BitmapUtil.clearImageView.
     */
    public void onRecycleResource() {
        if (posterTarget != null) {
            Glide.with(getContext().getApplicationContext()).clear(posterTarget);
            posterTarget = null;
        }
        BitmapUtil.clearImageView(poster);
        BitmapUtil.clearImageView(ivShadow);
    }
}
