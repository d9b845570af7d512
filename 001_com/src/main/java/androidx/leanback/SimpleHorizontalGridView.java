/*
 * A HorizontalGridView that each constructor sets up through initWidget, so that child layout,
 * item changes and the view itself run without animation.
 */
package androidx.leanback;

import android.content.Context;
import android.util.AttributeSet;

import androidx.leanback.widget.HorizontalGridView;

public class SimpleHorizontalGridView extends HorizontalGridView {
    private static final String TAG = SimpleHorizontalGridView.class.getSimpleName();

    public SimpleHorizontalGridView(Context context) {
        super(context);
        initWidget();
    }

    public SimpleHorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWidget();
    }

    public SimpleHorizontalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWidget();
    }

    private void initWidget() {
        setAnimateChildLayout(false);
        // With a null item animator, RecyclerView applies adapter inserts, removes and moves at
        // once instead of animating them.
        setItemAnimator(null);
        setAnimation(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
