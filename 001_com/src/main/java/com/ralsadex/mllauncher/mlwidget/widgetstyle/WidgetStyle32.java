/*
 * Shows a widget made of a blurred background image, a titled button on the top row and three
 * posters on the row below it. handleResource passes the focus flag to the four child views,
 * registers listeners only when focusable, and points every child at the shared bgBlur image as
 * its blur source. setData then asks Glide for the background bitmap and fills each poster. When
 * the bitmap arrives, the children's blur is refreshed. The url and target fields record the last
 * background that loaded and the pending request, so a repeated URL is skipped and the request can
 * be cleared on reload or recycle. Corner painting and D-pad focus are routed to the child views
 * by row and by the key pressed.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralsadex.mllauncher.mlwidget.R;
import com.ralsadex.mllauncher.mlwidget.Widget;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.HotListPoster;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.WidgetBlurButton;

public class WidgetStyle32 extends BaseExtraDataWidgetStyle {

    private WidgetBlurButton widgetBlurButton;
    private ImageView bgBlur;
    private HotListPoster posterContainer1;
    private HotListPoster posterContainer2;
    private HotListPoster posterContainer3;
    private View emptyView;
    private String url;
    private CustomTarget target;

    public WidgetStyle32(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clips the blurred background and the children to the view's outline.
        setClipToOutline(true);
    }

    @Override
    protected void loadData() {}

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bgBlur = findViewById(R.id.bgBlur);
        widgetBlurButton = findViewById(R.id.widgetBlurButton);
        emptyView = findViewById(R.id.empty_iv);

        posterContainer1 = findViewById(R.id.posterContainer1);
        posterContainer2 = findViewById(R.id.posterContainer2);
        posterContainer3 = findViewById(R.id.posterContainer3);

        // Covers the case where the focusable flag is already set when inflation finishes;
        // setWidgetFocusable does the same for later changes.
        if (isWidgetFocusable) {
            bgBlur.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    @Override
    protected void handleResource() {
        // Every child gets the focus flag, but click and item listeners below are attached only
        // when the widget is focusable.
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

        widgetBlurButton.setTitle(resource.getButtonName());
        // The one bgBlur view is the blur source for the button and all three posters, so they
        // must be refreshed together once it changes.
        widgetBlurButton.setBlurBg(bgBlur);

        posterContainer1.setBlurBg(bgBlur);
        posterContainer2.setBlurBg(bgBlur);
        posterContainer3.setBlurBg(bgBlur);

        // Starts sub-resource indexing at 0, which matches setData, where indexes 0, 1 and 2 feed
        // the left, centre and right posters.
        leftSubIndexStart = 0;
        setData();
    }

    /**
     * Each poster has its own try block, so a short list only empties the missing slots; with two
     * sub-resources, get(2) throws and only posterContainer3 shows its empty state.
     */
    private void setData() {
        try {
            if (resource == null) {
                return;
            }
            handleBgData(resource.getBgImg());
            posterContainer1.setData(resource.getSubResources().get(0).getBgImg());
        } catch (Exception e) {
            posterContainer1.setEmptyInfo();
            // The empty placeholder appears only if the background now on screen is not the
            // resource's current image; url is then reset so the next call reloads it.
            if (url == null || !url.equals(resource.getBgImg())) {
                emptyView.setVisibility(VISIBLE);
            }
            url = null;
        }

        try {
            posterContainer2.setData(resource.getSubResources().get(1).getBgImg());
        } catch (Exception e) {
            posterContainer2.setEmptyInfo();
        }

        try {
            posterContainer3.setData(resource.getSubResources().get(2).getBgImg());
        } catch (Exception e) {
            posterContainer3.setEmptyInfo();
        }
    }

    /**
     * Called after a new background bitmap is set, so each child samples the new image for its
     * blur.
     */
    private void updateBlur() {
        widgetBlurButton.updateBlur();
        posterContainer1.updateBlur();
        posterContainer2.updateBlur();
        posterContainer3.updateBlur();
    }

    /**
     * url is only assigned once a bitmap is delivered, so a null URL or the URL already on screen
     * causes no new request.
     */
    private void handleBgData(String bgUrl) {
        if (bgUrl == null || bgUrl.equals(url)) {
            return;
        }
        // The old target is cleared before the field is overwritten, because this field is the
        // only reference kept for clearing it later.
        if (target != null) {
            clearGlide(target);
        }
        target = new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                // Drops a bitmap that arrives after recycleResource has run.
                if (recycled) {
                    return;
                }
                // Recording the URL here, on success only, lets a failed or cancelled load be
                // retried by the next handleResource.
                url = bgUrl;
                bgBlur.setImageBitmap(bitmap);
                emptyView.setVisibility(GONE);
                updateBlur();
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        };
        // Requests an 820 by 544 centre-cropped bitmap for the blurred background.
        loadFixedSizeCenterCropBitmapWithListener(bgUrl, 820, 544, target);
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        super.onPause(owner);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Rows are counted from widget.position_y: with position_y 3, row 3 asks the button, row 4
     * chains the three posters left to right, each one taking the limit returned by the one
     * before, and any other row returns topCornerLimit unchanged.
     */
    @Override
    public int generateCorner(Widget widget, int itemPosY, int topCornerLimit, CornerOwner onRepaint) {
        if (isDisable) {
            return super.generateCorner(widget, itemPosY, topCornerLimit, onRepaint);
        }
        int limit = topCornerLimit;
        if (itemPosY == widget.position_y) {
            limit = widgetBlurButton.generateCorner(widget, itemPosY, topCornerLimit, onRepaint);
        } else if (itemPosY == widget.position_y + 1) {
            limit = posterContainer1.generateCorner(widget, itemPosY, topCornerLimit, onRepaint);
            limit = posterContainer2.generateCorner(widget, itemPosY, limit, onRepaint);
            limit = posterContainer3.generateCorner(widget, itemPosY, limit, onRepaint);
        }
        return limit;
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
    public void recycleResource() {
        super.recycleResource();
        // Clearing url makes the next handleResource load the background again.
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
            // Clears any Glide load bound to bgBlur through this view's request manager.
            Glide.with(WidgetStyle32.this).clear(bgBlur);
        }
    }

    /**
     * 可获焦时，强制设置bgBlur的layerType为硬件层
     */
    @Override
    public void setWidgetFocusable(boolean focus) {
        super.setWidgetFocusable(focus);
        if (isWidgetFocusable) {
            if (bgBlur != null && widgetBlurButton != null) {
                bgBlur.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        }
    }

    /**
     * Returns true for the four D-pad keys and false otherwise. UP goes to the button if
     * currentFocus has the same position info as widget, else to the right poster when it comes
     * from another column, else to the left poster. DOWN goes to the right poster or the button.
     * LEFT and RIGHT pick the button when itemPosX is 0, else the right or left poster.
     */
    @Override
    public boolean requestWidgetFocus(Widget widget, int itemPosX, int keyCode, Widget currentFocus) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (widget.positionInfoEquals(currentFocus)) {
                    widgetBlurButton.requestFocus();
                } else {
                    if (currentFocus != null && currentFocus.position_x != widget.position_x) {
                        posterContainer3.requestFocus();
                    } else {
                        posterContainer1.requestFocus();
                    }
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (widget.positionInfoEquals(currentFocus)) {
                    posterContainer3.requestFocus();
                } else {
                    widgetBlurButton.requestFocus();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (itemPosX == 0) {
                    widgetBlurButton.requestFocus();
                } else {
                    posterContainer3.requestFocus();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (itemPosX == 0) {
                    widgetBlurButton.requestFocus();
                } else {
                    posterContainer1.requestFocus();
                }
                return true;
        }
        return false;
    }

    @Override
    public boolean isChildFocus() {
        // Reports true because the focus methods here move focus to child views, not to the widget
        // itself.
        return true;
    }

    @Override
    public int getVerticalFocusPosition() {
        if (isDisable) {
            return -1;
        }
        // Row 0 is the button and row 1 the posters; -1 means the widget is disabled.
        return widgetBlurButton.hasFocus() ? 0 : 1;
    }

    @Override
    public int getHorizontalFocusPosition() {
        // The button and the right poster both report 3, and the left and centre posters report 2.
        if (posterContainer3.hasFocus() || widgetBlurButton.hasFocus()) {
            return 3;
        }
        return 2;
    }
}
