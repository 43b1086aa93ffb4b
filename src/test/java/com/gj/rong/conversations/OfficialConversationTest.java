/*
 * Checks that RongOfficialConversationProvider.provideOfficial emits one empty list while the
 * official assistant has sent nothing. Once a custom message from the assistant's target id
 * arrives, it emits a single conversation with that id, one unread message and the assistant as
 * sender of the last message. The IM SDK is initialised and logged in before the provider is
 * queried, and every subscription and receive is followed by idling the main looper so that
 * callbacks posted there run before the assertions.
 */
package com.gj.rong.conversations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.gj.rong.conversations.provider.RongOfficialConversationProvider;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;

import io.reactivex.observers.TestObserver;

/**
 * The conversation list's official-assistant entry, read from the IM stand-in: it is listed with
 * its last message once the assistant has written, and left out while it is empty.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficialConversationTest {

    @Test
    public void assistantConversationIsListedOnceItHasAMessage() {
        tv.zenlemex.core.log.Logger.initIfNeeded("im-test");
        // Init and login come before any provider query; the app id and user id are fixed values,
        // and the callbacks are null because their outcome is not checked.
        V2TIMManager.getInstance().initSDK(RuntimeEnvironment.getApplication(), 1400000001, new V2TIMSDKConfig(), null);
        V2TIMManager.getInstance().login("10086", "sig", null);
        RongOfficialConversationProvider provider = new RongOfficialConversationProvider();

        TestObserver<List<V2TIMConversation>> before = provider.provideOfficial().test();
        // The provider delivers its result through the main looper, so the looper is drained
        // before the emissions are counted.
        shadowOf(Looper.getMainLooper()).idle();
        before.assertValueCount(1);
        assertTrue(before.values().get(0).isEmpty());

        // This uses the three-argument form: JSON data bytes, an empty description, and extension
        // bytes that name the custom message type.
        V2TIMMessage notice = V2TIMManager.getMessageManager().createCustomMessage(
                "{\"content\":\"欢迎\"}".getBytes(StandardCharsets.UTF_8), "", "GJ:Sess:TxtCustom".getBytes(StandardCharsets.UTF_8));
        V2TIMManager.getMessageManager().receiveMessage(notice, RongOfficialConversationProvider.getTargetId(), null);
        shadowOf(Looper.getMainLooper()).idle();

        TestObserver<List<V2TIMConversation>> after = provider.provideOfficial().test();
        shadowOf(Looper.getMainLooper()).idle();
        after.assertComplete();
        List<V2TIMConversation> listed = after.values().get(0);
        assertEquals(1, listed.size());
        assertEquals(RongOfficialConversationProvider.getTargetId(), listed.get(0).getUserID());
        // One message has been received and none read, so the unread count is exactly 1.
        assertEquals(1, listed.get(0).getUnreadCount());
        assertEquals(RongOfficialConversationProvider.getTargetId(), listed.get(0).getLastMessage().getSender());
    }
}
