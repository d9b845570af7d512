package com.ralsadex.multimodemanager.sdk;

public final class R {

    private R() {
    }

    public static final class attr {

        private attr() {
        }

        public static final int tcl_multi_mode_bg_bottom_frame = 2130970046;

        public static final int tcl_multi_mode_bg_center_frame = 2130970047;

        public static final int tcl_multi_mode_bg_mode_change_page = 2130970048;

        public static final int tcl_multi_mode_icon_state = 2130970049;
    }

    public static final class string {

        private string() {
        }

        public static final int change_mode = 2131951738;

        public static final int mode_control = 2131952277;

        public static final int mode_host = 2131952278;

        public static final int mode_port = 2131952279;

        public static final int mode_scheme = 2131952280;

        public static final int mode_uid = 2131952283;

        public static final int src_mode = 2131952486;

    }
}
