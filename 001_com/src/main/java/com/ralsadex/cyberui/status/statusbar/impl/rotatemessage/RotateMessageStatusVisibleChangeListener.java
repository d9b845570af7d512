package com.ralsadex.cyberui.status.statusbar.impl.rotatemessage;

/**
 * Single-method callback taking one boolean; its meaning is given on visibleChange.
 */
public interface RotateMessageStatusVisibleChangeListener {
    /**
     * 消息是否有更新。
     * @param isVisible true 有更新。false不展示
     */
    void visibleChange(boolean isVisible);
}
