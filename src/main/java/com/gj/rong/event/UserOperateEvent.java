package com.gj.rong.event;

/**
 * The user did something in a room (gift, seat) that others may refresh on.
 */
public class UserOperateEvent {
}
