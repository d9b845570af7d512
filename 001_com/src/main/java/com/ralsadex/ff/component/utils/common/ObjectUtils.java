/*
 * Checks run in order: text, collection, map, then array, each judged by its length or isEmpty.
 */
package com.ralsadex.ff.component.utils.common;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/** Emptiness of any value: null, an empty text, collection, map or array. */
public final class ObjectUtils {

    private ObjectUtils() {
    }

    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        // Any other object, such as an Integer, is never empty; Array.getLength also covers
        // primitive arrays such as int[].
        return obj.getClass().isArray() && Array.getLength(obj) == 0;
    }
}
