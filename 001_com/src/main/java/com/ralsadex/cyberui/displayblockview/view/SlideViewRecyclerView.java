/*
 * A focusable vertical list of SlideScaleXItemLayout rows that keeps one current row and restyles
 * rows on selection and focus changes. initAdapter sets up the adapter and layout manager,
 * registers the list as its own item-selected listener and selects row 0. onItemSelected moves
 * styling from the old row to the new one and reports it; onFocusChanged switches the current row
 * between focused and selected styling when the list gains or loses focus.
 */
package com.ralsadex.cyberui.displayblockview.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.cyberui.core.base.widget.view.recyclerview.OnItemSelectedListener;
import com.ralsadex.cyberui.core.base.widget.view.recyclerview.TclRecyclerView;
import com.ralsadex.cyberui.displayblockview.block.SlidViewWidgetScroller;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;

import java.util.List;

/**
 * Slide class implements the recyclerView
 */
public class SlideViewRecyclerView extends TclRecyclerView implements OnItemSelectedListener {
    private static final String TAG = "SlideViewRecyclerView";
    /**
     * External listener told of each new current row; only one is kept, so a later add replaces
     * it.
     */
    protected SlidViewWidgetScroller.OnItemSelectedListener mOnItemSelectedListener;
    /**
     * Stays -1 until a row is selected or the list first gains focus.
     */
    private int mCurrentPosition = -1;

    public SlideViewRecyclerView(Context context) {
        this(context, null);
    }

    public SlideViewRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideViewRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        Log.i(TAG, "init");
    }


    public void addOnItemSelectedListener(SlidViewWidgetScroller.OnItemSelectedListener listener) {
        this.mOnItemSelectedListener = listener;
    }

    public void setFirstResourceDatas(int position) {
        // Row 0 is skipped because initAdapter already selects it.
        if (position == 0) {
            return;
        }
        setSelectedAdapterPosition(position);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        Log.i(TAG, "onFocusChanged " + gainFocus + ",mCurrentPosition " + mCurrentPosition);
        if (gainFocus) {
            //重要，当从其他view获取焦点时，把自己置前，当前center控件不一定会在当前屏幕显示，所以不写到onitemselected方法里面
            bringToFront();
            if (getParent() != null && getParent() instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) getParent();
                viewGroup.bringToFront();
            }
            // With no row chosen yet, focus lands on row 0; after this, onItemSelected for row 0
            // counts as a repeat and returns early.
            if (mCurrentPosition == -1) {
                mCurrentPosition = 0;
            }
            // findViewByPosition returns null for rows not laid out, so an off-screen current row
            // is left unstyled.
            View view = getLayoutManager().findViewByPosition(mCurrentPosition);
            if (view != null && view instanceof SlideScaleXItemLayout) {
                SlideScaleXItemLayout layout = (SlideScaleXItemLayout) view;
                layout.focusScale(true,true);
            }
        } else {
            // Losing focus keeps the row marked selected but drops its focus styling.
            View view = getLayoutManager().findViewByPosition(mCurrentPosition);
            if (view != null && view instanceof SlideScaleXItemLayout) {
                SlideScaleXItemLayout layout = (SlideScaleXItemLayout) view;
                layout.focusScale(false,true);
            }
        }
    }

    @Override
    public void onItemSelected(TclRecyclerView parent, RecyclerView.ViewHolder itemHolder, final int position,
                               final long id, Rect itemBoundsInRecyclerView) {
        Log.i(TAG, "onItemSelected mCurrentPosition " + mCurrentPosition + ",position" + position);
        // A repeat of the current row is ignored, so restyling and the listener run once per
        // change.
        if (itemHolder == null || itemHolder.itemView == null || mCurrentPosition == position) {
            return;
        }
        //change view state
        View view = getLayoutManager().findViewByPosition(mCurrentPosition);
        if (view != null && view instanceof SlideScaleXItemLayout) {
            Log.i(TAG, "onItemSelected " + mCurrentPosition + " view not null ");
            SlideScaleXItemLayout layout = (SlideScaleXItemLayout) view;
            layout.focusScale(false,false);
        }
        Log.i(TAG, "onItemSelected hasFocus " + hasFocus());
        // The new row shows focus only if the list holds focus; otherwise it shows as selected,
        // for example when selection is set in code.
        if (hasFocus()) {
            if (itemHolder.itemView instanceof SlideScaleXItemLayout) {
                SlideScaleXItemLayout layout = (SlideScaleXItemLayout) itemHolder.itemView;
                layout.focusScale(true,true);
            }
        } else {
            if (itemHolder.itemView instanceof SlideScaleXItemLayout) {
                SlideScaleXItemLayout layout = (SlideScaleXItemLayout) itemHolder.itemView;
                layout.focusScale(false,true);
            }
        }

        // Updated after restyling because the old row was found through the previous value.
        mCurrentPosition = position;
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.OnItemSelected(itemHolder.itemView, position);
        }
    }

    @Override
    public void onNothingSelected(TclRecyclerView parent) {

    }

    public void initAdapter(List<BlockResourceBean> slideData,int[] itemHeste) {
        SlideViewAdapter adapter = new SlideViewAdapter(slideData);
        adapter.setItemHeight(itemHeste);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        setLayoutManager(layoutManager);
        // The list registers itself so selection events reach onItemSelected.
        setOnItemSelectedListener(this);
        setAdapter(adapter);
        setSelectedAdapterPosition(0);
    }
}
