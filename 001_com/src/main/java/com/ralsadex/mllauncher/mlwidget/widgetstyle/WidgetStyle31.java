/*
 * Drives a large card with a header row (title, logo and a blurred button) above three poster
 * slots filled from the resource's sub-resources. handleResource wires up focus, text and
 * listeners. It then calls setData, which fills the three slots from consecutive sub-resources
 * starting at lastIndex. setDataRunnable repeats setData every cycleTime ms, but only while there
 * are at least four sub-resources. Background bitmaps load through Glide into a CustomTarget and
 * go to bgBlur, whose draw-done callback refreshes the blur of the button and posters. Hide,
 * pause, detach and disable cancel the rotation, and poster focus pauses it.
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
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.WidgetBlurButton;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.WidgetMaskPoster;

/**
 * 大尺寸两行海报门户卡片
 */
public class WidgetStyle31 extends BaseExtraDataWidgetStyle {

    /**
     * Rotation period in milliseconds, used until the component supplies a positive interval.
     */
    private static final int DEFAULT_CYCLE_TIME = 15000;
    /**
     * With only three slots, three or fewer sub-resources would show the same items on every page,
     * so rotation starts at four.
     */
    private static final int MIN_POLL_COUNT = 4;

    private BigCardBgView2 bgBlur;
    private TextView title;
    private WidgetBlurButton widgetBlurButton;
    private ImageView resourceLogo;
    private WidgetMaskPoster posterContainer1;
    private WidgetMaskPoster posterContainer2;
    private WidgetMaskPoster posterContainer3;
    /**
     * Kept so a pending background load can be cleared before a new one starts or when the card is
     * recycled.
     */
    private CustomTarget target;
    /**
     * URL of the last background bitmap actually delivered; handleBgData skips a request for this
     * same URL.
     */
    private String url;
    private View emptyView;
    private Integer cycleTime = DEFAULT_CYCLE_TIME;
    /**
     * Index of the sub-resource that the next setData call puts in the first slot; each filled
     * slot advances it by one.
     */
    private int lastIndex = 0;
    private boolean needPoll = false;

    public WidgetStyle31(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setClipToOutline(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bgBlur = findViewById(R.id.bgBlur);
        title = findViewById(R.id.title);
        widgetBlurButton = findViewById(R.id.widgetBlurButton);
        resourceLogo = findViewById(R.id.resource_logo);
        emptyView = findViewById(R.id.empty_iv);
        posterContainer1 = findViewById(R.id.posterContainer1);
        posterContainer2 = findViewById(R.id.posterContainer2);
        posterContainer3 = findViewById(R.id.posterContainer3);
        posterContainer1.setType(WidgetMaskPoster.TYPE_RECOMMEND);
        posterContainer2.setType(WidgetMaskPoster.TYPE_RECOMMEND);
        posterContainer3.setType(WidgetMaskPoster.TYPE_RECOMMEND);

        // bgBlur gets a hardware layer only for focusable cards; setWidgetFocusable repeats this
        // when focusability is switched on later.
        if (isWidgetFocusable) {
            bgBlur.setLayerType(LAYER_TYPE_HARDWARE, null);
        }
        // Every finished background draw refreshes the blurred children so their blur matches the
        // new background; the colors argument is unused here.
        bgBlur.setOnDrawDoneListener(new BigCardBgView2.onDrawDoneListener() {
            @Override
            public void onDrawDone(int[] colors) {
                updateBlur();
            }
        });
    }

    @Override
    protected void handleResource() {
        // A null or non-positive interval leaves cycleTime unchanged, which may be a value set by
        // an earlier resource rather than the default.
        if (component.getCycleTimeInterval() != null && component.getCycleTimeInterval() > 0) {
            cycleTime = component.getCycleTimeInterval();
        }

        // Cancels any pending rotation so repeated calls do not stack runnables before the re-post
        // at the end.
        removeCallbacks(setDataRunnable);
        // Posters only rotate when there are enough sub-resources to page through
        this.needPoll = resource.getSubResources() != null && resource.getSubResources().size() >= MIN_POLL_COUNT;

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

        // The title is the second entry of getTitle(). If that list is too short, the exception is
        // swallowed and the logo load is skipped too, while the rest of the setup continues.
        try {
            title.setText(resource.getTitle().get(1));
            Glide.with(this)
                    .load(resource.getFgImg())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(12)))
                    .into(resourceLogo);
        } catch (Exception ignored) {

        }
        widgetBlurButton.setTitle(resource.getButtonName());
        widgetBlurButton.setBlurBg(bgBlur);

        posterContainer1.setOnPosterFocusChangeListener(onPosterFocusChangeListener);
        posterContainer2.setOnPosterFocusChangeListener(onPosterFocusChangeListener);
        posterContainer3.setOnPosterFocusChangeListener(onPosterFocusChangeListener);

        posterContainer1.setBlurBg(bgBlur);
        posterContainer2.setBlurBg(bgBlur);
        posterContainer3.setBlurBg(bgBlur);

        // A new resource always starts paging from its first sub-resource.
        lastIndex = 0;
        leftSubIndexStart = 0;
        setData();
        // A card-level background, when present and enabled, is loaded untinted, and setData then
        // leaves it in place instead of switching backgrounds per sub-resource.
        if (!TextUtils.isEmpty(resource.getBgImg()) && resource.useBgImage()) {
            handleBgData(resource.getBgImg(), false);
        }
        // The first rotation waits a full cycle; the runnable reschedules itself only while
        // needPoll holds.
        postDelayed(setDataRunnable, cycleTime);
    }

    /**
     * focusNum counts posters reported as focused. Gaining focus cancels rotation, and a cycle is
     * restarted only when the count falls to zero. Moving focus from poster 1 to poster 2 either
     * goes 1→2→1, with no restart, or 1→0→1, where the posted restart is cancelled by the gain.
     * Clamping at zero absorbs extra loss events.
     */
    private OnPosterFocusChangeListener onPosterFocusChangeListener = new OnPosterFocusChangeListener() {
        private int focusNum;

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
                    postDelayed(setDataRunnable, (long) cycleTime);
                }
            }
        }
    };

    private Runnable setDataRunnable = new Runnable() {
        @Override
        public void run() {
            // When polling is off or the card is disabled, the loop ends without rescheduling
            // until something posts it again.
            if (needPoll && !isDisable) {
                setData();
                postDelayed(this, cycleTime);
            }
        }
    };

    /**
     * Fills slot 1, 2 and 3 from lastIndex, lastIndex+1 and lastIndex+2, each in its own try so a
     * failing slot shows empty info while the others still fill. Example with 5 sub-resources:
     * page one shows 0,1,2 and leaves lastIndex at 3; page two shows 3,4,0 and leaves it at 1.
     * With 2 sub-resources (no polling), slot 3 reads index 2, throws and shows empty.
     */
    private void setData() {
        Resource resource;

        try {
            if (this.resource == null) {
                return;
            }
            // Stores the index shown in the first slot in the inherited leftSubIndexStart.
            leftSubIndexStart = lastIndex;
            resource = this.resource.getSubResources().get(lastIndex);
            // Per-item backgrounds apply only when the card has no enabled background of its own;
            // they are tinted with the card's colour.
            if (TextUtils.isEmpty(this.resource.getBgImg()) || !this.resource.useBgImage()) {
                handleBgData(resource.getBgImg(), true);
            }

            int rgb = Color.WHITE;
            if (resource.useRgb()) {
                rgb = ColorParser.parseColor(resource.getRgb());
            }
            posterContainer1.setData(resource.getBgImg(), resource.getTitle().get(0), rgb);
            posterContainer1.bindPosterCornerData(resource.getCorners());

            // The index wraps modulo the list size only when polling; otherwise it keeps counting,
            // so slots past the end fail and show empty.
            if (needPoll) {
                lastIndex = (lastIndex + 1) % this.resource.getSubResources().size();
            } else {
                lastIndex++;
            }
        } catch (Exception e) {
            posterContainer1.setEmptyInfo();
            bgBlur.clear();
            url = null;
            emptyView.setVisibility(VISIBLE);
        }

        // If an earlier slot threw before advancing lastIndex, this slot retries the same
        // sub-resource.
        try {
            resource = this.resource.getSubResources().get(lastIndex);
            int rgb = Color.WHITE;
            if (resource.useRgb()) {
                rgb = ColorParser.parseColor(resource.getRgb());
            }
            posterContainer2.setData(resource.getBgImg(), resource.getTitle().get(0), rgb);
            posterContainer2.bindPosterCornerData(resource.getCorners());

            if (needPoll) {
                lastIndex = (lastIndex + 1) % this.resource.getSubResources().size();
            } else {
                lastIndex++;
            }
        } catch (Exception e) {
            posterContainer2.setEmptyInfo();
        }

        try {
            resource = this.resource.getSubResources().get(lastIndex);
            int rgb = Color.WHITE;
            if (resource.useRgb()) {
                rgb = ColorParser.parseColor(resource.getRgb());
            }
            posterContainer3.setData(resource.getBgImg(), resource.getTitle().get(0), rgb);
            posterContainer3.bindPosterCornerData(resource.getCorners());

            if (needPoll) {
                lastIndex = (lastIndex + 1) % this.resource.getSubResources().size();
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

    /**
     * Loads only a non-null URL that differs from the last delivered one. Because url is set only
     * on delivery, asking again for a URL that is still loading clears and restarts that load.
     */
    private void handleBgData(final String bgUrl, final boolean useRgb) {
        if (bgUrl != null && !bgUrl.equals(url)) {
            if (target != null) {
                clearGlide(target);
            }
            target = new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // Bitmaps arriving after recycleResource are dropped.
                    if (!recycled) {
                        url = bgUrl;
                        // Sub-resource backgrounds are tinted with the card's parsed rgb, or white
                        // when the card does not use rgb.
                        if (useRgb) {
                            int rgb = Color.WHITE;
                            if (WidgetStyle31.this.resource.useRgb()) {
                                rgb = ColorParser.parseColor(WidgetStyle31.this.resource.getRgb());
                            }
                            bgBlur.setBgBitmap(resource, rgb);
                        } else {
                            bgBlur.setBgBitmap(resource);
                        }
                        emptyView.setVisibility(GONE);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            };
            loadFixedSizeCenterCropBitmapWithListener(bgUrl, 820, 544, target);
        }
    }

    @Override
    protected void loadData() {
        // After a recycle, paging restarts from the first sub-resource at once; otherwise the next
        // page waits a full cycle.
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
        // Only handleResource, loadData or a poster losing its last focus post the rotation again.
        removeCallbacks(setDataRunnable);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        super.onPause(owner);
        removeCallbacks(setDataRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(setDataRunnable);
    }

    @Override
    public void onDisable() {
        super.onDisable();
        removeCallbacks(setDataRunnable);
    }

    @Override
    public void recycleResource() {
        super.recycleResource();
        // Clearing url lets the same background load again after the card is reused.
        url = null;
        if (target != null) {
            clearGlide(target);
            target = null;
        }
        if (widgetBlurButton != null) {
            widgetBlurButton.recycle();
        }
        if (posterContainer1 != null) {
            posterContainer1.onRecycleResource();
        }
        if (posterContainer2 != null) {
            posterContainer2.onRecycleResource();
        }
        if (posterContainer3 != null) {
            posterContainer3.onRecycleResource();
        }
        if (bgBlur != null) {
            bgBlur.onRecycleResource();
        }
    }

    @Override
    public int generateCorner(Widget widget, int row, int corner, CornerOwner cornerOwner) {
        if (isDisable) {
            return super.generateCorner(widget, row, corner, cornerOwner);
        }
        if (row == widget.position_y) {
            corner = widgetBlurButton.generateCorner(widget, row, corner, cornerOwner);
        } else if (row == widget.position_y + 1) {
            corner = posterContainer1.generateCorner(widget, row, corner, cornerOwner);
            corner = posterContainer2.generateCorner(widget, row, corner, cornerOwner);
            corner = posterContainer3.generateCorner(widget, row, corner, cornerOwner);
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
        if (widgetBlurButton != null) {
            widgetBlurButton.onDestroy();
        }
        if (posterContainer1 != null) {
            posterContainer1.onDestroy();
        }
        if (posterContainer2 != null) {
            posterContainer2.onDestroy();
        }
        if (posterContainer3 != null) {
            posterContainer3.onDestroy();
        }
        if (bgBlur != null) {
            bgBlur.onDestory();
        }
    }

    @Override
    public void setWidgetFocusable(boolean needFocus) {
        super.setWidgetFocusable(needFocus);
        // Applies the hardware layer only once the views exist, since this can run before
        // inflation finishes.
        if (isWidgetFocusable && bgBlur != null && widgetBlurButton != null) {
            bgBlur.setLayerType(LAYER_TYPE_HARDWARE, null);
        }
    }

    /**
     * Maps a d-pad entry to a child. Up selects the button when the focus widget matches the
     * current one, otherwise poster 3 when coming from another column and poster 1 when not. Down
     * selects poster 3 for a matching widget and the button otherwise. Left and right select the
     * button at position 0, else poster 3 (left) or poster 1 (right). Only these four keys return
     * true.
     */
    @Override
    public boolean requestWidgetFocus(Widget focusWidget, int position, int keyCode, Widget currentWidget) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (focusWidget.positionInfoEquals(currentWidget)) {
                    widgetBlurButton.requestFocus();
                    return true;
                }
                if (currentWidget != null && currentWidget.position_x != focusWidget.position_x) {
                    posterContainer3.requestFocus();
                } else {
                    posterContainer1.requestFocus();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (focusWidget.positionInfoEquals(currentWidget)) {
                    posterContainer3.requestFocus();
                } else {
                    widgetBlurButton.requestFocus();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (position == 0) {
                    widgetBlurButton.requestFocus();
                } else {
                    posterContainer3.requestFocus();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (position == 0) {
                    widgetBlurButton.requestFocus();
                } else {
                    posterContainer1.requestFocus();
                }
                return true;
        }
        return false;
    }

    @Override
    public int getVerticalFocusPosition() {
        if (isDisable) {
            return -1;
        }
        // Returns 0 when the button (top row) has focus, 1 when it does not, and -1 when the card
        // is disabled.
        return !widgetBlurButton.hasFocus() ? 1 : 0;
    }

    @Override
    public int getHorizontalFocusPosition() {
        // Returns 3 when poster 3 or the button has focus, otherwise 2.
        return !(posterContainer3.hasFocus() || widgetBlurButton.hasFocus()) ? 2 : 3;
    }

    @Override
    public boolean isChildFocus() {
        // Always reports that focus lands on a child view rather than the card itself.
        return true;
    }
}
