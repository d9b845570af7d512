/*
 * Feeds a RecyclerView with one text row per HPCategoryAdapterBean, showing the category name cut
 * off with an ellipsis when it doesn't fit. The list is set by reference through setSubjectData,
 * counted in getItemCount and read by position in onBindViewHolder, which also tags each row view
 * with its bean.
 */
package com.ralsadex.subject.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.subject.R;
import com.ralsadex.subject.entity.HPCategoryAdapterBean;
import com.ralsadex.uicompat.TCLTextView;

import java.util.ArrayList;

public class HPCategoryAdapter extends RecyclerView.Adapter<HPCategoryAdapter.HPCategoryViewHolder>{

    private  ArrayList<HPCategoryAdapterBean> mHpDataList;

    /**
     * Only swaps the reference and does not notify the RecyclerView, so the caller must trigger a
     * refresh after calling it.
     */
    public void setSubjectData(ArrayList<HPCategoryAdapterBean> mList) {
        mHpDataList = mList;
    }

    @Override
    public int getItemCount() {
        return mHpDataList == null ? 0 : mHpDataList.size();
    }

    @NonNull
    @Override
    public HPCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout params on the layout's root element are not
        // applied to the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hpnew_category, null);

        return new HPCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HPCategoryViewHolder holder, int position) {
        // Tagging the row view with its bean lets code that has only the view get the bean back
        // through getTag.
        holder.itemView.setTag(mHpDataList.get(position));

        holder.name.setText(mHpDataList.get(position).getCategoryName());
        holder.name.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onViewRecycled(@NonNull HPCategoryViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull HPCategoryViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull HPCategoryViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    public class HPCategoryViewHolder extends RecyclerView.ViewHolder {
        public TCLTextView name;


        public HPCategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.mCategoryTextView);
        }
    }
}
