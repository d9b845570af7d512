/*
 * A large card that rotates through a resource's sub-resources. It shows one poster at a time with
 * that item's title, a tinted gradient and a blurred background behind a button. handleResource
 * reads the cycle interval, wires focus and click listeners, and then either shows the empty state
 * or loads the sub-resource at lastIndex. After that, setDataRunnable advances lastIndex on a
 * timer and reloads, but only for more than two sub-resources. Poster focus pauses the timer and
 * losing focus restarts it, while pause, hide, disable, detach, recycle and destroy remove the
 * runnable. The background comes from the resource itself when it enables one, otherwise from each
 * sub-resource, and each finished background draw refreshes the button's blur.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.ralsadex.mllauncher.mlblurview.BitmapUtil;
import com.ralsadex.mllauncher.mlcommon.data.dto.CardHisAndFavInfoBean;
import com.ralsadex.mllauncher.mlcommon.data.dto.Resource;
import com.ralsadex.mllauncher.mlwidget.ColorParser;
import com.ralsadex.mllauncher.mlwidget.CornerGlowFrameLayout;
import com.ralsadex.mllauncher.mlwidget.MainScenesToastUtils;
import com.ralsadex.mllauncher.mlwidget.R;
import com.ralsadex.mllauncher.mlwidget.Widget;
import com.ralsadex.mllauncher.mlwidget.WidgetContainer;
import com.ralsadex.mllauncher.mlwidget.WidgetPosterPalette;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.BigCardBgView2;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.OnPosterFocusChangeListener;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.PosterGradientMaskView;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.WidgetBlurButton;

import java.util.List;

public class WidgetStyle29 extends ObserverExtraDataWidgetStyle<CardHisAndFavInfoBean> {

    /**
     * Rotation interval in milliseconds (15 000), used unless the component supplies a positive
     * interval.
     */
    private static final int DEFAULT_CYCLE_TIME = 15 * 1000;//轮询间隔时间
    /**
     * Rotation runs only when there are strictly more sub-resources than this, so at least three.
     */
    private static final int MIN_POLL_COUNT = 2;//轮询间隔的最小个数
    private ImageView logoResource;
    private BigCardBgView2 bgBlur; //卡片背景
    private TextView title;
    private WidgetPosterPalette widgetPosterPalette;
    private TextView title1;//左侧二级标题文字
    private WidgetBlurButton widgetBlurButton;
    private ImageView poster;
    private CornerGlowFrameLayout posterContainer1;
    private PosterGradientMaskView posterGradientMaskView; //海报生成的主色调渐变
    private CustomTarget target;
    private View cardGradientBgView; //顶部默认渐变
    /**
     * The value reported by isChildBlur and passed to handleParentBlur at the end of
     * handleResource.
     */
    private boolean childBlur = true;
    private ImageView ivPlaceHolder;
    /**
     * Set only after a bitmap arrives, which lets loadBg skip a URL already shown. It is cleared
     * on empty data and on recycle so the next load is not skipped.
     */
    private String bgUrl; //当前背景图地址
    private View emptyBgView;
    private Integer cycleTime = DEFAULT_CYCLE_TIME;
    /**
     * The poster click listener also reads this to pick the sub-resource it opens.
     */
    private int lastIndex = 0;//上次轮询的位置，从0开始
    private boolean needPoll = false; //是否需要轮询

    private OnPosterFocusChangeListener onPosterFocusChangeListener = new OnPosterFocusChangeListener() {

        // Counts focus gains minus losses across the poster container, clamped at zero, so the
        // timer restarts only when focus has fully left.
        int focusNum = 0;

        @Override
        public void onFocusChange(boolean hasFocus) {
            title1.setSelected(hasFocus);
            if (hasFocus) {
                focusNum++;
                // Any focus gain stops rotation so the poster does not change while it is focused.
                removeCallbacks(setDataRunnable);
            } else {
                if (--focusNum <= 0) {
                    focusNum = 0;
                    removeCallbacks(setDataRunnable);
                    // Removing the runnable first avoids two queued runs, and the next step comes
                    // a full cycleTime after focus leaves.
                    postDelayed(setDataRunnable, cycleTime);
                }

            }
        }
    };
    private Runnable setDataRunnable = new Runnable() {
        @Override
        public void run() {
            // When needPoll is false or the widget is disabled, the runnable does not repost
            // itself, which ends the chain.
            if (needPoll && !isDisable) {
                Resource curResource = resource;
                int size = curResource.getSubResources().size();
                // Wraps around: with 4 sub-resources and lastIndex 3, (3 + 1) % 4 gives 0.
                lastIndex = ((lastIndex + 1) % size);
                loadSubResource(curResource, lastIndex);
                // Reposting itself keeps rotation going every cycleTime until a lifecycle call
                // removes it.
                postDelayed(this, cycleTime);
            }
        }
    };

    public WidgetStyle29(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipToOutline(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        logoResource = findViewById(R.id.logo_resource);
        bgBlur = findViewById(R.id.bgBlur);
        title = findViewById(R.id.title);
        widgetBlurButton = findViewById(R.id.widgetBlurButton);
        poster = findViewById(R.id.poster);
        title1 = findViewById(R.id.title1);
        posterGradientMaskView = findViewById(R.id.posterGradientMaskView);
        posterContainer1 = findViewById(R.id.posterContainer1);
        cardGradientBgView = findViewById(R.id.cardGradientBgView);
        ivPlaceHolder = findViewById(R.id.iv_place_holder);
        emptyBgView = findViewById(R.id.empty_iv);
        bgBlur.setRTop(0);//头部不切圆角
        // Each finished background draw refreshes the button's blur so it picks up the new
        // background.
        bgBlur.setOnDrawDoneListener(new BigCardBgView2.onDrawDoneListener() {
            @Override
            public void onDrawDone(int[] colors) {
                updateBlur();
            }
        });

        if (isWidgetFocusable) {
            //开启背景视图缓存
            bgBlur.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    /**
     * 更新模糊
     */
    private void updateBlur() {
        widgetBlurButton.updateBlur();
    }

    @Override
    protected void handleResource() {
        // A null or non-positive interval keeps the current value, which starts at 15 000.
        if (component.getCycleTimeInterval() != null && component.getCycleTimeInterval() > 0) {
            cycleTime = component.getCycleTimeInterval();
        }
        // Stops rotation left over from a previous resource before showing the first sub-resource
        // again.
        removeCallbacks(setDataRunnable);
        lastIndex = 0;
        widgetBlurButton.setNeedFocus(isWidgetFocusable);
        posterContainer1.setNeedFocus(isWidgetFocusable);
        if (isWidgetFocusable) {
            setLeftBtListener(widgetBlurButton);
            setRightItemListener(posterContainer1, false);
            // The click listener cleared here is replaced in both branches below: a toast for
            // empty data, or opening the shown item otherwise.
            posterContainer1.setOnClickListener(null);
        }


        widgetBlurButton.setTitle(resource.getButtonName());
        widgetBlurButton.setBlurBg(bgBlur);

        List<Resource> subResources = resource.getSubResources();

        if (subResources == null || subResources.size() == 0) {

            //数据为空
            needPoll = false;
            initEmptyData();
        } else {
            //初始化数据
            needPoll = resource.getSubResources() != null && resource.getSubResources().size() > MIN_POLL_COUNT;

            //跳转
            posterContainer1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (onWidgetChildOperateListener != null && resource.getSubResources() != null) {
                            // The item is resolved from lastIndex at click time, so the click
                            // opens the poster currently shown. The container passed on is the
                            // view two levels up.
                            Resource resource = WidgetStyle29.this.resource.getSubResources().get(lastIndex);
                            onWidgetChildOperateListener.onChildClick((WidgetContainer) getParent().getParent(), v, 0, resource);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            posterContainer1.setOnPosterFocusChangeListener(onPosterFocusChangeListener);
            title.setVisibility(VISIBLE);
            title1.setVisibility(VISIBLE);
            // The card title is the second entry of the resource's title list, which must have at
            // least two entries.
            title.setText(resource.getTitle().get(1));
            Glide.with(this)
                    .load(resource.getFgImg())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(12)))
                    .into(logoResource);


            initRemoteData(resource);
        }

        handleParentBlur(childBlur);
    }

    @Override
    protected void loadData() {
        removeCallbacks(setDataRunnable);
        if (recycled) {
            //刷新数据
            lastIndex = 0;
            leftSubIndexStart = 0;
            // A delay of 0 runs the step at once, but the runnable advances lastIndex before
            // loading, so a recycled card with rotation on resumes at index 1. Without rotation,
            // nothing reloads.
            postDelayed(setDataRunnable, 0);
        } else {
            // A card that was not recycled keeps its item and waits a full cycle.
            postDelayed(setDataRunnable, cycleTime);
        }
    }

    private void initEmptyData() {
        title1.setVisibility(GONE);
        // Clears any pending background request and resets bgUrl, so a later resource with the
        // same URL is loaded again.
        if (target != null) {
            clearGlide(target);
        }
        bgBlur.clear();
        bgUrl = null;
        posterGradientMaskView.clear();
        emptyBgView.setVisibility(VISIBLE);
        cardGradientBgView.setVisibility(VISIBLE);
        ivPlaceHolder.setVisibility(VISIBLE);
        ivPlaceHolder.setImageResource(R.drawable.ml_widget_ic_placeholder);
        poster.setImageBitmap(null);
        // In the empty state, tapping the poster shows a toast instead of opening content.
        posterContainer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainScenesToastUtils.showToast(WidgetStyle29.this.getContext(), 2, "历史内容空空如也，去看部剧吧~");

            }
        });
        childBlur = true;
    }

    private void initRemoteData(Resource resource) {
        // Queues the first rotation step, while loadSubResource below shows the item at lastIndex
        // right away.
        postDelayed(setDataRunnable, cycleTime);
        // The resource's own background takes precedence when it is enabled and non-empty, and it
        // is set without a color. loadSubResource skips per-item backgrounds under the same
        // condition.
        if (resource.useBgImage() && !android.text.TextUtils.isEmpty(resource.getBgImg())) {
            loadBg(resource.getBgImg(), false);
        }
        loadSubResource(resource, lastIndex);
    }

    private void loadBg(String url, final boolean useRgb) {
        // A null URL or the one already shown is ignored, so rotating between items that share a
        // background does not reload it.
        if (url != null && !url.equals(bgUrl)) {
            if (target != null) {
                clearGlide(target);
            }
            // The new target is stored before the request starts, so the next loadBg or
            // recycleResource can clear it.
            loadFixedSizeCenterCropBitmapWithListener(url, 820, 248, target = new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull final Bitmap bitmap,
                                            @Nullable Transition<? super Bitmap> transition) {
                    if (!recycled) {
                        // bgUrl is updated only on success, so a cleared or failed load is tried
                        // again next time.
                        bgUrl = url;
                        if (useRgb) {
                            // The color stays -1 unless the card's resource, not the sub-resource,
                            // enables RGB, in which case its parsed RGB value is used.
                            int color = -1;
                            if (resource.useRgb()) {
                                String rgb = resource.getRgb();
                                color = ColorParser.parseColor(rgb);
                            }
                            bgBlur.setBgBitmap(bitmap, color);
                        } else {
                            bgBlur.setBgBitmap(bitmap);
                        }
                        onLoadBitmapSuccess();
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }
    }

    private void loadSubResource(Resource resource, final int index) {
        // index must lie within subResources. title1 shows the first title entry of that item.
        final Resource subResource = resource.getSubResources().get(index);
        title1.setText(subResource.getTitle().get(0));
        //设置内容
        Glide.with(this)
                .asBitmap()
                .load(subResource.getBgImg())
                .skipMemoryCache(true)
                .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(12))))
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // When useRgb is set and the parsed color is not -1, the gradient is
                        // tinted directly. Otherwise a palette is generated asynchronously from
                        // the loaded bitmap and its first color is used.
                        int rgb = ColorParser.parseColor(subResource.getRgb());
                        if (subResource.useRgb() && rgb != -1) {
                            posterGradientMaskView.setColor(rgb);
                        } else {
                            widgetPosterPalette = new WidgetPosterPalette(resource, new WidgetPosterPalette.TclPaletteAsyncListener() {
                                @Override
                                public void onGenerated(@ColorInt int[] colors) {
                                    // A palette result that arrives after recycling is ignored,
                                    // and the reference is released either way.
                                    if (!recycled) {
                                        posterGradientMaskView.setColor(colors[0]);
                                    }
                                    widgetPosterPalette = null;
                                }
                            });
                            widgetPosterPalette.generate();
                        }
                        // Returning false lets Glide still deliver the bitmap into the poster
                        // view.
                        return false;
                    }
                })
                .into(poster);

        // Each item supplies the background only when the card has no background of its own
        // enabled, passing useRgb true.
        if (TextUtils.isEmpty(resource.getBgImg()) || !resource.useBgImage()) {
            loadBg(subResource.getBgImg(), true);
        }
    }

    private void onLoadBitmapSuccess() {

        // Once a real background is drawn, the empty-state view, the default gradient and the
        // placeholder are hidden.
        emptyBgView.setVisibility(GONE);
        cardGradientBgView.setVisibility(GONE);
        BitmapUtil.clearImageView(ivPlaceHolder);
        ivPlaceHolder.setVisibility(GONE);
    }

    @Override
    public void recycleResource() {
        super.recycleResource();
        // Resetting bgUrl makes the background reload after recycling even if the URL is
        // unchanged.
        bgUrl = null;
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

        // Stops rotation, and loadData restarts it.
        removeCallbacks(setDataRunnable);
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
        removeCallbacks(setDataRunnable);

    }

    @Override
    public void setWidgetFocusable(boolean widgetFocusable) {
        super.setWidgetFocusable(widgetFocusable);

        // Enables the hardware layer for widgets made focusable after inflation, matching
        // onFinishInflate. The null checks skip this before the views are found.
        if (isWidgetFocusable && bgBlur != null && widgetBlurButton != null) {
            //开启背景视图缓存
            bgBlur.setLayerType(View.LAYER_TYPE_HARDWARE, null);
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

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Each lifecycle exit removes the runnable so rotation does not keep posting to a hidden
        // or detached card.
        removeCallbacks(setDataRunnable);
    }

    @Override
    protected void onDisable() {
        super.onDisable();
        removeCallbacks(setDataRunnable);
    }

    @Override
    public void onHide() {
        super.onHide();
        removeCallbacks(setDataRunnable);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        super.onPause(owner);
        //挂起轮播
        removeCallbacks(setDataRunnable);
    }


    @Override
    public void handleExtraData(Object extraData) {

    }

    @Override
    public int generateCorner(Widget card, int col, int row, CornerOwner cornerOwner) {
        if (isDisable) {
            return super.generateCorner(card, col, row, cornerOwner);
        } else {
            int rowStart = row;
            // When enabled, corners are computed for the button first, and the row it returns is
            // handed to the poster container, chaining the two.
            int rowEnd1 = widgetBlurButton.generateCorner(card, col, rowStart, cornerOwner);
            return posterContainer1.generateCorner(card, col, rowEnd1, cornerOwner);
        }
    }

    @Override
    public void onShowCorner() {
        if (isDisable) {
            super.onShowCorner();
        } else {
            widgetBlurButton.onShowCorner();
            posterContainer1.onShowCorner();
        }
    }

    @Override
    public void onHideCorner() {
        if (isDisable) {
            super.onHideCorner();
        } else {
            widgetBlurButton.onHideCorner();
            posterContainer1.onHideCorner();
        }
    }

    @Override
    public boolean requestWidgetFocus(Widget lastWidget, int col, int keyCode, @Nullable Widget targetWidget) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Entering from the right moves focus to the poster container.
                posterContainer1.requestFocus();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Entering from the left moves focus to the button.
                widgetBlurButton.requestFocus();
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_UP:
                //返回列需要调整
                if (targetWidget != null && targetWidget.position_x == lastWidget.position_x) {
                    widgetBlurButton.requestFocus();
                } else {
                    posterContainer1.requestFocus();
                }
                break;
            default:
                // Other keys are reported as not handled.
                result = false;
                break;
        }
        return result;
    }


    @Override
    public int getHorizontalFocusPosition() {
        return widgetBlurButton.hasFocus() ? 2 : 3;
    }

    @Override
    public boolean isChildFocus() {
        // Focus lands on the button or the poster container, as requestWidgetFocus shows.
        return true;
    }


}
