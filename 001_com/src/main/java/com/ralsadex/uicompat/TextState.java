/*
 * Sets a text view's typeface from an attribute code and swaps it for a heavier variant while the
 * view has focus. The swap happens only when both the view's own styleable flag and the theme-wide
 * attribute are true. onCreate must run before onFocusChanged because it sets the original name
 * and typeface.
 */
package com.ralsadex.uicompat;

import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import com.ralsadex.uicompat.util.AttrUtils;

/**
 * 字体粗体样式处理
 */
class TextState {

    /**
     * Through TypefaceMapping.valueOf, code 9 maps to NotoSansCJKsc-Regular.
     */
    private static final int DEFAULT_TYPEFACE_CODE = 9;
    private boolean isTextBoldOnFocus;
    private boolean isTextBoldOnFocusGlobal;
    private String originalTypefaceName;
    private String boldTypefaceName;
    private Typeface originalTypeface;
    private Typeface boldTypeface;
    private TextView host;

    TextState(TextView host) {
        this.host = host;
    }

    void onCreate(TypedArray ta) {
        isTextBoldOnFocusGlobal = AttrUtils.getBoolean(host.getContext(), R.attr.element_tcl_text_bold_on_focus, false);
        isTextBoldOnFocus = ta.getBoolean(R.styleable.TCLTextView_ElementTextBoldOnFocus, false);
        originalTypefaceName = TypefaceMapping.valueOf(ta.getInt(R.styleable.TCLTextView_ElementTypeface, DEFAULT_TYPEFACE_CODE));
        originalTypeface = Typeface.create(originalTypefaceName, Typeface.NORMAL);
        host.setTypeface(originalTypeface);
        // The bold name is precomputed only when both flags are on. Otherwise onFocusChanged
        // computes it on first focus, for example after setTextBoldOnFocus(true).
        if (isTextBoldOnFocus && isTextBoldOnFocusGlobal) {
            boldTypefaceName = TypefaceMapping.toBold(originalTypefaceName);
        }
    }

    void setTextBoldOnFocus(boolean boldOnFocus) {
        isTextBoldOnFocus = boldOnFocus;
    }

    void onFocusChanged(boolean focused) {
        if (isTextBoldOnFocus && isTextBoldOnFocusGlobal) {
            if (focused) {
                if (TextUtils.isEmpty(boldTypefaceName)) {
                    boldTypefaceName = TypefaceMapping.toBold(originalTypefaceName);
                }
                // When toBold returns the same name, as it does for sans-serif, the typeface is
                // left alone on both focus gain and focus loss.
                if (!originalTypefaceName.equals(boldTypefaceName)) {
                    // Created once and then reused on every later focus change.
                    if (boldTypeface == null) {
                        boldTypeface = Typeface.create(boldTypefaceName, Typeface.NORMAL);
                    }
                    host.setTypeface(boldTypeface);
                }
            } else if (!originalTypefaceName.equals(boldTypefaceName)) {
                host.setTypeface(originalTypeface);
            }
        }
    }
}
