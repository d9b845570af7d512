/*
 * Shows a vertical list of label categories and reports category changes to the ILeftOperate
 * passed to the constructor. On the first onStart it builds the list, pushes the current category
 * through postThreadRunnable and selects position 0. Clicks and voiceSelect only move the list's
 * selected position. The selection listener compares that position with mCurDataPosition, which
 * the host can also set through onDataDisplay, to decide which callback to fire. setViewColor
 * keeps the last highlighted holder and text view so their styling can be undone on the next
 * selection.
 */
package com.ralsadex.subject.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.cyberui.core.base.widget.view.recyclerview.OnItemClickListener;
import com.ralsadex.cyberui.core.base.widget.view.recyclerview.OnItemSelectedListener;
import com.ralsadex.cyberui.core.base.widget.view.recyclerview.TclRecyclerView;
import com.ralsadex.cyberui.middleware.util.ColorUtil;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.subject.R;
import com.ralsadex.subject.data.adapter.SortRecyclerAdapter;
import com.ralsadex.subject.data.entity.LabelCategoryAdapterBean;
import com.ralsadex.subject.helper.IChangeLeft;
import com.ralsadex.subject.helper.ILeftOperate;
import com.ralsadex.uicompat.TCLTextView;

import java.util.ArrayList;

public class SortLeftFragment extends Fragment implements IChangeLeft {

	private final String TAG = "SUB.label.left";
	private TCLTextView mLastTextView;
	private ArrayList<LabelCategoryAdapterBean> mList = null;
	private ILeftOperate mOperate;
	/**
	 * Starts below every valid adapter position (0 and up), so the first comparison in
	 * postThreadRunnable or the selection listener takes the "changed" branch unless the host has
	 * set a position first.
	 */
	public int mCurDataPosition = -2;
	private SortRecyclerAdapter.ItemViewHolder mLastHolder;
	private ViewGroup mView;
	/**
	 * Set to false after the first onStart, so later onStart calls keep the existing list and
	 * selection instead of rebuilding them.
	 */
	private boolean mIsFirst = true;
	private TclRecyclerView mRecyclerView;

	/**
	 * mList is indexed directly with selected positions, so it needs an entry for every adapter
	 * position, including 0 on the first start.
	 */
	public SortLeftFragment(ArrayList<LabelCategoryAdapterBean> mSortItems,
			ILeftOperate operate) {
		this.mList = mSortItems;
		this.mOperate = operate;
	}

	public SortLeftFragment() {
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, " SortLeftFragment onCreate()---");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.d(TAG, "onSaveInstanceState.");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.v(TAG, " SortLeftFragment onCreateView()---");
		mView = (ViewGroup) inflater.inflate(R.layout.subject_left_fragment,
				container, false);
		return mView;
	}

	@Override
	public void onStart() {
		Log.v(TAG, " SortLeftFragment onStart()--- ");
		super.onStart();
		// initSortRecycView must come first, because initUI reads the selected position from
		// mRecyclerView; initUI also runs before position 0 is selected below.
		if (mIsFirst) {
			initSortRecycView();
			initUI();
			mRecyclerView.setSelectedAdapterPosition(0);
			mIsFirst = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e(TAG, " SortLeftFragment onResume()---");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.e(TAG, " SortLeftFragment onPause()---");
	}

	@Override
	public void onStop() {
		Log.e(TAG, " SortLeftFragment onStop() -------");
		super.onStop();
	}

	@Override
	public void onDestroy() {
		Log.v(TAG, "SortLeftFragment onDestroy()-------");
		int[] xyLocation = new int[2];
		mRecyclerView.getLocationInWindow(xyLocation);
		Log.e(TAG, " BOTTOM!! == left :" + (mRecyclerView.getHeight() + xyLocation[1]));
		super.onDestroy();
	}

	private void initUI() {
		Log.v(TAG, " initUI() ");
		postThreadRunnable();
	}

	private void postThreadRunnable() {
		Log.e(TAG, " postThreadRunnable mRecyclerView :" + mRecyclerView);
		// Reports pos to onAnimationComplete, then either re-fires the filter when pos is already
		// current or sends the new bean and records pos. Example: with mCurDataPosition still -2
		// and pos 0, onSelectedSingleFilter gets bean 0 and mCurDataPosition becomes 0.
		int pos = mRecyclerView.getSelectedAdapterPosition();
		mOperate.onAnimationComplete(pos);
		LabelCategoryAdapterBean bean = mList.get(pos);
		Log.e(TAG, "postThreadRunnable bean name = "
				+ bean.getCategoryName() + ", mCurDataPosition = " + mCurDataPosition + ", currentPos = " + pos);
		if (mCurDataPosition == pos) {
			mOperate.onFilterClicked();
		} else {
			mOperate.onSelectedSingleFilter(bean);
			Log.e(TAG, "DBG: mIsFirst:" + mIsFirst + " position:" + pos + " mCurDataPosition:" + mCurDataPosition );
			mCurDataPosition = pos;
		}
	}

	private void initSortRecycView() {
		Log.v(TAG, " initListView() ");
		initSortRecycParams();
		SortRecyclerAdapter adapter = new SortRecyclerAdapter(mList, this);
		mRecyclerView.setAdapter(adapter);
		Log.e(TAG,
				"mRecyclerView.isFocusable == " + mRecyclerView.isFocusable());
		mRecyclerView.setOnItemClickListener(mSortRecycItemClickListener);
		mRecyclerView.setOnItemSelectedListener(mSortRecycSelectedListener);
	}

	private void initSortRecycParams() {
		Log.v(TAG, " initSortRecycParams() ");
		LinearLayoutManager layoutManager = new LinearLayoutManager(
				getActivity());
		layoutManager.setOrientation(RecyclerView.VERTICAL);
		// mView comes from onCreateView, so this lookup relies on onStart running after the view
		// is created; every other mRecyclerView use depends on this assignment.
		mRecyclerView = mView.findViewById(R.id.recycler_view_gl);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setSelectedFlyTime(150);
		// FOCUS_BEFORE_DESCENDANTS lets the list itself take focus before its item views are
		// offered it.
		mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		mRecyclerView.setSelectedFlyInterpolator(new DecelerateInterpolator());
		mRecyclerView.setIsRollWithElastic(true);
		mRecyclerView.setEnableRebound(true);
	}

	OnItemSelectedListener mSortRecycSelectedListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(TclRecyclerView parent, RecyclerView.ViewHolder viewHolder, int position, long id,
				Rect previouslySelectedRect) {
			Log.e(TAG, "ListRecyclerView positon = " + position
					+ ",mCurDataPosition == " + mCurDataPosition);
			// Skips styling and callbacks when the fragment is not attached to an activity.
			if(!isAdded()){
				Log.e(TAG,"OnItemSelectedListener, not added!");
				return;
			}
			setViewColor(viewHolder);
			LabelCategoryAdapterBean bean = mList.get(position);
			Log.e(TAG, "mSortRecycSelectedListener bean.name:" + bean.getCategoryName());
			// Example: moving from 2 to 3 sends bean 3 through onSelectedSingleFilter; a repeated
			// selection of 3 only calls onDataNotNeedChange. In both cases the position is
			// recorded below.
			if (position == mCurDataPosition) {
				mOperate.onDataNotNeedChange();
			} else {
				mOperate.onSelectedSingleFilter(bean);
			}
			mCurDataPosition = position;
		}

		@Override
		public void onNothingSelected(TclRecyclerView parent) {
			Log.v(TAG, " onNothingSelected() ");
			if (mLastTextView != null) {
				mLastTextView.setTextColor(ResourceManager.getInstance().getColor(R.color.color_00000000));
			}
		}
	};

	private void setViewColor(RecyclerView.ViewHolder viewHolder) {
		// Resets the previous text to normal size, color and END ellipsis before styling the new
		// item, and does so even when viewHolder is null, so no item stays highlighted.
		if (null != mLastTextView) {
			mLastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36.0F);
			mLastTextView.setTextColor(mLastTextView.getResources().getColor(R.color.normal_text_color));
			mLastTextView.setEllipsize(TextUtils.TruncateAt.END);
		}
		if (viewHolder == null) {
			return;
		}
		// Shrinks the previously scaled holder so only one item is enlarged at a time.
		if (null != mLastHolder) {
			mLastHolder.normalScale();
		}
		SortRecyclerAdapter.ItemViewHolder oldHolder =
				(SortRecyclerAdapter.ItemViewHolder) viewHolder;
		mLastHolder = oldHolder;
		mLastHolder.focusScale();
		ViewGroup llSortItem = (ViewGroup) viewHolder.itemView;
		TCLTextView sortItemText = llSortItem.findViewById(R.id.sort_item_text);
		View sortItemBg = llSortItem.findViewById(R.id.root_allcellsglowlayout);
		// With focus, the item gets the focus text color, one background and keeps its enlarged
		// scale. Without focus, it gets dimmed text, a different background and its scale is reset
		// right away.
		if(mRecyclerView.hasFocus()){
			sortItemText.setTextColor(ColorUtil.getCompatTextFocusColor(
					ResourceManager.getInstance().getColor(R.color.color_00000000)));
			sortItemBg.setBackgroundResource(2131100480);
		} else {
			sortItemText.setTextColor(ResourceManager.getInstance().getColor(R.color.white_80_transparent));
			sortItemBg.setBackgroundResource(2131099701);
			oldHolder.normalScale();
		}
		sortItemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36.0F);
		// A TextView scrolls MARQUEE text only while it is selected, so both calls are needed for
		// long names to scroll.
		sortItemText.setSelected(true);
		sortItemText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		mLastTextView = sortItemText;
	}

	@Override
	public void setFocusView() {
	}

	@Override
	public void onDataDisplay(int position) {
		Log.e(TAG, " tracer7 position = " + position);
		mCurDataPosition = position;
	}

	OnItemClickListener mSortRecycItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(TclRecyclerView parent,
				RecyclerView.ViewHolder viewHolder, int position, long id) {
			Log.v(TAG, " sortRecycClicked, position== " + position);
			if(!isAdded()){
				Log.e(TAG,"OnItemClickListener, not added!");
				return;
			}
			Log.e(TAG, "DBG: -----1");
			// A click on another item only moves the selection, and the selection listener does
			// the data work. A click on the current item re-fires the filter and clears its text
			// color.
			if (mRecyclerView.getSelectedAdapterPosition() != position) {
				mRecyclerView.setSelectedAdapterPosition(position);
			} else {
				mOperate.onFilterClicked();
				if(mLastTextView != null){
					mLastTextView.setTextColor(ResourceManager.getInstance().getColor(R.color.color_00000000));
				}
			}
		}
	};

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		Log.e(TAG, "finalize() --- ");
	}

	public void voiceSelect(int pos) {
		// Only moves the selection when pos differs from the current one.
		if(mRecyclerView.getSelectedAdapterPosition() != pos){
			mRecyclerView.setSelectedAdapterPosition(pos);
		}
	}

	public int getSelectedPos(){
		// Needs mRecyclerView, which exists only after the first onStart.
		return mRecyclerView.getSelectedAdapterPosition();
	}
}
