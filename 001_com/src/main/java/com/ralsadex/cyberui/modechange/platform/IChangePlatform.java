package com.ralsadex.cyberui.modechange.platform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralsadex.cyberui.modechange.ModeStateManagerApi;

/**
 * Platform-specific entry points for switching modes. Each implementation decides whether a switch
 * goes through a processor or the system ModeManager.
 */
public interface IChangePlatform {

    /**
     * 改變 APP 的 tabhost 模式 后  ，接收模式改变广播消息 ，并且发送 sendTemplateBroadcast() 模板更新通知
     *
     * @param context       上下文
     * @param modeIntent    mode intent
     * @param updateDelayed update Delayed
     */
    void modeChangeReceiver(Context context, Intent modeIntent, boolean updateDelayed);

    /**
     * 改变 当前 模式
     *
     * @param modeName        模式名称
     * @param context         context
     * @param isGuideChange   指定 是否 需要 隐士弹窗提醒
     * @param sourcePackageId source app package id
     * @param sourceId        source id
     */
    void changeModeService(String modeName, Context context, boolean isGuideChange, String sourcePackageId, String sourceId);


    /**
     * change ModeFromExternal
     *
     * @param context             上下文
     * @param intent              intent
     * @param savedInstanceState  savedInstanceState
     * @return {@code true}: 已处理外部模式切换请求<br>{@code false}: 未处理或处理异常
     */
    boolean changeModeFromExternal(Context context, Intent intent, Bundle savedInstanceState);


    /**
     *
     * @return {@link ModeStateManagerApi}
     */
    ModeStateManagerApi getModeStateManagerApi();
}
