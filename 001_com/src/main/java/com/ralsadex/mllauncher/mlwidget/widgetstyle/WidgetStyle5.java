/*
 * Renders a card showing up to two history or favorite entries from a CardHisAndFavInfoBean.
 * handleExtraData either switches to a placeholder when the list is empty, or starts Glide loads
 * for the first entry's image and, if there is one, the second entry's image. The first entry's
 * image is used twice: as the background poster, whose bitmap also feeds WidgetPosterPalette to
 * color the gradient views, and as the foreground poster1. The foreground poster callbacks share
 * requestCount, and incrementSuccessCount hides the placeholder and reveals the posters when it
 * reaches zero. URL fields let a repeated delivery of the same entries skip reloading, and
 * recycleResource clears them along with every target and any pending palette job.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean;
import com.ralsadex.mllauncher.mlblurview.BitmapUtil;
import com.ralsadex.mllauncher.mlcommon.data.dto.CardHisAndFavInfoBean;
import com.ralsadex.mllauncher.mlwidget.R;
import com.ralsadex.mllauncher.mlwidget.WidgetPosterPalette;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.CardGradientMaskView;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.CardLinearGradientColorsView;

public class WidgetStyle5 extends ObserverExtraDataWidgetStyle<CardHisAndFavInfoBean> {

    /**
     * Number of foreground poster loads still pending for the current delivery. handleExtraData
     * sets it to 1 or 2, and incrementSuccessCount decrements it; the background load never
     * touches it.
     */
    private int requestCount;
    /**
     * Returned by isChildBlur and passed to handleParentBlur. It is true only while the empty-list
     * placeholder is shown.
     */
    private boolean childBlur = true;
    private CardLinearGradientColorsView cardLinearGradientColorsView;
    private ImageView bgPoster, poster1, poster2;
    private CardGradientMaskView cardGradientMaskView;
    private TextView title, subTitle;
    private View mask2, bgPlaceHolder, posterShadow1;
    private ImageView ivPlaceHolder;
    /**
     * URLs of the images now displayed, set only inside success callbacks. initNetData1 and
     * initNetData2 compare against them to skip reloading, so they must be nulled whenever the
     * matching view is cleared.
     */
    private String bgUrl, posterUrl1, posterUrl2;
    private WidgetPosterPalette widgetPosterPalette;
    /**
     * Glide targets of the latest loads, kept so each one can be passed to clearGlide before a
     * replacement load, on an empty list, or on recycle.
     */
    private CustomTarget targetBg, target0, target1;

    public WidgetStyle5(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clips the card's children to this view's outline.
        setClipToOutline(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        cardLinearGradientColorsView = findViewById(R.id.cardGradientColorsView);
        bgPoster = findViewById(R.id.bgPoster);
        poster1 = findViewById(R.id.poster1);
        poster2 = findViewById(R.id.poster2);
        cardGradientMaskView = findViewById(R.id.cardGradientMaskView);
        title = findViewById(R.id.title);
        mask2 = findViewById(R.id.mask2);
        bgPlaceHolder = findViewById(R.id.cardGradientBgView);
        ivPlaceHolder = findViewById(R.id.iv_place_holder);
        subTitle = findViewById(R.id.subTitle);
        posterShadow1 = findViewById(R.id.posterShadow1);
        // Gives poster1 a fixed 180 by 240 rounded rectangle with radius 8, independent of its
        // measured size. setClipToOutline below then cuts the image to that shape.
        poster1.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, 180, 240, 8.0F);
            }
        });
        poster1.setClipToOutline(true);
    }

    @Override
    protected void handleResource() {
        super.handleResource();
        // Shows only the first title entry. Any exception from a missing resource, title list or
        // entry is swallowed, and the previous text stays.
        try {
            title.setText((CharSequence) resource.getTitle().get(0));
        } catch (Exception e) {
        }
    }

    /**
     * Builds a palette from the background bitmap. When it reports colors, the first color tints
     * the mask view, the first two set the linear gradient, and both views become visible. The
     * palette is kept in a field so recycleResource and onDestroy can cancel it.
     */
    private void pickColors(Bitmap bitmap) {
        widgetPosterPalette = new WidgetPosterPalette(bitmap, new WidgetPosterPalette.TclPaletteAsyncListener() {
            @Override
            public void onGenerated(int[] gradientColors) {
                cardGradientMaskView.setVisibility(View.VISIBLE);
                cardGradientMaskView.setColor(gradientColors[0], 0);
                cardLinearGradientColorsView.setVisibility(View.VISIBLE);
                cardLinearGradientColorsView.setColors(gradientColors[0], gradientColors[1]);
            }
        });
        widgetPosterPalette.generate();
    }

    @Override
    public void handleExtraData(Object extraData) {
        // A payload of another type, or one with no entry list, is ignored, leaving the display
        // and the parent blur state untouched.
        if (!(extraData instanceof CardHisAndFavInfoBean)) return;
        CardHisAndFavInfoBean data = (CardHisAndFavInfoBean) extraData;
        if (data.getHisAndFavBean() == null) return;

        // No entries: show the placeholder and drop all loaded posters
        if (data.getHisAndFavBean().size() == 0) {
            // The placeholder layout uses a title top margin of 132; incrementSuccessCount
            // restores 160 once posters are revealed.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
            layoutParams.topMargin = 132;
            title.setLayoutParams(layoutParams);
            bgPlaceHolder.setVisibility(VISIBLE);
            ivPlaceHolder.setVisibility(VISIBLE);
            ivPlaceHolder.setImageResource(R.drawable.ml_widget_ic_placeholder);
            subTitle.setVisibility(VISIBLE);

            // Forgetting the URLs makes the next non-empty delivery reload every image instead of
            // treating a matching URL as already shown.
            bgUrl = null;
            posterUrl1 = null;
            posterUrl2 = null;
            BitmapUtil.clearImageView(bgPoster);
            BitmapUtil.clearImageView(poster1);
            BitmapUtil.clearImageView(poster2);
            if (targetBg != null) {
                clearGlide(targetBg);
            }

            if (target0 != null) {
                clearGlide(target0);
            }

            if (target1 != null) {
                clearGlide(target1);
            }

            bgPoster.setVisibility(GONE);
            poster1.setVisibility(GONE);
            posterShadow1.setVisibility(GONE);
            posterShadow1.setBackground(null);

            poster2.setVisibility(GONE);
            cardGradientMaskView.setVisibility(GONE);
            cardLinearGradientColorsView.setVisibility(GONE);
            mask2.setVisibility(GONE);
            // Only the empty state reports child blur as true.
            childBlur = true;
        } else {
            // With one entry, poster2 and its mask are dropped and a single load is awaited.
            // requestCount is set before initNetData1 runs because its skip branch decrements
            // immediately: 1 becomes 0 and the posters are revealed in the same call.
            if (data.getHisAndFavBean().size() == 1) {
                posterUrl2 = null;
                BitmapUtil.clearImageView(poster2);
                if (target1 != null) {
                    clearGlide(target1);
                }
                requestCount = 1;
                initNetData1(data.getHisAndFavBean().get(0));
                poster2.setVisibility(GONE);
                mask2.setVisibility(GONE);
                childBlur = false;
            } else {
                // With two or more entries, only the first two are used. Both must report before
                // the reveal: 2 becomes 1 after one poster and 0 after the other, in whatever
                // order they finish.
                requestCount = 2;
                initNetData1(data.getHisAndFavBean().get(0));
                initNetData2(data.getHisAndFavBean().get(1));
                childBlur = false;
            }
        }
        // Runs for every accepted payload, so the parent learns the new blur state in both the
        // empty and the non-empty case.
        handleParentBlur(childBlur);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void loadData() {
        if (widgetPresenter != null) {
            // Asks the presenter for a CardHisAndFavInfoBean; nothing is requested when no
            // presenter is set.
            widgetPresenter.fetCardInfoBean(CardHisAndFavInfoBean.class, null);
        }
    }

    /**
     * Skips all loading, and only decrements the countdown, when both bgUrl and posterUrl1 already
     * equal this entry's URL. That requires both earlier loads to have succeeded. Otherwise both
     * views go INVISIBLE until incrementSuccessCount reveals them.
     */
    private void initNetData1(HistoryFavoriteBean historyFavoriteBean) {
        if (!(bgUrl != null && posterUrl1 != null && bgUrl.equals(historyFavoriteBean.getVideoImgUrl())
                && posterUrl1.equals(historyFavoriteBean.getVideoImgUrl()))) {
            bgPoster.setVisibility(INVISIBLE);
            try {
                if (targetBg != null) {
                    clearGlide(targetBg);
                }
                targetBg = new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The recycled check drops results that arrive after recycling. bgUrl is
                        // recorded only on success, so a failed background load is retried on the
                        // next delivery.
                        if (!recycled) {
                            bgUrl = historyFavoriteBean.getVideoImgUrl();
                            pickColors(resource);
                            bgPoster.setImageBitmap(resource);
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                };
                // Decodes a fresh bitmap, bypassing the memory cache, at bgPoster's current width
                // and height.
                Glide.with(WidgetStyle5.this).asBitmap().
                        skipMemoryCache(true)
                        .load(historyFavoriteBean.getVideoImgUrl())
                        .override(bgPoster.getWidth(), bgPoster.getHeight())
                        .into(targetBg);
            } catch (Exception e) {
            }

            poster1.setVisibility(INVISIBLE);
            try {
                if (target0 != null) {
                    clearGlide(target0);
                }
                target0 = new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (!recycled) {
                            posterUrl1 = historyFavoriteBean.getVideoImgUrl();
                            poster1.setImageDrawable(resource);
                            // Only the poster1 result counts toward requestCount, so the posters
                            // can be revealed before the background bitmap and palette colors
                            // arrive.
                            incrementSuccessCount();
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // A failure still decrements, so a broken poster1 image does not stop the
                        // posters from being revealed.
                        if (!recycled) {
                            incrementSuccessCount();
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                };
                Glide.with(WidgetStyle5.this).
                        load(historyFavoriteBean.getVideoImgUrl())
                        .skipMemoryCache(true)
                        .override(poster1.getWidth(), poster1.getHeight())
                        .into(target0);
            } catch (Exception e) {
            }
        } else {
            // Both views already show this URL, so the entry counts as done without a request.
            incrementSuccessCount();
        }
    }

    @SuppressLint("CheckResult")
    private void initNetData2(HistoryFavoriteBean historyFavoriteBean) {
        // Reloads poster2 unless posterUrl2 already equals this entry's URL.
        if (!(posterUrl2 != null && posterUrl2.equals(historyFavoriteBean.getVideoImgUrl()))) {
            poster2.setVisibility(INVISIBLE);
            try {
                if (target1 != null) {
                    clearGlide(target1);
                }
                target1 = new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (!recycled) {
                            posterUrl2 = historyFavoriteBean.getVideoImgUrl();
                            poster2.setImageDrawable(resource);
                            // mask2 is shown only after a second poster has actually loaded.
                            mask2.setVisibility(VISIBLE);
                            incrementSuccessCount();
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (!recycled) {
                            incrementSuccessCount();
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                };
                Glide.with(WidgetStyle5.this).
                        load(historyFavoriteBean.getVideoImgUrl())
                        .skipMemoryCache(true)
                        .override(poster2.getWidth(), poster2.getHeight())
                        .into(target1);
            } catch (Exception e) {
            }
        } else {
            // poster2 already shows this URL; count it as done.
            incrementSuccessCount();
        }
    }

    /**
     * Runs once per poster load that finishes, fails or is skipped. At zero it hides the placeholder and reveals the
     * posters.
     */
    private void incrementSuccessCount() {
        requestCount--;
        if (requestCount == 0) {
            bgPlaceHolder.setVisibility(GONE);
            BitmapUtil.clearImageView(ivPlaceHolder);
            ivPlaceHolder.setVisibility(GONE);
            subTitle.setVisibility(GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
            layoutParams.topMargin = 160;
            title.setLayoutParams(layoutParams);
            bgPoster.setVisibility(VISIBLE);
            poster1.setVisibility(VISIBLE);
            // posterUrl2 is null when only one entry was delivered or no second poster has loaded,
            // so poster2 stays hidden in those cases.
            if (posterUrl2 != null) {
                poster2.setVisibility(VISIBLE);
            }
            // The shadow background is attached only at reveal time and removed again in the empty
            // state and on recycle.
            posterShadow1.setBackgroundResource(R.drawable.ml_widget_bg_blur_small_poster);
            posterShadow1.setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean isDetermineChildBlur() {
        return true;
    }

    @Override
    public boolean isChildFocus() {
        return false;
    }

    @Override
    public boolean isChildBlur() {
        return childBlur;
    }

    @Override
    public void recycleResource() {
        // Also clears the URL cache, so the next delivery reloads every image instead of skipping.
        // mask2 is hidden here and reappears only after a fresh poster2 success.
        super.recycleResource();
        BitmapUtil.clearImageView(bgPoster);
        BitmapUtil.clearImageView(poster1);
        BitmapUtil.clearImageView(poster2);
        if (targetBg != null) {
            clearGlide(targetBg);
        }

        if (target0 != null) {
            clearGlide(target0);
        }

        if (target1 != null) {
            clearGlide(target1);
        }

        if (posterShadow1 != null) {
            posterShadow1.setBackground(null);
        }

        if (mask2 != null) {
            mask2.setVisibility(GONE);
        }

        if (widgetPosterPalette != null) {
            widgetPosterPalette.cancel();
            widgetPosterPalette = null;
        }

        bgUrl = null;
        posterUrl1 = null;
        posterUrl2 = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any palette job still pending so its callback cannot touch views after
        // destruction.
        if (widgetPosterPalette != null) {
            widgetPosterPalette.cancel();
            widgetPosterPalette = null;
        }
    }
}
