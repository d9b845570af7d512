package com.ralsadex.cyberui.downloadplatform;

import android.content.Context;

import com.ralsadex.component.arch.annotation.Component;
import com.ralsadex.component.arch.core.IComponent;

import java.util.List;

/**
 * 说明: 第三方发起下载请求，内部使用T2的框架进行下载
 */
@Component(
        impl = "com.ralsadex.cyberui.downloadplatform.DownloadPlatformApiImpl",
        /*
         * 由于是launcher case 的下载平台，它的实例化发生在另外一个工程middleware，这就需要将 downloadplatform 设置一个依赖
         * middleware，否则实例化会错误
         */
        initiatorName = "com.ralsadex.cyberui:downloadplatform",
        initiatorDependsOn = "com.ralsadex.cyberui:middleware"
)
public interface DownloadPlatformApi extends IComponent {

    /**
     * 说明：
     * 初始化 context,如果是MediaInfoActivity 这个页面获取的话
     * 需要主动传递进去
     *
     * @param context : 如果根据 appPackageName 找不到对应的 context 时，就使用这个 context
     */
    void initSimpleDownloadView(Context context, String packageName);

    /**
     * 说明：
     * 初始化 context,如果是MediaInfoActivity 这个页面获取的话
     * 需要主动传递进去
     *
     * @param context : 如果根据 appPackageName 找不到对应的 context 时，就使用这个 context
     */
    void initContext(Context context, String packageName);

    /**
     * 说明：
     *
     * initFullInfoDownloadView(Context,String)
     * 完整模式展示 MediaInfoActivity时，
     * 需要调用这个方法进行一些数据初始化，防止
     * startDownLoadAndShowDialog(AppInfo)
     * NullPointException
     *
     * @param context : 当前的 context，就是 activity/application
     */
    void initFullInfoDownloadView(Context context, String packageName);

    /**
     * 说明：
     * 从第三方获取点播平台的数据，开始开启下载请求
     * 这个方法必须要在 startDownLoadAndShowDialog(String) 前
     * 去调用，整个下载进行中不允许出现这个方法
     *
     * @param appName : 点播平台 的 appName
     * @param packageName : 点播平台 的 packageName
     * @param fileSize : 点播平台 的 fileSize
     * @param appCurrentVersionId : 点播平台 的 appCurrentVersionId
     * @param appId : 点播平台 的 appId
     * @param supportDeviceType : 点播平台 的 supportDeviceType
     * @param isImmersivePanelEntry : 点播平台 的 isImmersivePanelEntry
     */
    void initDownloadCommonParams(String appName,
                                  String packageName,
                                  String fileSize,
                                  int appCurrentVersionId,
                                  int appId,
                                  int supportDeviceType,
                                  boolean isImmersivePanelEntry);

    /**
     * 说明：
     * 设置 T2 下载平台返回的安装结果回调
     *
     * @param listener : 就是下载平台的下载回调的监听
     */
    void setDownloadCallBackListener(IDownloadPlatformResultListener listener, String packageName);

    /**
     * 说明：
     * 设置 T2 下载平台返回的下载进度回调
     *
     * @param callBack : ,T2 下载进度条回调
     */
    void setProgressCallBackListener(DownloadProgressCallBack callBack, String packageName);

    /**
     * 说明：
     * minilauncher 下载回调
     *
     * @param listener : ,minilauncher 下载回调
     */
    void setMiniLauncherDownloadCallbackListener(MiniLauncherDownloadCallback listener, String packageName);

    /**
     * 说明：
     * 设置 Dialog 状态通知监听，将 Dialog 的状态返回到分发方
     *
     * @param listener : ,Dialog 状态回调
     */
    void setDownloadDialogStateListener(DownloadDialogStateListener listener, String packageName);

    /**
     * 说明：
     * 设置 FullInfo 模式的下载请求
     *
     * @param mediaInfoBean : info bean 中需要设置 NewView
     */
    void initDownloadFullParams(MediaInfoBean mediaInfoBean, String packageName);

    /**
     * 说明：
     * 从第三方获取点播平台的数据，开始开启下载请求
     * 这个方法必须要在初始化之后调用，例如
     * initSimpleDownloadView() | initFullInfoDownloadView()
     *
     * @param packageName :,包名
     */
    void startDownLoadAndShowDialog(String packageName);

    /**
     * 说明：
     * 查询商店上的app信息，提供给桌面
     *
     * @param context : ,上下文
     * @param pkgNames :, 多包名集合
     */
    void queryAppInfo(Context context, List<String> pkgNames, QueryAppInfoCallback appCallback);

    /**
     * 说明：
     * 查询 T2  内部存储，是否有这个应用
     *
     * @param packageName : ,包名
     */
    boolean queryAppIsInstalling(String packageName);

    /**
     * 说明：
     * 清除 T2 平台的内部缓存
     *
     * @param context : ,上下文
     */
    void clearT2PlatformBuffer(Context context);

    /**
     * 说明：
     * 清除 T2 平台的内部缓存
     *
     * @param context : ,上下文
     */
    void clearT2PlatformBufferByWarmBoot(Context context);

    /**
     * 说明：
     * 从T2获取media info request info
     *
     * vid：视频ID
     * licenceId：授权id
     * resId：数字ID
     * resSource：数字源id
     */
    MediaInfoBean getMediaInfoRequestInfo(String vid, String licenceId, String resId, String resSource);

}
