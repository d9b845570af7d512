/*
 * Builds a two-column picker inside a FrameLayout: a display area on the left, whose width comes
 * from getVideoRealWidth, and a vertical stack of SlideItemViewLayout rows on the right, one for
 * each non-null BlockResourceBean passed to setResourceDatas. The style setters, setArrowType and
 * setWidgetPadding only store values, and init reads them when it rebuilds the rows, so they must
 * be called before setResourceDatas. The row focus listener, setSelection, focusSearch and
 * addFocusables share mSelectionIndex so that D-pad focus returns to the selected row. A global
 * focus listener, added on attach and removed on detach, reports focus changes to the parent
 * listener.
 */
package com.ralsadex.cyberui.displayblockview.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.middleware.widget.BlockGlowCellLayout;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 左侧展示区、右侧文本列表的选择控件
 */
public class SlidViewWidget extends FrameLayout implements ViewTreeObserver.OnGlobalFocusChangeListener {
    private final String TAG = "cyber." + SlidViewWidget.class.getSimpleName();
    public final static int VIDEO_TYPE=1;
    public final static int IMAGE_TYPE=2;
    // 视频区域默认占宽度的比例
    private static final float RATIO_DEFAULT = 0.6f;


    // 记录所有的textview view
    private List<View> mTextViewList = new ArrayList<View>();

    // 增加三种状态 普通 最后焦点状态 当前焦点状态
    private final int TEXT_STATE_NORMAL = 0;
    private final int TEXT_STATE_SELECTED = 1;
    private final int TEXT_STATE_FOCUSED = 2;

    // textview颜色初始值
    private int mSelectedTextColor;
    private int mNormalTextColor;
    private int mFocusedTextColor;

    // 新控件文本group view
    private RelativeLayout mTextGroupView = null;
    // 新控件展示group view
    private BlockGlowCellLayout mShowGroupGlowView = null;
    private FrameLayout mShowGroupView = null;

    // 高亮箭头
    private Drawable mArrowDrawableNormal = null;
    private Drawable mArrowDrawableSelected = null;

    /**
     * Passed to each row in init; changing it later does not affect rows that already exist.
     */
    private int arrowType;
    private Context mContext = null;

    // 多个textview View 显示背景
    private Drawable mDrawableTextNormalBackGround = null;
    private Drawable mDrawableTextNormalBackGroundFirst = null;
    private Drawable mDrawableTextNormalBackGroundLast = null;
    // 当textview 获取焦点时的背景
    private Drawable mDrawableTextSelectedBackGround = null;
    private Drawable mDrawableTextSelectedBackGroundFirst = null;
    private Drawable mDrawableTextSelectedBackGroundLast = null;
    //焦点时的背景
    private NinePatchDrawable mDrawableFocusBackGround = null;

    /**
     * Copy of the list given to setResourceDatas; null entries are kept here but produce no row.
     */
    private List<BlockResourceBean> mResourceDatas = new ArrayList<>(6);
    /**
     * Insets inside the layout params size; init, getVideoAreaWidth and getVideoAreaHeight
     * subtract them.
     */
    private Rect mPadding = new Rect( 0, 0, 0, 0);

    // 是否显示选中焦点滚动动画,默认显示
    private boolean mValid = true;

    private OnItemSelectedListener mOnItemSelectedListener = null;
    /**
     * Receives true with the focused view when focus lands on a row or on a view with a
     * display-area id, and false otherwise; see onGlobalFocusChanged.
     */
    private View.OnFocusChangeListener mParentFocusChangeListener = null;
    /**
     * Index into mTextViewList of the selected row; reset to 0 on each rebuild and otherwise
     * changed only through setSelection.
     */
    private int mSelectionIndex = 0;
    private int mLastSelectionIndex = 0;

    public void setArrowType(int type){
        arrowType=type;
    }


    public SlidViewWidget(Context context) {
        super(context);
        mContext = context;
    }

    public SlidViewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }

    public SlidViewWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

    }

    /**
     * Copies the four sides, so later changes to the caller's Rect have no effect; null is ignored
     * and keeps the previous padding.
     */
    public void setWidgetPadding(Rect rect){
        if(rect!=null){
            mPadding.left=rect.left;
            mPadding.right=rect.right;
            mPadding.top=rect.top;
            mPadding.bottom=rect.bottom;
        }
    }

    /**
     * Never returns 0, so init can divide the height by it even when no data has been set.
     */
    private int getResourceDataCount() {
        int size;
        if (mResourceDatas.size() == 0) {
            size = 1;
        } else {
            size = mResourceDatas.size();
        }
        return size;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // The base class collects every focusable first, and the leftward case below then prunes
        // that list.
        super.addFocusables(views, direction, focusableMode);
        if (views == null) {
            return;
        }

        // 向左移动获取焦点时，只保留当前选中的item，移除其他子项
        if (direction == FOCUS_LEFT) {

            if (mTextViewList == null || mTextViewList.size() <= 0) {
                return;
            }
            int selected = getSelectionIndex();
            // Guards against the -1 that setSelection can store when the row list is empty.
            if (selected < 0 || selected >= mTextViewList.size()) {
                return;
            }
            View currentScrollView = mTextViewList.get(getSelectionIndex());
            if (currentScrollView != null) {
                Iterator<View> iterator = views.iterator();
                while ((iterator != null) && iterator.hasNext()) {
                    View view = iterator.next();
                    if (view.equals(currentScrollView)) {
                        // 保留当前选中项
                    } else if (view.getId() == R.id.childglowitemview || mTextViewList.contains(view)) {
                        iterator.remove();
                    }
                }

            }
        }
    }

    public BlockGlowCellLayout getShowGroupGlowView() {
        return mShowGroupGlowView;
    }

    public RelativeLayout getTextGroupView() {
        return mTextGroupView;
    }

    public List<View> getTextViewList() {
        return mTextViewList;
    }

    public void setShowGroupViewAnimatorValid(boolean valid) {
        mValid = valid;
    }

    /**
     * 视频内容区域宽度,默认占布局宽度的0.6
     */
    public int getVideoAreaWidth() {
        // With no layout params there is no size to split, so WRAP_CONTENT (-2) is returned in
        // place of a pixel width.
        if(getLayoutParams()==null){
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }else{
                return getVideoRealWidth(getLayoutParams().width - mPadding.left - mPadding.right,getLayoutParams().height - mPadding.top - mPadding.bottom);
        }
    }

    public int getVideoAreaHeight() {
        if(getLayoutParams()==null){
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }else {
            // Same height that init gives the display area.
            return getLayoutParams().height - mPadding.top - mPadding.bottom;
        }
    }




    /**
     * Rebuilds the rows from mResourceDatas. The layout must already be inflated into this view,
     * because the three child views are looked up by id. Layout params must also be set, because
     * their width and height are read directly as pixel sizes.
     */
    private void init() {
        LayoutParams showparams;
        LayoutParams textparams;
        // 初始化总的layout
        mShowGroupGlowView = (BlockGlowCellLayout) findViewById(R.id.showgroupglowview);
        mShowGroupView = (FrameLayout) findViewById(R.id.showgroupview);

        mTextGroupView = (RelativeLayout) findViewById(R.id.textgroupview);
        // 避免复用view布局不正确
        mTextGroupView.removeAllViews();
        // Clearing both the child views and mTextViewList keeps list indices matched to rows when
        // init runs again.
        mTextViewList.clear();

        int num = getResourceDataCount();

        int width = getLayoutParams().width - mPadding.left - mPadding.right;
        int height = getLayoutParams().height - mPadding.top - mPadding.bottom;

        Log.i(TAG, "width "+width+",height "+height);

        // Example: a 1000 by 300 content area gives a 533-wide display area and leaves 467 for the
        // rows.
        int showWidth = getVideoRealWidth(width,height);



        String initText;
        showparams = new LayoutParams(showWidth, height);
        // The row column takes whatever width the display area leaves, and its left margin places
        // it directly to the right of that area.
        textparams = new LayoutParams(width - showWidth, height);

        textparams.leftMargin = showWidth+mPadding.left;
        textparams.topMargin = mPadding.top;
        mTextGroupView.setLayoutParams(textparams);

        showparams.leftMargin = mPadding.left;
        showparams.topMargin = mPadding.top;
        mShowGroupGlowView.setLayoutParams(showparams);

        Log.v(TAG,
                "slidviewwidget width:" + width
                        + "height:" + height);


        int totalHeight = getLayoutParams().height - mPadding.top - mPadding.bottom;
        int itemHeight = 0;

        int meanHeight = totalHeight / num;
        // 余数拆分给第一项和最后一项
        int addHeight;
        int perItemHeight=0;
        // Example: 500 pixels over 3 rows gives 166 each with remainder 2, so addHeight is 1 and
        // perItemHeight is 1. The rows are then 167, 166 and 167, which sum back to 500. A
        // remainder of 1 goes entirely to the last row.
        if ((totalHeight % num) > 0) {
            addHeight = (totalHeight % num) / 2;
            perItemHeight = totalHeight % num - addHeight;

        } else {
            addHeight = 0;
        }

        itemHeight = meanHeight;
        RelativeLayout.LayoutParams textviewparams;
        BlockResourceBean sz;
        int size = mResourceDatas.size();
        for (int i = 0; i < size; ++i) {
            sz = mResourceDatas.get(i);

            // Row heights use num, which also counts null entries, so the remainder pixels go to
            // positions 0 and num - 1.
            if(i==0){
                textviewparams = new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT, itemHeight+addHeight);
            }else if(i==num-1){
                textviewparams = new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT, itemHeight+perItemHeight);
            }else {
                textviewparams = new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT, itemHeight);
            }

            Log.v(TAG, "textparams.height:" + textviewparams.height);


            // A null entry produces no row, so mTextViewList can be shorter than mResourceDatas,
            // and its indices then differ from the data indices.
            if (sz != null) {
                initText = sz.getMainTitle();
                SlideItemViewLayout slideItemView = (SlideItemViewLayout) View.inflate(mContext, R.layout.slidechild_itemview,
                        null);
                slideItemView.setOnFocusChangeListener(mOnFocusChangeListener);
                slideItemView.setArrowType(arrowType);
                int count = mTextGroupView.getChildCount();
                // Ids start at 1000 and follow the child count, so each row gets a distinct id
                // that the next row's BELOW rule can point at.
                slideItemView.setId(count + 1000);
                slideItemView.setTextContent(initText);

                slideItemView.setFontTextColor(mFocusedTextColor, mSelectedTextColor,mNormalTextColor);
                slideItemView.setStateArrowDrawable(mArrowDrawableSelected,mArrowDrawableNormal);

                // The first row uses the First drawables and starts selected, which matches the
                // selection index reset to 0 below; the last row uses the Last drawables.
                if(i==0){

                    slideItemView.setStateDrawable(mDrawableTextSelectedBackGroundFirst, mDrawableTextNormalBackGroundFirst);
                    slideItemView.setSelected(true);

                }else if(i==size-1){
                    slideItemView.setStateDrawable(mDrawableTextSelectedBackGroundLast, mDrawableTextNormalBackGroundLast);
                    slideItemView.setSelected(false);
                }else {

                    slideItemView.setStateDrawable(mDrawableTextSelectedBackGround, mDrawableTextNormalBackGround);
                    slideItemView.setSelected(false);
                }

                // Each row after the first is placed BELOW the previous child, stacking the rows
                // from top to bottom.
                if (count > 0) {
                    textviewparams.addRule(RelativeLayout.BELOW, mTextGroupView.getChildAt(count - 1).getId());
                    mTextGroupView.addView(slideItemView, textviewparams);
                } else {
                    mTextGroupView.addView(slideItemView, textviewparams);
                }

                mTextViewList.add(slideItemView);

            }
        }
        mLastSelectionIndex = 0;
        mSelectionIndex = 0;


    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.v(TAG, "viewTreeObserver.onAttachedToWindow addOnGlobalFocusChangeListener");
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        // Registered on attach and removed on detach, so the widget stops hearing focus changes
        // once it leaves the window.
        viewTreeObserver.addOnGlobalFocusChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.v(TAG, "viewTreeObserver.onDetachedFromWindow removeOnGlobalFocusChangeListener");
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        viewTreeObserver.removeOnGlobalFocusChangeListener(this);
    }

    /**
     * Called for every focus change in the window, not only inside this widget, so the parent
     * listener also gets false for moves between unrelated views. Focus on a row, or on a view
     * with the childglowitemview or showgroupview id, is reported as true with the new view.
     * Anything else, including a null new focus, is reported as false with the old view.
     */
    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        Log.v(TAG, "oldview:" + oldFocus
         + ",,newview:" + newFocus);
        if (newFocus == null) {
            if (mParentFocusChangeListener != null) {
                mParentFocusChangeListener.onFocusChange(oldFocus, false);
            }
        } else {
            int newviewId = newFocus.getId();
            if ((newviewId == R.id.childglowitemview || newviewId == R.id.showgroupview
                    || mTextViewList.contains(newFocus))) {
                if (mParentFocusChangeListener != null) {
                    Log.v(TAG, "newview.id  mParentFocusChangeListener:");
                    mParentFocusChangeListener.onFocusChange(newFocus, true);
                }
            } else {
                if (mParentFocusChangeListener != null) {
                    mParentFocusChangeListener.onFocusChange(oldFocus, false);
                }
            }
        }
    }

    /**
     * Holds a single listener; a later call replaces the earlier one, and the parent listener
     * setter below works the same way.
     */
    public void addOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public void addOnParentFocusChangeListener(View.OnFocusChangeListener listener) {
        mParentFocusChangeListener = listener;
    }

    /**
     * Attached to every row. On both gain and loss it calls setSelection with the row's index, so
     * the selection follows the last focused row. The item callback fires only on gain, and only
     * when the index differs from the selection before this call. Example: with the selection at
     * 2, focus moving to row 0 sets the selection to 0 and reports index 0.
     */
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            Log.v(TAG, "view focus:" + hasFocus);
            if (mTextViewList == null) {
                return;
            }
            // indexOf returns -1 for a view not in the list, and setSelection then clamps it to 0.
            int indexchild = mTextViewList.indexOf(v);
            Log.v(TAG, "indexchild:"
                    + indexchild);
            // Captured before setSelection overwrites mSelectionIndex, so the check below compares
            // against the previous selection.
            int lastindex = mSelectionIndex;
            setSelection(indexchild);
            if (hasFocus) {
                if (mParentFocusChangeListener != null) {
                    Log.v(TAG, "newview.id  mParentFocusChangeListener:");
                    mParentFocusChangeListener.onFocusChange(v, true);
                }
                if (mOnItemSelectedListener != null && indexchild != lastindex) {
                    Log.v(TAG, "mOnItemSelectedListener indexchild:"
                            + indexchild);
                    mOnItemSelectedListener.OnItemSelected(v,indexchild);
                }
            }
        }
    };

    public int getSelectionIndex() {
        return mSelectionIndex;
    }

    public int getLastSelectionIndex() {
        return mLastSelectionIndex;
    }

    /**
     * Moving right from the display area jumps to the selected row rather than to whatever the
     * default search would pick. Every other search uses the default rules.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        Log.v(TAG, "focusSearch focused:" + focused
                + ",,direction:" + direction);
        if (focused != null && direction == FOCUS_RIGHT) {
            if (focused.getId() == R.id.showgroupglowview
                    && mTextViewList != null && mSelectionIndex < mTextViewList.size()) {
                focused = mTextViewList.get(mSelectionIndex);
                return focused;
            } else {
                return super.focusSearch(focused, direction);
            }
        }
        return super.focusSearch(focused, direction);
    }

    public void setSelection(int index) {
        Log.v(TAG, "index:"
                + index);
        // This check runs before clamping, so an out-of-range index still passes it. For example,
        // 7 with three rows and the selection at 2 is clamped to 2, and mLastSelectionIndex then
        // becomes 2.
        if (index == mSelectionIndex) {
            return;
        }
        if (mTextGroupView == null || mTextViewList == null) {
            return;
        }
        int size = mTextViewList.size();
        // With an empty list, a negative index becomes 0 and any other index becomes -1.
        if (index < 0) {
            index = 0;
        } else if (index > size - 1) {
            index = size - 1;

        }
        Log.v(TAG, "setSelection index:" + index);

        View view = null;
        // Marks only the row at index as selected and clears the selected state on every other
        // row.
        for (int i = 0 ; i < size ; i++) {
            view = mTextViewList.get(i);
            if (i == index) {
                view.setSelected(true);
            }else{
                view.setSelected(false);
            }
        }
        // The previous selection is kept for getLastSelectionIndex.
        mLastSelectionIndex = mSelectionIndex;
        mSelectionIndex = index;

    }

    /**
     * Reports true only when one of the rows holds focus. The base result is discarded, so focus
     * on the display area or on any other child yields false.
     */
    @Override
    public boolean hasFocus() {
        super.hasFocus();
        boolean selected = false;
        if (mTextViewList != null) {
            if (mTextViewList != null) {
                for (int i = 0; i < mTextViewList.size(); ++i) {
                    if(mTextViewList.get(i)!=null && mTextViewList.get(i).hasFocus()){
                        selected = mTextViewList.get(i).hasFocus();
                    }
                }
            }
        }
        return selected;
    }

    public void onUnBind() {
    }

    /**
     * 数据源设置
     *
     * @param resourceDatas
     */
    public void setResourceDatas(List<BlockResourceBean> resourceDatas) {
        // The list is copied, so later changes by the caller do not reach the rows, and a null
        // list throws from addAll. init runs immediately, so style setters, arrow type and padding
        // must already be set.
        mResourceDatas.clear();
        mResourceDatas.addAll(resourceDatas);
        init();

    }

    /**
     * 设置箭头样式
     *
     * @param drawableSelected
     * @param drawableNormal
     */
    public void setmArrowDrawableNormal(Drawable drawableSelected, Drawable drawableNormal) {
        // The first argument becomes the selected arrow and the second the normal arrow; init
        // hands both to each row.
        this.mArrowDrawableSelected = drawableSelected;
        this.mArrowDrawableNormal = drawableNormal;
    }

    /**
     * 用来设置非选择时的textview背景
     *
     * @param drawableTextNormalBackGroundFirst
     * @param drawableTextNormal
     */
    public void setmDrawableTextNormalBackGround(Drawable drawableTextNormalBackGroundFirst,Drawable drawableTextNormal,Drawable drawableTextNormalBackGroundlast) {

        // Stored for the first, middle and last rows respectively, and read only when init builds
        // the rows.
        this.mDrawableTextNormalBackGroundFirst = drawableTextNormalBackGroundFirst;
        this.mDrawableTextNormalBackGround = drawableTextNormal;
        this.mDrawableTextNormalBackGroundLast = drawableTextNormalBackGroundlast;
    }

    /**
     * 非选择状态时textview字体的颜色,色值
     *
     * @param norColor
     */
    public void setNormalTextColor(int norColor) {
        this.mNormalTextColor = norColor;
    }

    /**
     * 设置选择时的textview 背景
     *
     * @param drawableTextSelectedBackGroundFirst
     * @param drawableTextSelected
     */
    public void setmDrawableTextSelectedBackGround(Drawable drawableTextSelectedBackGroundFirst,Drawable drawableTextSelected,Drawable drawableTextSelectedBackground) {
        // The third argument is the background used for the last row.
        this.mDrawableTextSelectedBackGroundFirst = drawableTextSelectedBackGroundFirst;
        this.mDrawableTextSelectedBackGround = drawableTextSelected;
        this.mDrawableTextSelectedBackGroundLast = drawableTextSelectedBackground;

    }

    /**
     * 选中状态时字体颜色,色值
     *
     * @param selColor
     */
    public void setSelectedTextColor(int selColor) {
        this.mSelectedTextColor = selColor;
    }

    /*
     * 焦点状态时字体颜色
     */
    public void setFocusedTextColor(int color) {
        this.mFocusedTextColor = color;
    }

    /**
     * 设置最外层焦点
     *
     * @param drawable
     */
    public void setmDrawableFocusBackGround(NinePatchDrawable drawable) {
        this.mDrawableFocusBackGround = drawable;
    }

    /**
     * Receives the newly focused row and its index in the row list when focus moves to a different
     * row.
     */
    public interface OnItemSelectedListener {
        void OnItemSelected(View view, int index);
    }


    // 视频宽度取宽度比例与16:9换算宽度中的较小值
    private int getVideoRealWidth(int width,int height){
        // Example: width 1000 and height 400 give 600 against 711, so 600 is returned; with height
        // 300 the height-based 533 is smaller and is returned.
        int widthReal= (int)(width*RATIO_DEFAULT);
        int heightRatio=(int)(height*1.77777778f);
        if(widthReal>heightRatio){
            return heightRatio;
        }
        return widthReal;
    }


}
