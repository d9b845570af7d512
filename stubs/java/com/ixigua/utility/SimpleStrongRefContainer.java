package com.ixigua.utility;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the ixigua utility SimpleStrongRefContainer: keeps objects strongly reachable. */
public class SimpleStrongRefContainer {
    private final List<Object> refs = new ArrayList<>();

    public synchronized void putToStrongRef(Object o) {
        if (o != null && !refs.contains(o)) {
            refs.add(o);
        }
    }
}
