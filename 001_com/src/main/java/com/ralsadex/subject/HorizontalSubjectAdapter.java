/*
 * Feeds a list of SubjectResourceBean into HorizontalItemView cells. Each holder forwards the
 * title, URL and corner URL to initData, then to ExposedViewHolder.onBind. The adapter keeps the
 * caller's list itself, so changes the caller makes to that list show up here.
 */
package com.ralsadex.subject;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.cyberui.subject.base.data.entity.SubjectResourceBean;
import com.ralsadex.cyberui.subject.expose.base.ExposedViewHolder;

import java.util.List;

public class HorizontalSubjectAdapter extends RecyclerView.Adapter<HorizontalSubjectAdapter.HorizontalHolder> {
    private final Context mContext;
    private final List<SubjectResourceBean> mSubjectResourceLists;

    public HorizontalSubjectAdapter(Context context, List<SubjectResourceBean> list) {
        mContext = context;
        mSubjectResourceLists = list;
    }

    @Override
    public HorizontalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each cell is created in code from the adapter's context. The parent and viewType are not
        // used.
        HorizontalItemView rb = new HorizontalItemView(mContext);
        return new HorizontalHolder(rb);
    }

    @Override
    public void onBindViewHolder(HorizontalHolder holder, final int position) {
        holder.bind(mSubjectResourceLists.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list is reported as having no items instead of throwing.
        return mSubjectResourceLists == null ? 0 : mSubjectResourceLists.size();
    }


    public static class HorizontalHolder extends ExposedViewHolder<SubjectResourceBean> {

        HorizontalItemView mHorizontalItemView;

        public HorizontalHolder(HorizontalItemView itemView) {
            super(itemView);
            mHorizontalItemView = itemView;
        }

        public void bind(SubjectResourceBean subjectInfo) {
            // The view is filled before super.onBind, so the item is bound to its data before the
            // base class handles it.
            mHorizontalItemView.initData(subjectInfo.getTitle(),subjectInfo.getUrl(),subjectInfo.getCornerImageUrl());
            super.onBind(subjectInfo);
        }

        public void setSelected(boolean selected) {
            // Selection is forwarded to the inner poster, not to the cell view.
            mHorizontalItemView.getPoster().setSelected(selected);
        }
    }
}
