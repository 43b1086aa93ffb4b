package com.zenlemex.chatpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;


import com.gj.basemodule.BaseApp;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.llanyu.server.StandInServer;
import com.zenlemex.chatpay.common.pay.PayResult;
import com.zenlemex.chatpay.common.pay.RxPay;
import com.zenlemex.chatpay.common.ui.RechargeHelper;
import com.zenlemex.chatapp.mine.setting.AccountSaleActivity;

import com.llanyu.yll.testing.StandInSignIn;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.RequestConfig;
import tv.zenlemex.core.network.cookie.CookieJarImpl;
import tv.zenlemex.core.util.UiUtils;

/**
 * Recharge through Alipay: the product list and the order come from the stand-in server, the Alipay stand-in never pays,
 * and the payment result the screens listen to says unpaid for that order.
 */
@RunWith(RobolectricTestRunner.class)
public class AlipayUnpaidTest {
    private StandInServer server;

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("chatapp.domain");
        System.clearProperty("chatapp.scheme");
    }

    @Test
    public void anAlipayRechargeEndsUnpaid() throws Exception {
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        BaseApp.appContext = RuntimeEnvironment.getApplication(); // as the Application does at start
        Logger.initIfNeeded("AlipayUnpaidTest");
        server = StandInServer.start(0).useAsAppDomain();
        AppLocalConfig.getInstance().setDomain(server.domain());
        Consts.resetDomain();
        ApiClient.getInstance().init(new RequestConfig.Builder(RuntimeEnvironment.getApplication())
                .baseUrl("http://" + server.domain())
                .cookieJar(new CookieJarImpl(RuntimeEnvironment.getApplication()))
                .cookieEnabled(true)
                .build());
        StandInSignIn.signIn(server, "13800138001"); // a recharge needs a signed-in user
        // any screen opens the recharge (the call screens do when the balance is short)
        BaseMFragmentActivity activity = Robolectric.buildActivity(AccountSaleActivity.class).setup().get();
        List<PayResult> results = new ArrayList<>();
        Disposable d = RxPay.INSTANCE.payResultObservable().subscribe(results::add);

        new RechargeHelper().show(activity);
        for (int i = 0; i < 250 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ShadowAlertDialog products = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(R.string.recharge_product, 60L, "6"), products.getItems()[0].toString());
        products.clickOnItem(0);
        ShadowLooper.idleMainLooper();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        for (int i = 0; i < 250 && results.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        d.dispose();

        assertEquals(1, results.size());
        assertEquals(2, results.get(0).getChannel());
        assertFalse(results.get(0).getSuccess());
        assertFalse(results.get(0).getOutTradeNo().isEmpty());
    }
}
