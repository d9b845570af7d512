/*
 * Shows a left arrow, the current value and a right arrow in one row, and holds the value list and
 * the current index. Key events reach respondKeyEvent through dispatchKeyEvent, where LEFT and
 * RIGHT presses move the index with wrap-around and report the new one to the listener. The focus,
 * normal and disabled states recolour the three texts; the first two also set or clear a white
 * background unless the row draws it.
 */
package com.ralsadex.uicompat;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A value chooser "‹ value ›": LEFT and RIGHT step through the list (wrapping round) and tell the
 * listener the new index and value.
 */
public class TCLListSwitch extends LinearLayout {
    private static final int COLOR_FOCUS = 0xFF111111;
    private static final int COLOR_NORMAL = 0xE6FFFFFF;
    private static final int COLOR_DISABLED = 0x4DFFFFFF;

    private final TextView mLeftArrow;
    private final TextView mTextContent;
    private final TextView mRightArrow;
    private final List<String> mList = new ArrayList<>();
    private int mPosition;
    /**
     * When true, setFocusState and setNormalState leave the background alone.
     */
    private boolean mNotSetBackground;
    private OnChangeValueListener mListener;

    public interface OnChangeValueListener {
        void onChangeValue(int index, String value);
    }

    public TCLListSwitch(Context context) {
        this(context, null);
    }

    public TCLListSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mLeftArrow = addText("‹");
        mTextContent = addText("");
        mRightArrow = addText("›");
        setNormalState();
    }

    private TextView addText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(20);
        view.setPadding(8, 0, 8, 0);
        addView(view);
        return view;
    }

    public TextView getTextContent() {
        return mTextContent;
    }

    /**
     * Takes a copy of the caller's list and resets to the first value; an empty list leaves the
     * index and text as they were.
     */
    public void setSelectList(List<String> list) {
        mList.clear();
        mList.addAll(list);
        setCurrentPosition(0);
    }

    public void setCurrentPosition(int position) {
        // Out-of-range positions, including any position on an empty list, are ignored without an
        // error.
        if (position >= 0 && position < mList.size()) {
            mPosition = position;
            mTextContent.setText(mList.get(position));
        }
    }

    public int getCurrentPosition() {
        return mPosition;
    }

    public void setOnChangeValueListener(OnChangeValueListener listener) {
        mListener = listener;
    }

    /** True when the switch itself is not to draw a focus background (its row draws one). */
    public void setNotSetBackground(boolean notSetBackground) {
        mNotSetBackground = notSetBackground;
    }

    /** Takes LEFT and RIGHT (on key down) when the switch is enabled and has values. */
    public boolean respondKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        if ((code != KeyEvent.KEYCODE_DPAD_LEFT && code != KeyEvent.KEYCODE_DPAD_RIGHT)
                || !isEnabled() || mList.isEmpty()) {
            // Other keys, a disabled switch or an empty list fall through to the normal dispatch.
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int step = code == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : 1;
            // Adding the size before the modulo keeps a left step from 0 non-negative: with 3
            // values, (0 - 1 + 3) % 3 = 2, the last value, and a right step from 2 gives (2 + 1 +
            // 3) % 3 = 0.
            setCurrentPosition((mPosition + step + mList.size()) % mList.size());
            if (mListener != null) {
                mListener.onChangeValue(mPosition, mList.get(mPosition));
            }
        }
        // Key up of LEFT or RIGHT is consumed too, though it changes nothing, so neither half of
        // the press reaches super.dispatchKeyEvent.
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return respondKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    public void setFocusState() {
        setColor(COLOR_FOCUS);
        if (!mNotSetBackground) {
            setBackgroundColor(Color.WHITE);
        }
    }

    public void setNormalState() {
        setColor(COLOR_NORMAL);
        if (!mNotSetBackground) {
            setBackground(null);
        }
    }

    public void setDisableState() {
        // The background is left as it is.
        setColor(COLOR_DISABLED);
    }

    private void setColor(int color) {
        mLeftArrow.setTextColor(color);
        mTextContent.setTextColor(color);
        mRightArrow.setTextColor(color);
    }
}
