/*
 * Checks MessageCenter delivery by command and owner: a handler typed to Notice is subscribed
 * under "onNotice" for a registered owner, then messages are posted and run when the main looper
 * idles. Only the matching command reaches it, with its JSON parsed into Notice. After
 * unregister(owner), nothing more arrives.
 */
package tv.zenlemex.core.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Pushed messages reach the listeners of their type on the main thread, with the data parsed into
 * the listener's class; unregister(owner) removes that owner's listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    /**
     * Gson-style target whose fields match the JSON keys cmd and count.
     */
    public static class Notice {
        public String cmd;
        public int count;
    }

    @Test
    public void typedListenerGetsItsMessagesUntilItsOwnerLeaves() {
        Object owner = new Object();
        List<Integer> counts = new ArrayList<>();
        MessageCenter.getInstance().register(owner);
        MessageCenter.getInstance().subscribe(new MessageHandler<Notice>(Notice.class) {
            @Override
            public void onMessage(Message message, Notice data) {
                counts.add(data.count);
            }
        }, "onNotice", owner);

        MessageCenter.getInstance().post(new Message("onNotice", "{\"cmd\":\"onNotice\",\"count\":3}", null));
        // Posted under a different command, so it must not reach the handler; the list stays [3].
        MessageCenter.getInstance().post(new Message("onOther", "{\"cmd\":\"onOther\",\"count\":4}", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(3), counts);

        MessageCenter.getInstance().unregister(owner);
        // Same command as before, so only the unregister keeps it from adding 5.
        MessageCenter.getInstance().post(new Message("onNotice", "{\"count\":5}", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(3), counts);
    }
}
