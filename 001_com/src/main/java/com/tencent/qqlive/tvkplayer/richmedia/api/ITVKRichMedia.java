package com.tencent.qqlive.tvkplayer.richmedia.api;

import com.tencent.qqlive.tvkplayer.plugin.ITVKPluginBase;
import com.tencent.qqlive.tvkplayer.richmedia.objects.RichMediaResult;

/** The rich media of the playing video (its smart speed index), asked for when its info arrives. */
public interface ITVKRichMedia extends ITVKPluginBase {
    void setOnRichMediaResultListener(RichMediaResultListener listener);

    void release();

    interface RichMediaResultListener {
        void onRichMediaResult(RichMediaResult result);
    }
}
