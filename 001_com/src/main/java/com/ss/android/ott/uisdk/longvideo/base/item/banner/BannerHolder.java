/*
 * Builds its card views in code on each bind, with no layout file. The constructor makes an empty
 * horizontal row; bind clears it and adds one card per LVideoCell of the CellRef. Every card is
 * the same size, fixed by the item that creates the holder. Clicks hand the row and the cell to
 * CellJumpUtils together with the holder's presenter.
 */
package com.ss.android.ott.uisdk.longvideo.base.item.banner;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.ott.uisdk.bean.CellRef;
import com.ss.android.ott.uisdk.bean.LVideoCell;
import com.ss.android.ott.uisdk.helper.ScreenUtils;
import com.ss.android.ott.uisdk.longvideo.base.item.BaseItemHolder;
import com.ss.android.ott.uisdk.longvideo.utils.CellJumpUtils;
import com.ss.android.ott.uisdk.longvideo.utils.LVideoCellUtils;
import com.ss.android.ott.uisdk.longvideo.utils.LVideoImageBindUtils;
import com.ss.android.ott.uisdk.widget.AsyncImageView;
import com.ss.android.ott.uisdk.widget.ShadowRelativeLayout;

/**
 * A row of banner cards, one per cell of the row (a cover with its title over it). A click opens
 * the cell as the other feed cards do.
 */
public class BannerHolder extends BaseItemHolder {
    private final int cardWidth;
    private final int cardHeight;

    /**
     * The row must exist before super runs, so the static makeRow builds it from the context
     * alone; the card size is stored afterwards for bind.
     */
    BannerHolder(Context context, int cardWidth, int cardHeight) {
        super(makeRow(context));
        this.context = context;
        this.cardWidth = cardWidth;
        this.cardHeight = cardHeight;
    }

    private static LinearLayout makeRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // With clipping off, a card may draw outside the row's bounds instead of being cut at its
        // edge.
        row.setClipChildren(false);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    public void bind(final CellRef cellRef) {
        LinearLayout row = (LinearLayout) itemView;
        // Holders are recycled, so the cards of the row shown before are dropped first; a row with
        // null cells stays empty.
        row.removeAllViews();
        if (cellRef.getCells() == null) {
            return;
        }
        int gap = ScreenUtils.scaleByTwo(12f);
        for (final LVideoCell cell : cellRef.getCells()) {
            ShadowRelativeLayout card = new ShadowRelativeLayout(context);
            // Each card takes focus on its own, so key focus moves card by card within the row.
            card.setFocusable(true);
            AsyncImageView cover = new AsyncImageView(context);
            // Visible behind the cover until the image loads, or when it loads nothing.
            cover.setBackgroundColor(0xFF34495E);
            card.addView(cover, new ViewGroup.LayoutParams(cardWidth, cardHeight));
            LVideoImageBindUtils.bindCoverDefault(cell, cover, 1, 1, cardWidth, cardHeight);
            TextView title = new TextView(context);
            title.setText(LVideoCellUtils.getTitleOrEmptyDefault(cell));
            title.setTextColor(0xFFFFFFFF);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleByTwo(16f));
            title.setBackgroundColor(0x99000000);
            title.setGravity(Gravity.CENTER_VERTICAL);
            // Half the card gap of padding on each side keeps the text off the card's edges.
            title.setPadding(gap / 2, 0, gap / 2, 0);
            title.setSingleLine();
            android.widget.RelativeLayout.LayoutParams titleParams = new android.widget.RelativeLayout.LayoutParams(cardWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Pushes the title down so it covers the bottom 30 (scaled) of the cover. This holds
            // because the single-line title is no taller than that strip.
            titleParams.topMargin = cardHeight - ScreenUtils.scaleByTwo(30f);
            card.addView(title, titleParams);
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the presenter field when clicked, not when bound, so a presenter set
                    // later by setPresenter is the one used.
                    CellJumpUtils.INSTANCE.jump(cellRef, cell, context, presenter);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cardWidth, cardHeight);
            // Every card, the last one too, gets the gap on its right.
            params.rightMargin = gap;
            row.addView(card, params);
        }
    }
}
