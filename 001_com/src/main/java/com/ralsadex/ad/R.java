package com.ralsadex.ad;

public final class R {
    private R() {}

    public static final class string {

        public static final int click_event_jump_error = 2131951758;

        private string() {}
    }

}
