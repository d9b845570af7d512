/*
 * Feeds a grid of subject tiles from a list of SubjectResourceBean. The constructor adds numColumn
 * blank beans to the list it is given, so the caller's list grows. getView then hides those
 * trailing positions, so an invisible row follows the last real row.
 */
package com.ralsadex.subject.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.cyberui.subject.base.data.adapter.SubjectAdapter;
import com.ralsadex.cyberui.subject.base.data.entity.SubjectResourceBean;
import com.ralsadex.subject.view.MoreCategorySubjectItemView;

import java.util.List;

public class MoreCategorySubjectAdapter extends SubjectAdapter {
    private static final String TAG = "SUB.moreCat.adapter";
	private List<SubjectResourceBean> mSubjectResourceLists = null;
	private int numColumns = 0;    
	public MoreCategorySubjectAdapter(Context context,List<SubjectResourceBean> lists, int numColumn) {
		super(context);
		mSubjectResourceLists = lists;		
		numColumns = numColumn;
		// Pad the last row with placeholder items that are shown invisible
		for (int i = 0; i < numColumn; i++) {
			mSubjectResourceLists.add(new SubjectResourceBean());
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MoreCategorySubjectItemView view;
		if (convertView == null) {
			view = new MoreCategorySubjectItemView(mContext);
		} else {
			view = (MoreCategorySubjectItemView) convertView;
		}
        Log.d(TAG, "pos:" + position + " count:" + getCount() + " numCol:" + numColumns);
        // The last numColumns positions are the blank padding. For example, 5 items and 3 columns
        // give a count of 8, so positions 5 to 7 are hidden and never bound with initData.
        if (position < getCount() && position >= (getCount() - numColumns)) {
            view.setVisibility(View.INVISIBLE);
        } else {
            // Real items are bound by title, image url and corner url. They are then made visible
            // again in case a recycled view had been hidden.
            view.initData(mSubjectResourceLists.get(position).getTitle(), mSubjectResourceLists.get(position).getUrl(),
                    mSubjectResourceLists.get(position).getCornerImageUrl());
            view.setVisibility(View.VISIBLE);
        }
		return view;
	}

	@Override
	public int getCount() {
		return mSubjectResourceLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mSubjectResourceLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
