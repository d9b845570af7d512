/*
 * Declares the channel component: it returns an activity name and opens the channel screen on a
 * given tab.
 */
package com.ralsadex.mlauncher.mlchannel;

import android.content.Context;

import com.ralsadex.component.arch.annotation.Component;
import com.ralsadex.component.arch.core.IComponent;

@Component(impl = "com.ralsadex.mlauncher.mlchannel.MlChannelApiImpl",
        initiatorName = "com.ralsadex.mlauncher:mlchannel")
public interface MlChannelApi extends IComponent {

    String getChannelActivityName();

    void startChannelActivity(Context context, String tabName);

}
