package com.ralsadex.cyberui.sceneguide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ralsadex.component.arch.annotation.Component;
import com.ralsadex.component.arch.core.IComponent;

import java.util.List;

/**
 * 场景提示 消息API
 */
@Component(impl = "com.ralsadex.cyberui.sceneguide.SceneGuideApiImpl",
        initiatorName = "com.ralsadex.cyberui:sceneguide",
        initiatorDependsOn = "com.ralsadex.cyberui:middleware")
public interface SceneGuideApi extends IComponent {
    /**
     * 场景消息提示(展示固定场景)
     *
     * @param context
     * @param channelId:对应信息流的红点
     */
    void showGuide(Context context, int channelId);

    /**
     * 判断当前应用是否存在提示窗
     */
    boolean guideIsShowing();

    /**
     * 执行请求服务器接口，更新本地信息流数据，与红点提示
     */
    void loadSceneGuideFormSever();

    /**
     * 不使用场景提示（自定义提示场景）
     *
     * @param context
     * @param action
     */
    void showGuideAction(Context context, ISceneGuideAction action);

    /**
     * 不使用场景提示(自定义图片提示)
     *
     * @param context
     * @param drawables
     */
    void showGuideAction(Context context, List<Drawable> drawables);

    /**
     * 重置指定事件的提示动作
     *
     * @param channelId
     */
    void resetAction(int channelId);

    /**
     * 向提示组件，外部更新数据，触发提示
     *
     * @param channelId
     * @param dataSourceId
     */
    void resetAction(int channelId, int dataSourceId);

    /**
     * 关闭场景提示
     */
    void dismiss();

    /**
     * 点击图标进入主页面，记录标志位
     */
    void clearMainFlag();

    /**
     * 按场景触发提示
     *
     * @param context
     * @param eventType
     * @param sceneType
     * @param dataSourceId
     */
    void showGuideScene(Context context, int eventType, int sceneType, int dataSourceId);
    /**
     * The implementation returns the one shared SceneStateManager. Listeners added through it are
     * the same ones MainActionImpl and TabActionImpl add and remove, keyed by event type: 1 for
     * main page, 2 for tab.
     */
    SceneStateListenerApi getSceneStateListenerApi();
}
