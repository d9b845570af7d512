package com.ralsadex.mllauncher.mlscene;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scene page's vertical scroller. Focus moves don't scroll it: the desktop centres the focused
 * card itself (MiniUI.centerFocusWidget).
 */
public class MiniScrollView extends ScrollView {

    public MiniScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }
}
