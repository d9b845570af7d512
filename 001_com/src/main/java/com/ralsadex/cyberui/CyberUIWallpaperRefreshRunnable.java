/*
 * In single-tab mode, re-applies the wallpaper of the first page's tab, looked up by its main-key
 * tab name. It needs both the pager adapter and the pager manager to be set. It does nothing when
 * the mode is not single-tab or when the first page bean or its name is null.
 */
package com.ralsadex.cyberui;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.modechange.ModeChangeApi;
import com.ralsadex.cyberui.templatedata.templatebean.NavigationTabBean;

class CyberUIWallpaperRefreshRunnable implements Runnable {
    final CyberUI ui;

    CyberUIWallpaperRefreshRunnable(CyberUI ui) {
        this.ui = ui;
    }

    @Override
    public void run() {
        try {
            Logger.v("cyber.CyberUI", "will set bg again.");
            if (ui.mPagerAdapter != null) {
                if (ui.mFragmentPagerManager != null) {
                    // 单分类模式下
                    if (CA.of(ModeChangeApi.class).getModeStateManagerApi().isSingleTabMode()) {
                        // 刷新第一个分类的背景
                        NavigationTabBean bean = ui.mPagerAdapter.getFirstPageBean();
                        if (bean != null) {
                            String tabName = bean.getMainKeyTabName();
                            if (tabName != null)  {
                                Logger.v("cyber.CyberUI", "will set bg again. name=" + tabName);
                                ui.setTabWallPaper(tabName);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is logged with its stack trace and not rethrown, so the runnable never
            // throws to whatever runs it.
            Logger.e("cyber.CyberUI", Logger.getStackTraceString(e));
        }
    }
}
