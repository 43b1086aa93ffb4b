package com.gj.basemodule.network;

import com.gj.basemodule.common.Consts;
import com.gj.basemodule.model.UserAction;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends statistics records to the statistics host as JSON, in the background; a record that
 * cannot be sent is dropped.
 */
public class StatReporter {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();

    /**
     * A user event (a click, a call hang-up).
     */
    public static void reportEvent(UserAction action) {
        send("/report/event", action);
    }

    /**
     * A measured action (a request's time, a stay on a page).
     */
    public static void reportAction(UserAction action) {
        send("/report/action", action);
    }

    private static void send(String path, UserAction action) {
        String url = System.getProperty("chatapp.scheme", "https") + "://" + Consts.BASE_STAT_DOMAIN + path;
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, gson.toJson(action)))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}
