package com.zenlemex.chatapp.model;

import android.text.TextUtils;

import androidx.lifecycle.ViewModel;

import com.google.gson.annotations.SerializedName;
import com.gj.basemodule.network.ApiPaths;
import com.lormedex.calridex.common.CustomerServiceUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.EmptyResponseTransformer;
import tv.zenlemex.core.network.response.ObjectParser;

/**
 * The main screen's requests that outlive a tab: the customer service's unread count (shown as a
 * dot on the "me" tab), the call of a server action named by a tapped message, and the reports of
 * a recall visit and of an automatic call. Failures are dropped; none of these stops the screen.
 */
public class ChatMainViewModel extends ViewModel {
    static final String SERVICE_UNREAD_PATH = "/mf/service/unreadCount";
    static final String SERVICE_READ_PATH = "/mf/service/read";
    static final String RECALL_STAT_PATH = "/mf/stat/recall";
    static final String AUTO_CALL_START_PATH = "/mf/auto/callStart";

    private final CompositeDisposable disposables = new CompositeDisposable();

    static class UnreadCount {
        @SerializedName("count")
        int count;
    }

    static class UidRequest extends BaseRequest {
        @SerializedName("uid")
        String uid;
    }

    static class TargetRequest extends BaseRequest {
        @SerializedName("targetId")
        String targetId;
    }

    /**
     * Asks the server how many customer service messages are unread and publishes the count
     * where the main screen and the "me" page watch it.
     */
    public void getServiceUnreadCount() {
        BaseRequest request = new BaseRequest();
        request.url = ApiPaths.serverUrl(SERVICE_UNREAD_PATH);
        disposables.add(ApiClient.getInstance().get(request)
                .compose(new ObjectParser<>(UnreadCount.class))
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    if (response.data != null) {
                        CustomerServiceUtil.INSTANCE.getCsUnreadMsgCount().postValue(response.data.count);
                    }
                }, error -> { }));
    }

    /**
     * The user has opened the customer service, so its messages count as read on the server too.
     */
    public void clearServiceUnreadCount() {
        BaseRequest request = new BaseRequest();
        request.url = ApiPaths.serverUrl(SERVICE_READ_PATH);
        send(ApiClient.getInstance().post(request));
    }

    /**
     * Calls the server action that a tapped message names (its path, for example "/mf/task/take").
     */
    public void api(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        BaseRequest request = new BaseRequest();
        request.url = path.startsWith("http") ? path : ApiPaths.serverUrl(path);
        send(ApiClient.getInstance().post(request));
    }

    /**
     * Reports that the user uid came back to the app through a recall page.
     */
    public void reportRecallStat(String uid) {
        UidRequest request = new UidRequest();
        request.url = ApiPaths.serverUrl(RECALL_STAT_PATH);
        request.uid = uid;
        send(ApiClient.getInstance().post(request));
    }

    /**
     * Reports that an automatic call may start now; targetId is the user shown, or null from the
     * main screen's timer.
     */
    public void reportAutoCallStart(String targetId) {
        TargetRequest request = new TargetRequest();
        request.url = ApiPaths.serverUrl(AUTO_CALL_START_PATH);
        request.targetId = targetId;
        send(ApiClient.getInstance().post(request));
    }

    private void send(Observable<String> call) {
        disposables.add(call.compose(new EmptyResponseTransformer())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> { }, error -> { }));
    }

    @Override
    protected void onCleared() {
        disposables.clear();
    }
}
