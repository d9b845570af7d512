/*
 * Declares the calls an immersion block view hands off: whether the animated panel is showing,
 * updating the full-visible state after focus changes, and getting, creating, resetting or hiding
 * a PIPVideoController and a click mask for a given ImmersionBlockView. It also covers the check
 * made before the immersive poster animation starts.
 */
package com.ralsadex.cyberui.displayblockview.block.immmersion.action;

import android.view.View;

import com.ralsadex.cyberui.displayblockview.block.immmersion.ImmersionBlockView;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.widget.block.PIPVideoController;

/**
 * Five methods take the ImmersionBlockView they act on; isPanelVisible,
 * updateBlockFullVisibleState and checkToStartImmersivePosterAnim take none.
 */
public interface IImmersionViewAction {

    /**
     * 动效是否正在展示中
     */
    boolean isPanelVisible();

    /**
     * 动效焦点更新后的全可见状态
     */
    void updateBlockFullVisibleState();

    /**
     * 动效view获取控制器
     */
    PIPVideoController getImmerPIPVideoView(ImmersionBlockView selfView);

    /**
     * 动效获取点击蒙层
     */
    View getImmersionMaskView(ImmersionBlockView selfView);

    /**
     * 控制器没有控制器的话，需要初始化一个
     */
    void initImmerPIPVideoView(ImmersionBlockView view, BlockBean bean);

    /**
     * 控制器初始化之后，需要重置数据
     */
    void resetImmerPIPVideoView(ImmersionBlockView view);

    /**
     * 动效启动前的判断
     */
    void checkToStartImmersivePosterAnim(boolean isDownMostBlockPriority);

    /**
     * 修改控制器的可见性
     */
    void changeImmerPIPVideoViewVisibility(ImmersionBlockView view, int visibility);
}
