package com.ralsadex.ff.monitors.entry;

public final class R {

    private R() {
    }

}
