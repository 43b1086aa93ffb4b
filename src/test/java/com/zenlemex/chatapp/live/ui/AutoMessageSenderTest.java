/*
 * Checks that AutoMessageSender, given an empty love-message list, never calls its send callback
 * when generateWatchMsg runs.
 */
package com.zenlemex.chatapp.live.ui;

import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The room's automatic messages: an empty list from the server sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoMessageSenderTest {

    @Test
    public void anEmptyMessageListSendsNothing() {
        // The sender is given a handler on the main looper.
        AutoMessageSender sender = new AutoMessageSender(new Handler(Looper.getMainLooper()));
        sender.setLoveMsgList(Collections.emptyList());
        List<String> sent = new ArrayList<>();
        // null is passed as the first argument; any message sent through the callback would be
        // recorded in sent.
        sender.generateWatchMsg(null, message -> sent.add(message));
        assertTrue(sent.isEmpty());
    }
}
