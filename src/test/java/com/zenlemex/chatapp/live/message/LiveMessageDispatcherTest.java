/*
 * Feeds raw socket JSON to a new LiveMessageDispatcher and records what MessageCenter hands to a
 * single listener registered for the onBan, onNewBox and error-event types. dispatch registers the
 * listener, parses the string, then drains the main looper so received is filled before the
 * assertions. MessageCenter is a shared singleton, so tearDown unregisters the listener after each
 * test.
 */
package com.zenlemex.chatapp.live.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.model.Result;
import com.gj.basemodule.model.ResultBean;
import com.gj.basemodule.model.ResultListBean;
import com.zenlemex.chatapp.live.constants.LiveEventNames;
import com.zenlemex.chatapp.live.model.LiveBoxBean;
import com.zenlemex.chatapp.live.model.OnBanBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.zenlemex.core.message.Message;
import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.message.MessageListener;
import tv.zenlemex.core.util.UiUtils;

/**
 * A live room's socket messages reach the room's listeners by their cmd, with the payload parsed
 * as the listeners read it; a failed message goes out as an error event and a lost session
 * (errno -100) signs the user out without any event.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveMessageDispatcherTest {

    /**
     * Only these types reach received; a message of any other type would go unseen.
     */
    private static final String[] TYPES = {"onBan", "onNewBox", LiveEventNames.ON_ERROR_EVENT};

    private final List<Message> received = new ArrayList<>();
    private final MessageListener<Object> listener = new MessageListener<Object>() {
        @Override
        public void onMessage(Message message) {
            received.add(message);
        }
    };

    @After
    public void tearDown() {
        MessageCenter.getInstance().unregister(TYPES, listener);
    }

    /**
     * The order is register, dispatch, idle. Idling the main looper runs any delivery posted to it
     * before the caller asserts.
     */
    private void dispatch(String json) {
        MessageCenter.getInstance().register(TYPES, listener);
        new LiveMessageDispatcher().onMessage(json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void banReachesTheRoomAsItsBean() {
        // errno "0" counts as success. The bean's banNickName field is filled from the JSON key
        // "banNickname", and expires stays the string "600".
        dispatch("{\"errno\":\"0\",\"cmd\":\"onBan\",\"data\":{\"banUid\":\"42\",\"banNickname\":\"Ann\",\"expires\":\"600\"}}");

        assertEquals(1, received.size());
        ResultBean<?> bean = (ResultBean<?>) received.get(0).data;
        assertEquals("onBan", bean.cmd);
        OnBanBean ban = (OnBanBean) bean.data;
        assertEquals("42", ban.banUid);
        assertEquals("Ann", ban.banNickName);
        assertEquals("600", ban.expires);
    }

    @Test
    public void newBoxesComeAsAList() {
        // Because data is a JSON array, the payload arrives as a ResultListBean holding 2
        // LiveBoxBeans; the first has type 501, which equals TYPE_501.
        dispatch("{\"errno\":\"0\",\"cmd\":\"onNewBox\",\"data\":[{\"type\":501},{\"type\":1}]}");

        ResultListBean<?> boxes = (ResultListBean<?>) received.get(0).data;
        assertEquals(2, boxes.data.size());
        assertEquals(LiveBoxBean.TYPE_501, ((LiveBoxBean) boxes.data.get(0)).type);
    }

    @Test
    public void failedMessageBecomesAnErrorEvent() {
        // With errno "3" the onBan cmd is not delivered as onBan. Exactly one ON_ERROR_EVENT goes
        // out instead, and its Result carries errno "3".
        dispatch("{\"errno\":\"3\",\"msg\":\"banned\",\"cmd\":\"onBan\"}");

        assertEquals(1, received.size());
        assertEquals(LiveEventNames.ON_ERROR_EVENT, received.get(0).type);
        assertEquals("3", ((Result) received.get(0).data).errno);
    }

    @Test
    public void lostSessionSignsOutSilently() {
        // Login is set to true first, so the sign-out shows up as the state changing from true to
        // false.
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        AppLocalConfig.getInstance().setLoginState(true);

        // errno "-100" delivers nothing of any registered type, not even the error event, and it
        // clears the login state.
        dispatch("{\"errno\":\"-100\",\"cmd\":\"onBan\"}");

        assertTrue(received.isEmpty());
        assertFalse(AppLocalConfig.getInstance().getLoginState());
    }
}
