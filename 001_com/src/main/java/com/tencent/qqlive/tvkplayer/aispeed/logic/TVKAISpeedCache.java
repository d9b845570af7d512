/*
 * Keeps each segment's SmartSpeedResult in a HashMap keyed by boxed index, with no locking of its
 * own. put replaces any earlier result stored for the same index.
 */
package com.tencent.qqlive.tvkplayer.aispeed.logic;

import com.tencent.qqlive.tvkplayer.aispeed.api.AISpeedCache;
import com.tencent.qqlive.tvkplayer.aispeed.objects.SmartSpeedResult;

import java.util.HashMap;
import java.util.Map;

/** The segments' smart speed data in memory, used on the data manager's looper only. */
class TVKAISpeedCache implements AISpeedCache {
    private final Map<Integer, SmartSpeedResult> segments = new HashMap<>();

    @Override
    public void put(int index, SmartSpeedResult result) {
        segments.put(index, result);
    }

    @Override
    public SmartSpeedResult get(int index) {
        return segments.get(index);
    }

    @Override
    public boolean containsKey(int index) {
        // Needed beside get, which returns null both for an absent index and for one stored with a
        // null result.
        return segments.containsKey(index);
    }

    @Override
    public void clear() {
        segments.clear();
    }
}
