/*
 * Supplies VerticalItemView cells for a multi-column list of SubjectResourceBean items and pads
 * the data with one extra row of blank entries. The constructor appends numColumns empty beans to
 * the caller's list, and getView hides exactly those trailing positions. For example, 7 beans and
 * 3 columns give a count of 10, with positions 7 to 9 drawn invisible.
 */
package com.ralsadex.subject.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.cyberui.subject.base.data.adapter.SubjectAdapter;
import com.ralsadex.cyberui.subject.base.data.entity.SubjectResourceBean;
import com.ralsadex.subject.view.VerticalItemView;

import java.util.List;

public class VerticalSubjectAdapter extends SubjectAdapter{

    private static final String TAG = "SUB.V.adapter";
    /**
     * This is the caller's own list object, so the padding added in the constructor also grows the
     * caller's list.
     */
    private List<SubjectResourceBean> mSubjectResourceLists = null;

    /**
     * The number of padding beans appended, and the number of trailing positions that getView
     * hides.
     */
    private int numColumns = 0;

    public VerticalSubjectAdapter(Context context, List<SubjectResourceBean> subjectResourceList, int numColumns) {
        super(context);
        mSubjectResourceLists = subjectResourceList;
        this.numColumns = numColumns;
        //pad the list with one extra row of empty elements
        int size = this.numColumns;
        for(int idx = 0; idx < size; ++idx){
            mSubjectResourceLists.add(new SubjectResourceBean());
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VerticalItemView itemView;
        // A recycled view is reused by casting, so this adapter expects every convertView to be a
        // VerticalItemView.
        if (convertView == null) {
            itemView = new VerticalItemView(mContext);
        } else {
            itemView = (VerticalItemView) convertView;
        }
        Log.d(TAG, "pos:"+position+"count:"+getCount()+"numCol:"+numColumns);
        // Padding positions skip initData and only hide the view. With count 10 and numColumns 3,
        // positions 7, 8 and 9 return here.
        if(position < getCount() && position >= getCount() - numColumns){
            itemView.setVisibility(View.INVISIBLE);
            return itemView;
        }
        itemView.initData(mSubjectResourceLists.get(position).getTitle(), mSubjectResourceLists.get(position).getUrl(),
                mSubjectResourceLists.get(position).getCornerImageUrl());
        // Visibility has to be reset because a recycled view may last have been hidden as padding.
        itemView.setVisibility(View.VISIBLE);
        return itemView;
    }

    @Override
    public int getCount() {
        // The count includes the padding row.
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
