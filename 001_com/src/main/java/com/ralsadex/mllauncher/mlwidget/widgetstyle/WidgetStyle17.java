/*
 * Shows a card for the most recent history entry: a title, an action button, and a poster item
 * with the entry's name, a watch-progress bar and a blurred background made from the poster image.
 * loadData asks the presenter for a CardHisAndFavInfoBean, and handleExtraData then picks either
 * the empty state or the first entry. The background view reports its colours once drawn, which
 * tints the poster mask and refreshes the button's blur, so the button's look depends on the
 * background load. The button and the poster container are separate focus targets, and the focus,
 * corner and glow methods pass each request on to both of them. bgUrl and target track the current
 * background load, so an unchanged URL is not fetched again.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean;
import com.ralsadex.mllauncher.mlblurview.BitmapUtil;
import com.ralsadex.mllauncher.mlcommon.data.dto.CardHisAndFavInfoBean;
import com.ralsadex.mllauncher.mlwidget.CornerGlowFrameLayout;
import com.ralsadex.mllauncher.mlwidget.MainScenesToastUtils;
import com.ralsadex.mllauncher.mlwidget.R;
import com.ralsadex.mllauncher.mlwidget.Widget;
import com.ralsadex.mllauncher.mlwidget.WidgetContainer;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.BigCardBgView;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.PosterGradientMaskView;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.WidgetBlurButton;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.WidgetProgressView;

/**
 * The type argument is the bean that loadData requests from the presenter.
 */
public class WidgetStyle17 extends ObserverExtraDataWidgetStyle<CardHisAndFavInfoBean> {
    private BigCardBgView bgBlur;
    private WidgetBlurButton widgetBlurButton;
    private TextView title;
    private ImageView ivShadow;

    private CornerGlowFrameLayout posterContainer1;
    private TextView title1;
    private TextView subTitle1;
    private ImageView poster;
    private PosterGradientMaskView posterGradientMaskView;
    private WidgetProgressView widgetProgressView;

    private View cardGradientBgView;
    private ImageView ivPlaceHolder;
    /**
     * True means the parent draws the blur; it becomes false once a real history entry is shown
     * and true again in the empty state.
     */
    private boolean childBlur = true;
    private View emptyBgView;

    public WidgetStyle17(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipToOutline(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bgBlur = (BigCardBgView) findViewById(R.id.bgBlur);
        title = (TextView) findViewById(R.id.title);
        widgetBlurButton = (WidgetBlurButton) findViewById(R.id.widgetBlurButton);
        ivShadow = (ImageView) findViewById(R.id.ivShadow);
        poster = (ImageView) findViewById(R.id.poster);
        title1 = (TextView) findViewById(R.id.title1);
        subTitle1 = (TextView) findViewById(R.id.subTitle1);
        posterGradientMaskView = (PosterGradientMaskView) findViewById(R.id.posterGradientMaskView);
        widgetProgressView = (WidgetProgressView) findViewById(R.id.widgetProgressView);
        posterContainer1 = findViewById(R.id.posterContainer1);
        cardGradientBgView = findViewById(R.id.cardGradientBgView);
        ivPlaceHolder = (ImageView) findViewById(R.id.iv_place_holder);
        emptyBgView = findViewById(R.id.empty_iv);
        // Sets the background view's top value to 0 before any bitmap is drawn.
        bgBlur.setRTop(0);
        // The colours may be null, in which case the mask keeps its colour, but the button blur is
        // refreshed in every case.
        bgBlur.setOnDrawDoneListener(new BigCardBgView.onDrawDoneListener() {
            @Override
            public void onDrawDone(int[] colors) {
                if (null != colors) {
                    posterGradientMaskView.setColor(colors[0]);
                }

                updateBlur();
            }
        });
        // A hardware layer for the blur background is used only when the widget can take focus;
        // setWidgetFocusable applies the same rule later.
        if (isWidgetFocusable) {
            bgBlur.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    @Override
    protected void handleResource() {
        widgetBlurButton.setNeedFocus(isWidgetFocusable);
        posterContainer1.setNeedFocus(isWidgetFocusable);
        if (isWidgetFocusable) {
            setLeftBtListener(widgetBlurButton);
            setRightItemListener(posterContainer1, false);
            // Removes any earlier click handler; initEmptyData or initLocalData installs the right
            // one once data arrives.
            posterContainer1.setOnClickListener(null);
        }
        try {
            title.setText(resource.getTitle().get(0));
        } catch (Exception ignored) {
        }
        super.handleResource();
    }

    @Override
    protected void loadData() {
        // Without a presenter nothing is requested, so the card keeps its current content.
        if (widgetPresenter != null) {
            widgetPresenter.fetCardInfoBean(CardHisAndFavInfoBean.class, null);
        }
    }

    @Override
    public void handleExtraData(Object data) {
        // Other data types are ignored, leaving the card unchanged.
        if (!(data instanceof CardHisAndFavInfoBean)) return;

        CardHisAndFavInfoBean cardInfo = (CardHisAndFavInfoBean) data;
        widgetBlurButton.setTitle(resource.getButtonName());
        widgetBlurButton.setBlurBg(bgBlur);
        // A null list returns before the blur flag or parent blur is updated, so the previous
        // state stays in force. An empty list shows the empty state; otherwise only the first
        // entry is used.
        if (cardInfo.getHisAndFavBean() == null) return;
        if (cardInfo.getHisAndFavBean().size() == 0) {
            initEmptyData();
        } else {
            HistoryFavoriteBean favoriteBean = cardInfo.getHisAndFavBean().get(0);
            initLocalData(favoriteBean);
            childBlur = false;
        }
        handleParentBlur(childBlur);
    }

    private void initEmptyData() {
        title1.setVisibility(View.GONE);
        subTitle1.setText(getResources().getString(R.string.ml_widget_no_history));
        subTitle1.setTextColor(ContextCompat.getColor(getContext(), R.color.element_primary_white_40));
        // Cancels any background load in progress, and resetting bgUrl ensures that the next
        // non-empty entry loads its image even if the URL has not changed.
        if (target != null) {
            clearGlide(target);
        }
        bgBlur.clear();
        bgUrl = null;
        posterGradientMaskView.clear();
        emptyBgView.setVisibility(View.VISIBLE);
        cardGradientBgView.setVisibility(View.VISIBLE);
        ivPlaceHolder.setVisibility(View.VISIBLE);
        ivPlaceHolder.setImageResource(R.drawable.ml_widget_ic_placeholder);
        widgetProgressView.setVisibility(View.GONE);
        poster.setImageBitmap(null);
        // In the empty state, a click on the poster item only shows a toast and reports nothing to
        // the child listener.
        posterContainer1.setOnClickListener(view -> {
            MainScenesToastUtils.showToast(getContext(), 2, "历史内容空空如也，去看部剧吧~");
        });

        childBlur = true;
    }

    private void initLocalData(HistoryFavoriteBean favoriteBean) {
        title1.setVisibility(View.VISIBLE);
        subTitle1.setVisibility(View.VISIBLE);
        subTitle1.setText(favoriteBean.getVideoName());
        subTitle1.setTextColor(ContextCompat.getColor(getContext(), R.color.element_primary_white_70));
        String url = favoriteBean.getVideoImgUrl();
        // Skips the reload when the URL matches the last applied background. bgUrl is set only on
        // success, so a failed or cancelled load is tried again on the next bind.
        if (url != null && !url.equals(bgUrl)) {
            if (target != null) {
                clearGlide(target);
            }
            target = new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                    if (!recycled) {
                        bgUrl = url;
                        bgBlur.setBgBitmap(resource);
                        onLoadBitmapSuccess();
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            };
            // The background bitmap is fetched at 820x248, and the same URL is loaded separately
            // into the rounded poster view.
            loadFixedSizeCenterCropBitmapWithListener(url, 820, 248, target);
            ivShadow.setImageResource(R.drawable.ml_widget_bg_blur_his);
            loadPosterRoundedCornersBitmap(url, poster);
        }
        float progress;
        // For a source package containing that name, the duration is scaled by 1000 before
        // dividing. For example, a position of 30000 with a duration of 60 gives 30000 / 60000 =
        // 0.5; any other source would give 30000 / 60 = 500.
        if (favoriteBean.getSrcApp().contains("com.ralsadex.qiyiguo")) {
            progress = (1.0f * favoriteBean.getCurrentPosition()) / (favoriteBean.getDuration() * 1000);
        } else {
            progress = (1.0f * favoriteBean.getCurrentPosition()) / (favoriteBean.getDuration());
        }
        widgetProgressView.setProgress(progress);
        widgetProgressView.setVisibility(View.VISIBLE);
        posterContainer1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (onWidgetChildOperateListener != null) {

                        WidgetContainer parent = getParentContainer();
                        if (parent != null) {
                            // Reports the click with index 1 and the entry itself; nothing is sent
                            // when the listener or parent container is missing, and exceptions are
                            // swallowed.
                            onWidgetChildOperateListener.onChildClick(parent, v, 1, favoriteBean);
                        }

                    }
                } catch (Exception ignored) {
                }

            }
        });
    }

    /**
     * Swaps the placeholder layers for the loaded background.
     */
    private void onLoadBitmapSuccess() {
        emptyBgView.setVisibility(View.GONE);
        cardGradientBgView.setVisibility(View.GONE);
        BitmapUtil.clearImageView(ivPlaceHolder);
        ivPlaceHolder.setVisibility(View.GONE);
    }

    private CustomTarget target;
    /**
     * URL of the background that was last applied successfully; null forces the next initLocalData
     * to fetch again.
     */
    private String bgUrl;


    private void updateBlur() {
        widgetBlurButton.updateBlur();
    }

    @Override
    public void recycleResource() {
        super.recycleResource();
        // Clearing bgUrl makes the next bind reload the background even if the entry has not
        // changed.
        bgUrl = null;
        BitmapUtil.clearImageView(ivShadow);
        BitmapUtil.clearImageView(poster);
        clearGlide(poster);
        if (target != null) {
            clearGlide(target);
        }
        if (widgetBlurButton != null) {
            widgetBlurButton.recycle();
        }
        if (bgBlur != null) {
            bgBlur.onRecycleResource();
        }
    }

    @Override
    public void setWidgetFocusable(boolean widgetFocusable) {
        super.setWidgetFocusable(widgetFocusable);
        // The null checks cover calls made before onFinishInflate has looked up the views.
        if (isWidgetFocusable && bgBlur != null && widgetBlurButton != null) {
            bgBlur.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (widgetBlurButton != null) {
            widgetBlurButton.onDestroy();
        }
        if (bgBlur != null) {
            bgBlur.onDestory();
        }
    }

    @Override
    public boolean isChildBlur() {
        return childBlur;
    }

    @Override
    public boolean isDetermineChildBlur() {
        return true;
    }

    /**
     * Chains the radius: the button computes its value from the given radius, and the poster
     * container receives that result as its input. A disabled card falls back to the base
     * behaviour.
     */
    @Override
    public int generateCorner(Widget selectedWidget, int topY, int borderRadius, CornerOwner owner) {
        if (isDisable) {
            return super.generateCorner(selectedWidget, topY, borderRadius, owner);
        }
        int targetRadius = widgetBlurButton.generateCorner(selectedWidget, topY, borderRadius, owner);
        return posterContainer1.generateCorner(selectedWidget, topY, targetRadius, owner);
    }

    @Override
    public void onShowCorner() {
        if (isDisable) {
            super.onShowCorner();
            return;
        }
        widgetBlurButton.onShowCorner();
        posterContainer1.onShowCorner();
    }

    @Override
    public void onHideCorner() {
        if (isDisable) {
            super.onHideCorner();
            return;
        }
        widgetBlurButton.onHideCorner();
        posterContainer1.onHideCorner();
    }

    /**
     * Up or down keeps focus on the button when the focused widget is in the same column, and
     * otherwise lands on the poster. Right always goes to the button, and left always goes to the
     * poster. Any other key returns false, so the caller handles it.
     */
    @Override
    public boolean requestWidgetFocus(Widget self, int yPosition, int direction, Widget currentFocusedWidget) {
        switch (direction) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (currentFocusedWidget != null && currentFocusedWidget.position_x == self.position_x) {
                    widgetBlurButton.requestFocus();
                } else {
                    posterContainer1.requestFocus();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                widgetBlurButton.requestFocus();
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                posterContainer1.requestFocus();
                return true;
        }
        return false;
    }

    @Override
    public int getHorizontalFocusPosition() {
        // 2: focus on the button, 3: focus on the poster item
        if (widgetBlurButton.hasFocus()) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * True: the button and poster container take focus individually, as requestWidgetFocus and
     * getHorizontalFocusPosition expect.
     */
    @Override
    public boolean isChildFocus() {
        return true;
    }
}
