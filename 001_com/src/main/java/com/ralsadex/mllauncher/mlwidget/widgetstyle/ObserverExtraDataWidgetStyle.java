/*
 * Adds LiveData delivery on top of the extra-data card base. On attach, it creates a
 * WidgetPresenter for this view and observes the presenter's card info LiveData with the lifecycle
 * owner; on detach, it removes that observer. Each change is posted to the view's queue and passed
 * to handleExtraData, subject to the recycled and disabled checks.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.ralsadex.mllauncher.mlwidget.widgetstyle.presenter.WidgetPresenter;

/**
 * 提供数据观察和轮训刷新数据功能的卡片样式基类
 * 主要解决，加载额外数据：以livedata的形式观察，同时提供给子类，一个统一的卡片加载数据，做更新的机制
 */
public abstract class ObserverExtraDataWidgetStyle<T> extends BaseExtraDataWidgetStyle implements Observer {
    /**
     * Lets a disabled card still take its first delivery; cleared once handleExtraData has run.
     */
    private boolean firstLoadData = true;
    protected WidgetPresenter widgetPresenter;

    public ObserverExtraDataWidgetStyle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 处理数据加载完成后的，数据更新现实工作
     */
    public abstract void handleExtraData(Object t);

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (lifecycleOwner == null) return;
        // A new presenter is made on every attach and replaces the one from the previous attach.
        widgetPresenter = new WidgetPresenter(this, lifecycleOwner);
        widgetPresenter.getCardInfoBean().observe(lifecycleOwner, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (widgetPresenter != null) {
            widgetPresenter.getCardInfoBean().removeObserver(this);
        }
    }

    /**
     * 数据加载完成，回调接口，提供给用户显示数据
     */
    @Override
    public void onChanged(Object t) {
        // Posting moves the handling onto the view's queue, after any work already waiting there.
        post(() -> {
            try {
                /*
                 *@description 添加判断（当卡片被禁用且卡片第一次加载数据的情况下不过滤）
                 */
                if (!recycled && (!isDisable || firstLoadData)) {
                    handleExtraData(t);
                    firstLoadData = false;
                }
            }catch(Exception e){
                // Exceptions from handleExtraData are printed and swallowed, so firstLoadData
                // stays true when the first attempt throws.
                e.printStackTrace();
            }
        });
    }
}
