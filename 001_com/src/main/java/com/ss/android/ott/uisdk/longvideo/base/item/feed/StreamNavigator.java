/*
 * Bounds-checked lookups into a list of StreamBean entries: each static method returns the entry
 * at, before or after an index, or null when the list is null or empty or the target index falls
 * outside it.
 */
package com.ss.android.ott.uisdk.longvideo.base.item.feed;

import android.util.Pair;

import com.ss.android.ott.uisdk.bean.StreamBean;

import java.util.List;

public class StreamNavigator {

    /**
     * Returns the neighbour together with its index so the caller can move its cursor; for
     * currentIndex 0 the computed index is -1, so the result is null.
     */
    public static Pair<Integer, StreamBean> getPreviousPair(int currentIndex, List<StreamBean> list) {
        if (list != null && list.size() > 0) {
            int previousIndex = currentIndex - 1;
            if (previousIndex >= 0 && previousIndex < list.size()) {
                return new Pair<>(previousIndex, list.get(previousIndex));
            }
        }
        return null;
    }

    public static Pair<Integer, StreamBean> getNextPair(int currentIndex, List<StreamBean> list) {
        if (list != null && list.size() > 0) {
            int nextIndex = currentIndex + 1;
            if (nextIndex >= 0 && nextIndex < list.size()) {
                return new Pair<>(nextIndex, list.get(nextIndex));
            }
        }
        return null;
    }

    /**
     * Unlike the two neighbour lookups, this returns only the entry, without its index.
     */
    public static StreamBean getStreamAt(int index, List<StreamBean> list) {
        if (list != null && list.size() > 0) {
            if (index >= 0 && index < list.size()) {
                return list.get(index);
            }
        }
        return null;
    }
}
