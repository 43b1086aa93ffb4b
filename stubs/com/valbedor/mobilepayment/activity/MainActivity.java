// Stand-in for the mobile-payment SDK (com.valbedor.mobilepayment, not served): its entry screen.
// It takes the order ("orderInfo") and runs the SDK's init and order tasks against the payment
// server at AsyGlobalInfo.httpURL; no payment channel is installed here, so no order is ever paid.
package com.valbedor.mobilepayment.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.valbedor.mobilepayment.R;
import com.valbedor.mobilepayment.global.CPGlobalInfo;
import com.valbedor.mobilepayment.order.InitTask;
import com.valbedor.mobilepayment.utils.Utils;

public class MainActivity extends Activity {
    /** The status line of the screen, written by the tasks. */
    public static TextView a;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // a native payment channel was asked for (msg.what names it); none is present
            Utils.returnResultInfo(MainActivity.this, "9808", "支付渠道不可用", "");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.valbedor_initialize_main);
        a = findViewById(R.id.init_info);
        Utils.packageName = getPackageName();
        String orderInfo = getIntent().getStringExtra("orderInfo");
        CPGlobalInfo.orderInfo = orderInfo == null ? "" : orderInfo;
        a.setText(R.string.cp_loading);
        new InitTask(this, handler).execute();
    }
}
