package com.q1.sdk.plugins.platform.unbind;

public final class R {
    private R() {}

    public static final class color {

        public static int color_93641b=2131099989;
        public static int color_4f=2131099731;
        public static int color_6fb=2131099986;
        public static int color_b1=2131099996;
        public static int color_e91=2131100006;
        public static int color_ed4=2131100010;
        public static int color_f2=2131100015;
        public static int color_f47=2131100016;
        public static int color_eb3=2131100009;
        public static int color_f5=2131100017;
        public static int color_d15=2131100003;
        public static int color_f8ffc7=2131100018;
        public static int color_e94=2131100007;
        public static int color_ee9610=2131100012;
        public static int color_d4=2131100004;

        private color() {}

        public static int transparent=2131099887;
        public static int white=2131099903;
        public static int color_FF000000=2131099995;
        public static int color_cf=2131100002;
        public static int color_9e=2131099992;
        public static int color_9d=2131099991;
        public static int color_5a=2131099984;
        public static int color_55=2131099983;
        public static int color_5d=2131099985;
        public static int color_ff5=2131100019;
        public static int color_50c=2131099982;
    }

    public static final class drawable {

        public static int textview_border=2131231320;

        private drawable() {}
    }


    public static final class id {
        private id() {}
        public static int fl_leave_window=2131297162;
        public static int iv_close=2131296491;
        public static int iv_leave=2131297197;
        public static int btn=2131297060;
        public static int btn_list=2131297068;
        public static int log=2131297222;
        public static int clean_btn=2131297091;
        public static int log_lis=2131297223;
        public static int log_title=2131297224;
        public static int float_view=2131297164;
        public static int tv_userid=2131297401;
        public static int tv_uuid=2131297402;
        public static int btn_title=2131297074;
        public static int tv_allfun=2131297370;
        public static int tv_google=2131297374;
        public static int tv_facebook=2131297373;
        public static int tv_twitter=2131297400;
        public static int tv_huawei=2131297376;
    }

    public static final class layout {

        public static int q1_user_float_leave_window=2131493132;
        public static int unbind_dialog=2131493138;
        public static int base_fun_layout=2131493076;
        public static int fun_demo_activity=2131493097;

        private layout() {}
    }

    public static final class mipmap {

        public static int bc_common_icon_floatball=2131623952;
        public static int q1_sdk_icon_close=2131623943;

        private mipmap() {}
    }

    public static final class string {

        public static int log_title=2131756095;
        public static int btn_title=2131755910;
        public static int line_title=2131756094;

        private string() {}
    }

}
