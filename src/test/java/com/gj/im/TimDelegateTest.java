/*
 * Signs TimDelegate in to the IM SDK under Robolectric, using a user id and signature taken from
 * the config singletons. It then feeds in one received custom message and checks that the
 * conversation change reaches the registered ConnectStatusListener and that the unread count rises
 * to one. Each SDK step completes on the main looper, which is idled after login and again after
 * the message.
 */
package com.gj.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.im.listener.ConnectStatusListener;
import com.gj.im.listener.LoginCallback;
import com.gj.rong.event.IMUnreadCountEvent;
import com.gj.rong.model.IMStatus;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.zenlemex.login.model.MFConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.UiUtils;

/**
 * Job (IM): TimDelegate signs in to the IM stand-in with the user's signature and passes the
 * conversation changes and the unread total of a received message on to its listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class TimDelegateTest {

    private final List<String> events = new ArrayList<>();
    private final List<String> partners = new ArrayList<>();

    /**
     * Records connection outcomes into events and the partner id of each changed conversation into
     * partners; sync completion is ignored.
     */
    private final ConnectStatusListener listener = new ConnectStatusListener() {
        @Override
        public void onConnectSuccess() {
            events.add("connected");
        }

        @Override
        public void onConnectFailed(int code, String error) {
            events.add("failed " + code);
        }

        @Override
        public void onSyncFinished() {
        }

        @Override
        public void onConversationsChanged(List<V2TIMConversation> conversations) {
            for (V2TIMConversation c : conversations) {
                partners.add(c.getUserID());
            }
        }
    };

    /**
     * Read when JUnit builds the test instance, before the test overwrites the id, so tearDown can
     * put the shared singleton back.
     */
    private final String signedInBefore = UserInfoConfig.getInstance().id;

    @After
    public void tearDown() {
        TimDelegate.removeIMEventListener(listener);
        // Uninitialising the SDK after removing the listener leaves no signed-in state or
        // callbacks behind for later tests.
        V2TIMManager.getInstance().unInitSDK();
        UserInfoConfig.getInstance().id = signedInBefore;
    }

    @Test
    public void signsInAndPassesReceivedConversationsOn() {
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        tv.zenlemex.core.log.Logger.initIfNeeded("TimDelegateTest");
        // The user id and signature are both set before init and login, which read them; the
        // asserted login user is this same id.
        UserInfoConfig.getInstance().id = "30077";
        MFConfig.getInstance().userSig = "sig-30077";
        TimDelegate.init(RuntimeEnvironment.getApplication(), 1400000001);
        TimDelegate.addIMEventListener(listener);
        // A one-element array is used because the anonymous callback can only change a final local
        // through its contents.
        boolean[] signedIn = new boolean[1];
        TimDelegate.login(new LoginCallback() {
            @Override
            public void onSuccess() {
                signedIn[0] = true;
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(signedIn[0]);
        assertEquals("30077", V2TIMManager.getInstance().getLoginUser());
        assertEquals(3, IMStatus.TimStatus.INSTANCE.getStatus());
        assertTrue(events.contains("connected"));

        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(
                "{\"content\":\"hi\"}".getBytes(StandardCharsets.UTF_8));
        // The message arrives as if sent by user 40001, so that id must show up among the changed
        // conversations and the unread total becomes 1.
        V2TIMManager.getMessageManager().receiveMessage(message, "40001", null);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(partners.contains("40001"));
        assertEquals(1, IMUnreadCountEvent.unreadCount);
    }
}
