package com.q1.sdk.pay;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static int btn_on_cancel = 2131297070;
        public static int btn_on_next = 2131297071;

        public static int tv_hint = 2131296721;
    }

    public static final class layout {
        private layout() {
        }

        public static int q1_sdk_dialog_base_pay = 2131493122;
    }
}
