/*
 * Declares the calls that other modules make on the main launcher project. These cover module
 * setup, the app lifecycle, template and config data, exiting the launcher, tab and page refresh,
 * and hooks for the Tencent video SDK. The @Component annotation names MainApiImpl as the
 * implementation, under the given initiator name. The attach and detach hooks come from
 * IComponent. Config access comes in two forms: a direct getter that may return null, and a
 * callback form that also works outside the main process.
 */
package com.ralsadex.cyberui.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.ralsadex.component.arch.annotation.Component;
import com.ralsadex.component.arch.core.IComponent;
import com.ralsadex.cyber.IHomeMainActivity;

import java.io.Serializable;

/**
 * 描述:	主工程特有的部分调用
 */
@Component(
        impl = "com.ralsadex.cyberui.main.MainApiImpl",

        initiatorName = "com.ralsadex.cyberui:main"
)
public interface MainApi extends IComponent {
    /**
     * 初始化模块
     */
    public void initModule(Application application);

    /*
        注册interface宫格创建类
     */
    public void initVenusViewCreator();

    /*
        注册其他主项目之外的interface宫格创建类
     */
    public void registerOtherViewCreator(Context context);
    /**
     * Forwarded to the launcher application with the level unchanged.
     */
    void onTrimMemory(int level);
    void onTerminate();
    void onConfigurationChanged(Configuration configuration);
    boolean hasJDDeviceColunmn();
    /* 获取templateID */
    int getTemplateId();

    /* 获取模型数据 */
    Serializable getPagesContentBean();

    /* 获取模型数据管理器 */
    Object getTemporaryTemplateManager();

    /* 完全退出应用，重新启动模拟桌面 */
    void exitStartLauncher();

    /* 退出桌面框架，并关闭进程 */
    void exitLauncher();

    /*
    退出桌面框架，但不重启
     */
    void exitLauncherNoRestart();

    /* 更新模型数据 */
    void onTemplateReceiver(Context context, Intent intent);

    /* 获取主Activity当前显示的tab */
    int currentSelectedTabId(IHomeMainActivity mIHomeMainActivity);

    /**
     * True only for the launcher's own main activity type; the implementation uses an instanceof
     * check, so null gives false.
     */
    boolean isMainActivity(Activity activity);

    /*
        获取主Activity类名
     */
    String getMainActivityClassName();

    /*
     *  获取配置数据
     */
    Serializable getConfigBean();

    /*
     * 获取配置数据
     */
    void getConfigBean(ConfigLoadCallback callback);

    /* 动态控制栏目Tab的显隐 */
    void checkColumnsTabBeanAdded(boolean hasColumnBeSelected);

    /**
     * Receives a recommendation click for the given block.
     */
    void onRecommendClick(Context context, Serializable block, String addShow);

    /*
    获取版本信息(API ROOT、templateId、url)
     */
    String getShowBaseInfo();

    /**
     * Asks the given home activity to refresh the page content identified by the two ids; a null
     * activity means nothing happens.
     */
    void refreshCurrentFragmentContent(String itemContentId, String columnId, IHomeMainActivity mIHomeMainActivity);

    /**
     * True when the loaded config enables flow preview.
     */
    boolean isFlowPreviewEnable();

    /**
     * Tells the Tencent player SDK that the app came to the foreground; ignored if the SDK has no
     * player object yet.
     */
    void tencentNotifyAppToFront();

    void tencentNotifyAppToBack();

    /*
    初始化视频SDK(腾讯 UniSDK等)
     */
    void initTencentUniSDK();

    /*
        自主评测栏目管理：提供栏目点击事件监听
     */
    Object provideAutoRecoControllerClickListener(Object presenterSelector);

    /**
     * Starts loading config info from the server.
     */
    void loadCloudConfigInfo();
}
