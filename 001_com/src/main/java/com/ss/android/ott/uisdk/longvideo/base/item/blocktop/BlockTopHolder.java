/*
 * Holder for a block's title row. The constructor finds the title view and applies the font, plus
 * an optional size and bottom margin from LongVideoConfig, and bindBlock sets the title text from
 * the block.
 */
package com.ss.android.ott.uisdk.longvideo.base.item.blocktop;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.ott.uisdk.bean.CellRef;
import com.ss.android.ott.uisdk.longvideo.LongVideoConfig;
import com.ss.android.ott.uisdk.longvideo.base.item.BaseItemHolder;
import com.ss.android.ott.uisdk.longvideo.base.item.ItemPresenter;
import com.ss.android.ott.uisdkadapter.R;

/**
 * @business_source: 每一个block的标题
 */
public class BlockTopHolder extends BaseItemHolder {

    private TextView title;
    private CellRef block;

    BlockTopHolder(Context context, View view) {
        super(view);
        this.context = context;
        initViews();
    }

    private void initViews() {
        title = itemView.findViewById(R.id.block_top_title);


        // Any failure while creating or applying the typeface is swallowed, so the title keeps its
        // layout font.
        try{
            Typeface typeface=Typeface.create("SourceHanSerifCN-Heavy", Typeface.NORMAL);
            title.setTypeface(typeface);
        }catch (Throwable e){}

        // Zero or negative config values leave the layout's own size and margin untouched.
        if (LongVideoConfig.blockTitleTextSize > 0) {
            title.setTextSize(LongVideoConfig.blockTitleTextSize);
        }

        if (LongVideoConfig.blockTitleBottomMargin > 0) {
            // The existing layout params are copied into a RelativeLayout one so that only the
            // bottom margin changes.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(itemView.getLayoutParams());
            lp.bottomMargin = LongVideoConfig.blockTitleBottomMargin;
            itemView.setLayoutParams(lp);
        }
    }

    @Override
    public void setPresenter(ItemPresenter presenter) {
        super.setPresenter(presenter);
    }


    public void bindBlock(CellRef block) {
        this.block = block;
        // When the row has no block, the previous text stays, which on a recycled holder is an
        // earlier block's title.
        if (block.getBlock() != null) {
            title.setText(block.getBlock().getTitle());
        }
    }
}
