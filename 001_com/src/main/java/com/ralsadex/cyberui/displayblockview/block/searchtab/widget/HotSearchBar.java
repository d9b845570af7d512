/*
 * Shows hot search words as a single horizontal row of inflated tag views, keeping only as many as
 * fit within MAX_WIDTH pixels. setData copies the list and calls createViews, which measures each
 * tag and adds it, along with the margin before it, to mTotalWidth; it stops at the first tag that
 * would overflow. onLayout then uses mTotalWidth to center the row. Each tag stores its list
 * index, which onClick uses to pass the word to the listener, and getSubBlocksInfo reports only
 * the words that were actually shown. focusSearch changes how focus leaves the row at both ends.
 */
package com.ralsadex.cyberui.displayblockview.block.searchtab.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.displayblockview.block.searchtab.bean.HotSuggest;
import com.ralsadex.cyberui.templatedata.templatebean.SubBlockInfo;
import com.ralsadex.uicompat.TCLTag;

import java.util.ArrayList;
import java.util.List;

public class HotSearchBar extends LinearLayout implements View.OnClickListener {
    private static final String TAG = HotSearchBar.class.getSimpleName();
    private static final int DEFAULT_HORIZONTAL_ITEM_MARGIN = 20;
    /**
     * Width budget in pixels, used both to drop tags in createViews and to center the row in
     * onLayout.
     */
    public static final int MAX_WIDTH = 1246;
    private List<HotSuggest> mHotWords;
    private int mHorizontalItemMargin;
    private OnItemClickListener mItemClickListener;
    private int mShowHotWordsSize;
    private int mTotalWidth;

    public HotSearchBar(Context context) {
        this(context, null);
    }

    public HotSearchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotSearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HotSearchBar);
        // The attribute is read in pixels, and the default of 20 is used as raw pixels, not dp.
        mHorizontalItemMargin = typedArray.getDimensionPixelSize(R.styleable.HotSearchBar_horizontal_item_margin,
                DEFAULT_HORIZONTAL_ITEM_MARGIN);
        typedArray.recycle();
        initData();
    }

    /**
     * Synchronized with getSubBlocksInfo so the list is not read while it is being replaced;
     * createViews changes the view tree, so this must run on the UI thread.
     */
    public synchronized void setData(List<HotSuggest> list) {
        mHotWords.clear();
        mHotWords.addAll(list);
        createViews();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
        // Children already use this view as their click listener from createViews; the new
        // listener takes effect because onClick reads mItemClickListener.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // The tag is the Integer index set in createViews; views without a tag are ignored.
        if (view.getTag() != null) {
            int index = (int) view.getTag();
            mItemClickListener.onItemClick(view, mHotWords.get(index).getSuggest());
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int childCount = getChildCount();
        int leftPosition = 0;
        // Example: tags measuring 1000 px in total give offsetX = (1246 - 1000) >> 1 = 123, so the
        // first child starts at x = 123. A zero offset leaves the row left-aligned.
        int offsetX = (MAX_WIDTH - mTotalWidth) >> 1;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (i == 0 && offsetX > 0) {
                leftPosition = leftPosition + offsetX;
            }
            // Positions set by super are overridden: children are top-aligned at y = 0, and the
            // gap equals the margin already counted in mTotalWidth.
            child.layout(leftPosition, 0, leftPosition + child.getMeasuredWidth(), child.getMeasuredHeight());
            leftPosition = leftPosition + mHorizontalItemMargin + child.getMeasuredWidth();
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        boolean needFlashFocus = false;
        // Pressing left on the first tag becomes an upward search.
        if (focused == getChildAt(0) && direction == FOCUS_LEFT) {
            direction = FOCUS_UP;
        } else if (focused == getChildAt(getChildCount() - 1) && direction == FOCUS_RIGHT) {
            // Blocking descendants and making the bar unfocusable keeps super.focusSearch from
            // landing inside this bar again; the three flags are restored right after the search.
            setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            setFocusable(false);
            setFocusableInTouchMode(false);
            needFlashFocus = true;
        }
        View nextFocusView = super.focusSearch(focused, direction);
        if (needFlashFocus) {
            setFocusable(true);
            setFocusableInTouchMode(true);
            setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        }
        return nextFocusView;
    }

    private void initData() {
        mHotWords = new ArrayList<>();
        mShowHotWordsSize = 0;
    }

    private void createViews() {
        if (getChildCount() != 0) {
            removeAllViews();
        }
        mTotalWidth = 0;
        for (int i = 0; i < mHotWords.size(); i++) {
            // Ends as the number of tags added: i + 1 after each add, or i when item i does not
            // fit.
            mShowHotWordsSize = i;
            int childWidth = 0;
            TCLTag hotWordTag = (TCLTag) LayoutInflater.from(getContext()).
                    inflate(R.layout.main_tag, null);
            hotWordTag.setTextContent(mHotWords.get(i).getSuggest());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                params.setMargins(mHorizontalItemMargin, 0, 0, 0);
                childWidth += mHorizontalItemMargin;
            }
            hotWordTag.setLayoutParams(params);
            // UNSPECIFIED gives the tag's natural width before it is attached, so the fit can be
            // checked before addView.
            hotWordTag.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            childWidth += hotWordTag.getMeasuredWidth();
            // Example: with a margin of 20 and 1200 px already used, a 40 px tag needs 1200 + 20 +
            // 40 = 1260 > 1246, so it and every later word are dropped.
            if (mTotalWidth + childWidth > MAX_WIDTH) {
                Log.d(TAG, "total width too lang, abandon item.");
                break;
            }
            mTotalWidth += childWidth;
            hotWordTag.setTag(i);
            hotWordTag.setOnClickListener(this);
            addView(hotWordTag);
            mShowHotWordsSize = i + 1;
        }
    }

    public synchronized List<SubBlockInfo> getSubBlocksInfo() {
        List<SubBlockInfo> blocksInfo = new ArrayList<>();
        // Only the words that received a tag are reported, in display order.
        int infoLength = Math.min(mHotWords.size(), mShowHotWordsSize);
        for (int i = 0; i < infoLength; i++) {
            HotSuggest hotword = mHotWords.get(i);
            // Each shown word is paired with a fixed label string.
            SubBlockInfo blockInfo = new SubBlockInfo("关键词", hotword.getSuggest());
            blocksInfo.add(blockInfo);
        }
        return blocksInfo;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, String hotword);
    }
}
