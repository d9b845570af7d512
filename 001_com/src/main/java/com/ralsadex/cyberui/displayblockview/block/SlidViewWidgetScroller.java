/*
 * Lays out a show area and a vertical text list side by side inside padded layout bounds, and
 * reports focus changes between those children to a parent listener. setResourceDatas copies the
 * resources and runs init, which finds the child views by id and sizes them from the layout
 * params, so the children must already be inflated with layout params set. setWidgetPadding must
 * come first because init reads mPadding. Focus handling depends on addOnParentFocusChangeListener
 * registering this view with the view tree observer, and onUnBind removes that registration.
 */
package com.ralsadex.cyberui.displayblockview.block;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.ralsadex.cyberui.core.base.widget.view.recyclerview.TclRecyclerView;
import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.displayblockview.view.SlideViewRecyclerView;
import com.ralsadex.cyberui.middleware.util.ThemeUtils;
import com.ralsadex.cyberui.middleware.widget.BlockGlowCellLayout;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;

import java.util.ArrayList;
import java.util.List;

public class SlidViewWidgetScroller extends FrameLayout implements ViewTreeObserver.OnGlobalFocusChangeListener {
    private static final String TAG = "cyber.SlidViewWidgetScroller";
    /**
     * Largest share of the content width that the show area may take.
     */
    private static final float RATIO_DEFAULT = 0.6f;
    private FrameLayout mGroupView = null; // for items
    private SlideViewRecyclerView mTextGroupView = null; // for text view

    private FrameLayout mShowGroupView = null;
    private BlockGlowCellLayout mShowGlowGroupView = null;
    private FrameLayout mFocusView = null;
    private NinePatchDrawable mDrawableFocusBackGround = null;
    /**
     * The scroller owns this list; setResourceDatas replaces its contents rather than keeping the
     * caller's list.
     */
    private List<BlockResourceBean> mResourceDatas = new ArrayList<>(6);
    /**
     * Copied field by field so that later changes to the caller's Rect do not affect the layout.
     */
    private Rect mPadding = new Rect(0, 0, 0, 0);
    private boolean mValid = true;
    private OnFocusChangeListener mParentFocusChangeListener = null;
    private Context mContext;

    public SlidViewWidgetScroller(Context context) {
        super(context);
        mContext = context;
    }

    public SlidViewWidgetScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public SlidViewWidgetScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public void setWidgetPadding(Rect padding) {
        if (padding != null) {
            mPadding.left = padding.left;
            mPadding.right = padding.right;
            mPadding.top = padding.top;
            mPadding.bottom = padding.bottom;
        }
    }

    /**
     * Returns at least 1, so an empty resource list still produces one row and init never divides
     * by zero.
     */
    private int getResourceDataCount() {
        int length = 0;
        if (mResourceDatas.size() == 0) {
            length = 1;
        } else {
            length = mResourceDatas.size();
        }
        return length;
    }

    public FrameLayout getShowGroupView() {
        return mShowGroupView;
    }

    public BlockGlowCellLayout getShowGlowGroupView() {
        return mShowGlowGroupView;
    }

    public TclRecyclerView getTextGroupView() {
        return mTextGroupView;
    }

    public void setShowGroupViewAnimatorValid(boolean valid) {
        this.mValid = valid;
    }

    private void init() {
        mShowGlowGroupView = (BlockGlowCellLayout) findViewById(R.id.cell_group_view);
        mShowGlowGroupView.setBorderCircleRadius(ThemeUtils.getSmallBorderRadius());
        mShowGroupView = (FrameLayout) findViewById(R.id.showgroupview);
        mGroupView = (FrameLayout) findViewById(R.id.flygroupview);
        mTextGroupView = (SlideViewRecyclerView) findViewById(R.id.textgroupview);

        int textCount = getResourceDataCount();

        // Content size is the layout-param size minus padding, so the layout params must hold
        // exact pixel sizes.
        int width = getLayoutParams().width - mPadding.left - mPadding.right;
        int height = getLayoutParams().height - mPadding.top - mPadding.bottom;
        int showWidth = getVideoRealWidth(width, height);
        FrameLayout.LayoutParams lpShow = new FrameLayout.LayoutParams(showWidth, height);
        // The list is 60 px wider than the space left over; with the left margin below it starts
        // 30 px over the show area and ends 30 px past the right padding edge.
        FrameLayout.LayoutParams lpFly = new FrameLayout.LayoutParams(width - showWidth + 60, height);
        int flySingleItemViewHeight = (int)mContext.getResources().getDimension(R.dimen.slide_channel_item_view_height);
        int itemViewHeight = height / textCount;
        Log.v(TAG, "itemViewHeight;;;;;:" + itemViewHeight);
        int[] itemViewHeights = new int[textCount];
        // If even rows would be no taller than the fixed item height, every row uses that fixed
        // height, even when the total then exceeds the height.
        if (itemViewHeight <= flySingleItemViewHeight) {
            for (int i = 0; i < textCount; i++) {
                itemViewHeights[i] = flySingleItemViewHeight;
            }
        } else {
            // Otherwise the remaining height is divided by the remaining row count, so rounding
            // leftovers go to later rows. Example: height 301 with 3 rows gives 100, 100 and 101.
            int tmp = height;
            for (int i = 0; i < textCount; i++) {
                int value = (textCount - i) == 0 ? 1 : (textCount-i);
                itemViewHeights[i] = tmp / value;
                tmp = tmp - itemViewHeights[i];
            }
        }
        lpFly.leftMargin = showWidth + mPadding.left - 30;
        lpFly.topMargin = mPadding.top;
        mGroupView.setLayoutParams(lpFly);
        lpShow.leftMargin = mPadding.left;
        lpShow.topMargin = mPadding.top;
        mShowGlowGroupView.setLayoutParams(lpShow);
        Log.v(TAG, "slidviewwidget width:" + width + "height:" + height);
        mTextGroupView.initAdapter(mResourceDatas, itemViewHeights);
    }

    public void onUnBind() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
    }

    @Override
    public void onGlobalFocusChanged(View oldView, View newView) {
        Log.v(TAG, "oldview:" + oldView+",,newview:" + newView);

        if (newView != null && (newView.getId() == R.id.childitemview
                || newView.getId() == R.id.cell_group_view)) {
            if (mParentFocusChangeListener != null){
                Log.v(TAG, "newview.id  mParentFocusChangeListener:");
                mParentFocusChangeListener.onFocusChange(newView, true);
            }
        } else {
            if (mParentFocusChangeListener != null){
                mParentFocusChangeListener.onFocusChange(oldView, false);
            }
        }
    }

    public void addOnParentFocusChangeListener (OnFocusChangeListener parentfocuschangelistener) {
        // Registers once, and the new listener replaces the previous one.
        getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        mParentFocusChangeListener = parentfocuschangelistener;
    }

    /**
     * Returns 0 before init has found the text list.
     */
    public int getSelectionIndex() {
        if (mTextGroupView != null) {
            return mTextGroupView.getSelectedAdapterPosition();
        }
        return 0;
    }

    public interface OnItemSelectedListener {
        void OnItemSelected(View view, int position);
    }

    /**
     * Pressing right on the show cell jumps directly to the text list instead of using the default
     * focus search.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        Log.v(TAG, "focusSearch focused:" + focused + ",,direction:" + direction);
        if (focused != null && direction == FOCUS_RIGHT && focused.getId() == R.id.cell_group_view) {
            if (mTextGroupView != null) {
                return mTextGroupView;
            }
        }
        return super.focusSearch(focused, direction);
    }

    @Override
    public boolean hasFocus() {
        super.hasFocus();
        if (mTextGroupView != null) {
            return mTextGroupView.hasFocus();
        }
        return false;
    }

    public void setResourceDatas(List<BlockResourceBean> resourceDatas) {
        mResourceDatas.clear();
        mResourceDatas.addAll(resourceDatas);
        init();
    }

    public void setmDrawableFocusBackGround (NinePatchDrawable mNewDrawableFocusBackGround) {
        mDrawableFocusBackGround = mNewDrawableFocusBackGround;
    }

    /**
     * Takes the smaller of 60% of the width and a 16:9 width for the given height. Example: for
     * width 1000 and height 300, 600 is compared with 533, so the result is 533.
     */
    private int getVideoRealWidth(int width, int height) {
        int resultWidth;
        int windowWidth = (int) (width * RATIO_DEFAULT);
        int windowHeight = (int) (height * (16f / 9));
        if (windowWidth > windowHeight) {
            resultWidth = windowHeight;
        } else {
            resultWidth = windowWidth;
        }
        return resultWidth;
    }
}
