/*
 * Shows one row per tab name, each a focusable title over that tab's content view, and keeps only
 * the selected tab's content visible. Names and views are paired by index, and the tab count comes
 * from names alone. Extra views are therefore never shown, and a missing view leaves a title with
 * no content. Selection changes reapply visibility through showSelected; updateSelection also
 * rebinds and scrolls, so the title colors follow.
 */
package com.ss.android.ott.uisdk.widget.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.ott.uisdk.helper.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of the player's control panel: one title a row, with the tab's content view under it;
 * the selected tab's content view is shown and the others hidden.
 */
public class TabAdapter extends RecyclerView.Adapter<Holder> {
    private final Context context;
    private final RecyclerView recyclerView;
    private final List<String> names = new ArrayList<>();
    private final List<View> views = new ArrayList<>();
    /**
     * Starts at 0 and is not range-checked in setSelectedIndex.
     */
    private int selectedIndex;
    private int videoType;

    public TabAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }

    public void setTabNames(List<String> tabNames) {
        names.clear();
        if (tabNames != null) {
            names.addAll(tabNames);
        }
        notifyDataSetChanged();
    }

    public void setViews(List<View> tabViews) {
        views.clear();
        if (tabViews != null) {
            views.addAll(tabViews);
        }
        // Visibility is applied before the rebind, so rows attach views that are already shown or
        // hidden.
        showSelected();
        notifyDataSetChanged();
    }

    /** The kind of video the tabs are for (1 short, 2 long). */
    public void setVideoType(int type) {
        videoType = type;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        // This does not notify, so title colors and activation change only at the next rebind.
        selectedIndex = index;
        showSelected();
    }

    /** Selects the tab at index when there is one, and scrolls to it. */
    public void updateSelection(int index, int type) {
        videoType = type;
        // The video type is stored even when the index is out of range and nothing else changes.
        if (index < 0 || index >= names.size()) {
            return;
        }
        setSelectedIndex(index);
        notifyDataSetChanged();
        if (recyclerView != null) {
            recyclerView.scrollToPosition(index);
        }
    }

    private void showSelected() {
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v != null) {
                // GONE rather than INVISIBLE, so hidden tabs take no space.
                v.setVisibility(i == selectedIndex ? View.VISIBLE : View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tv = new TextView(context);
        // Focusable titles let D-pad focus move between the tabs.
        tv.setFocusable(true);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleByTwo(20f));
        int pad = ScreenUtils.scaleByTwo(10f);
        tv.setPadding(pad * 2, pad, pad * 2, pad);
        row.addView(tv);
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        LinearLayout row = (LinearLayout) holder.itemView;
        TextView tv = (TextView) row.getChildAt(0);
        tv.setText(names.get(position));
        tv.setActivated(position == selectedIndex);
        // The selected title is opaque white, and the others are white at alpha 0x99.
        tv.setTextColor(position == selectedIndex ? 0xFFFFFFFF : 0x99FFFFFF);
        // A recycled row may still hold another tab's content, so everything after the title is
        // removed first.
        while (row.getChildCount() > 1) {
            row.removeViewAt(1);
        }
        View content = position < views.size() ? views.get(position) : null;
        if (content != null) {
            // The content view moves between rows as they are recycled, and a view can have only
            // one parent.
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            // At least a row of buttons high, so that an empty list can hold the focus too.
            content.setMinimumHeight(ScreenUtils.scaleByTwo(48f));
            row.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public int getItemCount() {
        return names.size();
    }
}
