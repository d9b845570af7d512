package com.ralsadex.cyberui.sceneguide;

import java.util.List;

/**
 * 场景状态机信息流管理
 */
public interface SceneStateListenerApi {

    /**
     * 添加状态机 监听
     *
     * @param eventType
     * @param listener
     */
    void addListener(int eventType, ISceneStateListener listener);

    /**
     * 状态机监听去除,然后判断是否需要执行下一个场景状态
     *
     * @param eventType
     * @param listener
     */
    void removeListener(int eventType, ISceneStateListener listener);

    /**
     * 清理监听器
     * @param eventType
     */
    void clearEvent(int eventType);

    /**
     * 获取监听列表
     *
     * @param eventType
     */
    List<ISceneStateListener> getSceneStateListeners(int eventType);

    /**
     * 执行下一个动作
     *
     * @param eventType
     */
    void notifyFinish(int eventType);

}
