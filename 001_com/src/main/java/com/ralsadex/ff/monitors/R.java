package com.ralsadex.ff.monitors;

public final class R {

    private R() {
    }

}
