/*
 * Text tab presenter for the second-level row that gives each created view a text size read from
 * the TextBody2 style. The size is looked up once and cached in mTextSize, so later views reuse it
 * without reading the style again.
 */
package com.ralsadex.cyberui.tab.presenter;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

import androidx.leanback.widget.Presenter;

import com.ralsadex.cyberui.tab.ITabClickListener;
import com.ralsadex.cyberui.tab.R;
import com.ralsadex.cyberui.tab.view.TabTextView;
import com.ralsadex.uicompat.TCLTextView;

/**
 * SecondTabTextPresenter,负责刷新标签view
 */
public class SecondTabTextPresenter extends TabTextPresenter {
    private int mTextSize;

    public SecondTabTextPresenter(Context context, ITabClickListener clickListener) {
        super(context, clickListener);
    }

    @Override
    protected TabTextView createTabTextView(Context ctx) {
        TabTextView view = super.createTabTextView(ctx);
        TCLTextView textView = view.getTextView();
        // When getTextSize returns 0, the cache stays empty and the style is read again for the
        // next view.
        if (mTextSize <= 0) {
            mTextSize = getTextSize(ctx);
        }
        // Pixel units, because getDimensionPixelSize already converted the style value to pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        return view;
    }

    private int getTextSize(Context context) {
        int textAppearanceResId = R.style.TextBody2;
        int[] textSizeAttr = new int[]{android.R.attr.textSize};
        TypedArray t = context.obtainStyledAttributes(textAppearanceResId, textSizeAttr);
        // If the style defines no textSize, 0 is returned; the array is still recycled first.
        if (t.getIndexCount() <= 0) {
            t.recycle();
            return 0;
        }

        // 32 px is the fallback passed to getDimensionPixelSize.
        int size = t.getDimensionPixelSize(t.getIndex(0), 32);
        t.recycle();
        return size;
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder holder) {

    }
}
