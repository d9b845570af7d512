/*
 * A focusable tile that shows a mode's icon, title and a selected-state badge, and swaps
 * background, text colour and icon as focus changes. setData binds a BaseModeItem and asks it for
 * icons. Local drawables come back synchronously through onLocalDrawable, and URLs go to the image
 * loader from the PageEventHandlerWrapper, so setPageEventHandlerWrapper must be called before
 * setData whenever an item can supply URLs. Loaded bitmaps are posted back to the UI thread and
 * dropped if the tile has been rebound to a different item in the meantime. onFocusChanged reads
 * modeItem, so setData must run before the tile's focus changes.
 */
package com.ralsadex.multimode.changeui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralsadex.multimode.changeui.R;
import com.ralsadex.multimode.changeui.surface.PageEventHandlerWrapper;
import com.ralsadex.multimode.changeui.surface.data.BaseModeItem;
import com.ralsadex.multimode.changeui.surface.image.ImageLoaderCallback;
import com.ralsadex.multimodemanager.Mode;
import com.ralsadex.uicompat.TCLTextView;

public class ModeItemLayout extends FrameLayout {

    public TCLTextView titleView;
    public ImageView iconView;
    /**
     * Per-state icons; defaultDrawable is the fallback shown until both of these are non-null.
     */
    public Drawable normalDrawable;
    public Drawable focusedDrawable;
    public Drawable defaultDrawable;
    public BaseModeItem modeItem;
    /**
     * Only stored and returned for callers; nothing in this class reads it.
     */
    public int position;
    public int focusTextColor;
    public int unfocusTextColor;
    public ImageView selectedBadge;
    public PageEventHandlerWrapper eventHandlerWrapper;

    public ModeItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ModeItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        Log.v("MultiModeUi_Item", "onFocusChanged: gainFocus " + gainFocus);
        setBackground(getContext().getResources().getDrawable(gainFocus ? R.drawable.changeui_mode_item_focus_bg : R.drawable.changeui_mode_item_unfocus_bg));
        if (iconView != null) {
            // The state icons are used only as a pair; if either is still missing, the default
            // icon stays.
            iconView.setImageDrawable(focusedDrawable != null && normalDrawable != null ? (hasFocus() ? focusedDrawable : normalDrawable) : defaultDrawable);
        }
        if (titleView != null) {
            titleView.setTextColor(gainFocus ? focusTextColor : unfocusTextColor);
        }
        // The badge is attached on the first focus even when the item is not selected. The
        // visibility step below then hides it with GONE unless the item is selected.
        if (gainFocus) {
            showSelectedBadge();
        }
        int visibility = modeItem.isSelected() ? View.VISIBLE : View.GONE;
        if (selectedBadge != null && indexOfChild(selectedBadge) >= 0) {
            selectedBadge.setVisibility(visibility);
        }
    }

    /**
     * indexOfChild returns -1 until the badge is attached, so the badge is added at most once, 4
     * px in from the top-end corner.
     */
    public final void showSelectedBadge() {
        if (indexOfChild(selectedBadge) == -1) {
            LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.topMargin = 4;
            params.rightMargin = 4;
            params.gravity = Gravity.TOP | Gravity.END;
            selectedBadge.setImageDrawable(getResources().getDrawable(R.drawable.changeui_ic_mode_change_selected));
            addView(selectedBadge, params);
        }
    }

    public void setData(BaseModeItem modeItem) {
        Log.d("MultiModeUi_Item", "setData: modeItem " + modeItem.getModeName());
        this.modeItem = modeItem;
        // Colours are looked up again on every bind, before any focus change uses them.
        focusTextColor = getContext().getResources().getColor(com.ralsadex.uicompat.R.color.element_primary_black_90);
        unfocusTextColor = getContext().getResources().getColor(com.ralsadex.uicompat.R.color.element_primary_white_60);
        if (titleView != null) {
            titleView.setText(modeItem.getModeName());
        }
        if (iconView != null) {
            Log.d("MultiModeUi_Item", "setData: modeItem " + modeItem.getModeName() + ",url ");
            // Clears the previous item's state icons first, because the callback below may fill
            // them synchronously during getIconDrawable.
            focusedDrawable = null;
            normalDrawable = null;
            // The returned drawable is the fallback, and the per-state icons arrive through the
            // callback, either at once or later.
            defaultDrawable = modeItem.getIconDrawable(getContext().getPackageManager(), new Mode.ILoadIconCallback() {
                @Override
                public Drawable onLoadIconUrl(Mode.IconAttrs attr, String url) {
                    switch (attr) {
                        case ICON_STATE_FOCUSED:
                            // Requests a bitmap at the icon view's layout size, which is 80 by 80
                            // pixels as set in initViews.
                            eventHandlerWrapper.getImageLoader().loadImage(getContext(), iconView.getLayoutParams().width,
                                iconView.getLayoutParams().height, url, new ImageLoaderCallback() {
                                    @Override public void onLoadingCompleted(Bitmap bitmap) {
                                        // View.post moves the update onto the UI thread before any
                                        // view field or image is touched.
                                        post(new Runnable() {
                                            @Override public void run() {
                                                // Guards recycled tiles: if the tile was bound to
                                                // item A and then to B before A's bitmap arrived,
                                                // A's bitmap is discarded.
                                                if (ModeItemLayout.this.modeItem != modeItem) {
                                                    return;
                                                }
                                                focusedDrawable = new BitmapDrawable(bitmap);
                                                // An unfocused tile only stores the bitmap; it is
                                                // shown at the next focus change, once
                                                // normalDrawable is also present.
                                                if (hasFocus()) {
                                                    iconView.setImageDrawable(focusedDrawable);
                                                }
                                            }
                                        });
                                    }

                                    // A failed load leaves the state icon null, so the default
                                    // drawable keeps being shown.
                                    @Override public void onLoadingFailed() {
                                        //if network resource not exist, use default drawable
                                    }
                                });
                            break;
                        default:
                            break;
                        case ICON_STATE_NORMAL:
                            eventHandlerWrapper.getImageLoader().loadImage(getContext(), iconView.getLayoutParams().width,
                                iconView.getLayoutParams().height, url, new ImageLoaderCallback() {
                                    @Override public void onLoadingCompleted(Bitmap bitmap) {
                                        post(new Runnable() {
                                            @Override public void run() {
                                                if (ModeItemLayout.this.modeItem != modeItem) {
                                                    return;
                                                }
                                                normalDrawable = new BitmapDrawable(bitmap);
                                                if (!hasFocus()) {
                                                    iconView.setImageDrawable(normalDrawable);
                                                }
                                            }
                                        });
                                    }

                                    @Override public void onLoadingFailed() {
                                        //if network resource not exist, use default drawable
                                    }
                                });
                            break;
                    }
                    // The icon is never returned from this callback; it appears only after the
                    // asynchronous load completes.
                    return null;
                }

                @Override public void onLocalDrawable(Mode.IconAttrs iconAttrs, Drawable drawable) {
                    Log.d("MultiModeUi_Item", "icon state:" + iconAttrs);
                    switch (iconAttrs) {
                        case ICON_STATE_FOCUSED:
                            focusedDrawable = drawable;
                            break;
                        default:
                            break;
                        case ICON_STATE_NORMAL:
                            normalDrawable = drawable;
                            break;
                    }
                }
            });
            // Immediately after binding, remote icons are usually still pending, so the default is
            // shown until both state icons exist.
            if (focusedDrawable == null || normalDrawable == null) {
                iconView.setImageDrawable(defaultDrawable);
            } else {
                iconView.setImageDrawable(hasFocus() ? focusedDrawable : normalDrawable);
            }
        }
        if (this.modeItem.isSelected()) {
            showSelectedBadge();
        }
        // The badge is hidden with GONE rather than detached, so a tile reused for an unselected
        // item keeps it as a child but invisible.
        int visibility = this.modeItem.isSelected() ? View.VISIBLE : View.GONE;
        if (selectedBadge != null && indexOfChild(selectedBadge) >= 0) {
            selectedBadge.setVisibility(visibility);
        }
    }

    /**
     * Sizes are raw pixels: an 80 by 80 icon 45 px from the top, and the title 144 px from the
     * top, both centred horizontally.
     */
    public final void initViews() {
        setFocusable(true);
        setBackgroundColor(getContext().getResources().getColor(com.ralsadex.uicompat.R.color.element_primary_white_8));
        iconView = new ImageView(getContext());
        LayoutParams layoutParams1 = new LayoutParams(80, 80);
        layoutParams1.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams1.topMargin = 45;
        // Lets the icon follow the tile's focused and pressed state, so state-list drawables react
        // to tile focus.
        iconView.setDuplicateParentStateEnabled(true);
        addView(iconView, layoutParams1);
        titleView = new TCLTextView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 144;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        titleView.setTextAppearance(getContext(), com.ralsadex.uicompat.R.style.Text_Body1_Medium_Normal);
        addView(titleView, layoutParams);
        TCLTextView.setTextViewTypeface(titleView, "NotoSansCJKsc-Medium");
        // The badge is created here but attached only by showSelectedBadge.
        selectedBadge = new ImageView(getContext());
    }

    public int getPosition() {
        return position;
    }

    public void setPageEventHandlerWrapper(PageEventHandlerWrapper eventHandlerWrapper) {
        this.eventHandlerWrapper = eventHandlerWrapper;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
