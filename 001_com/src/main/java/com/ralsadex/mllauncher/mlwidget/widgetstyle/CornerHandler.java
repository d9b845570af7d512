package com.ralsadex.mllauncher.mlwidget.widgetstyle;

import com.ralsadex.mllauncher.mlwidget.Widget;

/**
 * Shows or hides a widget corner and generates an int corner value.
 */
public interface CornerHandler {
    void onShowCorner();
    void onHideCorner();
    int generateCorner(Widget widget, int spanX, int spanY, CornerOwner widgetStyle);
}
