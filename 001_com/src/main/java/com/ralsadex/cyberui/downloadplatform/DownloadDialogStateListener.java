package com.ralsadex.cyberui.downloadplatform;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 说明: 资源下载 Dialog 状态监听器
 */
public interface DownloadDialogStateListener {

    /*
     * 状态说明：
     * DOWNLOAD_STATE_DOWNLOADING：正在下载时的状态, Dialog 未显示，只在通知栏显示下载信息
     * DOWNLOAD_STATE_INSTALLING：下载完成，显示安装时的状态，Dialog 未显示，已下载完成，正在安装，通知栏显示安装信息
     * DOWNLOAD_STATE_INSTALLED：安装完成，显示安装完成时的状态，Dialog 显示，通知栏清除显示信息
     */
    @Retention(RetentionPolicy.CLASS)
    @interface DownloadState {
    }

    /**
     * -1 lies outside the documented states. Values 0 to 2 follow the flow order downloading,
     * installing, installed. Keep them distinct, since show and dismiss report them as the type
     * argument.
     */
    int DOWNLOAD_STATE_UN_KNOW          = -1;
    int DOWNLOAD_STATE_DOWNLOADING      =  0;
    int DOWNLOAD_STATE_INSTALLING       =  1;
    int DOWNLOAD_STATE_INSTALLED        =  2;

    /**
     * 说明：
     * 下载请求结果返回，Dialog 显示时的监听回调
     *
     * @param packageName : 该回调得主体，Dialog 的结果通知告诉谁，通过 key，key 就是包名，使用的时候去判断一下
     * @param type : Dialog 通知类型，
     */
    void show(String packageName, @DownloadState int type);

    /**
     * 说明：
     * 用户操作 Dialog 被关闭后的回调
     *
     * @param packageName : 该回调得主体，Dialog 的结果通知告诉谁，通过 key，key 就是包名，使用的时候去判断一下
     * @param type : Dialog 通知类型，
     */
    void dismiss(String packageName, @DownloadState int type);

}
