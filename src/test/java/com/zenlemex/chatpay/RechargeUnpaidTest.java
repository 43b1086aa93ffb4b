/*
 * Each test signs in and opens AccountSaleActivity as host. setUp subscribes to RxPay's payment
 * results before any payment starts, collecting them in results, and tearDown disposes that
 * subscription before stopping the server. payFirstProduct steps through RechargeHelper's two
 * AlertDialogs: the product list, then the payment channel. The Alipay test then waits for a
 * PayResult. The WeChat test instead reads the server's orders through RechargeArea and asks
 * PayRepository for the order's status.
 */
package com.zenlemex.chatpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.llanyu.server.RechargeArea;
import com.llanyu.server.StandInServer;
import com.zenlemex.chatpay.common.pay.PayRepository;
import com.zenlemex.chatpay.common.pay.PayStatus;
import com.zenlemex.chatpay.common.pay.PayResult;
import com.zenlemex.chatpay.common.pay.RxPay;
import com.zenlemex.chatpay.common.ui.RechargeHelper;
import com.zenlemex.chatapp.mine.setting.AccountSaleActivity;

import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * Recharge: the product list and the order come from the stand-in server. The Alipay stand-in
 * never pays, and the payment result the screens listen to says unpaid for that order. The WeChat
 * stand-in sends no request: the order stays unpaid and no result comes.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeUnpaidTest {
    private StandInServer server;
    private BaseMFragmentActivity activity;
    /**
     * Filled by the subscription from setUp; JUnit makes a new test instance per test, so it
     * starts empty each time.
     */
    private final List<PayResult> results = new ArrayList<>();
    /**
     * Kept so tearDown can dispose it; otherwise the subscription to the shared RxPay.INSTANCE
     * would outlive the test.
     */
    private Disposable payResults;

    @Before
    public void setUp() throws Exception {
        server = StandInApp.start("RechargeUnpaidTest");
        StandInSignIn.signIn(server, "13800138001"); // a recharge needs a signed-in user
        // any screen opens the recharge (the call screens do when the balance is short)
        activity = Robolectric.buildActivity(AccountSaleActivity.class).setup().get();
        payResults = RxPay.INSTANCE.payResultObservable().subscribe(results::add);
    }

    @After
    public void tearDown() {
        payResults.dispose();
        StandInApp.stop(server);
    }

    /** Opens the recharge and pays the first product through the channel (0 WeChat, 1 Alipay). */
    private void payFirstProduct(int channel) throws InterruptedException {
        // Remembered so the wait below can tell the new product dialog from any earlier one.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        new RechargeHelper().show(activity);
        StandInApp.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != shown);
        ShadowAlertDialog products = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The first row formats R.string.recharge_product with 60 and "6"; this pins the first
        // product the server lists.
        assertEquals(activity.getString(R.string.recharge_product, 60L, "6"), products.getItems()[0].toString());
        products.clickOnItem(0);
        // Lets the channel dialog opened by the product click appear before it is clicked.
        ShadowLooper.idleMainLooper();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(channel);
    }

    @Test
    public void anAlipayRechargeEndsUnpaid() throws Exception {
        payFirstProduct(1);
        StandInApp.runUntil(() -> !results.isEmpty());

        assertEquals(1, results.size());
        // The result reports channel 2, while the channel dialog lists Alipay at index 1.
        assertEquals(2, results.get(0).getChannel());
        assertFalse(results.get(0).getSuccess());
        // A non-empty order number shows that an order existed on the server before the unpaid
        // result came.
        assertFalse(results.get(0).getOutTradeNo().isEmpty());
    }

    @Test
    public void aWechatRechargeNeedsTheAppAndStaysUnpaid() throws Exception {
        payFirstProduct(0);
        // With no WeChat package installed, the attempt ends in this toast.
        assertEquals(activity.getString(R.string.uninstall_weixin_tip), ShadowToast.getTextOfLatestToast());
        // No order reached the server either.
        assertTrue(RechargeArea.orders(server.store()).isEmpty());

        // Registers a package named com.tencent.mm with the shadow package manager, so a check for
        // that package name finds it.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        payFirstProduct(0);
        StandInApp.runUntil(() -> !RechargeArea.orders(server.store()).isEmpty());
        // The map was empty before this attempt and now is not, so its first key is this attempt's
        // order.
        String orderNo = RechargeArea.orders(server.store()).keySet().iterator().next();
        List<PayStatus> status = new ArrayList<>();
        // Asks the server for the order's status directly, because no PayResult is expected.
        PayRepository.getInstance().fetchPayStatus(orderNo).subscribe(status::add);
        StandInApp.runUntil(() -> !status.isEmpty());

        assertFalse(status.get(0).paid);
        // Nothing reached the RxPay subscription for the WeChat order.
        assertTrue(results.isEmpty());
    }
}
