package com.ss.android.ott.uisdk.widget.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.ott.uisdk.helper.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of the player's control panel: one title a row; the selected tab's content view is
 * shown and the others hidden.
 */
public class TabAdapter extends RecyclerView.Adapter<Holder> {
    private final Context context;
    private final RecyclerView recyclerView;
    private final List<String> names = new ArrayList<>();
    private final List<View> views = new ArrayList<>();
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
        showSelected();
    }

    /** The kind of video the tabs are for (1 short, 2 long). */
    public void setVideoType(int type) {
        videoType = type;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        showSelected();
    }

    /** Selects the tab at index when there is one, and scrolls to it. */
    public void updateSelection(int index, int type) {
        videoType = type;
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
                v.setVisibility(i == selectedIndex ? View.VISIBLE : View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView tv = new TextView(context);
        tv.setFocusable(true);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleByTwo(20f));
        int pad = ScreenUtils.scaleByTwo(10f);
        tv.setPadding(pad * 2, pad, pad * 2, pad);
        return new Holder(tv);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TextView tv = (TextView) holder.itemView;
        tv.setText(names.get(position));
        tv.setActivated(position == selectedIndex);
        tv.setTextColor(position == selectedIndex ? 0xFFFFFFFF : 0x99FFFFFF);
    }

    @Override
    public int getItemCount() {
        return names.size();
    }
}
