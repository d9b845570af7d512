/*
 * Leanback Presenter that creates a SingleImmersionItemView for each grid cell, handing each one
 * the helper given to the constructor. It binds BlockResourceBean items into that view and calls
 * onUnBind when the holder is unbound.
 */
package com.ralsadex.cyberui.displayblockview.block.immmersion.presenter;

import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import com.ralsadex.cyberui.displayblockview.block.immmersion.action.ImmersionBlockViewHelper;
import com.ralsadex.cyberui.displayblockview.block.immmersion.view.SingleImmersionItemView;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;

/**
 * 共同Grid block的presenter
 */
public class ImmersionGridBlockPresenter extends Presenter {

    /**
     * Shared by every item view this presenter creates, so they all read the same BlockBean and
     * send clicks to the same ImmersionBlockView.
     */
    private ImmersionBlockViewHelper mImmersionBlockViewHelper;

    public ImmersionGridBlockPresenter(ImmersionBlockViewHelper helper) {
        this.mImmersionBlockViewHelper = helper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new BlockGridViewHolder(new SingleImmersionItemView(parent.getContext(),mImmersionBlockViewHelper));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object o) {
        // Items of any other type are skipped, and the view keeps whatever it last showed.
        if (o instanceof BlockResourceBean) {
            BlockResourceBean bean = (BlockResourceBean) o;
            ((SingleImmersionItemView) viewHolder.view).onBind(bean);
        }
    }

    /**
     * The unchecked cast holds because onCreateViewHolder only produces holders wrapping
     * SingleImmersionItemView.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ((SingleImmersionItemView) viewHolder.view).onUnBind();
    }

    private static class BlockGridViewHolder extends ViewHolder {
        public BlockGridViewHolder(View v) {
            super(v);
        }
    }

}
