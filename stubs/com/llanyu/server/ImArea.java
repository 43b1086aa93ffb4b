/*
 * Stand-in server (see StandInServer): the private-chat area: a signed-in user sends a text,
 * picture, voice or sticker message to another account; each accepted message is kept in the store, and
 * a message to an account that doesn't exist is refused; the message page's banners of a kind
 * (bType) are listed from the store; the conversation list reads its partners' profiles; a greeting
 * (pickup) goes to each of the users named, as a message the sender's chat shows. A sent message
 * is also pushed to the recipient's devices (JPushArea).
 */
package com.llanyu.server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ImArea extends ApiArea {

    /** The code of "no such user". */
    static final int NO_SUCH_USER = 50301;

    /** The messages accepted so far, each as its fields (from, toUid, type, message) and the byte size of each uploaded file (pic, audio). */
    public static List<Map<String, Object>> messages(Store store) {
        return store.area("im.messages", CopyOnWriteArrayList::new);
    }

    /** The banners put up so far, each as its fields (bType, type, pic, title, url). */
    public static List<Map<String, Object>> banners(Store store) {
        return store.area("im.banners", CopyOnWriteArrayList::new);
    }

    @Override
    protected void routes(Router router) {
        router.on("/mf/business/config", call -> {
            String bType = call.param("bType", "");
            List<Map<String, Object>> list = new java.util.ArrayList<>();
            for (Map<String, Object> banner : banners(call.store)) {
                if (bType.equals(String.valueOf(banner.get("bType")))) {
                    list.add(banner);
                }
            }
            Map<String, Object> data = new HashMap<>();
            data.put("bannerList", list);
            return data;
        });
        // the profiles of the accounts among fromUids ("12, 34"); uids without an account are left out
        router.on("/IM/getMessageUserInfoList", call -> {
            List<Map<String, Object>> list = new java.util.ArrayList<>();
            for (String uid : call.param("fromUids", "").split(",")) {
                Store.Account account = uid.trim().matches("\\d+") ? call.store.account(Long.parseLong(uid.trim())) : null;
                if (account == null) {
                    continue;
                }
                Map<String, Object> user = new HashMap<>();
                user.put("uid", String.valueOf(account.uid));
                user.put("nickname", account.profile.getOrDefault("nickname", String.valueOf(account.uid)));
                user.put("headPic", account.profile.getOrDefault("headPic", ""));
                user.put("sex", String.valueOf(account.profile.getOrDefault("sex", "1")));
                list.add(user);
            }
            return list;
        });
        // a greeting to each of toUids ("12,34"), from a moment (momentId) or not; all are refused
        // when one of them has no account
        router.on("/mf/business/greet", call -> {
            Store.Account account = call.requireLogin();
            List<Map<String, Object>> msgList = new java.util.ArrayList<>();
            for (String uid : call.requireParam("toUids").split(",")) {
                Store.Account to = uid.trim().matches("\\d+") ? call.store.account(Long.parseLong(uid.trim())) : null;
                if (to == null) throw new ApiError(NO_SUCH_USER, "this user does not exist");
                Map<String, Object> msgInfo = new HashMap<>();
                msgInfo.put("msgId", java.util.UUID.randomUUID().toString());
                msgInfo.put("toUid", String.valueOf(to.uid));
                msgInfo.put("content", "Hi");
                Map<String, Object> message = new HashMap<>();
                message.put("msgInfo", msgInfo);
                message.put("sessCustomMsgList", new java.util.ArrayList<>());
                msgList.add(message);
            }
            for (Map<String, Object> message : msgList) {
                Map<String, Object> sent = new HashMap<>();
                sent.put("from", account.uid);
                sent.put("toUid", Long.parseLong((String) ((Map<?, ?>) message.get("msgInfo")).get("toUid")));
                sent.put("type", "Greet");
                sent.put("message", "Hi");
                sent.put("momentId", call.longParam("momentId", 0));
                messages(call.store).add(sent);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("msgList", msgList);
            return data;
        });
        router.on("/mf/business/sendMsg", call -> {
            Store.Account account = call.requireLogin();
            String toUid = call.requireParam("toUid");
            Store.Account to;
            try {
                to = call.store.account(Long.parseLong(toUid));
            } catch (NumberFormatException e) {
                to = null;
            }
            if (to == null) {
                throw new ApiError(NO_SUCH_USER, "this user does not exist");
            }
            Map<String, Object> sent = new HashMap<>();
            sent.put("from", account.uid);
            sent.put("toUid", to.uid);
            sent.put("type", call.param("type", "TxtMsg"));
            sent.put("message", call.param("message", ""));
            call.files.forEach((name, bytes) -> sent.put(name, bytes.length));
            messages(call.store).add(sent);
            // and the recipient's devices get it as the app's IM push (type 11, from the sender)
            Map<String, Object> extras = new HashMap<>();
            extras.put("type", 11);
            extras.put("fromUid", String.valueOf(account.uid));
            extras.put("nickname", account.profile.getOrDefault("nickname", ""));
            extras.put("headPic", account.profile.getOrDefault("headPic", ""));
            JPushArea.push(call.store, to.uid, String.valueOf(extras.get("nickname")), call.param("message", ""), extras);
            return new HashMap<String, Object>();
        });
    }
}
