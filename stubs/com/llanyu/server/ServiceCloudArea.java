/*
 * Stand-in server (see StandInServer): it also plays the customer-service cloud, which can't be had.
 * The app's web service SDK (com.sdk.xmwebviewsdk, CommonUtils.startCloudServe) asks it, at the
 * setting "xmwebviewsdk.cloud", where the service chat is: the deployment lookup (flag 414) names
 * this server as the node, the node (flag 401) answers the address of its chat page, which the SDK
 * opens with the visitor (the signed-in account's ID and name) appended. The page greets that visitor.
 * A voice message the page records is uploaded (multipart, its file part) to the voice upload, which
 * answers the file's address and its length in seconds (AMR-NB, 1600 bytes a second).
 */
package com.llanyu.server;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class ServiceCloudArea extends ApiArea {

    private static final String CHAT_PAGE = "/service/chat.html";
    private static final byte[] PAGE = ("<html><head><meta charset=\"utf-8\"><title>在线客服</title></head><body><p id=\"v\"></p>"
            + "<script>var q=new URLSearchParams(location.search);"
            + "document.getElementById('v').textContent='您好，'+(q.get('nickName')||'')+'，请留言，客服会尽快回复您。';</script>"
            + "</body></html>").getBytes(StandardCharsets.UTF_8);

    @Override
    protected void routes(Router router) {
        router.on("/commonInte", call -> {
            String page = call.store.upload(CHAT_PAGE, PAGE);
            Map<String, Object> answer = new HashMap<>();
            answer.put("success", true);
            if ("414".equals(call.param("flag"))) {
                Map<String, Object> node = new HashMap<>();
                node.put("node", "standin");
                node.put("nodeUrl", page.substring(0, page.length() - CHAT_PAGE.length()));
                answer.put("data", node);
            } else if ("401".equals(call.param("flag"))) {
                answer.put("interface", page);
            } else {
                answer.put("success", false);
            }
            return new Envelope.Raw(answer);
        });
        router.on("/open_platform/uploadVoiceFile", call -> {
            Map<String, Object> answer = new HashMap<>();
            answer.put("Succeed", !call.files.isEmpty());
            if (!call.files.isEmpty()) {
                byte[] voice = call.files.values().iterator().next();
                answer.put("VoiceUrl", call.store.upload("/service/voice/" + System.currentTimeMillis() + ".amr", voice));
                answer.put("VoiceTimelength", String.valueOf(Math.max(1, (voice.length - 6) / 1600)));
            } else {
                answer.put("Msg", "没有收到语音文件");
            }
            return new Envelope.Raw(answer);
        });
    }
}
