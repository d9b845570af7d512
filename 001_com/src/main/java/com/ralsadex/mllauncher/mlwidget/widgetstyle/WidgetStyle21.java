/*
 * Lays out a large launcher card with a title, a subtitle, a blur-backed button and two small
 * subject cards over a backdrop bitmap loaded through Glide. handleResource wires focus listeners
 * and fills the text, then handleContent picks the backdrop URL and passes the first two
 * sub-resources to the two poster cards. Each time the backdrop view finishes drawing, the
 * button's blur is refreshed. The url and target fields track the current bitmap load, so an
 * unchanged URL is not requested again and recycling can cancel the request. The focus and corner
 * methods share D-pad moves and corner display among the button and the two poster cards.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.mllauncher.mlwidget.R;
import com.ralsadex.mllauncher.mlwidget.Widget;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.BigCardBgView;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.SubjectSmallInBigCard;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.WidgetBlurButton;

/**
 * 大卡包含两个小卡
 */
public class WidgetStyle21 extends BaseExtraDataWidgetStyle {
    private BigCardBgView bgBlur;
    private TextView title;
    private TextView subTitle;
    private WidgetBlurButton widgetBlurButton;

    private SubjectSmallInBigCard posterContainer1;
    private SubjectSmallInBigCard posterContainer2;

    /**
     * Holds the current Glide target so it can be cleared before a new load or on recycle. url is
     * set only in onResourceReady, so it records the last URL whose bitmap actually arrived.
     */
    private CustomTarget target;
    private String url;
    /**
     * Placeholder view, hidden once a backdrop bitmap has been delivered.
     */
    private View emptyIv;

    public WidgetStyle21(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clips the backdrop and the children to this view's outline.
        setClipToOutline(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bgBlur = findViewById(R.id.bgBlur);
        title = findViewById(R.id.title);
        subTitle = findViewById(R.id.subTitle);
        widgetBlurButton = findViewById(R.id.widgetBlurButton);
        posterContainer1 = findViewById(R.id.posterContainer1);
        posterContainer2 = findViewById(R.id.posterContainer2);
        emptyIv = findViewById(R.id.empty_iv);
        // The button blurs using bgBlur as its source (see setBlurBg), so its blur is refreshed
        // after every backdrop draw to match the new image.
        bgBlur.setOnDrawDoneListener(new BigCardBgView.onDrawDoneListener() {
            @Override
            public void onDrawDone(int[] colorsInt) {
                updateBlur();
            }
        });
        // setWidgetFocusable repeats this step for when the flag is turned on after inflation.
        if (isWidgetFocusable) {
            bgBlur.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    @Override
    protected void handleResource() {
        widgetBlurButton.setNeedFocus(isWidgetFocusable);
        posterContainer1.setNeedFocus(isWidgetFocusable);
        posterContainer2.setNeedFocus(isWidgetFocusable);
        // Key listeners are attached only in focusable mode; otherwise the children keep just the
        // needFocus flag set above.
        if (isWidgetFocusable) {
            setRightBtListener(widgetBlurButton);
            setLeftItemListener(posterContainer1);
            setRightItemListener(posterContainer2, true);
        }
        // A missing title line leaves the existing text unchanged, and a missing subtitle clears
        // it, rather than failing the whole bind.
        try {
            title.setText(resource.getTitle().get(0));
        } catch (Exception e) {
        }
        try {
            subTitle.setText(resource.getTitle().get(1));
        } catch (Exception e) {
            subTitle.setText("");
        }
        widgetBlurButton.setBlurBg(bgBlur);
        widgetBlurButton.setTitle(resource.getButtonName());
        handleContent();
    }

    private void handleContent() {
        try {
            String bgImg;
            // The widget's own image wins only when useBgImage is set and the URL is non-empty.
            // For example, useBgImage true with an empty bgImg falls back to the first
            // sub-resource's image.
            if (resource.useBgImage() && !TextUtils.isEmpty(resource.getBgImg())) {
                bgImg = resource.getBgImg();
            } else {
                bgImg = resource.getSubResources().get(0).getBgImg();
            }
            handleBgData(bgImg);
            // Shares the try with the backdrop, so an empty sub-resource list leaves both the
            // backdrop and card one untouched. Card two has its own try, so a single sub-resource
            // still fills card one.
            posterContainer1.tryToSetDate(resource.getSubResources().get(0));
        } catch (Exception e) {
        }
        try {
            posterContainer2.tryToSetDate(resource.getSubResources().get(1));
        } catch (Exception e) {
        }
    }

    private void handleBgData(String bgUrl) {
        // A null URL is skipped, and so is the URL already shown, so rebinding the same image does
        // no reload. A URL still loading is requested again, because url is not set until the
        // bitmap arrives.
        if (bgUrl != null && !bgUrl.equals(url)) {
            if (target != null) {
                clearGlide(target);
            }
            target = new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    // Drops a bitmap that arrives after the widget was recycled.
                    if (!recycled) {
                        url = bgUrl;
                        bgBlur.setBgBitmap(resource);
                        emptyIv.setVisibility(GONE);
                    }
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            };
            // Requests an 820 by 544 center-cropped bitmap.
            loadFixedSizeCenterCropBitmapWithListener(bgUrl,
                    820,
                    544,
                    target);
        }
    }

    private void updateBlur() {
        widgetBlurButton.updateBlur();
    }

    @Override
    protected void loadData() {
        // Reloads content only when the recycled flag is set, which restores the backdrop and
        // poster data that recycleResource cleared.
        if (recycled) {
            handleContent();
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
    public void setWidgetFocusable(boolean widgetFocusable) {
        super.setWidgetFocusable(widgetFocusable);
        // The null checks cover calls made before onFinishInflate has found the child views.
        if (isWidgetFocusable && bgBlur != null && widgetBlurButton != null) {
            bgBlur.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    @Override
    public int generateCorner(Widget lastWidget, int lastLineNo, int nextVisiblePadding, CornerOwner where) {
        // A disabled card falls back to the base corner handling. Otherwise only the children in
        // the row being asked about take part.
        if (isDisable) {
            return super.generateCorner(lastWidget, lastLineNo, nextVisiblePadding, where);
        }
        int result = nextVisiblePadding;

        // The button sits on the widget's own row and the posters sit on the next row. Each child
        // takes the running value and returns it updated, so posterContainer2 sees
        // posterContainer1's result. Any other row returns nextVisiblePadding unchanged.
        if (lastLineNo == lastWidget.position_y) {
            result = widgetBlurButton.generateCorner(lastWidget, lastLineNo, result, where);
        } else if (lastLineNo == lastWidget.position_y + 1) {
            result = posterContainer1.generateCorner(lastWidget, lastLineNo, result, where);
            result = posterContainer2.generateCorner(lastWidget, lastLineNo, result, where);
        }
        return result;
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
    public void recycleResource() {
        super.recycleResource();
        // Clearing url lets the next bind load the same URL again.
        url = null;
        if (target != null) {
            clearGlide(target);
        }
        if (bgBlur != null) {
            bgBlur.onRecycleResource();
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
    }

    @Override
    public boolean requestWidgetFocus(Widget widget, int horizontalPosition, int keyCode, Widget lastFocusedIdws) {
        Logger.d("焦点控制", "keyCode: " + keyCode);
        Logger.d("焦点控制", "lastFocusPosition: " + horizontalPosition);
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // Matching position info sends focus to the button. Otherwise the poster in the
                // matching column is chosen: a last-focused widget at a different position_x
                // selects card two, and a null or same-column widget selects card one.
                if (widget.positionInfoEquals(lastFocusedIdws)) {
                    widgetBlurButton.requestFocus();
                    return true;
                } else {
                    //对应的海报
                    if (lastFocusedIdws != null && lastFocusedIdws.position_x != widget.position_x) {
                        posterContainer2.requestFocus();
                    } else {
                        posterContainer1.requestFocus();
                    }
                    return true;
                }
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // The reverse of DPAD_UP: matching position info selects posterContainer2, and
                // anything else selects the button.
                if (widget.positionInfoEquals(lastFocusedIdws)) {
                    posterContainer2.requestFocus();
                } else {
                    widgetBlurButton.requestFocus();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Horizontal position 0 always lands on the button. Otherwise LEFT enters at
                // posterContainer2 and RIGHT enters at posterContainer1.
                if (horizontalPosition == 0) {
                    Logger.d("焦点控制", "widgetBlurButton: 上焦");
                    widgetBlurButton.requestFocus();
                } else {
                    Logger.d("焦点控制", "posterContainer2: 上焦");
                    posterContainer2.requestFocus();
                    Logger.d("焦点控制", "posterContainer2: " + posterContainer2);
                    Logger.d("焦点控制", "posterContainer2是否上焦：" + posterContainer2.hasFocus());
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (horizontalPosition == 0) {
                    Logger.d("焦点控制", "widgetBlurButton: 上焦");
                    widgetBlurButton.requestFocus();
                } else {
                    Logger.d("焦点控制", "posterContainer1: 上焦");
                    posterContainer1.requestFocus();
                }
                return true;
        }
        // Keys other than the four D-pad directions are reported as unhandled.
        return false;
    }

    @Override
    public int getVerticalFocusPosition() {
        if (isDisable) {
            return -1;
        }
        // Row 0 means the button holds focus and row 1 means a poster does. -1 marks a disabled
        // card.
        return widgetBlurButton.hasFocus() ? 0 : 1;
    }

    @Override
    public int getHorizontalFocusPosition() {
        // For example, focus on posterContainer1 gives 2, while focus on posterContainer2 or on
        // the button gives 3.
        return posterContainer2.hasFocus() || widgetBlurButton.hasFocus() ? 3 : 2;
    }

    @Override
    public boolean isChildFocus() {
        // Always reports that focus is held by child views rather than by the card itself.
        return true;
    }
}
