/*
 * Shows a two-pane topic screen: a one-column category list beside a five-column item grid, with
 * each list's selection kept in step with the other. onCreate builds both lists empty.
 * handlerfinishload then runs initData, which flattens mGroupListBean into one category bean per
 * group and one item bean per resource, and hands both lists to the adapters. Whichever list has
 * focus drives the other: a focused category moves the grid to that category's first item, and a
 * focused item selects its own category. Item clicks open the item's resource, and Enter or D-pad
 * center swaps the drawable of the selection frame.
 */
package com.ralsadex.subject;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.ralsadex.cyberui.core.base.widget.view.recyclerview.OnItemSelectedListener;
import com.ralsadex.cyberui.core.base.widget.view.recyclerview.TclRecyclerView;
import com.ralsadex.cyberui.middleware.util.AnimationUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.subject.SubjectActivity;
import com.ralsadex.cyberui.subject.base.data.entity.SubjectGroupListBean;
import com.ralsadex.cyberui.subject.base.data.entity.SubjectResourceBean;
import com.ralsadex.subject.adapter.HPCategoryAdapter;
import com.ralsadex.subject.adapter.HPItemAdapter;
import com.ralsadex.subject.entity.HPCategoryAdapterBean;
import com.ralsadex.subject.entity.HPItemAdapterBean;
import com.ralsadex.uicompat.TCLTextView;

import java.util.ArrayList;
import java.util.List;

public class HPNewActivity extends SubjectActivity {

    private static final String TAG = "SUB.hp.";

    /**
     * The grid has five columns and initData trims every group to a multiple of five, so each
     * category fills whole rows and never shares a row with the next one.
     */
    private static final int Category_SPAN_COUNT = 1;
    private static final int ITAM_SPAN_COUNT = 5;

    private HPCategoryAdapter mCategoryAdapter;
    private HPItemAdapter mItemAdapter;

    public Context mContext;
    public TclRecyclerView mCategoryRecyclerView;
    public TclRecyclerView mItemRecyclerView;

    /**
     * These views keep the previous highlight so that it can be undone when selection moves to
     * another item.
     */
    private TCLTextView mLastSelectedItemTextView = null;
    private TCLTextView mLastSelectedCategoryTextView = null;

    /**
     * Flat lists whose positions match adapter positions. An item bean records its category's
     * index, and a category bean records the flat position of its first item.
     */
    private final ArrayList<HPItemAdapterBean> mSubjectItemData = new ArrayList<>();
    private final ArrayList<HPCategoryAdapterBean> mSubjectCategoryData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hpnew_main);
        topicstyle = 6;
        mContext = this;
        initCategoryView();
        initItemView();
    }


    @Override
    public void recylceResourceBitmap() {

    }

    @Override
    public int getCurrResourceId() {
        return 0;
    }

    @Override
    public Resources getResources() {
        // Adds the resources of installed split modules before returning them, so layouts and
        // colours that are packaged in a split can be resolved through this activity.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

    //In the final data must be a multiple of five,if less than five,delete the data
    private void checkData() {
        // Matches are collected first and removed afterwards, so the list is not changed while the
        // index loop is still walking it. Groups with fewer than five resources are dropped, and
        // empty groups go with them.
        List<SubjectGroupListBean> removeList = new ArrayList<>();
        for (int index = 0; index < mGroupListBean.size(); index++) {
            if (mGroupListBean.get(index).getGroupRes().length < 5) {
                removeList.add(mGroupListBean.get(index));
            }
        }

        for (int index = 0; index < removeList.size(); index++) {
            mGroupListBean.remove(removeList.get(index));
        }

        removeList.clear();
    }

    private void initData() {
        checkData();
        // Running position of the next item in mSubjectItemData. For groups of 10 and 7 resources,
        // category 0 starts at 0 and category 1 starts at 10, and items 0 to 14 are created in
        // total.
        int tem_index = 0;
        for (int index = 0; index < mGroupListBean.size(); index++) {
            int res_count = mGroupListBean.get(index).getGroupRes().length;
            int rev_count_five = 0;
            // Rounds down to a multiple of five. For example, 13 becomes 10 and 10 stays 10, so
            // the extra resources of a group are not shown.
            rev_count_five = res_count % 5 == 0 ? res_count : (res_count / 5) * 5;
            HPCategoryAdapterBean categoryBean = new HPCategoryAdapterBean(mGroupListBean.get(index).getGroupTitle(),
                    rev_count_five, index, tem_index);
            // Appends to the lists without clearing them, so each call adds another full copy of
            // the data.
            mSubjectCategoryData.add(categoryBean);
            for (int j = 0; j < rev_count_five; j++) {
                HPItemAdapterBean adapterBean = new HPItemAdapterBean(mGroupListBean.get(index).getGroupRes()[j],
                        mGroupListBean.get(index).getGroupTitle(),
                        rev_count_five, index, j, tem_index);
                mSubjectItemData.add(adapterBean);
                tem_index++;
            }
        }
    }

    private void initCategoryView() {
        mCategoryRecyclerView = (TclRecyclerView) findViewById(R.id.category_recycler_view);
        mCategoryRecyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, Category_SPAN_COUNT);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mCategoryRecyclerView.setLayoutManager(layoutManager);
        mCategoryAdapter = new HPCategoryAdapter();
        mCategoryRecyclerView.setAdapter(mCategoryAdapter);
        mCategoryRecyclerView.setItemViewCacheSize(5);
        // Starts with the first row selected, which matches item 0 being selected in the grid.
        mCategoryRecyclerView.setSelectedAdapterPosition(0);

        mCategoryRecyclerView.setIsRollWithElastic(false);

        // Posted with a delay so that the animation runs on the UI thread after onCreate has
        // returned.
        mCategoryRecyclerView.postDelayed(() -> mCategoryRecyclerView.showInitAnimator(), 100);

        mCategoryRecyclerView.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(TclRecyclerView tclRecyclerView, RecyclerView.ViewHolder viewHolder,
                                       int position, long id, Rect rect) {
                // A null holder skips the highlight swap but still reaches the focus check below.
                if (viewHolder != null) {
                    if (mLastSelectedCategoryTextView != null) {
                        mLastSelectedCategoryTextView.setEllipsize(TextUtils.TruncateAt.END);
                        mLastSelectedCategoryTextView.
                                setTextColor(getResources().getColor(R.color.hpnew_category_text_color));
                        mLastSelectedCategoryTextView.setScaleX(1.0f);
                        mLastSelectedCategoryTextView.setScaleY(1.0f);
                        mLastSelectedCategoryTextView.getPaint().setFakeBoldText(false);
                    }
                    mLastSelectedCategoryTextView = ((HPCategoryAdapter.HPCategoryViewHolder) viewHolder).name;
                    mLastSelectedCategoryTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    mLastSelectedCategoryTextView.setSelected(true);
                    // With the pivot at the bottom-right corner, the 1.2 scale grows the text to
                    // the left and upward while its right and bottom edges stay fixed.
                    mLastSelectedCategoryTextView.setPivotX(mLastSelectedCategoryTextView.getMeasuredWidth());
                    mLastSelectedCategoryTextView.setPivotY(mLastSelectedCategoryTextView.getMeasuredHeight());
                    mLastSelectedCategoryTextView.setScaleX(1.2f);
                    mLastSelectedCategoryTextView.setScaleY(1.2f);
                    mLastSelectedCategoryTextView.
                            setTextColor(getResources().getColor(R.color.hpnew_category_text_color_selected));
                    mLastSelectedCategoryTextView.getPaint().setFakeBoldText(true);
                }
                // The sync runs only while this list has focus. When the item list moves the
                // category selection in code, this list is unfocused, so the change does not
                // bounce back and reset the grid.
                if (mCategoryRecyclerView.hasFocus()) {
                    mLastSelectedCategoryTextView.
                            setTextColor(ResourceManager.getInstance().getColor(R.color.hpnew_category_text_color_focs));
                    int itemPosi = mItemRecyclerView.
                            getSelectedAdapterPosition();
                    // The grid jumps only when its current item lies in another category. This
                    // keeps the user's column when the category is already right.
                    if (mSubjectItemData.get(itemPosi).getCategoryIndex() != position) {
                        mItemRecyclerView.setSelectedAdapterPosition(
                                mSubjectCategoryData.get(position).getFirstItemIndexInAll());
                    }
                }
            }

            @Override
            public void onNothingSelected(TclRecyclerView recyclerView) {
                // Stops the marquee but keeps the selected colour on the last category, so the
                // highlight stays visible.
                if (mLastSelectedCategoryTextView != null) {
                    mLastSelectedCategoryTextView.setEllipsize(TextUtils.TruncateAt.END);
                    mLastSelectedCategoryTextView.
                            setTextColor(getResources().getColor(R.color.hpnew_category_text_color_selected));
                }
            }
        });
    }

    private void initItemView() {
        mItemRecyclerView = (TclRecyclerView) findViewById(R.id.item_recycler_view);
        mItemRecyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, ITAM_SPAN_COUNT);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mItemRecyclerView.setLayoutManager(layoutManager);
        mItemAdapter = new HPItemAdapter();
        mItemRecyclerView.setAdapter(mItemAdapter);
        mItemRecyclerView.setItemViewCacheSize(5);

        //设置框图样式
        ImageView selectRect = (ImageView) findViewById(R.id.selected_rect_view);
        // The frame's translation gives the left and top of the selection padding, and its own
        // padding gives the right and bottom. The frame view and this rect are handed to the grid,
        // which draws the frame around the selected item.
        int left = (int) selectRect.getTranslationX();
        int top = (int) selectRect.getTranslationY();
        int right = selectRect.getPaddingRight();
        int bottom = selectRect.getPaddingBottom();
        selectRect.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(R.drawable.hpnew_rect_bg_selector));
        Rect selectedPadding = new Rect(left, top, right, bottom);
        mItemRecyclerView.setSelectedRect(selectRect, selectedPadding);

        mItemRecyclerView.setSelectedAdapterPosition(0);
        mItemRecyclerView.setIsRollWithElastic(false);

        mItemRecyclerView.setOnItemSelectedListener(new OnItemSelectedListener() {

            public void onItemSelected(TclRecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                       int position, long id, Rect rect) {
                // Only one item title is marked selected at a time. The previous title is cleared
                // before the new one is set.
                if (viewHolder != null) {
                    if (mLastSelectedItemTextView != null) {
                        mLastSelectedItemTextView.setSelected(false);
                    }
                    mLastSelectedItemTextView = ((HPItemAdapter.HPItemViewHolder) viewHolder).name;
                    mLastSelectedItemTextView.setSelected(true);
                }
                // Uses the same focus guard as the category listener, so the category list follows
                // the grid only when the user moves within the grid.
                if (mItemRecyclerView.hasFocus()) {
                    int catePosi = mSubjectItemData.get(position).getCategoryIndex();
                    if (catePosi != mCategoryRecyclerView.getSelectedAdapterPosition()) {
                        mCategoryRecyclerView.setSelectedAdapterPosition(catePosi);
                    }
                }
            }

            public void onNothingSelected(TclRecyclerView recyclerView) {
                if (mLastSelectedItemTextView != null) {
                    mLastSelectedItemTextView.setSelected(false);
                }
            }
        });

        mItemRecyclerView.setOnItemClickListener((tclRecyclerView, itemView, position, itemId) -> {
                    // Plays the shrink animation on the frame and on the item view only when a
                    // view is supplied. The resource is opened either way.
                    if (itemView != null) {
                        AnimationUtil.startShrinkAnim(mItemRecyclerView.getSelectedRectView(), itemView.itemView);
                    }
                    onClickView(mSubjectItemData.get(position).getSubjectResourceBean());
                }
        );
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        // Key down shows the pressed frame drawable and key up restores the normal one. Events for
        // other keys and actions leave the frame unchanged, and every event still goes to super.
        if (null != mItemRecyclerView && null != mItemRecyclerView.getSelectedRectView()) {
            if ((ev.getKeyCode() == KeyEvent.KEYCODE_ENTER || ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)
                    && ev.getAction() == KeyEvent.ACTION_UP) {
                mItemRecyclerView.getSelectedRectView().setBackgroundDrawable(
                        ResourceManager.getInstance().getDrawable(R.drawable.hpnew_rect_bg_selector));
            } else if ((ev.getKeyCode() == KeyEvent.KEYCODE_ENTER || ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)
                    && ev.getAction() == KeyEvent.ACTION_DOWN) {
                mItemRecyclerView.getSelectedRectView().setBackgroundDrawable(
                        ResourceManager.getInstance().getDrawable(R.drawable.hpnew_rect_down_bg_selector));
            }
        }
        return super.dispatchKeyEvent(ev);
    }

    @Override
    protected void handlerfinishload(Message msg) {
        // The order matters here: initData must fill both lists before the adapters receive them,
        // and the animation runs only after both adapters have been told that their data changed.
        initData();
        mCategoryAdapter.setSubjectData(mSubjectCategoryData);
        mCategoryAdapter.notifyDataSetChanged();
        mItemAdapter.setSubjectData(mSubjectItemData);
        mItemAdapter.notifyDataSetChanged();
        mItemRecyclerView.showInitAnimator();
    }

    public void onClickView(SubjectResourceBean bean) {
        // A null bean is ignored. Any exception thrown by the click handling is written to the log
        // and not propagated, so a failed launch leaves the screen running.
        if (null == bean) {
            return;
        }
        try {
            Log.d(TAG, "mBean.getResId()=" + bean.getResId());
            doItemOnClick(bean, "launcher_subject_hotplay");
        } catch (Exception e) {
            Logger.d(TAG, Logger.getStackTraceString(e, 5));
        }
    }

}
