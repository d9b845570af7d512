/*
 * Treats the panel's show and hide animations like a scroll: every animation start calls
 * myOnScrollStart and every end calls myOnScrollEnd on the UI.
 */
package com.ralsadex.cyberui;

class CyberUIPanelAnimListener implements CyberUI.OnPanelAnimListener {
    final CyberUI ui;

    CyberUIPanelAnimListener(CyberUI ui) {
        this.ui = ui;
    }

    @Override
    public void onShowAnimStart() {
        ui.myOnScrollStart();
    }

    @Override
    public void onShowAnimEnd() {
        ui.myOnScrollEnd();
    }

    @Override
    public void onHideAnimStart() {
        ui.myOnScrollStart();
    }

    @Override
    public void onHideAnimEnd() {
        ui.myOnScrollEnd();
    }
}
