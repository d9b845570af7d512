/*
 * A focusable list row that inflates one of two child layouts, chosen by a disable-focus
 * attribute, and shows optional parts: a left icon, a title with an optional leading drawable, a
 * description line, a right icon, right text, a progress bar and a switch. Construction reads the
 * styled attributes, finds the child views, makes visible only the parts that have content, and
 * then applies the enabled or disabled focus styling. Focus changes, enabled changes and position
 * changes all repaint the row background through TCLItemLarge's static helpers and reset the icon
 * alphas. The row height follows whether the description is visible, unless the layout params give
 * an explicit pixel height.
 */
package com.ralsadex.uicompat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout;

/**
 * 小号条目
 *
 */
public class TCLItemSmall extends AllCellsGlowLayout {

    /**
     * Target passed to the background helpers and whose layout params the height logic edits; it
     * is this row after construction unless replaced through setLayout.
     */
    private RelativeLayout layout; // 布局
    private AppCompatImageView leftIcon; // 最左的图像
    private TextView title; // 标题
    private TextView descInfo; // 底部的文字描述信息
    private View rightIcon; // 右边的view
    private TextView rightInfo; // 右边的文字描述信息
    /**
     * Passed to the background helpers on every repaint; read from the position attribute, default
     * 0.
     */
    private int mItemPosition = 0;
    private Drawable leftIconDrawable;
    private String titleString;
    private Drawable titleLeftDrawable;
    private String descInfoString;
    private Drawable rightIconDrawable;
    private String rightInfoString;
    /**
     * Pixel value from the max-width attribute; 0 means no limit is applied.
     */
    private float titleMaxWidth;
    private boolean enabled; // 默认支持的是否可以点击
    private TCLListSwitch mTCLListSwitch;
    private boolean isSwitch;
    private boolean isProgressBar;
    private ProgressBar mProgressBar;
    private int progressMax;
    private int progress;

    private boolean disableFocus; //禁止获焦点

    public TCLItemSmall(Context context) {
        this(context, null);
    }

    public TCLItemSmall(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TCLItemSmall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The order matters: initVisible and initFocus use the views found in initBase, and initFocus
     * only adjusts alpha on parts that initVisible has already made visible.
     */
    private void init(Context context, AttributeSet attrs){
        initBase(context, attrs);
        initVisible();
        initFocus(enabled);
    }

    private void initBase(Context context, AttributeSet attrs){
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TCLItemSmall);

        enabled = a.getBoolean(R.styleable.TCLItemSmall_ElementEnabled, true);
        // The parent's setEnabled is used here because the override would run focus styling before
        // the child views exist.
        super.setEnabled(enabled);
        leftIconDrawable = a.getDrawable(R.styleable.TCLItemSmall_ElementLeftIcon);
        titleString = a.getString(R.styleable.TCLItemSmall_ElementTitle);
        titleLeftDrawable = a.getDrawable(R.styleable.TCLItemSmall_ElementTitleLeftIcon);
        descInfoString = a.getString(R.styleable.TCLItemSmall_ElementDescInfo);
        rightIconDrawable = a.getDrawable(R.styleable.TCLItemSmall_ElementRightIcon);
        rightInfoString = a.getString(R.styleable.TCLItemSmall_ElementRightInfo);
        mItemPosition = a.getInt(R.styleable.TCLItemSmall_ElementPosition,0);
        isSwitch = a.getBoolean(R.styleable.TCLItemSmall_ElementIsSwitch, false);
        isProgressBar = a.getBoolean(R.styleable.TCLItemSmall_ElementProgressBar, false);
        titleMaxWidth = a.getDimension(R.styleable.TCLItemSmall_ElementTitleMaxWidth, 0);
        progressMax = a.getInteger(R.styleable.TCLItemSmall_ElementProgressBarMax, 0);
        progress = a.getInteger(R.styleable.TCLItemSmall_ElementProgressBarProgress, 0);
        //设置禁止获焦点
        disableFocus = a.getBoolean(R.styleable.TCLItemSmall_ElementDisableFocus, false);
        a.recycle();

        View view;

        // Both layouts are searched with the same ids below; the flag also decides later which
        // background helper runs.
        if (disableFocus) {
            view = LayoutInflater.from(context).inflate(R.layout.element_layout_item_small_disable_focus, this, true);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.element_layout_item_small, this, true);
        }

        layout = this;

        leftIcon = view.findViewById(R.id.view_element_item_small_left_icon);
        title = view.findViewById(R.id.tv_element_item_small_title);
        descInfo = view.findViewById(R.id.tv_element_item_small_desc_info);
        rightIcon = view.findViewById(R.id.view_element_item_small_right_icon);
        rightInfo = view.findViewById(R.id.tv_element_item_small_right_info);
        mTCLListSwitch = view.findViewById(R.id.element_item_small_switch);
        mProgressBar = view.findViewById(R.id.progress_bar_element_item_progress);
        if (titleLeftDrawable != null) {
            // mutate gives this row its own drawable state, so the bounds and alpha changes made
            // later do not reach other users of the same resource.
            titleLeftDrawable = titleLeftDrawable.mutate();
        }
        // Settles the description visibility, and with it the row height, from the attribute; a
        // missing or empty string hides the line.
        setDescInfoText(descInfoString);
    }

    /**
     * Each part is switched to VISIBLE only when its attribute has content; otherwise the
     * visibility from the inflated layout is kept.
     */
    private void initVisible(){
        if (leftIconDrawable != null){
            leftIcon.setVisibility(VISIBLE);
            leftIcon.setImageDrawable(leftIconDrawable);
        }

        if (!TextUtils.isEmpty(titleString)){
            title.setVisibility(VISIBLE);
            title.setText(titleString);
        }

        if (titleLeftDrawable != null) {
            int titleLeftDrawableIconWidth = (int) getResources().getDimension(R.dimen.element_item_large_left_title_icon_width);
            int titleLeftDrawableIconHeight = (int) getResources().getDimension(R.dimen.element_item_large_left_title_icon_height);
            int titleLeftPadding = (int) getResources().getDimension(R.dimen.element_item_large_left_title_padding);
            titleLeftDrawable.setBounds(0, 0, titleLeftDrawableIconWidth, titleLeftDrawableIconHeight);
            title.setCompoundDrawables(titleLeftDrawable, null, null, null);
            title.setCompoundDrawablePadding(titleLeftPadding);
        }

        // getDimension gives a float in pixels and the cast truncates, so 150.7 becomes a max
        // width of 150.
        if (titleMaxWidth != 0){
            title.setMaxWidth((int) titleMaxWidth);
        }

        if (rightIconDrawable != null){
            rightIcon.setVisibility(VISIBLE);
            rightIcon.setBackgroundDrawable(rightIconDrawable);
        }

        if (!TextUtils.isEmpty(rightInfoString)){
            rightInfo.setVisibility(VISIBLE);
            rightInfo.setText(rightInfoString);
        }

        // This runs after the right info block, so the progress number replaces any right info
        // text; with max 200 and progress 50 the text reads "50", not a percentage.
        if (isProgressBar){
            mProgressBar.setVisibility(VISIBLE);
            mProgressBar.setMax(progressMax);
            mProgressBar.setProgress(progress);
            rightInfo.setVisibility(VISIBLE);
            rightInfo.setText(String.valueOf(progress));
        }

        // Duplicating parent state lets the switch draw with the row's states, and keeping it
        // unfocusable leaves focus on the row so keys reach it through dispatchKeyEvent.
        if (isSwitch){
            mTCLListSwitch.setDuplicateParentStateEnabled(true);
            mTCLListSwitch.getTextContent().setIncludeFontPadding(true);
            mTCLListSwitch.setVisibility(VISIBLE);
            mTCLListSwitch.setFocusable(false);
            //无需setBackground
            mTCLListSwitch.setNotSetBackground(true);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Only positive heights count as custom: MATCH_PARENT (-1) and WRAP_CONTENT (-2) leave
        // customHeight false, so the computed one- or two-line height is written into these
        // params.
        customHeight = params.height > 0;
        setLayoutHeight();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A visible switch gets the key first; when respondKeyEvent returns true the event is
        // consumed and normal dispatch is skipped.
        if (mTCLListSwitch != null && mTCLListSwitch.getVisibility() == VISIBLE) {
            if (mTCLListSwitch.respondKeyEvent(event)) {
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    private void initFocus(boolean enabled){
        if (enabled){
            enabledFocus();
        } else {
            disabledFocus();
        }

    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The field is kept in step for setItemPosition, and the focus styling is rebuilt at once
        // for the new state.
        this.enabled = enabled;
        initFocus(enabled);
    }

    // 使能状态的焦点
    private void enabledFocus(){
        setFocusable(true);
        if (disableFocus) {
            // The helper matches the inflated layout; the disable-focus variant takes no enabled
            // flag.
            TCLItemLarge.setDisableFocusBackgroundSelect(layout, false, mItemPosition);
        } else {
            TCLItemLarge.setBackgroundSelect(layout, false, true, mItemPosition);
        }
        // Alphas follow the current focus: a focused row uses 0.9 for the icons and 229 of 255 for
        // the title drawable (0.9 × 255 = 229.5); an unfocused row uses 0.6 left, 0.3 right and 76
        // (0.3 × 255 = 76.5).
        boolean focused = isFocused();
        if (leftIcon.getVisibility() == VISIBLE)
            leftIcon.setAlpha(focused ? 0.9f : 0.6f);
        if (rightIcon.getVisibility() == VISIBLE)
            rightIcon.setAlpha(focused ? 0.9f : 0.3f);
        if (titleLeftDrawable != null)
            titleLeftDrawable.setAlpha(focused ? 229 : 76);
        if (mTCLListSwitch != null && mTCLListSwitch.getVisibility() == VISIBLE) {
            mTCLListSwitch.setEnabled(true);
        }
    }

    // 获焦点发生变化时调用此方法
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Passing false keeps this framework path from calling the parent's focusChange; only the
        // public setFocusState forwards to it.
        setFocusState(gainFocus, false);
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * Lets a container that holds focus drive this row's look; passes true so the parent's
     * focusChange also runs.
     */
    public void setFocusState(boolean gainFocus){
        setFocusState(gainFocus, true);
    }

    private void setFocusState(boolean gainFocus, boolean event){
        // Selected state mirrors focus so that state-based drawables in the row change with it.
        setSelected(gainFocus);
        if (gainFocus){
            if (leftIcon.getVisibility() == VISIBLE)
                leftIcon.setAlpha(0.9f);
            if (rightIcon.getVisibility() == VISIBLE)
                rightIcon.setAlpha(0.9f);
            if (titleLeftDrawable != null)
                titleLeftDrawable.setAlpha(229);
            if (mTCLListSwitch != null && mTCLListSwitch.getVisibility() == VISIBLE) {
                mTCLListSwitch.setFocusState();
            }
        } else {
            if (leftIcon.getVisibility() == VISIBLE)
                leftIcon.setAlpha(0.6f);
            if (rightIcon.getVisibility() == VISIBLE)
                rightIcon.setAlpha(0.3f);
            if (titleLeftDrawable != null)
                titleLeftDrawable.setAlpha(76);
            if (mTCLListSwitch != null && mTCLListSwitch.getVisibility() == VISIBLE) {
                mTCLListSwitch.setNormalState();
            }
        }
        // On every call the background is repainted after the alphas, using the variant that
        // matches the inflated layout.
        if (disableFocus) {
            TCLItemLarge.setDisableFocusBackgroundSelect(layout, gainFocus, mItemPosition);
            mTCLListSwitch.setDisableState();
        } else {
            TCLItemLarge.setBackgroundSelect(layout, gainFocus, true, mItemPosition);
        }
        if (event){
            super.focusChange(gainFocus);
        }
    }

    // 禁用状态的焦点
    private void disabledFocus(){
        // A disabled row cannot take focus; alphas drop to 0.12 and to 30 of 255 (0.12 × 255 =
        // 30.6).
        setFocusable(false);
        TCLItemLarge.setBackgroundSelect(layout, false, false, mItemPosition);
        if (leftIcon.getVisibility() == VISIBLE)
            leftIcon.setAlpha(0.12f);
        if (rightIcon.getVisibility() == VISIBLE)
            rightIcon.setAlpha(0.12f);
        if (titleLeftDrawable != null)
            titleLeftDrawable.setAlpha(30);
        if (mTCLListSwitch != null && mTCLListSwitch.getVisibility() == VISIBLE) {
            mTCLListSwitch.setEnabled(false);
        }
    }

    /**
     * 设置进度条的进度
     */
    public void setProgress(int id) {
        // Ignored unless the progress bar attribute was set at construction; the right text shows
        // the raw value, so 75 with a max of 300 reads "75".
        if (isProgressBar){
            mProgressBar.setProgress(id);
            rightInfo.setText(String.valueOf(id));
        }
    }

    /**
     * 获取进度条
     */
    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    /**
     * True when the layout params carry a positive pixel height; setLayoutHeight then leaves the
     * height alone.
     */
    private boolean customHeight;
    /**
     * Cached pixel heights, loaded from dimensions on first use; 0 means not yet loaded.
     */
    private int heightOneLine;
    private int heightTwoLine;
    /**
     * Writes the two-line height into the existing params object when the description is visible,
     * otherwise the one-line height. Without params, as before the row has any layout params, it
     * returns unchanged and the height is applied once setLayoutParams runs.
     */
    void setLayoutHeight() {
        if (customHeight) {
            return;
        }
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        if (params == null) {
            return;
        }
        if (descInfo.getVisibility() == VISIBLE) {
            if (heightTwoLine == 0) {
                heightTwoLine = (int) getResources().getDimension(R.dimen.element_item_small_min_height_include_desc_info);
            }
            params.height = heightTwoLine;
        } else {
            if (heightOneLine == 0) {
                heightOneLine = (int) getResources().getDimension(R.dimen.element_item_small_min_height);
            }
            params.height = heightOneLine;
        }
    }

    private void setVisible(View view){
        if (view.getVisibility() != VISIBLE){
            view.setVisibility(VISIBLE);
        }
    }

    public RelativeLayout getLayout() {
        return layout;
    }

    /**
     * Replacing this changes the target of the background helpers and of setLayoutHeight.
     */
    public void setLayout(RelativeLayout layout) {
        this.layout = layout;
    }

    public ImageView getLeftIcon() {
        return leftIcon;
    }

    /**
     * Makes the icon visible whatever drawable is passed, null included.
     */
    public void setLeftIconDrawable(Drawable bitmap){
        this.leftIconDrawable = bitmap;
        if (leftIcon != null){
            leftIcon.setImageDrawable(bitmap);
            leftIcon.setVisibility(VISIBLE);
        }
    }

    public TextView getTitle() {
        return title;
    }

    /**
     * A null argument leaves the title untouched; an empty one still sets empty text and makes the
     * title visible.
     */
    public void setTitleText(CharSequence charSequence) {
        if (charSequence == null){
            return;
        }
        this.titleString = charSequence.toString();
        if (title != null){
            title.setText(charSequence);
            title.setVisibility(VISIBLE);
        }
    }

    public TextView getDescInfo() {
        return descInfo;
    }

    /**
     * Null or empty hides the line with GONE, which frees its space; in both cases the row height
     * is recalculated because it depends on this visibility.
     */
    public void setDescInfoText(CharSequence descInfoString) {
        if (TextUtils.isEmpty(descInfoString)) {
            descInfo.setVisibility(GONE);
        } else {
            setVisible(descInfo);
            descInfo.setText(descInfoString);
        }
        setLayoutHeight();
    }

    public View getRightIcon() {
        return rightIcon;
    }

    /**
     * Sets the drawable as the view's background, not as an image, and shows the view even for
     * null.
     */
    public void setRightIconDrawable(Drawable bitmap){
        this.rightIconDrawable = bitmap;
        if (rightIcon != null){
            rightIcon.setBackgroundDrawable(bitmap);
            rightIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * 获取右侧的switch开关
     */
    public TCLListSwitch getSwitch(){
        return mTCLListSwitch;
    }

    public TextView getRightInfo() {
        return rightInfo;
    }

    public void setRightInfoText(CharSequence rightInfoString) {
        // Null is ignored; any other value, empty included, shows the right text.
        if (rightInfoString == null){
            return;
        }
        this.rightInfoString = rightInfoString.toString();
        if (rightInfo != null){
            rightInfo.setText(rightInfoString);
            rightInfo.setVisibility(VISIBLE);
        }
    }

    public int getItemPosition(){
        return mItemPosition;
    }

    public void setItemPosition(int itemPosition){
        mItemPosition = itemPosition;
        // This passes the current enabled value, which setEnabled keeps up to date.
        TCLItemLarge.setBackgroundSelect(this.layout, isFocused(), this.enabled,
                this.mItemPosition);
    }

    /**
     * 移除所有元素
     */
    public void removeAllView(){
        // Only hides the parts; stored strings and drawables stay, and each setter makes its part
        // visible again.
        if (leftIcon != null){
            leftIcon.setVisibility(GONE);
        }
        if (title != null){
            title.setVisibility(GONE);
        }
        if (descInfo != null){
            descInfo.setVisibility(GONE);
        }
        if (rightIcon != null){
            rightIcon.setVisibility(GONE);
        }
        if (rightInfo != null){
            rightInfo.setVisibility(GONE);
        }
        if (mTCLListSwitch != null){
            mTCLListSwitch.setVisibility(GONE);
        }
    }

}
