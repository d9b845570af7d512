/*
 * Refreshes live data and reloads the selected tab's columns, doing nothing until the UI's pager
 * manager exists.
 */
package com.ralsadex.cyberui;

class CyberUIColumnsRefreshRunnable implements Runnable {
    final CyberUI ui;

    CyberUIColumnsRefreshRunnable(CyberUI ui) {
        this.ui = ui;
    }

    @Override
    public void run() {
        if (ui.mFragmentPagerManager != null) {
            ui.notifyRealTimeRequest();
            ui.mModel.PullColumnsData(ui.mHostActivity.getApplicationContext(), ui.mFragmentPagerManager.getSelectionTabId(), false);
        }
    }
}
