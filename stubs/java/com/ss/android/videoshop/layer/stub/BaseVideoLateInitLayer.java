package com.ss.android.videoshop.layer.stub;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stand-in for the video shop's late-init layer: its views are made when initLayer is called. */
public abstract class BaseVideoLateInitLayer extends BaseVideoLayer {
    @Override
    boolean isLateInit() {
        return true;
    }

    public void initLayer() {
        addViews();
    }

    /** The one-argument form of onCreateView: views and their layout params. */
    public Map<View, RelativeLayout.LayoutParams> onCreateView(Context context) {
        return null;
    }

    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context, LayoutInflater inflater) {
        Map<View, RelativeLayout.LayoutParams> made = onCreateView(context);
        if (made == null) {
            return null;
        }
        List<Pair<View, RelativeLayout.LayoutParams>> list = new ArrayList<>();
        for (Map.Entry<View, RelativeLayout.LayoutParams> e : made.entrySet()) {
            list.add(new Pair<>(e.getKey(), e.getValue()));
        }
        return list;
    }
}
