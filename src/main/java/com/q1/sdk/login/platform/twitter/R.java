package com.q1.sdk.login.platform.twitter;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static int iv_back = 0x7f0900ea;
        public static int iv_close = 0x7f0900eb;
        public static int iv_reflash = 0x7f0900ec;
        public static int iv_web = 0x7f0900ed;
        public static int rl_bar = 0x7f09016e;
    }

    public static final class layout {
        private layout() {
        }

        public static int q1_sdk_activity_twitter_login = 0x7f0c0100;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int q1_sdk_icon_back_left = 0x7f0e0006;
        public static int q1_sdk_icon_close_white = 0x7f0e0008;
        public static int q1_sdk_icon_refresh = 0x7f0e000c;
    }

    public static final class string {
        private string() {
        }

        public static int Q1_BC_TWITTER_CLIENT_ID = 0x7f1002f9;
        public static int Q1_BC_TWITTER_CONSUMER_KEY = 0x7f1002fa;
        public static int Q1_BC_TWITTER_CONSUMER_SECRET = 0x7f1002fb;
    }

    public static final class style {
        private style() {
        }

        public static int AppTheme = 0x7f1101dd;
        public static int AppTheme_TranslucentTheme = 0x7f1101de;
    }
}
