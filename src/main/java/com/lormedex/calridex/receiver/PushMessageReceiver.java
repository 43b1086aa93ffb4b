/*
 * Subclasses JPush's JPushMessageReceiver, adding and overriding nothing.
 */
package com.lormedex.calridex.receiver;

import cn.jpush.android.service.JPushMessageReceiver;

public class PushMessageReceiver extends JPushMessageReceiver {
}
