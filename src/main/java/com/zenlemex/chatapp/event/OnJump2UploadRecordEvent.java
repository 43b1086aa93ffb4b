package com.zenlemex.chatapp.event;

/**
 * 跳转上传录音
 */
public final class OnJump2UploadRecordEvent {
}
