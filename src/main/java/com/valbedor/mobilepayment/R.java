package com.valbedor.mobilepayment;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int cpay_loading_logo = 2131231951;
        public static final int cpface_loading_bg = 2131231952;
        public static final int good0 = 2131232103;
        public static final int good1 = 2131232104;
        public static final int good2 = 2131232105;
        public static final int good3 = 2131232106;
        public static final int ic_launcher = 2131232136;
        public static final int icon = 2131232157;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int activity_horizontal_margin = 2131165289;
        public static final int activity_vertical_margin = 2131165290;
    }

    public static final class id {
        private id() {
        }

        public static final int btn0 = 2131296404;
        public static final int guide = 2131296795;
        public static final int img_log = 2131296831;
        public static final int init_info = 2131296848;
        public static final int web_view = 2131298777;

        public static final int payBYjar = 2131297425;
        public static final int payBYapk = 2131297424;
        public static final int imageView1 = 2131296815;

    }

    public static final class layout {
        private layout() {
        }

        public final static int valbedor_initialize_main = 2131493050;
        public static final int activity_web_view = 2131493020;
        public static final int activity_mup = 2131492968;
        public static final int activity_main = 2131492962;
        public static final int entry_activity = 2131493124;
        public static final int activity_plugin_main = 2131492978;
        public static final int dialog_normal = 2131493097;
        public static final int dialog_progress = 2131493105;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int ic_launcher = 2131623950;
    }

    public static final class string {
        private string() {
        }

        public static final int menu_settings = 2131821577;
        public static final int apk = 2131820675;

        public static final int jar = 2131821372;
        public static final int mp_desk = 2131821607;

        public final static int payBYAPK = 2131821825;
        public final static int payBYJAR = 2131821826;
        public static final int back = 2131820704;
        public static final int cp_loading = 2131820875;
        public static final int app_name = 2131820676;
        public final static int entryTitle = 2131820976;

        public static final int hello_world = 2131821236;
    }

    public static final class style {
        private style() {
        }

        public static final int AppBaseTheme = 2131886124;

        public static final int AppTheme = 2131886127;
    }

}
