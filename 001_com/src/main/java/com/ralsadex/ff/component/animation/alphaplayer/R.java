package com.ralsadex.ff.component.animation.alphaplayer;

public final class R {

    public static final class drawable {
        public static final int tu = 2131232342;

        private drawable() {
        }
    }

    public static final class string {
        public static final int app_name = 2131951701;

        private string() {
        }
    }

    private R() {
    }
}
