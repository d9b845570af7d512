/*
 * Each check treats null and zero length alike, so callers can skip a separate null test;
 * isNotEmpty exists only for collections.
 */
package com.ralsadex.cyberui.recents.util;

import java.util.Collection;
import java.util.Map;

/** Emptiness checks of lists, maps and arrays, null counting as empty. */
public class ArrayUtils {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * int[] needs its own overload because a primitive array is not an Object[].
     */
    public static boolean isEmpty(int[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
