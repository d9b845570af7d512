/*
 * A placeholder tile that shows a mode's name centred in a rounded, filled, non-focusable glow
 * frame. The frame is styled once at construction, and setData only replaces the text.
 */
package com.ralsadex.multimode.changeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.ralsadex.ff.component.animer.glow.view.GlowFrameLayout;
import com.ralsadex.multimode.changeui.R;
import com.ralsadex.multimode.changeui.surface.data.BaseModeItem;
import com.ralsadex.uicompat.TCLTextView;
import com.ralsadex.uicompat.util.TCLThemeUtils;

public class ModeItemComingSoonLayout extends GlowFrameLayout {
    public static final String TAG = ModeItemComingSoonLayout.class.getSimpleName();
    public TCLTextView textView;

    public ModeItemComingSoonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ModeItemComingSoonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Corner radius depends on the theme type: values below 50 use the ui4 dimension, and anything
     * else uses the ui5 one.
     */
    public final void initViews() {
        setNeedChildViewSize(false);
        setNeedBorder(false);
        setNeedFillContent(true);
        setNeedFocus(false);
        Context context = getContext();
        int theme = TCLThemeUtils.getThemeType(context);
        int cornersSize = theme < 50 ? (int) context.getResources().getDimension(R.dimen.element_corners_size_ui4)
                : (int) context.getResources().getDimension(R.dimen.element_corners_size_ui5);
        setBorderCircleRadius(cornersSize);
        // Color.parseColor reads an eight-digit value as alpha first, so the fill is a light tint
        // at low opacity.
        setFillContentColor(Color.parseColor("#14F0F0F2"));
        textView = new TCLTextView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // Margins are raw pixels, not dp, so the spacing does not scale with screen density.
        layoutParams.setMargins(20, 20, 20, 20);
        textView.setTextAppearance(getContext(), R.style.Text_Body1_Medium_Normal);
        textView.setGravity(Gravity.CENTER);
        addView(textView, layoutParams);
        TCLTextView.setTextViewTypeface(textView, "NotoSansCJKsc-Medium");
    }

    /**
     * An empty or null name returns early and keeps whatever text was shown before. A null item is
     * not guarded and would throw.
     */
    public void setData(BaseModeItem item) {
        if (textView == null || TextUtils.isEmpty(item.getModeName())) {
            return;
        }
        Log.v(TAG, "setData: " + item.getModeName());
        String name = item.getModeName();
        textView.setText(name);
    }
}
