/*
 * Translates download callbacks from the HTTP layer into actions on a CommonUpdatePresenter,
 * reading its context, customListener, viewManager, useDefaultUI and resultBean fields directly.
 * Each callback first notifies the custom listener if one is set, then drives the dialogs through
 * viewManager when the default UI is on. Cancel, error, timeout, low storage and install-start
 * failure each call setRelease on CommonUpdateService; a completion with enough space does not
 * call it here.
 */
package com.ralsadex.commonupdate.presenter;

import com.ralsadex.commonupdate.http.HttpEngine;
import com.ralsadex.commonupdate.http.listener.IDownloadInfoListener;
import com.ralsadex.commonupdate.update.CommonUpdateService;
import com.ralsadex.commonupdate.utils.LogHelper;

class PresenterDownloadListener implements IDownloadInfoListener {

    final CommonUpdatePresenter presenter;

    PresenterDownloadListener(CommonUpdatePresenter p) {
        presenter = p;
    }

    /*
     * 点击下载对话框；取消
     */
    @Override
    public void cancelDownloaded(int reqType, String apkPath) {
        // With reqType 2 the host app is quit and the apk is not deleted; with any other reqType
        // the file is deleted. The dialog is dismissed last in both cases.
        CommonUpdateService.getInstance(presenter.context).setRelease();

        if (presenter.customListener != null) {
            presenter.customListener.onDownloadCancel(reqType, apkPath);
        }

        if (reqType == 2) {
            presenter.quiteAPP();// 退出当前主APP
        } else {
            LogHelper.d(CommonUpdatePresenter.LOG_TAG, "cancel download, delete apk file");
            presenter.deleteApk(apkPath);
        }
        presenter.viewManager.sendHandlerDismissDialog();

    }

    /*
     * 下载完成
     */
    @Override
    public boolean downloadComplete(int reqType, String apkPath) {

        if (presenter.customListener != null) {
            presenter.customListener.onDownloadComplete(reqType, apkPath);
        }

        // 检测是否有足够的存储空间来安装应用
        if (!CommonUpdatePresenter.isDataspaceEnough(presenter.context, presenter.resultBean.getAppSize())) {
            // This branch runs when isDataspaceEnough rejects resultBean's app size. The
            // downloaded apk is deleted, the listener gets error 1016 with the service's apk path
            // rather than apkPath, and true is returned without installing.
            CommonUpdateService.getInstance(presenter.context).setRelease();

            if (presenter.customListener != null) {
                presenter.customListener.onError(1016, reqType, CommonUpdateService
                        .getInstance(presenter.context).getApkPath());
            }

            presenter.viewManager.sendHandlerDismissDialog();

            HttpEngine.getInstance().setDownloadingStatus(1);
            presenter.deleteApk(apkPath);

            // 提示存储空间不足
            if (presenter.useDefaultUI && reqType != 0) {
                // The toast is skipped for reqType 0, just as the progress bar is in
                // downloadProgress.
                presenter.viewManager.showInstallNoMemoryToast();
            }

            if (reqType == 2) {
                presenter.viewManager.quiteAPPDelayed();
            }

            return true;
        }

        if (presenter.useDefaultUI) {
            // The install dialog is updated before installApk runs, and this method returns
            // whatever installApk reports.
            CommonUpdatePresenter.updateInstallDialog(presenter, reqType);
        }

        LogHelper.d(CommonUpdatePresenter.LOG_TAG, "installApkPath->" + apkPath);
        return CommonUpdatePresenter.installApk(presenter, reqType, apkPath);
    }

    /**
     * 下载中出错
     */
    @Override
    public void downloadError(int reqType, String state, String errormsg) {
        CommonUpdateService.getInstance(presenter.context).setRelease();
        if (presenter.customListener != null) {
            presenter.customListener.onError(1010, reqType, errormsg);
        }

        // Unlike timeout and progress, the default failure handling runs for every reqType,
        // including 0, and reqType is passed on to downloadFailed.
        if (presenter.useDefaultUI) {
            presenter.downloadFailed(reqType, errormsg);
        }
    }

    /**
     * 下载中进度条刷新
     */
    @Override
    public void downloadProgress(int reqType, int depth) {
        if (presenter.customListener != null) {
            presenter.customListener.onDownloadProgress(reqType, depth);
        }

        // reqType 0 still reaches the custom listener but never moves the default progress bar.
        if (reqType != 0 && presenter.useDefaultUI) {
            presenter.viewManager.setHandlerProgress(depth);
        }
    }

    /**
     * 下载中超时
     */
    @Override
    public void downloadTimeout(int reqType, String state) {
        CommonUpdateService.getInstance(presenter.context).setRelease();

        if (presenter.customListener != null) {
            presenter.customListener.onError(1011, reqType, state);
        }

        if (reqType != 0 && presenter.useDefaultUI) {
            presenter.viewManager.sendHandlerDownloadTimeout();
        }
    }

    @Override
    public void startInstallServiceFailed(int reqType, String msg) {
        CommonUpdateService.getInstance(presenter.context).setRelease();

        if (presenter.customListener != null) {
            presenter.customListener.onError(1012, reqType, msg);
        }

        // 启动安装升级程序出错
        if (presenter.useDefaultUI) {
            presenter.viewManager.startInstallServicesFailed(reqType);
        }

        // reqType 2 leads to a delayed quit whether or not the default UI is on.
        if (reqType == 2) {
            presenter.viewManager.quiteAPPDelayed();
        }
    }

}
