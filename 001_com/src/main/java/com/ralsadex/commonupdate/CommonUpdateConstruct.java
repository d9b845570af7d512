/*
 * Declares the methods a presenter and a view manager exchange during an update flow: one side
 * takes update results and download or install events, the other shows dialogs, progress and error
 * states. Each interface has a setter for the other, so an implementing pair holds mutual
 * references.
 */
package com.ralsadex.commonupdate;

import android.content.Context;

import com.ralsadex.commonupdate.update.UpdateBean;
import com.ralsadex.commonupdate.update.listener.ICustomUIListener;
import com.ralsadex.commonupdate.update.listener.InstallPathCallback;
import com.ralsadex.commonupdate.view.listener.IAnalysisInfoListener;
import com.ralsadex.upgrade.sdk.updateself.UpgradeSelfCallback;

public interface CommonUpdateConstruct {
    public interface IPresenter {
        /**
         * Receives the result bean together with a listener and returns nothing, so the outcome
         * can only be reported through the callback.
         */
        void analysisInfoFromNet(UpdateBean resultBean, IAnalysisInfoListener listener);
        void setCommonUpdateViewManager(IViewManager iViewManager);

        void setUpdateSelfCallback(UpgradeSelfCallback callback);

        void startDownload(int mDownloadFlag);

        void downloadFailed(int errorCode, String from);

        void judgeForDownload(boolean isForce);

        void installFail(int errorCode, String from);

        void setCustomerListener(ICustomUIListener listener);

        void setDeviceType(String deviceType);

        void gotoShowInstalling();

        void gotoShowDownloading();

        void saveIgnoreVersion();

        void quiteAPP();

        void setInstallPathCallback(InstallPathCallback installPathCallback);

        void setIsAndroidPhone(boolean isAndroidPhone);
        void setUseDefaultUI(boolean isBoolean);
    }

    /**
     * 刷新view层
     */
    public interface IViewManager {
        /**
         * Counterpart of IPresenter.setCommonUpdateViewManager; wiring only one side leaves the
         * other without a reference.
         */
        void setCommonUpdatePresenter(IPresenter iCommonUpdatePresenter);

        void showHandlerMD5Different(int modeType);

        void sendHandlerDownloadTimeout();

        void sendHandlerDownloadFailed(boolean setDownloadFailedMessage);

        void addProgressBar();

        void setHandlerProgress(int percent);

        void gotoShowNoMemory(int memoryFlag);

        void startInstallServicesFailed(int code);

        void quiteAPPDelayed();

        void gotoShowDownloading();

        void gotoShowInstalling();

        void sendHandlerDismissDialog();

        void removeViewsForDownload();

        void sendHandlerDownloadToInstall();

        void showDialog(boolean isForceUpdate, String updateMessage);

        void showNoMemory(boolean startInstall);

        void showInstallNoMemoryToast();

        void showStartInstallToast();

        void setActivityContext(Context activityContext);

        void setOverseas(boolean isOverseas);

        void setAllowCancel(boolean allowCancel);

        void setChannelCode(String channelCode);
        /**
         * Both interfaces declare setIsAndroidPhone and the gotoShowDownloading and
         * gotoShowInstalling pair, so the same flag and screen changes can be forwarded from
         * presenter to view.
         */
        void setIsAndroidPhone(boolean isAndroidPhone);
    }
}
