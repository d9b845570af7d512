package com.ixigua.commonui.view.recyclerview.viewtype;

import java.util.concurrent.atomic.AtomicInteger;

/** Stand-in for the ixigua view type counter shared by all item templates. */
public final class ViewTypeGenerator {
    public static final AtomicInteger counter = new AtomicInteger(0);

    private ViewTypeGenerator() {
    }
}
