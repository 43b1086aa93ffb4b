/*
 * Stand-in server (see StandInServer): the app area: ping and the configuration endpoints; the
 * level icons under /mf/level/ of the static domain; the base-info document.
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
        // the main-page configuration (ApiPaths.indexConfigPath, read into MFConfig): the same store,
        // and for a signed-in user the IM signature (uSig, MFConfig.userSig) kept with the account
        router.on("/mf/index/config", call -> {
            Map<String, Object> data = new HashMap<>(call.store.config());
            if (call.session.uid != 0) {
                data.put("uSig", call.store.account(call.session.uid).profile.computeIfAbsent("imSig", k -> java.util.UUID.randomUUID().toString()));
            }
            return data;
        });
        // start-up settings (ApiPaths.appInitPath): the session's state and the configuration
        router.on("/mf/app/init", call -> {
            Map<String, Object> data = new HashMap<>(call.store.config());
            data.put("loggedIn", call.session.uid != 0);
            data.put("uid", call.session.uid);
            return data;
        });
        // level icons and medals (ApiPaths.appLevelConfigPath / appMedalsConfigPath): the store's,
        // none by default
        router.on("/mf/app/levelConfig", call -> {
            Map<String, Object> data = new HashMap<>();
            data.put("user", call.store.config().getOrDefault("levelIconsUser", new java.util.ArrayList<>()));
            data.put("moderator", call.store.config().getOrDefault("levelIconsModerator", new java.util.ArrayList<>()));
            return data;
        });
        router.on("/mf/app/medalsConfig", call -> {
            Map<String, Object> data = new HashMap<>();
            data.put("imageBase", call.store.config().getOrDefault("medalImageBase", ""));
            data.put("medals", call.store.config().getOrDefault("medals", new java.util.ArrayList<>()));
            return data;
        });
        // the newest app version (ApiPaths.lastestVersionPath), in UpdateInfo's fields, as the
        // configuration sets it: latestVersionCode (none: no newer version), latestVersion (its
        // name; else the one the app sends), latestVersionLog, latestVersionForce ("1" forced),
        // latestVersionUrl
        router.on("/mf/lastest/version", call -> {
            Map<String, Object> config = call.store.config();
            Map<String, Object> data = new HashMap<>();
            data.put("versionCode", config.get("latestVersionCode"));
            data.put("lastVersion", config.getOrDefault("latestVersion", call.param("version", "")));
            data.put("fixLog", config.getOrDefault("latestVersionLog", ""));
            data.put("forceUpdate", config.getOrDefault("latestVersionForce", "0"));
            data.put("url", config.getOrDefault("latestVersionUrl", ""));
            return data;
        });
        // the customer service's messages the signed-in user hasn't read (ChatMainViewModel, the
        // Me tab's help item): the account's "serviceUnread"; reading them clears it
        router.on("/mf/service/unreadCount", call -> {
            Map<String, Object> data = new HashMap<>();
            data.put("count", call.requireLogin().profile.getOrDefault("serviceUnread", 0));
            return data;
        });
        router.on("/mf/service/read", call -> {
            call.requireLogin().profile.put("serviceUnread", 0);
            return null;
        });
        // device reports (push registration id, device id, activation, anti-cheat token): kept with the session
        Router.Endpoint report = call -> {
            Map<String, Map<String, String>> reports = call.store.area("reports", java.util.concurrent.ConcurrentHashMap::new);
            reports.computeIfAbsent(call.session.id, k -> new java.util.concurrent.ConcurrentHashMap<>()).putAll(call.params);
            return null;
        };
        router.on("/mf/report/jPushRegistrationId", report);
        router.on("/mf/report/deviceId", report);
        router.on("/mf/active/device", report);
        router.on("/mf/yd/report", report);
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

    /**
     * A level icon the app asks its static domain for (Utils.getWealthLevelUrl, getCharmLevelUrl):
     * /mf/level/wealth/cfN.png a gold badge, /mf/level/charm/mlN.png a pink one, of any level.
     */
    static void serveLevelIcon(com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath();
        int colour = path.matches("/mf/level/wealth/cf\\d+\\.png") ? 0xFFFFB300
                : path.matches("/mf/level/charm/ml\\d+\\.png") ? 0xFFFF4081 : 0;
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        if (colour != 0) {
            java.awt.image.BufferedImage badge = new java.awt.image.BufferedImage(96, 48, java.awt.image.BufferedImage.TYPE_INT_ARGB);
            for (int x = 0; x < 96; x++) {
                for (int y = 0; y < 48; y++) badge.setRGB(x, y, colour);
            }
            javax.imageio.ImageIO.write(badge, "png", png);
        }
        GiftArea.answerPng(exchange, png);
    }

    /**
     * The base-info document (MFConfig baseInfo), as the app reads it: the tags of each kind to pick
     * from (tagList), no chat bubble styles (mbList), the profile's base-info fields with their
     * options (baseInfo; hometown is picked from the cities) and the provinces with their cities
     * (cityList).
     */
    static void serveBaseInfo(com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException {
        Map<String, Object> tags = new java.util.LinkedHashMap<>();
        tags.put("character", tags(1, "开朗", "温柔", "幽默", "安静"));
        tags.put("sport", tags(11, "跑步", "游泳", "篮球"));
        tags.put("music", tags(21, "流行", "摇滚", "民谣"));
        tags.put("food", tags(31, "火锅", "烧烤", "甜点"));
        tags.put("movie", tags(41, "喜剧", "科幻", "动画"));
        tags.put("travel", tags(51, "海边", "古镇", "雪山"));
        Map<String, Object> document = new java.util.LinkedHashMap<>();
        document.put("tagList", tags);
        document.put("mbList", new java.util.ArrayList<>());
        document.put("baseInfo", FIELDS);
        document.put("cityList", CITIES);
        byte[] body = new com.google.gson.Gson().toJson(document).getBytes(java.nio.charset.StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (java.io.OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The profile's base-info fields with their options, as the base-info document gives them. */
    private static final java.util.List<Map<String, Object>> FIELDS = java.util.Arrays.asList(field("hometown", "家乡"),
            field("height", "身高", "160cm", 160, "170cm", 170, "180cm", 180),
            field("weight", "体重", "50kg", 50, "60kg", 60, "70kg", 70),
            field("annualIncome", "年收入", "5万以下", 1, "5-10万", 2, "10万以上", 3),
            field("emotionalState", "情感状态", "单身", 1, "恋爱中", 2, "已婚", 3));

    /**
     * A saved base-info item as the user info's baseInfo reads it: "name@value", the hometown
     * "hometown@cid@pid@name"; null for a name that is no base-info field or an item with no value.
     */
    static String baseInfoItem(String name, String value) {
        if ("0".equals(value) || value.isEmpty() || FIELDS.stream().noneMatch(field -> name.equals(field.get("name")))) return null;
        return name + "@" + ("hometown".equals(name) ? hometown(value) : value);
    }

    /**
     * Saved base-info items ("name@value", the hometown "hometown@cid@pid@name") as another user's
     * page reads them: each field's title (name) with the option picked (title).
     */
    static java.util.List<Map<String, Object>> baseInfoShown(Object saved) {
        java.util.List<Map<String, Object>> shown = new java.util.ArrayList<>();
        for (Object item : saved instanceof Iterable ? (Iterable<?>) saved : java.util.List.of()) {
            String[] parts = (item instanceof com.google.gson.JsonElement ? ((com.google.gson.JsonElement) item).getAsString() : String.valueOf(item)).split("@");
            for (Map<String, Object> field : FIELDS) {
                if (!field.get("name").equals(parts[0]) || parts.length < 2) continue;
                String picked = "hometown".equals(parts[0]) ? parts[parts.length - 1] : null;
                for (Object option : (java.util.List<?>) field.get("options")) {
                    if (String.valueOf(((Map<?, ?>) option).get("value")).equals(parts[1])) picked = String.valueOf(((Map<?, ?>) option).get("option"));
                }
                if (picked != null) shown.add(Map.of("name", field.get("title"), "title", picked));
            }
        }
        return shown;
    }

    /** The provinces with their cities, as the base-info document gives them. */
    private static final java.util.List<Map<String, Object>> CITIES = java.util.Arrays.asList(province(11, "北京", 1101, "东城区", 1105, "朝阳区"),
            province(44, "广东", 4401, "广州", 4403, "深圳"), province(33, "浙江", 3301, "杭州", 3302, "宁波"));

    /** A city of the document as the user info's hometown reads it, "cid@pid@name"; null for none. */
    private static String hometown(String cityId) {
        for (Map<String, Object> province : CITIES) {
            for (Object city : (java.util.List<?>) province.get("city")) {
                Map<?, ?> c = (Map<?, ?>) city;
                if (String.valueOf(c.get("id")).equals(cityId)) return cityId + "@" + c.get("parentId") + "@" + c.get("name");
            }
        }
        return null;
    }

    /** Tags with ids from the first on. */
    private static java.util.List<Map<String, Object>> tags(int firstId, String... names) {
        java.util.List<Map<String, Object>> list = new java.util.ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            list.add(Map.of("id", String.valueOf(firstId + i), "name", names[i]));
        }
        return list;
    }

    /** A base-info field with its options, given as label, value, label, value... */
    private static Map<String, Object> field(String name, String title, Object... options) {
        java.util.List<Map<String, Object>> list = new java.util.ArrayList<>();
        for (int i = 0; i < options.length; i += 2) {
            list.add(Map.of("option", options[i], "value", options[i + 1]));
        }
        return Map.of("name", name, "title", title, "options", list);
    }

    /** A province with its cities, given as id, name, id, name... */
    private static Map<String, Object> province(int id, String name, Object... cities) {
        java.util.List<Map<String, Object>> list = new java.util.ArrayList<>();
        for (int i = 0; i < cities.length; i += 2) {
            list.add(Map.of("id", cities[i], "name", cities[i + 1], "parentId", id));
        }
        return Map.of("id", id, "name", name, "parentId", 0, "city", list);
    }
}
