/*
 * A text view with a fixed light CJK typeface and compact padding that also serves as a
 * Describable. Its description is its current text, click runs its click listener, and validity
 * and voice support are flags that callers set.
 */
package com.ralsadex.cyberui.middleware.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;

import com.ralsadex.uicompat.TCLTextView;

/**
 * cyber typeface textview
 *
 */
public class FontTextView extends TCLTextView implements Describable {
    private static final String TAG = "cyber.FontTextView";
    private boolean is_valid = true;
    private boolean isSupportVoice = true;

    public FontTextView(Context context) {
        super(context);
        initFontStyle();
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFontStyle();
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFontStyle();
    }

    public void setValid(boolean valid) {
        is_valid = valid;
    }

    private void initFontStyle() {
        // All three constructors end here, so this typeface and padding replace any given in XML
        // attributes.
        setTypeface(Typeface.create("NotoSansCJKsc-Light", Typeface.NORMAL));
        setIncludeFontPadding(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElegantTextHeight(true);
        }
        setPadding(0, 0, 0, 4);
    }

    @Override
    public String description() {
        Log.d(TAG, "description:" + getText().toString());
        // With voice support off, the view describes itself as an empty string, not null.
        if (isSupportVoice) {
            return getText().toString();
        } else {
            return "";
        }
    }

    @Override
    public void click(String cmd) {
        Log.d(TAG, "FontTextView click");
        // callOnClick invokes only the attached listener, without the extra actions of
        // performClick; cmd is not used.
        callOnClick();
    }

    @Override
    public boolean valid() {
        return is_valid;
    }

    public void setSupportVoice(boolean supportVoice) {
        this.isSupportVoice = supportVoice;
    }

    @Override
    public String[] multiExplanation() {
        return null;
    }

}
