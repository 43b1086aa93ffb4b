/*
 * Builds payment-related HTTP requests and exposes each as a cold RxJava Observable through one
 * shared instance. Each public fetch method defers building its request with fromCallable, sends
 * it through ApiClient, and, except for the union pay call, turns the response into a typed model
 * with ResponseMapper and a cast of response.data. Most of them also compose ResultTransformer,
 * and every one attaches a LoggingObserver labelled with an endpoint path. The class holds no
 * mutable state, so its methods may be called in any order and from any number of subscribers.
 */
package com.zenlemex.chatpay.common.pay;

import com.lormedex.calridex.user.column.ColumnRequest;
import com.lormedex.calridex.user.model.UserInfoLite;

import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.LoggingObserver;

import io.reactivex.Observable;

import tv.zenlemex.core.rx.ResultTransformer;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.HttpResponse;
import tv.zenlemex.core.network.response.ResponseMapper;

import java.util.concurrent.Callable;

public class PayRepository {

	/**
	 * Created eagerly when the class loads; with the private constructor this is the only
	 * instance, and getInstance always returns it.
	 */
	private static final PayRepository instance = new PayRepository();

	private PayRepository() {
	}

	public static PayRepository getInstance() {
		return instance;
	}

	/**
	 * Nothing is built or sent until subscription, and each subscriber triggers its own request.
	 * An exception from buildUserInfoRequest or from the cast in parseUserInfo reaches the
	 * subscriber as onError instead of being thrown to the caller. Unlike the recharge calls, no
	 * ResultTransformer step is applied here.
	 */
	public Observable<UserInfoLite> fetchUserInfo(boolean needCoin, boolean needLevel) {
		return Observable.fromCallable((Callable<ColumnRequest>) () -> buildUserInfoRequest(needCoin, needLevel))
				.flatMap(ApiClient.getInstance()::requestWithParams)
				.compose(new ResponseMapper<>(UserInfoLite.class))
				.map(response -> parseUserInfo(response))
				.doOnEach(new LoggingObserver("/User/GetMyInfoByColumn"));
	}

	private static ColumnRequest buildUserInfoRequest(boolean needCoin, boolean needLevel) throws Exception {
		ColumnRequest request = new ColumnRequest();
		request.url = ApiPaths.serverUrl("/User/GetMyInfoByColumn");
		// Falls back to the level column when coin is not requested
		request.column = needCoin && needLevel ? "coin,level" : needCoin ? "coin" : "level";
		return request;
	}

	private static UserInfoLite parseUserInfo(HttpResponse response) throws Exception {
		// If response.data has another type, the cast throws ClassCastException, which map turns
		// into onError; a null data is rejected by RxJava 2's map with a NullPointerException.
		return (UserInfoLite) response.data;
	}

	/**
	 * The request carries only the URL, and the parsed PayData also passes through
	 * ResultTransformer before the logging step.
	 */
	public Observable<PayData> fetchRechargeList() {
		return Observable.fromCallable((Callable<BaseRequest>) PayRepository::buildRechargeListRequest)
				.flatMap(ApiClient.getInstance()::request)
				.compose(new ResponseMapper<>(PayData.class))
				.map(response -> parseRechargeList(response))
				.compose(new ResultTransformer<>())
				.doOnEach(new LoggingObserver("/mf/recharge/getList"));
	}

	private static BaseRequest buildRechargeListRequest() throws Exception {
		BaseRequest request = new BaseRequest();
		request.url = ApiPaths.serverUrl("/mf/recharge/getList");
		return request;
	}

	private static PayData parseRechargeList(HttpResponse response) throws Exception {
		return (PayData) response.data;
	}

	public Observable<BaseShareImpl> fetchMoneyInfo(String id) {
		return Observable.fromCallable((Callable<BaseRequest>) () -> buildMoneyInfoRequest(id))
				.flatMap(ApiClient.getInstance()::request)
				.compose(new ResponseMapper<>(BaseShareImpl.class))
				.map(response -> parseMoneyInfo(response))
				.doOnEach(new LoggingObserver(ApiPaths.alipayAppSocialPath));
	}

	private static BaseRequest buildMoneyInfoRequest(String id) throws Exception {
		BaseRequest request = new BaseRequest();
		// Path parameters are joined by plain concatenation: for id "12" the URL is the server URL
		// of rechargeAlipayAppMfPath followed by "/money/12/platform/android".
		request.url = ApiPaths.serverUrl(ApiPaths.rechargeAlipayAppMfPath) + "/money/" + id + "/platform/android";
		return request;
	}

	private static BaseShareImpl parseMoneyInfo(HttpResponse response) throws Exception {
		return (BaseShareImpl) response.data;
	}

	/**
	 * Same pipeline as fetchMoneyInfo apart from the path and log label, and likewise without
	 * ResultTransformer.
	 */
	public Observable<BaseShareImpl> fetchLevelInfo(String id) {
		return Observable.fromCallable((Callable<BaseRequest>) () -> buildLevelInfoRequest(id))
				.flatMap(ApiClient.getInstance()::request)
				.compose(new ResponseMapper<>(BaseShareImpl.class))
				.map(response -> parseLevelInfo(response))
				.doOnEach(new LoggingObserver(ApiPaths.rechargeAlipayVipPath));
	}

	private static BaseRequest buildLevelInfoRequest(String id) throws Exception {
		BaseRequest request = new BaseRequest();
		// For id "3" this yields the server URL of rechargeAlipayVipPath followed by
		// "/level/3/platform/android".
		request.url = ApiPaths.serverUrl(ApiPaths.rechargeAlipayVipPath) + "/level/" + id + "/platform/android";
		return request;
	}

	private static BaseShareImpl parseLevelInfo(HttpResponse response) throws Exception {
		return (BaseShareImpl) response.data;
	}

	/**
	 * orderNumber is sent as the onumber query parameter; the result is filtered through
	 * ResultTransformer.
	 */
	public Observable<TencentPayParam> fetchTencentPayParam(String orderNumber) {
		return Observable.fromCallable((Callable<BaseRequest>) () -> buildTencentPayRequest(orderNumber))
				.flatMap(ApiClient.getInstance()::request)
				.compose(new ResponseMapper<>(TencentPayParam.class))
				.map(response -> parseTencentPayParam(response))
				.compose(new ResultTransformer<>())
				.doOnEach(new LoggingObserver(ApiPaths.qqWalletPayPath));
	}

	private static BaseRequest buildTencentPayRequest(String orderNumber) throws Exception {
		BaseRequest request = new BaseRequest();
		// The value is appended as given, so "A1" gives "?onumber=A1"; callers must pass text that
		// needs no escaping in a query string.
		request.url = ApiPaths.serverUrl(ApiPaths.qqWalletPayPath) + "?onumber=" + orderNumber;
		return request;
	}

	private static TencentPayParam parseTencentPayParam(HttpResponse response) throws Exception {
		return (TencentPayParam) response.data;
	}

	/**
	 * Emits the unparsed String that ApiClient.request produces, with no ResponseMapper, cast or
	 * ResultTransformer step, so callers must interpret the payload themselves.
	 */
	public Observable<String> fetchUnionPayParam(String money) {
		return Observable.fromCallable((Callable<BaseRequest>) () -> buildUnionPayRequest(money))
				.flatMap(ApiClient.getInstance()::request)
				.doOnEach(new LoggingObserver("/recharge/getUnionPayParam"));
	}

	private static BaseRequest buildUnionPayRequest(String money) throws Exception {
		BaseRequest request = new BaseRequest();
		request.url = ApiPaths.serverUrl("/recharge/getUnionPayParam") + "?money=" + money;
		return request;
	}

	/**
	 * money is sent as the money query parameter, and the parsed WechatPayParam passes through
	 * ResultTransformer.
	 */
	public Observable<WechatPayParam> fetchWechatPayParam(String money) {
		return Observable.fromCallable((Callable<BaseRequest>) () -> buildWechatPayRequest(money))
				.flatMap(ApiClient.getInstance()::request)
				.compose(new ResponseMapper<>(WechatPayParam.class))
				.map(response -> parseWechatPayParam(response))
				.compose(new ResultTransformer<>())
				.doOnEach(new LoggingObserver(ApiPaths.wxpaySocialPath));
	}

	private static BaseRequest buildWechatPayRequest(String money) throws Exception {
		BaseRequest request = new BaseRequest();
		request.url = ApiPaths.serverUrl(ApiPaths.rechargeWxpayMfPath) + "?money=" + money;
		return request;
	}

	private static WechatPayParam parseWechatPayParam(HttpResponse response) throws Exception {
		return (WechatPayParam) response.data;
	}

	/**
	 * Shares the WechatPayParam model and pipeline with fetchWechatPayParam but keys the order by
	 * level, so level "2" gives the server URL of rechargeWxpayVipPath followed by "?level=2".
	 */
	public Observable<WechatPayParam> fetchLevelPayParam(String level) {
		return Observable.fromCallable((Callable<BaseRequest>) () -> buildLevelPayRequest(level))
				.flatMap(ApiClient.getInstance()::request)
				.compose(new ResponseMapper<>(WechatPayParam.class))
				.map(response -> parseLevelPayParam(response))
				.compose(new ResultTransformer<>())
				.doOnEach(new LoggingObserver(ApiPaths.rechargeWxpayVipPath));
	}

	private static BaseRequest buildLevelPayRequest(String level) throws Exception {
		BaseRequest request = new BaseRequest();
		request.url = ApiPaths.serverUrl(ApiPaths.rechargeWxpayVipPath) + "?level=" + level;
		return request;
	}

	private static WechatPayParam parseLevelPayParam(HttpResponse response) throws Exception {
		return (WechatPayParam) response.data;
	}

	/**
	 * Unlike the other builders, orderNo travels as a field of PayStatusRequest rather than in the
	 * URL.
	 */
	public Observable<PayStatus> fetchPayStatus(String orderNo) {
		return Observable.fromCallable((Callable<PayStatusRequest>) () -> buildPayStatusRequest(orderNo))
				.flatMap(ApiClient.getInstance()::requestWithParams)
				.compose(new ResponseMapper<>(PayStatus.class))
				.map(response -> parsePayStatus(response))
				.compose(new ResultTransformer<>())
				.doOnEach(new LoggingObserver(ApiPaths.rechargeCheckPath));
	}

	private static PayStatusRequest buildPayStatusRequest(String orderNo) throws Exception {
		PayStatusRequest request = new PayStatusRequest();
		request.url = ApiPaths.serverUrl(ApiPaths.rechargeCheckPath);
		request.orderNo = orderNo;
		return request;
	}

	private static PayStatus parsePayStatus(HttpResponse response) throws Exception {
		return (PayStatus) response.data;
	}
}
