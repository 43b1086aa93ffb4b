// Stand-in for the mobile-payment SDK (com.valbedor.mobilepayment, not served): the web payment
// page. Its page lies on the payment provider's host, which can't be had, so the order stays unpaid.
package com.valbedor.mobilepayment.activity;

import android.app.Activity;
import android.os.Bundle;

import com.valbedor.mobilepayment.R;
import com.valbedor.mobilepayment.utils.Utils;

public class WebViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Utils.returnResultInfo(this, "9808", "支付未完成", "");
    }
}
