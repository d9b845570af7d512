package com.ralsadex.ff.monitors.io;

public final class R {

    private R() {
    }

}
