/*
 * Stand-in server (see StandInServer): it also plays JPush's push cloud, which can't be had. The
 * app server pushes a custom message to an account's devices: those whose registration id the app
 * reported (/mf/report/jPushRegistrationId) signed in as that account. A device's JPush service
 * (the stand-in SDK's JCommonService) fetches what the cloud holds for its registration id.
 */
package com.llanyu.server;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class JPushArea extends ApiArea {

    /** The messages held for each registration id until its device fetches them. */
    private static Map<String, List<Map<String, Object>>> held(Store store) {
        return store.area("jpush.held", ConcurrentHashMap::new);
    }

    /** Pushes a custom message (its title, content and the extras the app reads) to the account's devices. */
    static void push(Store store, long uid, String title, String content, Map<String, Object> extras) {
        Map<String, Map<String, String>> reports = store.area("reports", ConcurrentHashMap::new);
        reports.forEach((sessionId, fields) -> {
            Store.Session session = store.session(sessionId);
            String id = fields.get("registerationId");
            if (session == null || session.uid != uid || id == null) {
                return;
            }
            Map<String, Object> message = new HashMap<>();
            message.put("msgId", UUID.randomUUID().toString());
            message.put("title", title);
            message.put("content", content);
            message.put("extras", new Gson().toJson(extras));
            held(store).computeIfAbsent(id, k -> new CopyOnWriteArrayList<>()).add(message);
        });
    }

    @Override
    protected void routes(Router router) {
        // a device's JPush connection: the messages held for ?registrationId=, each given once
        router.on("/jpush/messages", call -> {
            List<Map<String, Object>> messages = held(call.store).remove(call.requireParam("registrationId"));
            return messages == null ? new ArrayList<>() : messages;
        });
    }
}
