/*
 * One-shot layout listener. On the first global layout after it is added, it removes itself and
 * gives focus to the grid's first child when one is laid out; a null grid or observer only logs.
 */
package com.ralsadex.cyberui;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.leanback.widget.VerticalGridView;

import com.ralsadex.cyberui.middleware.util.Logger;

class CyberUIGridLayoutFocusListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CyberUI ui;
    final VerticalGridView verticalGridView;
    final ViewTreeObserver viewTreeObserver;

    CyberUIGridLayoutFocusListener(CyberUI ui, VerticalGridView verticalGridView, ViewTreeObserver viewTreeObserver) {
        this.ui = ui;
        this.verticalGridView = verticalGridView;
        this.viewTreeObserver = viewTreeObserver;
    }

    @Override
    public void onGlobalLayout() {
        if (verticalGridView == null || viewTreeObserver == null) {
            Logger.d("cyber.CyberUI", "verticalGridView == null || viewTreeObserver == null");
            return;
        }
        // Removing the listener first makes the focus move happen once, so later layouts do not
        // pull focus back to the first item.
        viewTreeObserver.removeOnGlobalLayoutListener(this);
        Logger.d("cyber.CyberUI", "dismissLoading onGlobalLayout");

        View view = verticalGridView.getChildAt(0);
        if (view != null) {
            view.requestFocus();
        }
    }
}
