/*
 * Points the payment server URL at a local port with no listener, starts the payment screen with
 * an order and mode, and pumps the main looper until the shared result appears. The test passes
 * only if that result has code 9801, no order info is left, and the screen is finishing.
 */
package com.valbedor.mobilepayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.valbedor.mobilepayment.activity.MainActivity;
import com.valbedor.mobilepayment.global.AsyGlobalInfo;
import com.valbedor.mobilepayment.global.ResultInfo;
import com.valbedor.mobilepayment.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;

/**
 * Recharge through union pay: the payment screen runs the SDK's init task against the payment
 * server; when that server can't be reached the order ends as "network timeout" (9801), unpaid, and
 * the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class UnionPayUnpaidTest {

    @Test
    public void unreachablePaymentServerLeavesTheOrderUnpaid() throws Exception {
        int freePort;
        // Port 0 makes the OS pick a free port, and the socket closes at the end of the try block.
        // Connects to that port are then refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        AsyGlobalInfo.httpURL = "http://127.0.0.1:" + freePort;
        Intent intent = new Intent().putExtra("orderInfo", "{\"OrderAmt\":600}").putExtra("mode", "00");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();

        // Each pass sleeps and then runs the tasks queued on the main looper, so work that the
        // background task posts back gets done. If 20 s pass with no result, result stays null and
        // the test fails on the next read.
        long deadline = System.currentTimeMillis() + 20_000;
        while (Utils.getResultInfo() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        ResultInfo result = Utils.getResultInfo();
        assertEquals("9801", result.getRespCode());
        assertTrue(ResultInfo.getOrderInfo() == null || ResultInfo.getOrderInfo().isEmpty());
        assertTrue(controller.get().isFinishing());
    }
}
