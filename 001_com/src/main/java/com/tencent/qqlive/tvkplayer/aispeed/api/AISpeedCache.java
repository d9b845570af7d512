package com.tencent.qqlive.tvkplayer.aispeed.api;

import com.tencent.qqlive.tvkplayer.aispeed.objects.SmartSpeedResult;

/** The smart speed data of a video's segments that have arrived, by segment index. */
public interface AISpeedCache {
    void put(int index, SmartSpeedResult result);

    SmartSpeedResult get(int index);

    boolean containsKey(int index);

    void clear();
}
