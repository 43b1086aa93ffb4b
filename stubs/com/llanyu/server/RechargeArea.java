/*
 * Stand-in server (see StandInServer): the recharge area: the product list, orders for the WeChat
 * and Alipay stand-ins, the order check and the balance. No payment provider can be had here, so
 * no order is ever paid: the check always answers unpaid and the balance never grows.
 */
package com.llanyu.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class RechargeArea extends ApiArea {

    /** The products: amount in yuan and the coins it buys. */
    private static final String[][] PRODUCTS = {{"6", "60"}, {"30", "300"}, {"98", "980"}, {"298", "2980"}};

    /** The orders made (by order number): the uid and the amount. */
    public static Map<String, Object[]> orders(Store store) {
        return store.area("recharge.orders", ConcurrentHashMap::new);
    }

    @Override
    protected void routes(Router router) {
        router.on("/mf/recharge/getList", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] p : PRODUCTS) {
                Map<String, Object> item = new HashMap<>();
                item.put("money", p[0]);
                item.put("coin", Long.parseLong(p[1]));
                item.put("desc", p[1] + "金币");
                list.add(item);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("list", list);
            return data;
        });
        // a WeChat order (ApiPaths.rechargeWxpayMfPath, wxpaySocialPath)
        router.on("/mf/recharge/wxpayMf", RechargeArea::wechatOrder);
        router.on("/mf/wxpay/social", RechargeArea::wechatOrder);
        // an Alipay order (rechargeAlipayAppMfPath + "/money/<amount>/platform/android")
        for (String[] p : PRODUCTS) {
            String money = p[0];
            router.on("/mf/recharge/alipayAppMf/money/" + money + "/platform/android", call -> {
                String orderNo = newOrder(call, money);
                Map<String, Object> data = new HashMap<>();
                data.put("orderInfo", "out_trade_no=" + orderNo + "&total_amount=" + money);
                data.put("outTradeNo", orderNo);
                return data;
            });
        }
        // the order check (rechargeCheckPath): never paid
        router.on("/mf/recharge/check", call -> {
            Store.Account account = call.requireLogin();
            if (!orders(call.store).containsKey(call.requireParam("orderNo"))) {
                throw new ApiError(ApiError.BAD_PARAMS, "订单不存在");
            }
            Map<String, Object> data = new HashMap<>();
            data.put("paid", false);
            data.put("coin", Long.parseLong(String.valueOf(account.profile.getOrDefault("coin", "0"))));
            return data;
        });
        // the balance and level of the signed-in user
        router.on("/User/GetMyInfoByColumn", call -> {
            Store.Account account = call.requireLogin();
            Map<String, Object> data = new HashMap<>();
            data.put("coin", account.profile.getOrDefault("coin", "0"));
            data.put("level", account.profile.getOrDefault("level", 0));
            return data;
        });
    }

    private static Object wechatOrder(Call call) throws Exception {
        String money = call.requireParam("money");
        String orderNo = newOrder(call, money);
        Map<String, Object> data = new HashMap<>();
        data.put("appid", "");
        data.put("partnerid", "");
        data.put("prepay_id", "prepay_" + orderNo);
        data.put("package", "Sign=WXPay");
        data.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        data.put("sign", "");
        data.put("out_trade_no", orderNo);
        return data;
    }

    private static String newOrder(Call call, String money) throws ApiError {
        Store.Account account = call.requireLogin();
        boolean known = false;
        for (String[] p : PRODUCTS) {
            known |= p[0].equals(money);
        }
        if (!known) {
            throw new ApiError(ApiError.BAD_PARAMS, "没有这个充值金额");
        }
        String orderNo = "R" + System.currentTimeMillis() + account.uid;
        orders(call.store).put(orderNo, new Object[]{account.uid, money});
        return orderNo;
    }
}
