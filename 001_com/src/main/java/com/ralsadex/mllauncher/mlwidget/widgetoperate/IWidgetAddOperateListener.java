/*
 * Callback telling whether adding a component's widget succeeded, with a reason code.
 */
package com.ralsadex.mllauncher.mlwidget.widgetoperate;

import com.ralsadex.mllauncher.mlcommon.data.dto.Component;

public interface IWidgetAddOperateListener {
    void onOperateResult(boolean result, Component component, int reason);
}
