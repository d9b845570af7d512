package com.bytedance.common.utility.collection;

import java.util.Collection;

/** Stand-in for ByteDance's common utility CollectionUtils. */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }
}
