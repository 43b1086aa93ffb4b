/*
 * Carries the outcome of one private send published on ChatResultBus. ChatHttpHelper builds
 * success results with a null error and API-failure results with a null extra, so subscribers can
 * tell them apart by checking error. targetId, content and the original message identify which
 * send it was. Every field also has a setter, so any subscriber can change a result object after
 * it has been published.
 */
package com.gj.rong.chat;

import com.gj.rong.model.CustomExtra;
import com.tencent.imsdk.v2.V2TIMMessage;

import tv.zenlemex.core.network.exception.ApiException;

public class ChatSendResult {

    private CustomExtra extra;
    private ApiException error;
    private String targetId;
    private String content;
    private V2TIMMessage message;

    public ChatSendResult(CustomExtra extra, ApiException error, String targetId, String content, V2TIMMessage message) {
        this.extra = extra;
        this.error = error;
        this.targetId = targetId;
        this.content = content;
        this.message = message;
    }

    public CustomExtra getExtra() {
        return extra;
    }

    public void setExtra(CustomExtra extra) {
        this.extra = extra;
    }

    public ApiException getError() {
        return error;
    }

    public void setError(ApiException error) {
        this.error = error;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public V2TIMMessage getMessage() {
        return message;
    }

    public void setMessage(V2TIMMessage message) {
        this.message = message;
    }
}
