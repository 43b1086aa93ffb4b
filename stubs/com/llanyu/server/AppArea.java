/*
 * Stand-in server (see StandInServer): the app area: ping and the configuration endpoints.
 */
package com.llanyu.server;

import java.util.HashMap;
import java.util.Map;

final class AppArea extends ApiArea {

    @Override
    protected void routes(Router router) {
        router.on("/app/ping", call -> "pong");
        // the app configuration (ApiPaths.appConfigPath): what the store holds
        router.on("/mf/app/config", call -> new HashMap<>(call.store.config()));
        // start-up settings (ApiPaths.appInitPath): the session's state and the configuration
        router.on("/mf/app/init", call -> {
            Map<String, Object> data = new HashMap<>(call.store.config());
            data.put("loggedIn", call.session.uid != 0);
            data.put("uid", call.session.uid);
            return data;
        });
        // a setting of the signed-in user (the request's fields are stored in the profile's
        // "config")
        router.on("/mf/user/setConfig", call -> {
            Store.Account account = call.requireLogin();
            @SuppressWarnings("unchecked")
            Map<String, Object> config = (Map<String, Object>) account.profile.computeIfAbsent("config", k -> new HashMap<String, Object>());
            config.putAll(call.params);
            return null;
        });
    }
}
