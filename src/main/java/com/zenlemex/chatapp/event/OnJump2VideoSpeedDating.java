package com.zenlemex.chatapp.event;

// 跳转到视频速配
public final class OnJump2VideoSpeedDating {
}
