/*
 * Sorts map entries by Integer value, largest first: compare returns second minus first, so value
 * 9 sorts before value 3.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import java.util.Comparator;
import java.util.Map;

class EntryValueComparator implements Comparator<Map.Entry<String, Integer>> {
    final PlayerWrapper player;
    EntryValueComparator(PlayerWrapper wrapper) {
        this.player = wrapper;
    }

    public int compare(Map.Entry<String, Integer> first, Map.Entry<String, Integer> second) {
        return second.getValue() - first.getValue();
    }
}
