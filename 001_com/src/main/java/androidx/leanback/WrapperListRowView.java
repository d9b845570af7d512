package androidx.leanback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.leanback.widget.HorizontalGridView;

/**
 * 重写ListRowView，主要重写里面的GridView为SimpleHorizontalGridView
 */
public final class WrapperListRowView extends LinearLayout {
    /**
     * grid view for Row
     */
    private SimpleHorizontalGridView mGridView;

    public WrapperListRowView(Context context) {
        this(context, null);
    }

    /**
     * 通过Xml引用，会触发
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public WrapperListRowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Here is where we find the HorizontalGridView in our layout.
     *
     * @param context  Context
     * @param attrs    AttributeSet
     * @param defStyle style
     */
    public WrapperListRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The view is inflated into this layout. row_content in that layout must be a
        // SimpleHorizontalGridView, or the cast below throws ClassCastException.
        inflater.inflate(androidx.leanback.Wrapper.R.layout.leanback_lb_list_row, this);

        mGridView = (SimpleHorizontalGridView) findViewById(androidx.leanback.Wrapper.R.id.row_content);
        // Vertical orientation stacks the inflated children one below the other.
        setOrientation(LinearLayout.VERTICAL);
        //1.保证孩子可获取到焦点
        //2.保证HeadView设置点击事件的时候，不会与Row产生竞争关系。导致Row没有焦点
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    /**
     * Returns the HorizontalGridView of this view.
     *
     * @return The HorizontalGridView of this view.
     */
    public HorizontalGridView getGridView() {
        // The grid is returned as a HorizontalGridView, so callers only rely on the leanback type.
        return mGridView;
    }
}
