package com.gj.rong.util;

import com.gj.rong.intimacy2.MessageIntimacyKt;
import com.gj.rong.message.PlainMessage;
import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * Reads and writes the local extra of an IM message.
 */
public class LocalExtraHelper {

    public static PlainMessage getLocalExtra(V2TIMMessage message) {
        return MessageIntimacyKt.getLocalExtra(message);
    }

    public static void setLocalExtra(V2TIMMessage message, PlainMessage extra) {
        MessageIntimacyKt.setLocalExtra(message, extra);
    }
}
