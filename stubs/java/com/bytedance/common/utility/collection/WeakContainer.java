package com.bytedance.common.utility.collection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** Stand-in for ByteDance's WeakContainer: a set that holds its items weakly. */
public class WeakContainer<T> implements Iterable<T> {
    private final Map<T, Boolean> items = Collections.synchronizedMap(new WeakHashMap<T, Boolean>());

    public void add(T t) {
        if (t != null) {
            items.put(t, Boolean.TRUE);
        }
    }

    public boolean contains(T t) {
        return t != null && items.containsKey(t);
    }

    public void remove(T t) {
        items.remove(t);
    }

    /** Iterates over a copy, so items may be added or removed meanwhile. */
    @Override
    public Iterator<T> iterator() {
        List<T> copy;
        synchronized (items) {
            copy = new ArrayList<>(items.keySet());
        }
        return copy.iterator();
    }
}
