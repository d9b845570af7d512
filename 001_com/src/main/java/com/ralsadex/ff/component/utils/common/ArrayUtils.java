package com.ralsadex.ff.component.utils.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ArrayUtils {

    private ArrayUtils() {
    }

    /** A modifiable list of the items; empty for a null array. */
    @SafeVarargs
    public static <T> List<T> asList(T... array) {
        List<T> list = new ArrayList<>();
        if (array != null) {
            Collections.addAll(list, array);
        }
        return list;
    }
}
