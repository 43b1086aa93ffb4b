package com.gj.rong.event;

/**
 * The IM finished syncing the conversations after login.
 */
public class SyncFinishEvent {
}
