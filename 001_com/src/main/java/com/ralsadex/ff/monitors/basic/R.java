package com.ralsadex.ff.monitors.basic;

public final class R {

    private R() {
    }

}
