package com.q1.sdk.pay.platform.google;

public final class R {
    private R() {
    }

    public static final class array {
        private array() {
        }

        public static int google_play_inapp = 2130903042;

        public static int google_play_subs = 2130903043;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int drawable_recycler_bg = 2131231267;

    }

    public static final class id {
        private id() {
        }

        public static int btn_on_next = 2131297071;
        public static int btn_on_cancel = 2131297070;

        public static int listview = 2131297212;
        public static int progress_bar = 2131297262;
        public static int list_item = 2131296507;

        public static int btn_confirm = 2131297065;

        public static int title_view = 2131296712;
        public static int tv_hint = 2131296721;

        public static int tv_order = 2131297391;
        public static int tv_retry = 2131297395;

        public static int tv_title = 2131296741;
        public static int tv_products = 2131297392;
        public static int retry_ll = 2131297269;
        public static int ll_order = 2131297213;
        public static int tv_service = 2131297396;
        public static int tv_time = 2131297397;
    }

    public static final class layout {
        private layout() {
        }

        public static int item_for_custom_spinner = 2131493100;

        public static int q1_sdk_google_pay_tip = 2131493127;

        public static int dialog_google_points = 2131493090;
        public static int dialog_google_out_app = 2131493089;

        public static int q1_sdk_layout_title = 2131492954;
        public static int q1_sdk_dialog_hint = 2131493124;
        public static int q1_sdk_dialog_retry_loading = 2131493125;

        public static int q1_user_layout_order_history = 2131493133;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int icon_back_black = 2131623955;
        public static int icon_user_center_gary_back = 2131623956;
    }

    public static final class string {
        private string() {
        }

        public static int Q1_BC_GOOGLE_POINTS_PRODUCT_END = 2131755023;
    }
}
