/*
 * Checks whether a map is empty without failing on null; a null map counts as empty.
 */
package com.ralsadex.ff.component.utils.common;

import java.util.Map;

public final class MapUtils {

    private MapUtils() {
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
