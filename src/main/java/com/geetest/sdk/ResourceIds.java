package com.geetest.sdk;

import com.llanyu.yll.R;

/** The captcha dialogs' layouts and views. */
public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class layout {
        public static final int gt3_wait_progressdialog = R.layout.gt3_wait_progressdialog;
        public static final int gt3_success_progressdialog = R.layout.gt3_success_progressdialog;
        public static final int gt3_overtime_progressdialog = R.layout.gt3_overtime_progressdialog;
    }

    public static final class id {
        public static final int gt3_wait_ll = R.id.gt3_wait_ll;
        public static final int gt3_wait_iv = R.id.gt3_wait_iv;
        public static final int gt3_wait_tv2 = R.id.gt3_wait_tv2;
        public static final int gt3_wait_tvvv = R.id.gt3_wait_tvvv;
        public static final int gt3_wait_view1 = R.id.gt3_wait_view1;
        public static final int gt3_success_view2 = R.id.gt3_success_view2;
        public static final int gt3_success_lll = R.id.gt3_success_lll;
        public static final int gt3_success_tv1 = R.id.gt3_success_tv1;
        public static final int gt3_success_tvvv = R.id.gt3_success_tvvv;
        public static final int gt3_success_iv = R.id.gt3_success_iv;
        public static final int gt3_ot_view3 = R.id.gt3_ot_view3;
        public static final int gt3_ot_llll = R.id.gt3_ot_llll;
        public static final int tv_test_geetest_cord = R.id.tv_test_geetest_cord;
        public static final int gt3_ot_tv1 = R.id.gt3_ot_tv1;
    }
}
