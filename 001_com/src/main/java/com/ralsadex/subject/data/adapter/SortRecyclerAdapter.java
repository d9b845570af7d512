/*
 * Binds a list of category beans to rows that each show a category name, and lets a caller switch
 * a glow effect on or off for a row through its view holder. Rows are inflated from
 * category_list_item. Each holder keeps the host fragment and the adapter position it was last
 * bound to. setList can replace the list reference, and the item count follows whatever list is
 * current.
 */
package com.ralsadex.subject.data.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout;
import com.ralsadex.subject.R;
import com.ralsadex.subject.data.entity.LabelCategoryAdapterBean;
import com.ralsadex.subject.fragment.SortLeftFragment;
import com.ralsadex.uicompat.TCLTextView;

import java.util.List;

/**
 * 左侧分类名称适配器
 */
public class SortRecyclerAdapter extends RecyclerView.Adapter<SortRecyclerAdapter.ItemViewHolder> {
    public final String TAG = "SUB.label.sort.adapter";
    private final SortLeftFragment mHostFragment;
    private List<LabelCategoryAdapterBean> mList;

    public SortRecyclerAdapter(List<LabelCategoryAdapterBean> list,SortLeftFragment fragment){

        mList = list;
        mHostFragment = fragment;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.category_list_item, null);
        return new ItemViewHolder(view,mHostFragment);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder itemViewHolder, int position) {
        Log.i(TAG, " position = " + position);
        itemViewHolder.sortName.setText( mList.get(position).getCategoryName());
        // Stores the bound position in the holder so code that holds the holder can map it back to
        // a list entry. The value is overwritten whenever the holder is reused for another row.
        itemViewHolder.position = position;

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the adapter can be built before any data exists.
        return mList == null ? 0 : mList.size();
    }

    public static  class  ItemViewHolder extends RecyclerView.ViewHolder {

        private final  AllCellsGlowLayout allCellsGlowLayout;
        private final  TCLTextView sortName;
        int position;
        SortLeftFragment mFragment;

        public ItemViewHolder(View itemView,SortLeftFragment fragment) {
            super(itemView);
            allCellsGlowLayout = itemView.findViewById(R.id.root_allcellsglowlayout);
            sortName = itemView.findViewById(R.id.sort_item_text);
            mFragment = fragment;
        }


        public void normalScale() {
            // Both toggles skip the call when findViewById returned null, which happens when the
            // row layout has no view with the glow id.
            if (allCellsGlowLayout != null) {
                allCellsGlowLayout.focusChange(false);
            }
        }

        public  void focusScale(){
            if (allCellsGlowLayout != null) {
                allCellsGlowLayout.focusChange(true);
            }
        }



    }
    public void setList(List<LabelCategoryAdapterBean> list){
        // This only swaps the reference. The rows change on screen after the caller notifies the
        // adapter of the change.
        mList = list;

    }


}
