/*
 * Shows a card with a title, subtitle, button, date-time view and three posters filled from the
 * resource's sub-resources, and rotates the posters on a timer. handleResource wires focus and
 * blur, fills the posters once through setData and posts setDataRunnable, which calls setData
 * again every cycleTime ms while rotation is on. Each setData call consumes up to three
 * sub-resources starting at lastIndex, so lastIndex is the state shared by the timer, focus and
 * recycle paths. When any poster gains focus, the pending rotation is removed. When the last
 * focused poster loses focus, rotation is posted again. Hide, pause, detach and disable also
 * remove it. The background bitmap goes into bgBlur, whose draw-done callback makes the button and
 * posters refresh their blur.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralsadex.mllauncher.mlcommon.data.dto.Resource;
import com.ralsadex.mllauncher.mlwidget.Widget;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.BigCardBgView;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.OnPosterFocusChangeListener;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.WidgetBlurButton;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.WidgetDateTimeView;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.WidgetMaskPoster;

public class WidgetStyle26 extends BaseExtraDataWidgetStyle {
    private TextView title;
    private TextView subTitle;

    private CustomTarget target;
    private BigCardBgView bgBlur;

    private String url;

    private WidgetBlurButton widgetBlurButton;
    private WidgetMaskPoster posterContainer1;
    private WidgetMaskPoster posterContainer2;
    private WidgetMaskPoster posterContainer3;
    private WidgetDateTimeView widgetDataTimeView;
    private View emptyView;

    /**
     * Milliseconds between rotations. handleResource replaces it only with a positive component
     * interval, so a null or zero interval keeps whatever value was set last, starting from 15000.
     */
    private Integer cycleTime = DEFAULT_CYCLE_TIME;
    private static final int DEFAULT_CYCLE_TIME = 15000;
    /**
     * Rotation needs at least four sub-resources. With exactly three, setData fills the posters
     * once with items 0, 1 and 2, and the runnable never calls it again because needPoll is false.
     */
    private static final int MIN_POLL_COUNT = 4;

    public WidgetStyle26(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Child views are clipped to this view's outline.
        setClipToOutline(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bgBlur = findViewById(com.ralsadex.mllauncher.mlwidget.R.id.bgBlur);
        title = findViewById(com.ralsadex.mllauncher.mlwidget.R.id.title);
        subTitle = findViewById(com.ralsadex.mllauncher.mlwidget.R.id.subTitle);
        widgetBlurButton = findViewById(com.ralsadex.mllauncher.mlwidget.R.id.widgetBlurButton);
        emptyView = findViewById(com.ralsadex.mllauncher.mlwidget.R.id.empty_iv);
        posterContainer1 = findViewById(com.ralsadex.mllauncher.mlwidget.R.id.posterContainer1);
        posterContainer2 = findViewById(com.ralsadex.mllauncher.mlwidget.R.id.posterContainer2);
        posterContainer3 = findViewById(com.ralsadex.mllauncher.mlwidget.R.id.posterContainer3);
        posterContainer1.setType(WidgetMaskPoster.TYPE_RECOMMEND);
        posterContainer2.setType(WidgetMaskPoster.TYPE_RECOMMEND);
        posterContainer3.setType(WidgetMaskPoster.TYPE_RECOMMEND);
        widgetDataTimeView = findViewById(com.ralsadex.mllauncher.mlwidget.R.id.widgetDataTimeView);

        // A hardware layer is set on bgBlur only in focusable mode. setWidgetFocusable applies the
        // same setting if focusability is turned on after inflation.
        if (isWidgetFocusable) {
            bgBlur.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        // Each time the background finishes drawing, the button and all three posters re-read
        // their blur from it.
        bgBlur.setOnDrawDoneListener(new BigCardBgView.onDrawDoneListener() {
            @Override
            public void onDrawDone(int[] colors) {
                updateBlur();
            }
        });
    }

    @Override
    protected void handleResource() {
        if (component.getCycleTimeInterval() != null && component.getCycleTimeInterval() > 0) {
            cycleTime = component.getCycleTimeInterval();
        }
        // needPoll is recomputed for each resource.
        needPoll = resource.getSubResources() != null && resource.getSubResources().size() >= MIN_POLL_COUNT;

        widgetBlurButton.setNeedFocus(isWidgetFocusable);
        posterContainer1.setNeedFocus(isWidgetFocusable);
        posterContainer2.setNeedFocus(isWidgetFocusable);
        posterContainer3.setNeedFocus(isWidgetFocusable);

        if (isWidgetFocusable) {
            setRightBtListener(widgetBlurButton);
            setLeftItemListener(posterContainer1);
            setCenterItemListener(posterContainer2);
            setRightItemListener(posterContainer3, false);
        }
        // Index 0 of the title list feeds the title and index 1 the subtitle. A missing list or
        // entry is swallowed and leaves the previous text on screen.
        try {
            title.setText(resource.getTitle().get(0));
        } catch (Exception e) {}
        try {
            subTitle.setText(resource.getTitle().get(1));
        } catch (Exception e) {}
        widgetBlurButton.setTitle(resource.getButtonName());
        widgetBlurButton.setBlurBg(bgBlur);

        widgetDataTimeView.showCurrentDateTime();
        posterContainer1.setOnPosterFocusChangeListener(onPosterFocusChangeListener);
        posterContainer2.setOnPosterFocusChangeListener(onPosterFocusChangeListener);
        posterContainer3.setOnPosterFocusChangeListener(onPosterFocusChangeListener);
        posterContainer1.setBlurBg(bgBlur);
        posterContainer2.setBlurBg(bgBlur);
        posterContainer3.setBlurBg(bgBlur);
        // Rotation restarts from the first sub-resource. The pending runnable is removed before
        // posting a new one so two chains cannot run at once and double the rotation rate.
        lastIndex = 0;
        leftSubIndexStart = 0;
        removeCallbacks(setDataRunnable);
        setData();
        // The component's own background is loaded after setData, which skips per-item backgrounds
        // in this case.
        if (!TextUtils.isEmpty(resource.getBgImg()) && resource.useBgImage()) {
            handleBgData(resource.getBgImg());
        }
        // Posted even when needPoll is false. The runnable then checks needPoll and simply does
        // not repost.
        postDelayed(setDataRunnable, cycleTime);
    }

    /**
     * Shared by all three posters, with focusNum counting how many report focus. If focus moves
     * from poster 1 to poster 2 and the gain arrives first, the count goes 1, 2, 1 and nothing is
     * posted. If the loss arrives first, it goes 0, which posts the runnable, then 1, which
     * removes it again. Either way no rotation is pending while a poster is focused. The clamp at
     * zero keeps extra loss events from making the count negative.
     */
    private OnPosterFocusChangeListener onPosterFocusChangeListener = new OnPosterFocusChangeListener() {
        private int focusNum = 0;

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
    private boolean needPoll = false;

    /**
     * Reposts itself only while needPoll holds and the widget is not disabled. Otherwise the chain
     * ends until handleResource, loadData or a focus loss posts it again.
     */
    private Runnable setDataRunnable = new Runnable() {
        @Override
        public void run() {
            if (needPoll && !isDisable) {
                setData();
                postDelayed(this, cycleTime);
            }
        }
    };
    /**
     * Index of the next sub-resource to show. After setData, it points past the items placed in
     * the posters.
     */
    private int lastIndex = 0;

    /**
     * 下一个是轮播
     */
    private void setData() {
        try {
            if (resource == null) return;
            // Records the index shown in the first poster for this round before lastIndex moves
            // on.
            leftSubIndexStart = lastIndex;

            // When the component's own background is in use, item backgrounds are ignored.
            // Otherwise the background follows the first poster's item.
            if (!TextUtils.isEmpty(resource.getBgImg()) && resource.useBgImage()) {
                //用组件自身背景图
            } else {
                handleBgData(resource.getSubResources().get(lastIndex).getBgImg());
            }

            posterContainer1.setData(resource.getSubResources().get(lastIndex).getBgImg(),
                    resource.getSubResources().get(lastIndex).getTitle().get(0));
            posterContainer1.showPosterType(resource.getSubResources().get(lastIndex).getResType());
            // With five sub-resources and lastIndex 3, the posters show items 3, 4 and 0, and
            // lastIndex ends at 1, so the next round shows 1, 2 and 3. Without needPoll the index
            // is not wrapped.
            if (needPoll) {
                lastIndex = (lastIndex + 1) % resource.getSubResources().size();
            } else {
                lastIndex++;
            }
        } catch (Exception e) {
            // Any failure for the first poster empties it, clears the background and shows the
            // empty view. This covers a null list, an index out of range or a missing title.
            // Resetting url lets handleBgData load the same URL again later.
            posterContainer1.setEmptyInfo();
            bgBlur.clear();
            url = null;
            emptyView.setVisibility(VISIBLE);
        }

        // The second and third posters fail independently and only empty themselves, and lastIndex
        // does not advance on failure. With two sub-resources and no rotation, posters 1 and 2 get
        // items 0 and 1 and poster 3 is emptied.
        try {
            posterContainer2.setData(resource.getSubResources().get(lastIndex).getBgImg(),
                    resource.getSubResources().get(lastIndex).getTitle().get(0));
            posterContainer2.showPosterType(resource.getSubResources().get(lastIndex).getResType());
            if (needPoll) {
                lastIndex = (lastIndex + 1) % resource.getSubResources().size();
            } else {
                lastIndex++;
            }
        } catch (Exception e) {
            posterContainer2.setEmptyInfo();
        }

        try {
            posterContainer3.setData(resource.getSubResources().get(lastIndex).getBgImg(),
                    resource.getSubResources().get(lastIndex).getTitle().get(0));
            posterContainer3.showPosterType(resource.getSubResources().get(lastIndex).getResType());
            if (needPoll) {
                lastIndex = (lastIndex + 1) % resource.getSubResources().size();
            } else {
                lastIndex++;
            }
        } catch (Exception e) {
            posterContainer3.setEmptyInfo();
        }
    }

    private void updateBlur() {
        widgetBlurButton.updateBlur();
        posterContainer1.updateBlur();
        posterContainer2.updateBlur();
        posterContainer3.updateBlur();
    }

    private void handleBgData(final String bgUrl) {
        // url is written only when a bitmap arrives, so it names the last displayed image. A
        // repeat request for an image still loading starts a new load.
        if (bgUrl != null && !bgUrl.equals(url)) {
            if (target != null) {
                clearGlide(target);
            }
            target = new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource,
                        @Nullable Transition<? super Bitmap> transition) {
                    // Bitmaps delivered after the widget was recycled are dropped.
                    if (!recycled) {
                        url = bgUrl;
                        bgBlur.setBgBitmap(resource);
                        emptyView.setVisibility(GONE);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            };
            // The request uses a fixed 820 by 544 size and delivers to the target created above.
            loadFixedSizeCenterCropBitmapWithListener(bgUrl, 820, 544, target);
        }
    }

    @Override
    protected void loadData() {
        // After a recycle, rotation restarts from index 0 immediately with a zero delay. Otherwise
        // it resumes after a full cycleTime. The removal first keeps a single pending runnable.
        removeCallbacks(setDataRunnable);
        if (recycled) {
            lastIndex = 0;
            leftSubIndexStart = 0;
            postDelayed(setDataRunnable, 0);
        } else {
            postDelayed(setDataRunnable, cycleTime);
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        removeCallbacks(setDataRunnable);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        super.onPause(owner);
        removeCallbacks(setDataRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter intent = new IntentFilter(Intent.ACTION_DATE_CHANGED);
        // Registered on every attach and paired with the unregister on detach.
        getContext().registerReceiver(dataChangeBroadcastReceiver, intent);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // Detach and disable both unregister, and unregistering a receiver that is not
            // registered throws IllegalArgumentException, so the second call is caught.
            getContext().unregisterReceiver(dataChangeBroadcastReceiver);
        } catch (Exception e) {

        }
        removeCallbacks(setDataRunnable);
    }

    @Override
    public void onDisable() {
        super.onDisable();
        try {
            getContext().unregisterReceiver(dataChangeBroadcastReceiver);
        } catch (Exception e) {

        }
        removeCallbacks(setDataRunnable);
    }

    @Override
    public void recycleResource() {
        super.recycleResource();
        // Clearing url makes the next handleBgData reload even an unchanged URL.
        url = null;
        if (target != null) {
            clearGlide(target);
            target = null;
        }
        if (widgetBlurButton != null)
            widgetBlurButton.recycle();
        if (posterContainer1 != null)
            posterContainer1.onRecycleResource();
        if (posterContainer2 != null)
            posterContainer2.onRecycleResource();
        if (posterContainer3 != null)
            posterContainer3.onRecycleResource();
        if (bgBlur != null)
            bgBlur.onRecycleResource();
    }

    private BroadcastReceiver dataChangeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_DATE_CHANGED.equals(action)) {
                // update your date
                if (widgetDataTimeView != null) {
                    widgetDataTimeView.showCurrentDateTime();
                }
            }
        }
    };

    @Override
    public int generateCorner(Widget widget, int maxPosition_x, int leftmost, CornerOwner cornerOwner) {
        if (isDisable) {
            return super.generateCorner(widget, maxPosition_x, leftmost, cornerOwner);
        }
        // A value equal to widget.position_y selects the button row, and position_y plus 1 selects
        // the poster row. Each poster receives the leftmost value returned by the one before it.
        // Any other value returns leftmost unchanged.
        if (maxPosition_x == widget.position_y) {
            leftmost = widgetBlurButton.generateCorner(widget, maxPosition_x, leftmost, cornerOwner);
        } else if (maxPosition_x == widget.position_y + 1) {
            leftmost = posterContainer1.generateCorner(widget, maxPosition_x, leftmost, cornerOwner);
            leftmost = posterContainer2.generateCorner(widget, maxPosition_x, leftmost, cornerOwner);
            leftmost = posterContainer3.generateCorner(widget, maxPosition_x, leftmost, cornerOwner);
        }
        return leftmost;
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
        posterContainer3.onShowCorner();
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
        posterContainer3.onHideCorner();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (widgetBlurButton != null)
            widgetBlurButton.onDestroy();
        if (posterContainer1 != null)
            posterContainer1.onDestroy();
        if (posterContainer2 != null)
            posterContainer2.onDestroy();
        if (posterContainer3 != null)
            posterContainer3.onDestroy();
        if (bgBlur != null)
            bgBlur.onDestory();
    }

    @Override
    public void setWidgetFocusable(boolean isWidgetFocusable) {
        super.setWidgetFocusable(isWidgetFocusable);
        // Reads the value the base class just stored. Both views must already be inflated, because
        // this can run before onFinishInflate.
        if (this.isWidgetFocusable) {
            if (bgBlur != null && widgetBlurButton != null) {
                bgBlur.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        }
    }

    /**** 焦点规则 ******************/
    @Override
    public boolean requestWidgetFocus(Widget widget, int currentPostion, int keyCode, Widget parent) {
        // Returns true for the four D-pad directions and false for every other key. For left and
        // right, position 0 goes to the button. Otherwise left goes to poster 3 and right to
        // poster 1.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (currentPostion == 0) {
                    widgetBlurButton.requestFocus();
                } else {
                    posterContainer3.requestFocus();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (currentPostion == 0) {
                    widgetBlurButton.requestFocus();
                } else {
                    posterContainer1.requestFocus();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Moving down goes to poster 3 when the widget's position info equals the
                // parent's, and to the button otherwise.
                if (widget.positionInfoEquals(parent)) {
                    posterContainer3.requestFocus();
                } else {
                    widgetBlurButton.requestFocus();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
                // Moving up goes to the button when the position info matches. It goes to poster 3
                // when the parent is in another column, and to poster 1 in all other cases,
                // including a null parent.
                if (widget.positionInfoEquals(parent)) {
                    widgetBlurButton.requestFocus();
                } else if (parent != null && parent.position_x != widget.position_x){
                    posterContainer3.requestFocus();
                } else {
                    posterContainer1.requestFocus();
                }
                return true;
        }
        return false;
    }

    @Override
    public int getVerticalFocusPosition() {
        // Returns -1 when disabled, 0 while the button holds focus and 1 otherwise.
        if (isDisable) return -1;
        return !widgetBlurButton.hasFocus() ? 1 : 0;
    }

    @Override
    public int getHorizontalFocusPosition() {
        // Returns 3 while poster 3 or the button holds focus and 2 otherwise.
        return (!posterContainer3.hasFocus() && !widgetBlurButton.hasFocus()) ? 2
                : 3;
    }
    /**** 焦点规则 ******************/

    @Override
    public boolean isChildFocus() {
        return true;
    }
}
