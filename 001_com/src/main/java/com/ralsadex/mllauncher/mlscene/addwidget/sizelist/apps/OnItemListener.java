/*
 * Callback receiving the ApplicationInfo of a clicked app item.
 */
package com.ralsadex.mllauncher.mlscene.addwidget.sizelist.apps;

import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo;

public interface OnItemListener {
    void onClick(ApplicationInfo applicationInfo);
}
