/*
 * A Button that reads its styled attributes once, at construction, and then drives several
 * optional behaviours: a decoration layer with focus scaling, underline toggling, a custom click
 * sound, and centring of a left compound drawable together with the text. Focus-like state comes
 * from three places: real focus, enable changes and, when select-focus is on, selection. All of it
 * goes through setFocusState, which passes the state and the scale to MaskUtils. The decoration
 * layer is created on attach, only when breathing is on, and reused on later attaches. Text
 * changes re-centre the content, but only once init has finished, because the superclass
 * constructor can set text before the fields are ready.
 */
package com.ralsadex.uicompat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout;
import com.ralsadex.uicompat.mask.MaskUtils;
import com.ralsadex.uicompat.util.TypefaceUtils;

/**
 * 按钮的封装控件，支持响应焦点放大<p>
 * Button集成，方便对Button的一些通用属性可以配置，一般可以通过Theme的方式
 * see R.styleable.TCLButton attributes<p>
 *
 * 使用场景：
 * 状态焦点的按钮
 */
public class TCLButton extends Button {

    private static final String TAG = TCLButton.class.getSimpleName();

    // 焦点对象
    private AllCellsGlowLayout mMaskRelativeLayout;
    // 按需需要焦点放大，默认为false
    private boolean mIsFocusBigger = false;
    // 需要呼吸灯
    private boolean mNeedBreath = false;
    /**
     * When true, the selected state counts as focus, both on attach and in setSelected.
     */
    private boolean mSelectFocus = false;
    /**
     * When true, the text is underlined while unfocused and plain while focused.
     */
    private boolean mIsNeedUnderLine = false;
    // 放大倍数
    private float mFocusBiggerFloat = 1f;
    // 点击的声音值
    private int mSoundType = 0;
    // drawable
    private int mDrawableWidth = 0;
    private int mDrawableHeight = 0;
    /**
     * The last text seen, used to skip re-centring when the text did not really change.
     */
    private CharSequence lastText;
    /** 原左边距 */
    private int originalPaddingLeft;

    /** 原右边距 */
    private int originalPaddingRight;

    /** 记录是否读取属性 */
    private boolean isAttrsRead;

    /** 默认typeface */
    private static final int DEFAULT_TYPEFACE_CODE = 1;

    public TCLButton(Context context) {
        this(context, null);
    }

    public TCLButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TCLButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Context context = getContext();
        // The focus state comes from either real focus or, with select-focus on, selection. The
        // layer is built on the first attach and only updated on re-attach.
        if (mNeedBreath) { // 需要添加装饰层
            boolean focus = (mSelectFocus && isSelected()) || isFocused();
            if (mMaskRelativeLayout == null) {
                mMaskRelativeLayout = MaskUtils.addButtonMask(context,
                        this, focus, mIsFocusBigger ? mFocusBiggerFloat : 1f);
            } else {
                mMaskRelativeLayout.focusChange(focus);
            }
        }
    }

    /**
     * Order matters: attributes first, then the padding snapshot, then one centring pass for any
     * text set during construction (onTextChanged ignored it), and only then the flag that lets
     * later text changes re-centre.
     */
    private void init(Context context, AttributeSet attrs) {
        setIncludeFontPadding(false);
        getAttrValue(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 首行文字顶部与 View 的顶部边界之间的距离，增大
            setElegantTextHeight(true);
        }
        originalPaddingLeft = getPaddingLeft();
        originalPaddingRight = getPaddingRight();
        if (!TextUtils.isEmpty(getText())) {
            makeContentCenter();
        }
        isAttrsRead = true;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus,
            int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        setFocusState(gainFocus);
    }

    @Override
    public boolean performClick() {
        // The return value of playSound is ignored, so a sound that fails to play does not block
        // the click.
        if (mSoundType != 0x0) { // 设置了就播放制定的声音
            ElementSoundUtils.playSound(getContext(), mSoundType);
        }
        return super.performClick();
    }

    /**
     * Disabling always clears the focus look. Enabling restores it only if the view still holds
     * focus.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            if (isFocused()){
                setFocusState(true);
            }
        } else {
            setFocusState(false);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (mSelectFocus) {
            setFocusState(selected);
        }
    }

    /**
     * The layer may still be null here, when breathing is off or the view is not yet attached; it
     * is passed as is. The underline branch replaces all paint flags, keeping only anti-aliasing
     * with or without the underline.
     */
    private void setFocusState(boolean hasFocus) {
        MaskUtils.onFocusChange(mMaskRelativeLayout, this,
                mNeedBreath, hasFocus,
                mIsFocusBigger ? mFocusBiggerFloat : 1f, 1f);
        if (mIsNeedUnderLine) {
            if (hasFocus) {
                setPaintFlags(Paint.ANTI_ALIAS_FLAG);
            } else {
                setPaintFlags(Paint.UNDERLINE_TEXT_FLAG
                        | Paint.ANTI_ALIAS_FLAG);
            }
        }
    }

    /**
     * Only GONE hides the decoration layer. INVISIBLE and VISIBLE both show it.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (mMaskRelativeLayout != null){
            if (visibility == GONE){
                mMaskRelativeLayout.setVisibility(GONE);
            } else {
                mMaskRelativeLayout.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // 属性读取完成前只记录文本
        if (!isAttrsRead) {
            lastText = text;
            return;
        }
        // Despite its name, changed is true when the text is the same. Null and an empty string
        // count as equal, so swapping one for the other does not re-centre.
        boolean changed = (TextUtils.isEmpty(lastText) && TextUtils.isEmpty(text))
                || TextUtils.equals(lastText, text);
        if (changed) {
            return;
        }
        lastText = text;
        makeContentCenter();
    }

    /**
     * Example: minWidth 300, text 100, padding 20 and 20, drawable 40, drawable padding 10. The
     * sum 190 is below 300, so the gravity is left and the left padding is (300-100-10-40)/2 = 75,
     * which centres the 150-wide block. It does nothing below API 16, without a left drawable, or
     * with no minimum width. Top, bottom and, in the narrow case, right padding become 0.
     */
    private void makeContentCenter() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }
        final Drawable drawable = getDrawableLeftCompat();
        if (drawable == null) {
            return;
        }
        final int minWidth = getMinimumWidth();
        if (minWidth <= 0) {
            return;
        }
        final CharSequence text = getText();
        final int textWidth = (int) (TextUtils.isEmpty(text) ?
                0.0f : getPaint().measureText(text.toString()));
        // 这里判断如果字宽度+边距 >= 最小宽度 就说明内容是撑开宽度的
        final boolean isContentWider =
                textWidth + originalPaddingRight + originalPaddingLeft + mDrawableWidth +
                        getCompoundDrawablePadding() >= minWidth;
        // 设置drawable大小
        drawable.setBounds(0, 0, mDrawableWidth, mDrawableHeight);
        if (isContentWider) {
            setGravity(Gravity.CENTER);
            setPadding(originalPaddingLeft, 0, originalPaddingRight, 0);
        } else {
            setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            setPadding((minWidth - textWidth - getCompoundDrawablePadding() - mDrawableWidth) / 2, 0, 0, 0);
        }
        setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Prefers the relative start drawable on API 17 and above, then falls back to the absolute
     * left one, so either attribute style is picked up.
     */
    private Drawable getDrawableLeftCompat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            final Drawable[] drawables = getCompoundDrawablesRelative();
            if (drawables != null && drawables.length > 0 && drawables[0] != null) {
                return drawables[0];
            }
        }
        final Drawable[] compounds = getCompoundDrawables();
        if (compounds != null && compounds.length > 0 && compounds[0] != null) {
            return compounds[0];
        }
        return null;
    }

    /**
     * The drawable size falls back to the large-icon dimensions when the attributes are absent.
     */
    private void getAttrValue(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TCLButton);
        mIsFocusBigger = a.getBoolean(R.styleable.TCLButton_ElementIsFocusBigger, false);
        mFocusBiggerFloat = a.getFloat(R.styleable.TCLButton_ElementFocusBiggerFloat, 1f);
        mDrawableWidth = a.getDimensionPixelOffset(R.styleable.TCLButton_ElementButtonDrawableWidth,
                getResources().getDimensionPixelOffset(R.dimen.element_icon_large_button_icon_width));
        mDrawableHeight = a.getDimensionPixelOffset(R.styleable.TCLButton_ElementButtonDrawableHeight,
                getResources().getDimensionPixelOffset(R.dimen.element_icon_large_button_icon_height));
        mNeedBreath = a.getBoolean(R.styleable.TCLButton_ElementTCLBreathingLight, false);
        mSelectFocus = a.getBoolean(R.styleable.TCLButton_ElementTCLSelectFocus, false);
        mSoundType = a.getInt(R.styleable.TCLButton_ElementSoundType, 0);
        mIsNeedUnderLine = a.getBoolean(R.styleable.TCLButton_ElementUnderline, false);
        int typefaceCode =
                a.getInt(R.styleable.TCLButton_ElementTypeface, DEFAULT_TYPEFACE_CODE);
        a.recycle();
        TypefaceUtils.setup(this, TypefaceMapping.valueOf(typefaceCode));
        if (mIsNeedUnderLine) {
            setPaintFlags(9);
        }
        // A sound set in XML switches off the platform click sound, just as setSoundType does.
        if (mSoundType != 0) {
            setSoundEffectsEnabled(false);
        }
    }

    /**
     * 设置Button对应的声音动作，具体参见 ElementSoundUtils 的值
     * @param soundType 声音动作
     */
    public void setSoundType(int soundType) {
        // The platform click sound is switched off for any value passed here.
        setSoundEffectsEnabled(false);
        mSoundType = soundType;
    }

    /**
     * 是否焦点放大
     * @param focusBigger 焦点放大
     */
    public void setFocusBigger(boolean focusBigger) {
        // Takes effect at the next focus update or attach, not at once.
        mIsFocusBigger = focusBigger;
    }

    /**
     * 焦点放大的倍数
     * @param focusBiggerFloat 焦点放大的倍数
     */
    public void setFocusBiggerFloat(float focusBiggerFloat) {
        mFocusBiggerFloat = focusBiggerFloat;
    }

    /**
     * 是否需要呼吸灯
     * @param needBreath 需要呼吸灯
     */
    public void setNeedBreath(boolean needBreath) {
        // A change after attach creates no layer until the view is attached again.
        mNeedBreath = needBreath;
    }

    /**
     * 是否支持selected focus
     * @param selectFocus selected时是否按焦点状态显示
     */
    public void setSelectFocus(boolean selectFocus) {
        // Read on the next setSelected call and on attach.
        mSelectFocus = selectFocus;
    }

    /**
     * 获取焦点装饰层
     * @return 返回可以负责处理装饰样式的实例
     */
    public AllCellsGlowLayout getMaskRelativeLayout() {
        // Null until the view has been attached with breathing on.
        return mMaskRelativeLayout;
    }
}
