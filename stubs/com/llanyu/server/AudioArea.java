/*
 * Stand-in server (see StandInServer): the voice-signature area (SoundRepository): the text cards to
 * read aloud, the user's own voice signature (its review status, length and address) and the upload
 * of a new one, which waits for review. The user info (getMyInfo) carries the same fields.
 */
package com.llanyu.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class AudioArea extends ApiArea {

    /** The review status of a voice signature just uploaded (MFBalanceBean audioStatus; -1: none). */
    static final int UNDER_REVIEW = 0;

    private static Map<String, Object> card(String title, String content, String description) {
        Map<String, Object> card = new HashMap<>();
        card.put("title", title);
        card.put("content", content);
        card.put("description", description);
        return card;
    }

    @Override
    protected void routes(Router router) {
        router.on("/mf/audio/templates", call -> {
            List<Map<String, Object>> cards = new ArrayList<>();
            cards.add(card("念一首诗", "山有木兮木有枝\n心悦君兮君不知", "《越人歌》"));
            cards.add(card("说句晚安", "今天也辛苦了\n愿你有个好梦", ""));
            cards.add(card("介绍自己", "你好，很高兴认识你\n希望我们能成为朋友", ""));
            Map<String, Object> data = new HashMap<>();
            data.put("templates", cards);
            return data;
        });
        router.on("/mf/audio/config", call -> {
            Store.Account account = call.requireLogin();
            Map<String, Object> data = new HashMap<>();
            data.put("audioStatus", account.profile.getOrDefault("audioStatus", -1));
            data.put("audioLength", account.profile.getOrDefault("audioLength", 0));
            data.put("audioUrl", account.profile.getOrDefault("audioUrl", ""));
            return data;
        });
        // the recording "audio" of "length" seconds becomes the user's voice signature, under review
        router.on("/mf/audio/save", call -> {
            Store.Account account = call.requireLogin();
            if (!call.files.containsKey("audio")) throw new ApiError(ApiError.BAD_PARAMS, "请先录音");
            int length = (int) call.longParam("length", 0);
            String url = call.store.upload("/upload/audio/" + account.uid + "/" + System.currentTimeMillis() + ".wav", call.files.get("audio"));
            account.profile.put("audioStatus", UNDER_REVIEW);
            account.profile.put("audioLength", length);
            account.profile.put("audioUrl", url);
            Map<String, Object> data = new HashMap<>();
            data.put("url", url);
            data.put("duration", length);
            return data;
        });
    }
}
