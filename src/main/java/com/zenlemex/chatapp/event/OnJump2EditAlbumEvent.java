package com.zenlemex.chatapp.event;

/**
 * 跳转编辑相册
 */
public final class OnJump2EditAlbumEvent {
}
