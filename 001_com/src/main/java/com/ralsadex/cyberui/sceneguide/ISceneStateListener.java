/*
 * Callback run when a scene state machine step finishes.
 */
package com.ralsadex.cyberui.sceneguide;

public interface ISceneStateListener {

    /**
     * 场景状态机 结束处理
     */
    void onFinish();

}
