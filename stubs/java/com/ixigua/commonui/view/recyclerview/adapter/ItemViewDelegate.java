package com.ixigua.commonui.view.recyclerview.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.ixigua.commonui.view.recyclerview.template.ItemTemplate;
import com.ixigua.commonui.view.recyclerview.viewtype.ViewTypeGenerator;

import java.util.concurrent.atomic.AtomicInteger;

/** Stand-in for the ixigua item delegate: an item template for data T and holders VH. */
public abstract class ItemViewDelegate<T, VH extends RecyclerView.ViewHolder> implements ItemTemplate {
    protected static final AtomicInteger viewTypeCounter = ViewTypeGenerator.counter;
}
