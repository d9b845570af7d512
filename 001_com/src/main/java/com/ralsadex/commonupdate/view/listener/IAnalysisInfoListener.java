package com.ralsadex.commonupdate.view.listener;

/**
 * What the update plan asks the screen to do once it is checked.
 */
public interface IAnalysisInfoListener {
    void certifyMd5Fail(int errorType);

    void noEnoughMemory(int errorType);

    void showUpdateDialog(boolean isInstall, String updateInfo);

    void startSilenceUpdate();
}
