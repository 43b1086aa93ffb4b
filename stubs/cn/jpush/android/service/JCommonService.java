/* Stand-in for JPush / JCore (cn.jpush.android, cn.jiguang): not served; the real SDK needs its native library and its maker's push cloud. Here the cloud is the stand-in server's (see JPushInterface). Own code, only the members the app calls. */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The service JPush keeps its connection in: once started it fetches the messages the cloud holds
 * for the device's registration id, each second, and hands each custom message to the app's
 * receivers (MESSAGE_RECEIVED), unless push is stopped.
 */
public class JCommonService extends Service {
    private volatile Thread connection;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (connection == null && JPushInterface.cloud() != null) {
            connection = new Thread(this::receive, "jpush-connection");
            connection.setDaemon(true);
            connection.start();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        connection = null;
        super.onDestroy();
    }

    private void receive() {
        while (connection == Thread.currentThread()) {
            try {
                String id = JPushInterface.getRegistrationID(this);
                URL url = new URL("http://" + JPushInterface.cloud() + "/jpush/messages?registrationId=" + URLEncoder.encode(id, "UTF-8"));
                HttpURLConnection http = (HttpURLConnection) url.openConnection();
                String body;
                try (InputStream in = http.getInputStream()) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                JSONArray messages = new JSONObject(body).optJSONArray("data");
                for (int i = 0; messages != null && i < messages.length() && !JPushInterface.isPushStopped(this); i++) {
                    JSONObject message = messages.getJSONObject(i);
                    sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(getPackageName()).setPackage(getPackageName())
                            .putExtra(JPushInterface.EXTRA_MSG_ID, message.optString("msgId"))
                            .putExtra(JPushInterface.EXTRA_TITLE, message.optString("title"))
                            .putExtra(JPushInterface.EXTRA_MESSAGE, message.optString("content"))
                            .putExtra(JPushInterface.EXTRA_EXTRA, message.optString("extras")));
                }
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                try {
                    Thread.sleep(1000); // the cloud is out of reach: try again
                } catch (InterruptedException stop) {
                    return;
                }
            }
        }
    }
}
