/*
 * Starts an app download through DownloadPlatformApi and opens the target UI on success, using one
 * of two dialogs: a simple one, or a full one that shows a poster, title and brief fetched from
 * the media-info request. downloadWithFullWindow races that request, run on the IO pool, against a
 * delayed timeout task, and whichever reaches the UI thread first wins. The shared
 * hasStartDownFull flag lets only the first of them start a dialog. createMediaInfo builds the
 * request parameters that the full path needs.
 */
package com.ralsadex.cyberui.apputil.core.util;

import android.content.Context;
import android.text.TextUtils;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.apputil.core.data.entity.ReqMediaInfo;
import com.ralsadex.cyberui.downloadplatform.DownloadPlatformApi;
import com.ralsadex.cyberui.downloadplatform.IDownloadPlatformResultListener;
import com.ralsadex.cyberui.downloadplatform.MediaInfoBean;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.thread.NamedRunnable;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean;
import com.ralsadex.cyberui.templatedata.templatebean.ColumnsBlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.ResourceBean;
import com.ralsadex.cyberui.templatedata.util.OpenApplication;
import com.ralsadex.ff.component.utils.common.StringUtils;

public class AppBlockDownloadManager {

    private final String TAG = AppBlockDownloadManager.class.getSimpleName();
    /**
     * Set by whichever of the timeout task or the media-info result runs first on the UI thread;
     * the other then does nothing. Nothing in this class sets it back to false.
     */
    private volatile boolean hasStartDownFull = false;  //防止 timeout先开启 简易下载 后面又开启全部信息下载

    /**
     * 简易下载
     */
    public void downloadWithSimpleWindow(final Context mContext, final String mPackageName, final String resourceName, final BlockActionBean mActionBean, final String fromPackageName) {
        // The view is initialised, then the common params, then the listener, and only then is the
        // dialog started. mActionBean.getResource() must be non-null, because it is read both here
        // and later in the success callback.
        Logger.d(TAG, "startDownload_simple");
        CA.of(DownloadPlatformApi.class).initSimpleDownloadView(mContext, mPackageName);
        //下载模块初始化需要的参数
        CA.of(DownloadPlatformApi.class).initDownloadCommonParams(mPackageName, resourceName, fromPackageName, mActionBean.getResource().getId(), mActionBean.getResource().getIntegrate_upgrade_flag(), mActionBean.getResource().getDownloadType(), false);
        //设置下载回调
        CA.of(DownloadPlatformApi.class).setDownloadCallBackListener(new IDownloadPlatformResultListener() {
            @Override
            public void downloadSuccess(int code, String msg) {
                // On success the target UI is opened for the same resource that supplied the
                // download params.
                OpenApplication.openTargetUI(mContext, mPackageName, fromPackageName, mActionBean.getResource());
            }

            // A failed download is ignored, so no fallback or retry follows.
            @Override
            public void downloadFailed(int errCode, String appName, String reason) {

            }
        }, mPackageName);
        CA.of(DownloadPlatformApi.class).startDownLoadAndShowDialog(mPackageName);
    }

    /**
     * 全部信息下载
     */
    public void downloadWithFullWindow(final Context context, final String packageName, final String resourceName, final BlockActionBean actionBean, final String fromPackageName, final ReqMediaInfo info) {
        // Returns at once, because the work is posted to the IO pool.
        getFullDownloadMediaInfo(context, packageName, resourceName, actionBean, fromPackageName,info);
    }

    /**
     * 获取全部信息
     */
    private void getFullDownloadMediaInfo(final Context mContext, final String mPackageName, final String resourceName,
                                          final BlockActionBean mActionBean, final String fromPackageName, final ReqMediaInfo mediaInfo) {
        ThreadUtils.post2IoThreadPool(new NamedRunnable("get_mediainfo") {
            @Override
            protected void execute() {
                //超时进入简易下载
                ThreadUtils.post2DelayThreadPool(new NamedRunnable("delay_wait") {
                    // The timer is posted from inside the IO task, so the delay counts from when
                    // that task starts. It is posted before the request, so the simple window
                    // still opens if the request blocks or throws.
                    @Override
                    protected void execute() {
                        Logger.d(TAG, "getMedia_timeout");
                        ThreadUtils.post2UI(() -> {
                            // Both this check and the one on the result path run in UI-thread
                            // posts, so the check and the set are not interleaved with each other.
                            if (!hasStartDownFull) {
                                hasStartDownFull = true;
                                downloadWithSimpleWindow(mContext, mPackageName, resourceName, mActionBean, fromPackageName);
                            }
                        });
                    }
                }, 1000);
                // This is a blocking call, which is why it runs on the IO pool. mediaInfo must be
                // non-null here.
                MediaInfoBean mediaInfoRequestInfo = CA.of(DownloadPlatformApi.class).getMediaInfoRequestInfo(mediaInfo.getVid(), mediaInfo.getLicenceId(), mediaInfo.getResId(), mediaInfo.getResSource());
                // 切换到主线程
                ThreadUtils.post2UI(() -> {
                    // If the timeout already started the simple download, a late result is
                    // dropped.
                    if (!hasStartDownFull) {
                        hasStartDownFull = true;
                        // Any missing field falls back to the simple window, since the full dialog
                        // needs all three. For example, a result with a title and poster but an
                        // empty brief takes the simple path.
                        if (mediaInfoRequestInfo == null || TextUtils.isEmpty(mediaInfoRequestInfo.getBrief()) || TextUtils.isEmpty(mediaInfoRequestInfo.getPoster()) || TextUtils.isEmpty(mediaInfoRequestInfo.getTitle())) {
                            Logger.d(TAG, "mediaInfoRequestInfo empty");
                            downloadWithSimpleWindow(mContext, mPackageName, resourceName, mActionBean, fromPackageName);
                        } else {
                            startFullDownload(mContext, mPackageName, resourceName, mActionBean, fromPackageName, mediaInfoRequestInfo);
                        }
                    }

                });
            }
        });
    }

    /**
     * 全部信息下载
     */
    private void startFullDownload(final Context mContext, final String mPackageName, final String resourceName,
                                   final BlockActionBean mActionBean, final String fromPackageName,
                                   final MediaInfoBean mediaInfoBean) {
        // This matches the simple path, plus the full view and the media bean passed in first.
        Logger.d(TAG, "startDownload_full");
        CA.of(DownloadPlatformApi.class).initFullInfoDownloadView(mContext, mPackageName);
        //传入海报、片名、简介
        CA.of(DownloadPlatformApi.class).initDownloadFullParams(mediaInfoBean, mPackageName);
        //下载模块初始化需要的参数
        CA.of(DownloadPlatformApi.class).initDownloadCommonParams(mPackageName, resourceName, fromPackageName, mActionBean.getResource().getId(), mActionBean.getResource().getIntegrate_upgrade_flag(), mActionBean.getResource().getDownloadType(), false);
        //初始化回调
        CA.of(DownloadPlatformApi.class).setDownloadCallBackListener(new IDownloadPlatformResultListener() {
            @Override
            public void downloadSuccess(int code, String msg) {
                OpenApplication.openTargetUI(mContext, mPackageName, fromPackageName, mActionBean.getResource());
            }

            @Override
            public void downloadFailed(int errCode, String appName, String reason) {

            }
        }, mPackageName);
        //开启下载
        CA.of(DownloadPlatformApi.class).startDownLoadAndShowDialog(mPackageName);
    }

    /**
     * Returns null when the id is 0, or when vid or licence_id is empty. In those cases the
     * full-window request cannot be built.
     */
    public ReqMediaInfo createMediaInfo(ResourceBean resourceBeanBean) {
        int id = resourceBeanBean.getId();
        // An id of 0 becomes an empty string, so it fails the check below.
        String res_id = id == 0 ? "" : id + "";
        // A null block bean also gives "waterfall". For example, id 42 in a ColumnsBlockBean gives
        // res_id "42" and res_source "column".
        String res_source = resourceBeanBean.getBlockBean() instanceof ColumnsBlockBean ? "column" : "waterfall";
        // res_source is always one of two literals, so its check never fails.
        if (!StringUtils.isEmpty(resourceBeanBean.getVid()) && !StringUtils.isEmpty(resourceBeanBean.getLicence_id()) && !StringUtils.isEmpty(res_id) && !StringUtils.isEmpty(res_source)) {
            return new ReqMediaInfo(resourceBeanBean.getVid(), resourceBeanBean.getLicence_id(), res_id, res_source);
        }
        return null;
    }
}
