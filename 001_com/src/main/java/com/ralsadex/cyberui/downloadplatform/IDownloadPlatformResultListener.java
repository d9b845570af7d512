package com.ralsadex.cyberui.downloadplatform;

/**
 * 说明：
 * 监听第三方点播的下载安装的进度回调，很多下载后的事件监听需要实现这个方法
 *
 */
public interface IDownloadPlatformResultListener {

    /**
     * 说明：
     * 下载成功，p2p状态为【安装成功】
     *
     * @param errCode : 0 代表成功
     * @param reason :，安装成功的原因说明
     */
    void downloadSuccess(int errCode, String reason);

    /**
     * 说明：
     * 下载失败，p2p状态为【失败】，直接从 onEvent(int,String) 方法
     * 透传出来的，其他平台自己从errCode 进行检查是否需要处理
     *
     * @param errCode : 错误码
     * @param reason :: 错误原因说明
     */
    void downloadFailed(int errCode, String appName, String reason);

    /**
     * 这里需要保存一下，防止第三方 全量下载时候传进来 反而空指针，如果都不传就是实例化失败
     */
    String FAILED_REASON_PARAMS_CONTEXT                 =   "传递参数context == null";

    /**
     * Fixed reason texts for downloadFailed; this one covers no supported platform being able to
     * download.
     */
    String FAILED_REASON_DOWNLOAD_PLATFORM              =   "支持平台均无法实现下载能力,未知异常";

    /**
     * Used when creating the download platform instance fails.
     */
    String FAILED_REASON_DOWNLOAD_EXCEPTION             =   "实例化下载平台异常";

}
