/*
 * Callback that items and holders use to read the loading state and the channel UI configuration
 * that bind applies.
 */
package com.ss.android.ott.uisdk.longvideo.base.item;

import com.ss.android.ott.uisdk.bean.ChannelUiConf;
import com.ss.android.ott.uisdk.data.Describable2;

/**
 * @business_source: 各个item展示的代理
 */
public interface ItemPresenter extends Describable2 {
    boolean isLoading();

    ChannelUiConf getUiConf();
}
