/*
 * Builds a mixed card with a title and logo, a blur button drawn over the card's background, and
 * two poster slots fed from the resource's sub-resources. handleResource binds the static parts,
 * shows the first two posters through handleContent and schedules setDataRunnable. When there are
 * more than MIN_POLL_COUNT sub-resources, that runnable advances both posters every cycleTime
 * milliseconds. Focus on a poster pauses the rotation, and pause, hide, disable, detach, destroy
 * and recycle all cancel it. The class also routes D-pad focus among its three children and passes
 * corner handling to them.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralsadex.mllauncher.mlcommon.data.dto.Resource;
import com.ralsadex.mllauncher.mlwidget.ColorParser;
import com.ralsadex.mllauncher.mlwidget.R;
import com.ralsadex.mllauncher.mlwidget.Widget;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.BigCardBgView2;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.OnPosterFocusChangeListener;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.SubjectSmallInBigCard2;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.WidgetBlurButton;

/**
 * 混合样式
 */
public class WidgetStyle30 extends BaseExtraDataWidgetStyle {


    //数据轮询操作
    private static final int MIN_POLL_COUNT = 3;//大于3个海报数据展示的时候
    /**
     * In milliseconds; replaced in handleResource by the component's interval when that is
     * positive.
     */
    private static final int DEFAULT_CYCLE_TIME = 15000;//15秒轮询
    private Integer cycleTime = DEFAULT_CYCLE_TIME;
    /**
     * Index of the next sub-resource to show in the first poster slot; handleContent advances it
     * by two per call.
     */
    private int lastIndex = 0;
    private boolean needPoll = false;//数据是否需要轮询

    private BigCardBgView2 bgBlur;
    private ImageView  resourceLogo;
    private TextView title;
    private String url;
    /**
     * Kept so a newer background load can clear the previous request before starting.
     */
    private CustomTarget target;
    private WidgetBlurButton widgetBlurButton;
    private SubjectSmallInBigCard2 posterContainer1;
    private SubjectSmallInBigCard2 posterContainer2;
    private View emptyIv;

    public WidgetStyle30(Context context, AttributeSet attrs) {
        super(context, attrs);
        //外边框描边
        setClipToOutline(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bgBlur = findViewById(R.id.bgBlur);
        resourceLogo = findViewById(R.id.resource_logo);
        title = findViewById(R.id.title);
        widgetBlurButton = findViewById(R.id.widgetBlurButton);
        posterContainer1 = findViewById(R.id.posterContainer1);
        posterContainer2 = findViewById(R.id.posterContainer2);

        emptyIv = findViewById(R.id.empty_iv);
        // Each time the background finishes drawing, the button recomputes its blur from it.
        bgBlur.setOnDrawDoneListener(new BigCardBgView2.onDrawDoneListener() {
            @Override
            public void onDrawDone(int[] wh) {
                updateBlur();
            }
        });
        // Gives the background view a hardware layer when the widget is focusable;
        // setWidgetFocusable repeats this when focusability changes later.
        if (isWidgetFocusable) {
            bgBlur.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    @Override
    protected void handleResource() {
        // A null or non-positive interval keeps the current cycleTime, which may be a value from
        // an earlier resource rather than the default.
        Integer cycleInterval = component.getCycleTimeInterval();
        if (cycleInterval != null && cycleInterval > 0) {
            cycleTime = cycleInterval;
        }
        //防止重复调用
        removeCallbacks(setDataRunnable);

        //设置焦点
        widgetBlurButton.setNeedFocus(isWidgetFocusable);
        posterContainer1.setNeedFocus(isWidgetFocusable);
        posterContainer2.setNeedFocus(isWidgetFocusable);
        //设置焦点响应
        if (isWidgetFocusable) {
            setRightBtListener(widgetBlurButton);
            setLeftItemListener(posterContainer1);
            setRightItemListener(posterContainer2, true);
        }

        //填充推荐位数据
        try {
            // Uses the second title entry; any exception here, such as a short list, is caught so
            // the rest of the setup still runs.
            title.setText(resource.getTitle().get(1));
            Glide.with(this).load(resource.getFgImg()).apply(RequestOptions.bitmapTransform(new RoundedCorners(12))).into(resourceLogo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //混合样式 左按钮 使用推荐位背景
        widgetBlurButton.setBlurBg(bgBlur);
        widgetBlurButton.setTitle(resource.getButtonName());

        // 1、判断推荐位子资源数据是否大于3来决定是否轮询
        // 2、无论是否轮询都默认先将最新资源的前两个海报展示
        if (resource.getSubResources() == null || resource.getSubResources().size() <= MIN_POLL_COUNT) {
            needPoll = false;
        } else {
            needPoll = true;
        }

        String bgImg = resource.getBgImg();
        // The card's own background wins when it is set and enabled; otherwise handleContent takes
        // each shown sub-resource's background.
        if (!TextUtils.isEmpty(bgImg) && resource.useBgImage()) {
            handleBgData(bgImg,false);
        }

        posterContainer1.setOnPosterFocusChangeListener(onPosterFocusChangeListener);
        posterContainer2.setOnPosterFocusChangeListener(onPosterFocusChangeListener);

        // New data always starts from the first sub-resource.
        lastIndex = 0;
        leftSubIndexStart = 0;

        //推荐位默认数据展示 ， 最新
        handleContent();
        //推荐位数据的定时轮询
        postDelayed(setDataRunnable, cycleTime);
    }

    /**
     * Fills slot one from lastIndex and slot two from the next index. Example with 5
     * sub-resources: 0 and 1, then 2 and 3, then 4 and 0 (wrapping), leaving lastIndex at 1.
     * Without rotation the index just grows, so with a single sub-resource the second lookup
     * throws; that exception is caught and slot two keeps its old content.
     */
    private void handleContent() {
        //海报数据填充
        try {
            leftSubIndexStart = lastIndex;
            Resource subResource = resource.getSubResources().get(lastIndex);

            // Here the background follows the current first-slot poster and is tinted by the
            // resource's rgb.
            if(TextUtils.isEmpty(resource.getBgImg()) || !resource.useBgImage())
                handleBgData(subResource.getBgImg(),true);

            posterContainer1.tryToSetDate(subResource);
            if (needPoll) {
                //循环
                lastIndex = ((lastIndex + 1) % resource.getSubResources().size());
            } else {
                //不循环
                lastIndex = lastIndex + 1;
            }
        } catch (Exception e) {

        }
        try {
            // Reads lastIndex as already advanced past the first slot.
            posterContainer2.tryToSetDate(resource.getSubResources().get(lastIndex));
            if (needPoll) {
                //循环
                lastIndex = ((lastIndex + 1) % resource.getSubResources().size());
            } else {
                //不循环
                lastIndex = lastIndex + 1;
            }
        } catch (Exception e) {

        }
    }

    private void handleBgData(String bgUrl,boolean useRgb) {
        // Skips a null URL or one already shown. url is set only after a load succeeds, so a
        // repeat request for a URL that is still loading starts again.
        if (bgUrl==null||bgUrl.equals(url))
            return;
        // Clearing the old target keeps a slower, stale load from replacing the new background.
        if(target!=null)
            clearGlide(target);
        //使用方形大卡背景图
        loadFixedSizeCenterCropBitmapWithListener(bgUrl, 820, 544, target = new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // Results arriving after recycleResource are dropped.
                if (!recycled) {
                    url = bgUrl;
                    if (useRgb) {
                        // White is used when the resource has no rgb enabled.
                        int bgColor = WidgetStyle30.this.resource.useRgb() ? ColorParser.parseColor(WidgetStyle30.this.resource.getRgb()) : Color.WHITE;
                        bgBlur.setBgBitmap(resource, bgColor);
                    }else{
                        bgBlur.setBgBitmap(resource);
                    }
                    emptyIv.setVisibility(GONE);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    private void updateBlur() {
        widgetBlurButton.updateBlur();
    }

    @Override
    protected void loadData() {
        // Cancelling first prevents two rotation chains. A recycled card restarts at index 0 right
        // away; otherwise the next step waits a full cycle.
        removeCallbacks(setDataRunnable);
        if (recycled) {
            lastIndex = 0;
            leftSubIndexStart = 0;
            postDelayed(setDataRunnable, 0);
        } else {
            postDelayed(setDataRunnable, cycleTime);
        }
    }

    private OnPosterFocusChangeListener onPosterFocusChangeListener = new OnPosterFocusChangeListener() {

        // Counts focused posters. Rotation resumes only when the count drops to zero; the count is
        // clamped so it never goes below zero.
        int focusNum = 0;

        @Override
        public void onFocusChange(boolean hasFocus) {
            if (hasFocus) {
                focusNum++;
                removeCallbacks(setDataRunnable);
            } else {
                focusNum--;
                if (focusNum <= 0) {
                    focusNum = 0;
                    removeCallbacks(setDataRunnable);
                    postDelayed(setDataRunnable, cycleTime);
                }
            }
        }
    };

    //混合样式 ，定时轮询海报数据
    private Runnable setDataRunnable = new Runnable() {

        @Override
        public void run() {
            // Ends the chain without rescheduling; only handleResource, loadData or a poster
            // losing focus starts it again.
            if (!needPoll || isDisable) {
                return;
            }
            handleContent();
            // Reschedules itself, which keeps the rotation going.
            postDelayed(this, cycleTime);
        }
    };

    @Override
    public int generateCorner(Widget widget, int direction, int corner, CornerOwner cornerOwner) {
        if (isDisable) {
            return super.generateCorner(widget, direction, corner, cornerOwner);
        }
        // The row at position_y goes to the button. The row below is passed through both posters
        // in turn, with the second receiving the corner value returned by the first.
        if (direction == widget.position_y) {//Top
            return widgetBlurButton.generateCorner(widget, direction, corner, cornerOwner);
        } else if (direction == widget.position_y + 1) {//Bottom
            int cornerTemp = posterContainer1.generateCorner(widget, direction, corner, cornerOwner);
            return posterContainer2.generateCorner(widget, direction, cornerTemp, cornerOwner);
        }
        return corner;
    }

    @Override
    public void onShowCorner() {
        if (isDisable) {
            super.onShowCorner();
            return;
        }

        widgetBlurButton.onShowCorner();
        posterContainer1.onShowCorner();
        posterContainer2.onShowCorner();
    }

    @Override
    public void onHideCorner() {
        if (isDisable) {
            super.onHideCorner();
            return;
        }
        widgetBlurButton.onHideCorner();
        posterContainer1.onHideCorner();
        posterContainer2.onHideCorner();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeCallbacks(setDataRunnable);
        if (widgetBlurButton != null) widgetBlurButton.onDestroy();
        if (bgBlur != null ) bgBlur.onDestory();
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        super.onPause(owner);
        removeCallbacks(setDataRunnable);
    }

    @Override
    public void onHide() {
        super.onHide();
        removeCallbacks(setDataRunnable);
    }

    @Override
    protected void onDisable() {
        super.onDisable();
        removeCallbacks(setDataRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(setDataRunnable);
    }

    @Override
    public void setWidgetFocusable(boolean widgetFocusable) {
        super.setWidgetFocusable(widgetFocusable);
        // Applies the hardware layer when the widget becomes focusable after inflation.
        if (isWidgetFocusable && bgBlur != null && widgetBlurButton != null) {
            bgBlur.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    @Override
    public void recycleResource() {
        super.recycleResource();
        removeCallbacks(setDataRunnable);
        // Cleared so the same URL loads again after recycling instead of being skipped by
        // handleBgData.
        url = null;
        if(target!=null)
            clearGlide(target);
        if (bgBlur != null) bgBlur.onRecycleResource();
        if (widgetBlurButton != null) widgetBlurButton.recycle();
        if (posterContainer1 != null) posterContainer1.onRecycleResource();
        if (posterContainer2 != null) posterContainer2.onRecycleResource();
    }

    @Override
    public boolean requestWidgetFocus(Widget requestWidget, int widgetX, int focusDirection, Widget currentWidget) {
        // Handles all four D-pad directions and returns true for each. Down enters the second
        // poster when the request comes from the current widget, otherwise the button. Left and
        // right pick the button at widgetX 0, otherwise the second poster for left and the first
        // for right. Any other key returns false.
        switch (focusDirection) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (requestWidget.positionInfoEquals(currentWidget)) {
                    posterContainer2.requestFocus();
                } else {
                    widgetBlurButton.requestFocus();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (requestWidget.positionInfoEquals(currentWidget)) {
                    widgetBlurButton.requestFocus();
                    return true;
                }
                // When there is no current widget, or it shares this column, up lands on the first
                // poster; otherwise on the second.
                if (currentWidget == null || currentWidget.position_x == requestWidget.position_x) {
                    posterContainer1.requestFocus();
                } else {
                    posterContainer2.requestFocus();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (widgetX == 0) {
                    widgetBlurButton.requestFocus();
                } else {
                    posterContainer2.requestFocus();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (widgetX == 0) {
                    widgetBlurButton.requestFocus();
                } else {
                    posterContainer1.requestFocus();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public int getVerticalFocusPosition() {
        // A disabled card reports -1.
        if (isDisable) {
            return -1;
        }
        // 0: 按钮所在行, 1: 海报所在行
        return widgetBlurButton.hasFocus() ? 0 : 1;
    }

    @Override
    public int getHorizontalFocusPosition() {
        // Reports 3 while the button or the second poster holds focus, and 2 otherwise.
        return (widgetBlurButton.hasFocus()) || (posterContainer2.hasFocus()) ? 3 : 2;
    }

    @Override
    public boolean isChildFocus() {
        return true;
    }
}
