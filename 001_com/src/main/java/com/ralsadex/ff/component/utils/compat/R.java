package com.ralsadex.ff.component.utils.compat;

public final class R {

    private R() {
    }

}
