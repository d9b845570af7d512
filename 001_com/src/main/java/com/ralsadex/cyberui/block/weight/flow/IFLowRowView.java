package com.ralsadex.cyberui.block.weight.flow;

import android.view.View;

import com.ralsadex.cyberui.block.IVoiceCornerView;

import java.util.List;

/**
 * Contract for a flow row view, covering binding, focus lookup by column index, exposure and click
 * reporting, and lifecycle, network and voice corner callbacks.
 */
public interface IFLowRowView {

    /**
     * 根据索引查找返回item
     * @param index 索引
     */
    View findColumnFocus(int index);

    /**
     * 获取所有水印View
     * @return corner list
     */
    List<IVoiceCornerView> getAllCornerViews();



    /**
     * 绑定数据
     *
     * @param itemViewData
     */
    void bind(Object itemViewData);

    /**
     * 取消数据绑定
     */
    void unBind();

    /**
     * 埋点
     */
    void reportFlowExposed();
    /**
     * Click counterpart of reportFlowItemFocused; it receives the clicked view.
     */
    void reportFlowItemClick(View view);
    /**
     * 焦点改变时候回调
     * @param view
     */
    void reportFlowItemFocused(View view);

    /**
     * 存储数据曝光去重逻辑
     *
     * @param isResetList
     */
    void removeExposed(boolean isResetList);

    /**
     * Activity 生命周期回调
     *
     * @param isVisible
     */
    void onActivityVisible(boolean isVisible);

    /**
     * 网络状态改变回调
     * @param isConnected  网络连接状态
     */
    void onNetworkChanged(boolean isConnected);

    /**
     * column 是否完全显示
     */
    boolean isFullVisible();
    /**
     * show voice corner view
     * @param show
     */
    void showVoiceCorner(boolean show);
}
