package com.tencent.ktsdk.library;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int kttv_vipcharge_bg_video_progress_bar_comm = 2131231579;

        public static final int kttv_vipcharge_bg_video_progress_bar_layout_comm = 2131231580;

        private drawable() {

        }

    }

    public static final class id {
        public static final int kttv_vipcharge_base_error_extra_text = 2131428062;

        public static final int kttv_vipcharge_base_error_text = 2131428063;

        public static final int kttv_vipcharge_base_preparing_progress_bar = 2131428064;

        public static final int network_error_tips = 2131428341;

        public static final int webview_container = 2131428976;

        private id() {

        }

    }

    public static final class layout {
        public static final int kttv_vipcharge_layout_charge_activity = 2131624102;

        public static final int kttv_vipcharge_layout_network_tips = 2131624103;

        private layout() {

        }

    }

    public static final class style {
        public static final int kttv_vipcharge_video_webview_loading_progress_bar = 2132018285;

        private style() {

        }

    }

}
