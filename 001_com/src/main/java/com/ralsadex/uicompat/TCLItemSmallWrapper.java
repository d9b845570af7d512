/*
 * A plain RelativeLayout that inflates a layout holding a TCLItemSmall, reads the same set of
 * attributes under its own styleable, and applies them to that inner row through its public
 * setters and getters. The wrapper is the view that takes focus, and its enabled state sets its
 * focusability. Focus changes, enabled changes and key events are forwarded to the inner row. All
 * content accessors delegate, so the inner row's rules on null, empty and visibility apply
 * unchanged.
 */
package com.ralsadex.uicompat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TCLItemSmallWrapper extends RelativeLayout {

    private TCLItemSmall actualItem; // 真正显示的item

    public TCLItemSmallWrapper(Context context) {
        this(context, null);
    }

    public TCLItemSmallWrapper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TCLItemSmallWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);

    }

    /**
     * 加载布局并应用属性
     * @param context 上下文
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TCLItemSmallWrapper);
        // Read before inflation because it picks which of the two layouts to inflate; the other
        // attributes are read afterwards, and the array is recycled only once all reads are done.
        boolean disableFocus = typedArray.getBoolean(R.styleable.TCLItemSmallWrapper_ElementDisableFocus, false);
        View view;
        if (disableFocus) {
            view = View.inflate(context, R.layout.element_layout_item_small_wrapper_disable_focus, this);
        } else {
            view = View.inflate(context, R.layout.element_layout_item_small_wrapper, this);
        }
        // Must be found before setEnabled below, since the override forwards to this inner row.
        actualItem = view.findViewById(R.id.item_actual);

        boolean enabled = typedArray.getBoolean(R.styleable.TCLItemSmallWrapper_ElementEnabled, true);
        // Runs before any content is applied, so the inner row's disabled styling only dims parts
        // already visible in the inflated layout; the disabled branch further down dims the icons
        // set afterwards.
        setEnabled(enabled);
        Drawable leftIconDrawable = typedArray.getDrawable(R.styleable.TCLItemSmallWrapper_ElementLeftIcon);
        String titleString = typedArray.getString(R.styleable.TCLItemSmallWrapper_ElementTitle);
        Drawable titleLeftDrawable = typedArray.getDrawable(R.styleable.TCLItemSmallWrapper_ElementTitleLeftIcon);
        String descInfoString = typedArray.getString(R.styleable.TCLItemSmallWrapper_ElementDescInfo);
        Drawable rightIconDrawable = typedArray.getDrawable(R.styleable.TCLItemSmallWrapper_ElementRightIcon);
        String rightInfoString = typedArray.getString(R.styleable.TCLItemSmallWrapper_ElementRightInfo);
        int mItemPosition = typedArray.getInt(R.styleable.TCLItemSmallWrapper_ElementPosition,0);
        boolean isSwitch = typedArray.getBoolean(R.styleable.TCLItemSmallWrapper_ElementIsSwitch, false);
        boolean isProgressBar = typedArray.getBoolean(R.styleable.TCLItemSmallWrapper_ElementProgressBar, false);
        float titleMaxWidth = typedArray.getDimension(R.styleable.TCLItemSmallWrapper_ElementTitleMaxWidth, 0);
        int progressMax = typedArray.getInteger(R.styleable.TCLItemSmallWrapper_ElementProgressBarMax, 0);
        int progress = typedArray.getInteger(R.styleable.TCLItemSmallWrapper_ElementProgressBarProgress, 0);

        typedArray.recycle();

        if (titleLeftDrawable != null) {
            // mutate keeps the bounds and alpha changes below away from other users of the same
            // drawable resource.
            titleLeftDrawable = titleLeftDrawable.mutate();
        }

        // A missing or empty description hides the line and recalculates the inner row's height.
        actualItem.setDescInfoText(descInfoString);
        if (leftIconDrawable != null){
            actualItem.setLeftIconDrawable(leftIconDrawable);
        }
        // A title attribute that is not set yields null, which setTitleText ignores.
        actualItem.setTitleText(titleString);
        if (titleLeftDrawable != null) {
            int titleLeftDrawableIconWidth = (int) getResources().getDimension(R.dimen.element_item_large_left_title_icon_width);
            int titleLeftDrawableIconHeight = (int) getResources().getDimension(R.dimen.element_item_large_left_title_icon_height);
            int titleLeftPadding = (int) getResources().getDimension(R.dimen.element_item_large_left_title_padding);
            titleLeftDrawable.setBounds(0, 0, titleLeftDrawableIconWidth, titleLeftDrawableIconHeight);
            actualItem.getTitle().setCompoundDrawables(titleLeftDrawable, null, null, null);
            actualItem.getTitle().setCompoundDrawablePadding(titleLeftPadding);
        }

        if (titleMaxWidth != 0){
            actualItem.getTitle().setMaxWidth((int) titleMaxWidth);
        }

        if (rightIconDrawable != null){
            actualItem.setRightIconDrawable(rightIconDrawable);
        }
        actualItem.setRightInfoText(rightInfoString);
        if (isProgressBar){
            actualItem.getProgressBar().setVisibility(VISIBLE);
            actualItem.getProgressBar().setMax(progressMax);
            actualItem.getProgressBar().setProgress(progress);
            // Goes through setRightInfoText, so the progress number replaces the right info
            // attribute's text.
            actualItem.setRightInfoText(String.valueOf(progress));
        }
        if (isSwitch){
            // This is the same switch setup the inner row uses for its own attribute: the switch
            // follows the row's state and stays unfocusable.
            actualItem.getSwitch().setDuplicateParentStateEnabled(true);
            actualItem.getSwitch().getTextContent().setIncludeFontPadding(true);
            actualItem.getSwitch().setVisibility(VISIBLE);
            actualItem.getSwitch().setFocusable(false);
            actualItem.getSwitch().setNotSetBackground(true);
        }

        // The background is painted with this wrapper's position attribute directly; the inner
        // row's stored position is not changed.
        if (enabled) {
            if (disableFocus) {
                TCLItemLarge.setDisableFocusBackgroundSelect(actualItem, false, mItemPosition);
            } else {
                TCLItemLarge.setBackgroundSelect(actualItem, false, true, mItemPosition);
            }
        } else {
            // Repeats the inner row's disabled dimming because the icons and the title drawable
            // were set after setEnabled ran; 30 of 255 matches the 0.12 alpha.
            TCLItemLarge.setBackgroundSelect(actualItem, false, false, mItemPosition);
            if (actualItem.getLeftIcon().getVisibility() == VISIBLE)
                actualItem.getLeftIcon().setAlpha(0.12f);
            if (actualItem.getRightIcon().getVisibility() == VISIBLE)
                actualItem.getRightIcon().setAlpha(0.12f);
            if (titleLeftDrawable != null)
                titleLeftDrawable.setAlpha(30);
            if (actualItem.getSwitch() != null && actualItem.getSwitch().getVisibility() == VISIBLE) {
                actualItem.getSwitch().setEnabled(false);
            }
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Recalculates the inner row's height, not the wrapper's; the inner row skips this when
        // its own params have a positive height.
        actualItem.setLayoutHeight();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Same key routing as the inner row: a visible switch that handles the key consumes it.
        if (actualItem.getSwitch() != null && actualItem.getSwitch().getVisibility() == VISIBLE) {
            if (actualItem.getSwitch().respondKeyEvent(event)) {
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // 禁用时不能获取焦点
        setFocusable(enabled);
        setFocusableInTouchMode(enabled);
        // Forwarding restyles the inner row through its own setEnabled override.
        actualItem.setEnabled(enabled);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Uses the inner row's public setFocusState, so the inner row's parent focusChange runs as
        // well.
        actualItem.setFocusState(gainFocus);
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    public void setFocusState(boolean gainFocus){
        actualItem.setFocusState(gainFocus);
    }

    /**
     * 设置进度条的进度
     */
    public void setProgress(int id) {
        actualItem.setProgress(id);
    }

    public RelativeLayout getLayout() {
        // Returns the inner row, which is the view the background helpers paint.
        return actualItem;
    }

    public ImageView getLeftIcon() {
        return actualItem.getLeftIcon();
    }

    public void setLeftIconDrawable(Drawable bitmap){
        actualItem.setLeftIconDrawable(bitmap);
    }

    public TextView getTitle() {
        return actualItem.getTitle();
    }

    public void setTitleText(CharSequence charSequence) {
        actualItem.setTitleText(charSequence);
    }

    public TextView getDescInfo() {
        return actualItem.getDescInfo();
    }

    public void setDescInfoText(CharSequence descInfoString) {
        actualItem.setDescInfoText(descInfoString);
    }

    public View getRightIcon() {
        return actualItem.getRightIcon();
    }

    public void setRightIconDrawable(Drawable bitmap){
        actualItem.setRightIconDrawable(bitmap);
    }

    public TCLListSwitch getSwitch(){
        return actualItem.getSwitch();
    }

    public TextView getRightInfo() {
        return actualItem.getRightInfo();
    }

    public void setRightInfoText(CharSequence rightInfoString) {
        actualItem.setRightInfoText(rightInfoString);
    }

    public int getItemPosition(){
        return actualItem.getItemPosition();
    }

    public void setItemPosition(int itemPosition){
        // Changes the inner row's position and repaints its background at once.
        actualItem.setItemPosition(itemPosition);
    }

    /**
     * 移除所有元素
     */
    public void removeAllView(){
        // Hides the inner row's parts; the wrapper itself stays visible.
        actualItem.removeAllView();
    }
}
