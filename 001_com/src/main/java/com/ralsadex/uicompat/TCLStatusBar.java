/*
 * Builds a status bar from a text view with an optional leading icon, plus hint, avatar and
 * login-source views that are each created on their first setter call. The constructor reads
 * styled attributes and applies them through the same setters that callers use later. Views are
 * placed with relative-layout rules: the text sits to the right of the avatar, the hint to the
 * right of the text, and the login source on the avatar's bottom-right corner. Text is shortened
 * to a weighted length before display. When both text and hint have content, onDraw paints a
 * backing shape whose fill depends on focus or selection, and focus is passed on to both views as
 * their selected state.
 */
package com.ralsadex.uicompat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout;

public class TCLStatusBar extends AllCellsGlowLayout {

    /**
     * Weighted cap used by getSubText: characters up to 255 count one and all others count two, so
     * about 22 Latin or 11 wide characters fit.
     */
    private static final int TEXT_NUMBER_LIMIT = 22;

    TCLTextView text;
    TCLTextView hint;
    /**
     * Taken from the hint view in setHint so that resetHintMarginLeft can change its start margin;
     * it stays null until a hint exists.
     */
    RelativeLayout.LayoutParams hintLp;

    /**
     * Side length of the square bounds that setIcon gives the icon; it is 0 when the attribute is
     * absent, which leaves the icon with zero-size bounds.
     */
    int iconSize;
    /**
     * Read only when the login-source view is created, so changing it afterwards does not resize
     * an existing view.
     */
    int loginSourceSize;
    /**
     * Kept so that the hint view, which is created later in setHint, can receive its color.
     */
    ColorStateList textColor;
    ColorStateList hintColor;

    ImageView avatar;
    ImageView loginSource;

    /**
     * Start and end colors of the mask drawn behind text and hint. Equal values give a solid fill
     * and different values a horizontal gradient; all of them default to 0 when unset.
     */
    int focusBgStartColor;
    int focusBgEndColor;
    int normalBgStartColor;
    int normalBgEndColor;

    /**
     * Each paint is built on the first draw in its state and then reused, so the gradient's end
     * point stays at the hint's left edge as it was at that first draw.
     */
    Paint focusMaskPaint;
    Paint normalMaskPaint;

    public TCLStatusBar(Context mContext) {
        this(mContext, null);
    }

    public TCLStatusBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are copied out before recycle(). The text view must be found before setText and
     * setIcon run, because both dereference it. The hint is set last, so its RIGHT_OF rule points
     * at an existing text view and its margin reflects the text already set.
     */
    public TCLStatusBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.TCLStatusBar);
        String textString = arr.getString(R.styleable.TCLStatusBar_StatusBarText);
        Drawable icon = arr.getDrawable(R.styleable.TCLStatusBar_StatusBarIcon);
        String hint = arr.getString(R.styleable.TCLStatusBar_StatusBarHint);

        Drawable avatar = arr.getDrawable(R.styleable.TCLStatusBar_StatusBarAvatar);
        Drawable loginSource = arr.getDrawable(R.styleable.TCLStatusBar_StatusBarLoginSource);

        iconSize = arr.getDimensionPixelSize(R.styleable.TCLStatusBar_StatusBarIconSize, 0);
        loginSourceSize = arr.getDimensionPixelSize(R.styleable.TCLStatusBar_StatusBarLoginSourceSize, 0);
        textColor = arr.getColorStateList(R.styleable.TCLStatusBar_StatusBarTextColor);
        hintColor = arr.getColorStateList(R.styleable.TCLStatusBar_StatusBarHintColor);

        focusBgStartColor = arr.getColor(R.styleable.TCLStatusBar_StatusBarTextFocusBackgroundStartColor, 0);
        focusBgEndColor = arr.getColor(R.styleable.TCLStatusBar_StatusBarTextFocusBackgroundEndColor, 0);
        normalBgStartColor = arr.getColor(R.styleable.TCLStatusBar_StatusBarTextNormalBackgroundStartColor, 0);
        normalBgEndColor = arr.getColor(R.styleable.TCLStatusBar_StatusBarTextNormalBackgroundEndColor, 0);
        arr.recycle();

        LayoutInflater.from(getContext()).inflate(R.layout.element_layout_status_bar, this, true);
        text = findViewById(R.id.tv_text);
        text.getPaint().setSubpixelText(true);
        if (textColor != null) {
            text.setTextColor(textColor);
        }

        setText(textString);
        setIcon(icon);
        if (avatar != null) {
            setAvatar(avatar);
        }
        if (loginSource != null) {
            setLoginSource(loginSource);
        }

        if (!TextUtils.isEmpty(hint)) {
            setHint(hint);
        }

        // A ViewGroup skips onDraw by default; clearing this flag lets the mask below be painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The mask appears only when both parts have content; with no hint view at all, nothing
        // extra is drawn.
        if (hint == null || TextUtils.isEmpty(hint.getText()) || TextUtils.isEmpty(text.getText())) {
            return;
        }

        Paint maskPaint;

        // Selection counts the same as focus, so a bar that is selected but unfocused gets the
        // focus paint.
        if (isSelected() || isFocused()) {
            if (focusMaskPaint == null) {
                focusMaskPaint = new Paint();
                focusMaskPaint.setStyle(Paint.Style.FILL);
                focusMaskPaint.setAntiAlias(true);
                if (focusBgStartColor == focusBgEndColor) {
                    focusMaskPaint.setColor(focusBgStartColor);
                } else {
                    focusMaskPaint.setShader(new LinearGradient(0, 0, hint.getLeft(), 0,
                            focusBgStartColor, focusBgEndColor, Shader.TileMode.CLAMP));
                }
            }
            maskPaint = focusMaskPaint;
        } else {
            if (normalMaskPaint == null) {
                normalMaskPaint = new Paint();
                normalMaskPaint.setStyle(Paint.Style.FILL);
                normalMaskPaint.setAntiAlias(true);
                if (normalBgStartColor == normalBgEndColor) {
                    normalMaskPaint.setColor(normalBgStartColor);
                } else {
                    normalMaskPaint.setShader(new LinearGradient(0, 0, hint.getLeft(), 0,
                            normalBgStartColor, normalBgEndColor, Shader.TileMode.CLAMP));
                }
            }
            maskPaint = normalMaskPaint;
        }

        // Shape: a half circle of diameter getHeight() forms the rounded left end, sweeping
        // clockwise from its bottom point at 90 degrees to its top at 270. A top edge runs to the
        // hint's left, then a slanted edge runs down to the text's right at the bottom, and the
        // path closes. For a 60 px tall bar, the arc spans x 0 to 30.
        Path path = new Path();
        path.arcTo(new RectF(0, 0, getHeight(), getHeight()), 90, 180);

        path.lineTo(hint.getLeft(), 0);
        path.lineTo(text.getRight(), getHeight());
        path.close();
        canvas.drawPath(path, maskPaint);
    }

    /**
     * Empty or null text hides the text view and stores an empty string, so resetHintMarginLeft
     * treats it as empty and drops the hint gap. Otherwise the text is shortened by getSubText
     * before display.
     */
    public void setText(CharSequence string) {
        if (TextUtils.isEmpty(string)) {
            text.setVisibility(GONE);
            text.setText("");
            resetHintMarginLeft();
            return;
        }
        CharSequence truncatedText = getSubText(string);

        text.setText(truncatedText);
        resetHintMarginLeft();
        text.setVisibility(VISIBLE);
    }

    /**
     * Walks the whole string with a weighted count and records one cut point: either one past the
     * character that makes the count exactly 22, or at the character that pushes it past 22. If
     * the cut falls before the end, the prefix gets "..." appended. Example: 21 ASCII letters and
     * then two CJK characters reach 23 at index 21, giving the 21 letters plus "...". Exactly 22
     * letters cut at the length and are returned unchanged.
     */
    private CharSequence getSubText(CharSequence string) {
        if (string == null) return null;

        // A value of 0 means no cut was found; a real cut cannot be 0, because the first character
        // adds at most 2.
        int dropIndex = 0; // Get the first dropped index.
        int lengthCount = 0; // Weighted length: characters above 0xFF count as two.
        for (int i = 0; i < string.length(); i++) {
            char perValue = string.charAt(i);
            if (perValue <= 255) {
                lengthCount++;
            } else {
                lengthCount += 2;
            }
            if (dropIndex == 0) {
                if (lengthCount == TEXT_NUMBER_LIMIT) {
                    dropIndex = i + 1;
                } else if (lengthCount > TEXT_NUMBER_LIMIT) {
                    dropIndex = i;
                }
            }
        }
        if (dropIndex != 0 && dropIndex < string.length()) string = string.subSequence(0, dropIndex) + "...";
        return string;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Focus becomes the children's selected state, which drives their ColorStateList colors
        // and, in TCLTextView, the choice between marquee and fade.
        text.setSelected(gainFocus);
        if (hint != null) {
            hint.setSelected(gainFocus);
        }
    }

    /**
     * The hint layout is inflated into this bar on first use only, and later calls just replace
     * the text. The new view is ruled to the right of the text view.
     */
    public void setHint(CharSequence string) {
        if (hint == null) {
            LayoutInflater.from(getContext()).inflate(R.layout.element_layout_status_bar_hint, this, true);
            hint = findViewById(R.id.tv_hint);
            hint.getPaint().setSubpixelText(true);
            if (hintColor != null) {
                hint.setTextColor(hintColor);
            }
            hintLp = (RelativeLayout.LayoutParams) hint.getLayoutParams();
            hintLp.addRule(RelativeLayout.RIGHT_OF, text.getId());
        }

        hint.setText(string);
        resetHintMarginLeft();
    }

    /**
     * Resolves the resource id to a drawable and delegates; the login-source and avatar overloads
     * work the same way.
     */
    public void setIcon(int id) {
        setIcon(getResources().getDrawable(id));
    }

    /**
     * Bounds are set here because setCompoundDrawables draws with the drawable's existing bounds,
     * and null removes the icon. The avatar margin is updated afterwards because it depends on
     * whether an icon is present.
     */
    public void setIcon(Drawable icon) {
        if (icon != null) {
            icon.setBounds(0, 0, iconSize, iconSize);
        }
        text.setCompoundDrawables(icon, null, null, null);
        resetAvatarMarginRight();
    }

    public void setAvatar(int id) {
        setAvatar(getResources().getDrawable(id));
    }

    public void setAvatar(Drawable d) {
        inflateAvatar();
        avatar.setImageDrawable(d);
    }

    /**
     * Runs only while no avatar exists. It inflates the avatar layout without attaching it and
     * adds the ImageView at child index 0, then places the text to its right and aligns any
     * existing login source onto it. Finally it replaces the bar's padding with right padding
     * only, so left, top and bottom become 0.
     */
    private void inflateAvatar() {
        if (avatar == null) {
            View avatarContainer = LayoutInflater.from(getContext())
                    .inflate(R.layout.element_layout_status_bar_avatar, this, false);
            avatar = avatarContainer.findViewById(R.id.iv_avatar);
            addView(avatar, 0);

            RelativeLayout.LayoutParams txtLp = (RelativeLayout.LayoutParams) text.getLayoutParams();
            txtLp.addRule(RelativeLayout.RIGHT_OF, avatar.getId());

            setLoginSourcePosition();
            resetAvatarMarginRight();
            setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.element_tcl_status_bar_padding_horizontal), 0);
        }
    }

    /**
     * Does nothing before an avatar exists; otherwise it picks the end margin based on whether an
     * icon is set.
     */
    private void resetAvatarMarginRight() {
        if (avatar == null) return;

        RelativeLayout.LayoutParams avatarLp = (RelativeLayout.LayoutParams) avatar.getLayoutParams();
        avatarLp.rightMargin = getResources().getDimensionPixelOffset(isIconSet() ?
                R.dimen.element_tcl_status_bar_avatar_margin_end :
                R.dimen.element_tcl_status_bar_avatar_margin_end_no_icon);
    }

    /**
     * The gap dimen applies only when both text and hint are non-empty, and the margin is 0
     * otherwise.
     */
    private void resetHintMarginLeft() {
        if (hint == null || hintLp == null) return;

        int margin = 0;
        if (!TextUtils.isEmpty(text.getText()) && !TextUtils.isEmpty(hint.getText())) {
            margin = getResources().getDimensionPixelOffset(R.dimen.element_tcl_status_bar_hint_margin_start);
        }
        hintLp.leftMargin = margin;
    }

    /**
     * Index 0 of getCompoundDrawables is the left drawable, which is the slot setIcon fills.
     */
    private boolean isIconSet() {
        return text != null && text.getCompoundDrawables() != null &&
                text.getCompoundDrawables().length > 0 && text.getCompoundDrawables()[0] != null;
    }

    public void setLoginSource(int id) {
        setLoginSource(getResources().getDrawable(id));
    }

    /**
     * The view is created once as a loginSourceSize square. It copies this bar's drawable state,
     * so it follows focus and selection.
     */
    public void setLoginSource(Drawable d) {
        if (loginSource == null) {
            loginSource = new ImageView(getContext());
            loginSource.setScaleType(ImageView.ScaleType.CENTER_CROP);
            loginSource.setDuplicateParentStateEnabled(true);
            addView(loginSource, new ViewGroup.LayoutParams(loginSourceSize, loginSourceSize));
            setLoginSourcePosition();
        }
        loginSource.setImageDrawable(d);
    }

    /**
     * Called from both setLoginSource and inflateAvatar, so the corner alignment is applied
     * whichever of the two views is created second.
     */
    private void setLoginSourcePosition() {
        if (avatar != null && loginSource != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loginSource.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, avatar.getId());
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, avatar.getId());
        }
    }

    public void setTextColor(ColorStateList textColor) {
        this.textColor = textColor;
        if (text != null) {
            text.setTextColor(textColor);
        }
    }

    public void setHintColor(ColorStateList hintColor) {
        this.hintColor = hintColor;
        if (hint != null) {
            hint.setTextColor(hintColor);
        }
    }

    /**
     * Calling this getter creates and adds the avatar when it is missing, with the same rule and
     * padding changes as setAvatar.
     */
    public ImageView getAvatar() {
        inflateAvatar();
        return avatar;
    }

    public TCLTextView getTextView() {
        return text;
    }

    public TCLTextView getHintView() {
        return hint;
    }
}
