/*
 * A card built on the glow layout: it inflates one of three card layouts into itself and fills in
 * the title, content and icon from attributes. A large size always uses the large icon layout,
 * whatever the type; a small size chooses between the icon and text layouts by type. Views are
 * looked up by id and may be missing from a given layout, so the setters skip any missing view.
 * Focus changes are mirrored as the selected state on the text views.
 */
package com.ralsadex.uicompat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout;

/**
 * 卡片局部的封装
 */
public class TCLCardButton extends AllCellsGlowLayout {
    // 类型为纯标题的卡片
    public static final int TYPE_TEXT = 0x1;
    // 类型为带icon的卡片
    public static final int TYPE_ICON = 0x0;
    // 大尺寸边框的卡片
    public static final int SIZE_LARGE = 0x0;
    // 普通尺寸边框的卡片
    public static final int SIZE_SMALL = 0x1;

    /**
     * Stays null when the inflated layout has no matching id.
     */
    private TextView title;
    private TextView content;
    private ImageView icon;

    public TCLCardButton(Context context) {
        this(context, null);
    }

    public TCLCardButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public TCLCardButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TCLCardButton);
        final int type = a.getInt(R.styleable.TCLCardButton_ElementCardButtonType, TYPE_ICON);
        // With no attributes, the defaults (small size, icon type) pick the small icon layout.
        final int sizeType = a.getInt(R.styleable.TCLCardButton_ElementCardButtonSize, SIZE_SMALL);
        final String titleText = a.getString(R.styleable.TCLCardButton_ElementCardButtonTitleText);
        final String contentText = a.getString(R.styleable.TCLCardButton_ElementCardButtonContentText);
        final Drawable iconDrawable = a.getDrawable(R.styleable.TCLCardButton_ElementCardButtonIcon);
        a.recycle();
        final int layout;
        if (sizeType == SIZE_LARGE) {
            layout = R.layout.element_card_button_icon_large;
        } else {
            if (type == TYPE_ICON) {
                layout = R.layout.element_card_button_icon_small;
            } else {
                layout = R.layout.element_card_button_text_small;
            }
        }
        // Attaching to this means root is this view, so the lookups search the inflated children.
        final View root = LayoutInflater.from(context).inflate(layout, this, true);
        icon = (ImageView) root.findViewById(R.id.iv_icon);
        title = (TextView) root.findViewById(R.id.tv_title);
        content = (TextView) root.findViewById(R.id.tv_content);
        if (title != null) {
            title.setText(titleText);
        }
        if (content != null) {
            content.setText(contentText);
        }
        if (icon != null) {
            // The icon is applied as the background, not the image source; both setIcon methods do
            // the same.
            icon.setBackgroundDrawable(iconDrawable);
        }
    }

    public void setTitleText(CharSequence titleText) {
        if (title != null) {
            title.setText(titleText);
        }
    }

    public void setContentText(CharSequence contentText) {
        if (content != null) {
            content.setText(contentText);
        }
    }

    public void setIcon(int iconResId) {
        if (icon != null) {
            icon.setBackgroundResource(iconResId);
        }
    }

    public void setIcon(Drawable iconDrawable) {
        if (icon != null) {
            icon.setBackgroundDrawable(iconDrawable);
        }
    }

    public ImageView getIconView() {
        return icon;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Focus is passed on as the selected state of the title and, when present, the content.
        title.setSelected(gainFocus);
        if (content != null) {
            content.setSelected(gainFocus);
        }
    }
}
