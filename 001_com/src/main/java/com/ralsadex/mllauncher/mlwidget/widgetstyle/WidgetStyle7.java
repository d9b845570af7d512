/*
 * Shows a card with five poster images and a title and subtitle taken from the bound resource, and
 * keeps a placeholder on screen until the posters are ready. handleResource hides the posters,
 * fills the texts, then starts five Glide bitmap loads, each with its own listener. Each
 * successful load decrements requestCount, and when it reaches zero the placeholder views are
 * hidden and all five posters are shown together. The first poster's bitmap also goes to a
 * WidgetPosterPalette, whose first color tints the gradient mask, and onDestroy cancels that
 * palette.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralsadex.mllauncher.mlblurview.BitmapUtil;
import com.ralsadex.mllauncher.mlwidget.R;
import com.ralsadex.mllauncher.mlwidget.WidgetPosterPalette;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.CardBigGradientMaskView;

public class WidgetStyle7 extends BaseWidgetStyle {

    private ImageView poster1;
    private ImageView poster2;
    private ImageView poster3;
    private ImageView poster4;
    private ImageView poster5;

    /**
     * Gradient overlay whose color comes from the palette picked from the first poster.
     */
    private CardBigGradientMaskView cardBigGradientMaskView;

    private TextView title;
    private TextView subTitle;
    private View bgPlaceHolder;
    private ImageView ivPlaceHolder;
    /**
     * Kept after pickColors so that onDestroy can cancel it; each new first-poster bitmap replaces
     * it.
     */
    private WidgetPosterPalette widgetPosterPalette;

    /**
     * Number of poster loads still waiting to succeed. It is set to 5 in handleResource and
     * lowered only in incrementSuccessCount, so the placeholder is swapped out only when it
     * reaches exactly zero.
     */
    private int requestCount;

    public WidgetStyle7(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clips the card's children to the view's outline.
        setClipToOutline(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        poster1 = findViewById(R.id.poster1);
        poster2 = findViewById(R.id.poster2);
        poster3 = findViewById(R.id.poster3);
        poster4 = findViewById(R.id.poster4);
        poster5 = findViewById(R.id.poster5);

        cardBigGradientMaskView = findViewById(R.id.cardBigGradientMaskView);

        title = findViewById(R.id.title);
        subTitle = findViewById(R.id.subTitle);

        bgPlaceHolder = findViewById(R.id.cardGradientBgView);
        ivPlaceHolder = findViewById(R.id.iv_place_holder);
    }

    @Override
    public boolean isChildFocus() {
        return false;
    }

    @Override
    protected void handleResource() {
        // Reset to the poster count before any load starts, because a load can complete before
        // this method returns and setting the count later could miss that decrement.
        requestCount = 5;

        // INVISIBLE rather than GONE keeps each poster's layout space while it is hidden, so the
        // card does not reflow when the posters appear.
        poster1.setVisibility(View.INVISIBLE);
        poster2.setVisibility(View.INVISIBLE);
        poster3.setVisibility(View.INVISIBLE);
        poster4.setVisibility(View.INVISIBLE);
        poster5.setVisibility(View.INVISIBLE);

        // Each text field has its own guard. A missing title list, or one with fewer than two
        // entries, skips that text and keeps its earlier value (a missing subtitle is cleared), and
        // the poster loads below still run.
        try {
            title.setText(resource.getTitle().get(0));
        } catch (Exception e) {
        }
        try {
            subTitle.setText(resource.getTitle().get(1));
        } catch (Exception e) {
            subTitle.setText("");
        }

        // Each load has its own try. If the sub-resource list is null or shorter than five, get
        // throws, that poster is skipped and its success never arrives, so the count stops above
        // zero: with three sub-resources it ends at 2 and the placeholder stays.
        try {
            loadNormalBitmapWidthListener(resource.getSubResources().get(0).getBgImg(), poster1,
                    new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model,
                                Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false lets Glide continue its normal failure handling. A
                            // failed poster never decrements the count, so one failure keeps all
                            // posters hidden.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap status, Object model,
                                Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // Only the first poster's bitmap feeds the palette; the other four
                            // listeners only count.
                            pickColors(status);
                            incrementSuccessCount();
                            // Returning false leaves Glide to deliver the bitmap to its target as
                            // usual; returning true would stop Glide from passing it on.
                            return false;
                        }
                    });
        } catch (Exception e) {
        }
        try {
            loadNormalBitmapWidthListener(resource.getSubResources().get(1).getBgImg(), poster2,
                    new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model,
                                Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap status, Object model,
                                Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            incrementSuccessCount();
                            return false;
                        }
                    });
        } catch (Exception e) {
        }
        try {
            loadNormalBitmapWidthListener(resource.getSubResources().get(2).getBgImg(), poster3,
                    new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model,
                                Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap status, Object model,
                                Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            incrementSuccessCount();
                            return false;
                        }
                    });
        } catch (Exception e) {
        }
        try {
            loadNormalBitmapWidthListener(resource.getSubResources().get(3).getBgImg(), poster4,
                    new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model,
                                Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap status, Object model,
                                Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            incrementSuccessCount();
                            return false;
                        }
                    });
        } catch (Exception e) {
        }
        try {
            loadNormalBitmapWidthListener(resource.getSubResources().get(4).getBgImg(), poster5,
                    new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model,
                                Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap status, Object model,
                                Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            incrementSuccessCount();
                            return false;
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * 抽取颜色，设置背景
     *
     * @param bitmap
     */
    private void pickColors(Bitmap bitmap) {
        // The callback takes colors[0] and applies it to the gradient mask. Each call builds a new
        // palette and overwrites the field, so onDestroy cancels only the latest one.
        widgetPosterPalette = new WidgetPosterPalette(bitmap, colors -> cardBigGradientMaskView.setColor(colors[0]));
        // generate starts the extraction; the colors arrive through the lambda above, not as a
        // return value.
        widgetPosterPalette.generate();
    }

    /**
     * Called from each onResourceReady. It counts down from 5 and acts only on the call that
     * reaches exactly 0; any later call takes the count below zero and changes nothing.
     */
    private void incrementSuccessCount() {
        requestCount--;
        if (requestCount == 0) {
            bgPlaceHolder.setVisibility(GONE);
            // Releases the placeholder image through BitmapUtil before the view is hidden.
            BitmapUtil.clearImageView(ivPlaceHolder);
            ivPlaceHolder.setVisibility(GONE);
            // All five posters appear together here rather than as each one finishes.
            poster1.setVisibility(View.VISIBLE);
            poster2.setVisibility(View.VISIBLE);
            poster3.setVisibility(View.VISIBLE);
            poster4.setVisibility(View.VISIBLE);
            poster5.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before any first-poster bitmap arrived.
        // Clearing the field afterwards makes a second onDestroy skip the palette.
        if (widgetPosterPalette != null) {
            widgetPosterPalette.cancel();
            widgetPosterPalette = null;
        }
    }

}
