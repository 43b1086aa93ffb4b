/*
 * Tests the red-envelope flow through the routed ChatNormalService for a signed-in account on a
 * local test server. waiting adds rewards straight into the store's per-user list. showEnvelope
 * builds a host activity, then either fetches the waiting rewards through MainApi or uses a task
 * id, and asks the service to show a dialog. The listener captures that dialog in shown, and
 * onReceived sets received. open taps the open button and waits until the opened face shows or the
 * dialog closes. setUp starts the router the service is looked up through, and tearDown clears
 * RedEnvelopeManager's INSTANCE so the next test gets a fresh manager.
 */
package com.zenlemex.chatapp.redenvelope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.listener.RewardDialogListener;
import com.gj.basemodule.route.service.ChatNormalService;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.llanyu.server.MineArea;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.SignedInApp;
import com.llanyu.yll.testing.StandInApp;
import com.zenlemex.chatapp.api.MainApi;
import com.zenlemex.chatapp.model.RewardShowBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job (red envelopes): the main screen loads the rewards waiting for the user and shows them as a red
 * envelope through the routed chat service; opening it takes them into the user's coins (and cash),
 * shows what was won, and the envelope closes by itself. One reward is a single envelope, several a
 * multi envelope, a task's red packet the plain envelope; an envelope taken already is refused by the
 * server and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class RedEnvelopeJobTest {
    private StandInServer server;
    private Store.Account me;
    /**
     * These are one-element arrays so the anonymous listener can write them; showEnvelope resets
     * both before each show.
     */
    private final CommonDialog[] shown = {null};
    private final boolean[] received = {false};

    @Before
    public void setUp() throws Exception {
        server = SignedInApp.start("13800138073");
        me = server.store().accounts().get(0);
        StandInApp.startRouter();
    }

    @After
    public void tearDown() {
        StandInApp.stop(server);
        RedEnvelopeManager.Companion.setINSTANCE(null);
    }

    /**
     * computeIfAbsent creates the user's list on first use as a CopyOnWriteArrayList, which can be
     * read and changed from different threads. In these tests rtype 1 adds to coin and rtype 3 to
     * cash.
     */
    private void waiting(String taskId, String name, int num, double mount, int rtype) {
        Map<String, Object> reward = new HashMap<>();
        reward.put("taskId", taskId);
        reward.put("name", name);
        reward.put("num", num);
        reward.put("mount", mount);
        reward.put("rtype", rtype);
        MineArea.rewards(server.store()).computeIfAbsent(me.uid, k -> new CopyOnWriteArrayList<>()).add(reward);
    }

    private final RewardDialogListener listener = new RewardDialogListener() {
        @Override
        public void onReceived() {
            received[0] = true;
        }

        @Override
        public void onClosed() {
        }

        @Override
        public void onDialogCreated(CommonDialog dialog) {
            // The dialog reaches the test only through this callback; showEnvelope reads its view
            // from shown.
            shown[0] = dialog;
        }
    };

    /** Shows an envelope as the main screen's dialog queue does: the waiting rewards (taskIds null) or a task's. */
    private View showEnvelope(String taskIds) throws InterruptedException {
        FragmentActivity current = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shown[0] = null;
        received[0] = false;
        ChatNormalService service = ARouter.getInstance().navigation(ChatNormalService.class);
        // With taskIds null, getRewardList(0) is fetched and both its taskIds and its list are
        // passed on. Otherwise showRewardEnvelope opens one task's packet by its id.
        if (taskIds == null) {
            RewardShowBean[] rewards = {null};
            MainApi.getInstance().getRewardList(0).subscribe(w -> rewards[0] = w);
            StandInApp.runUntil(() -> rewards[0] != null);
            service.showRedEnvelope(current, rewards[0].taskIds, rewards[0].list, listener);
        } else {
            service.showRewardEnvelope(current, taskIds, listener);
        }
        // The dialog must already be showing when the service returns; the envelope view is then
        // found inside it.
        assertTrue(shown[0].isShowing());
        return shown[0].findViewById(R.id.redEnvelopeView);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void open(View envelope) throws InterruptedException {
        envelope.findViewById(R.id.btnOpenSvg).performClick();
        // Waiting for either outcome covers success, where the opened face appears, and refusal,
        // where the dialog closes without it.
        StandInApp.runUntil(() -> envelope.findViewById(R.id.flEnvelopeOpen).getVisibility() == View.VISIBLE || !shown[0].isShowing());
    }

    @Test
    public void opensIntoCoinsAndClosesByItself() throws Exception {
        // One waiting reward gives the single-envelope view. Opening its 20 coins sets the store's
        // coin to 20 as a long, then the dialog closes by itself and reports received.
        waiting("7", "签到奖励", 1, 20, 1);
        View single = showEnvelope(null);
        assertTrue(single instanceof RedEnvelopeDialogView);
        assertEquals("签到奖励", text(single, R.id.tvEnvelopeType));
        open(single);
        assertEquals("20", text(single, R.id.tvCoin));
        assertEquals(20L, me.profile.get("coin"));
        StandInApp.runUntil(() -> !shown[0].isShowing());
        assertFalse(shown[0].isShowing());
        assertTrue(received[0]);

        // Two waiting rewards give the multi view, with each row shown as name x num. The 5 coins
        // add to the earlier 20 for 25, and the rtype 3 amount goes to cash as 1.5.
        waiting("8", "邀请奖励", 2, 5, 1);
        waiting("9", "现金奖励", 1, 1.5, 3);
        View multi = showEnvelope(null);
        assertTrue(multi instanceof RedMultiEnvelopeDialogView);
        assertEquals("邀请奖励 x2", text(multi, R.id.tvItem1));
        assertEquals("现金奖励 x1", text(multi, R.id.tvItem2));
        open(multi);
        assertEquals("5", text(multi, R.id.tvCoin));
        assertEquals("1.5", text(multi, R.id.tvCash));
        assertEquals(25L, me.profile.get("coin"));
        assertEquals(1.5, me.profile.get("cash"));

        // A red packet (a greeting's, by its id) is opened through its own request.
        waiting("rp1", "红包", 1, 30, 1);
        // The packet is opened by its id rp1, and its 30 coins bring the total to 55.
        View packet = showEnvelope("rp1");
        assertTrue(packet instanceof RedEnvelopeDialogView);
        open(packet);
        assertEquals("30", text(packet, R.id.tvCoin));
        assertEquals(55L, me.profile.get("coin"));
    }

    @Test
    public void anEnvelopeTakenAlreadyIsRefusedAndCloses() throws Exception {
        waiting("7", "签到奖励", 1, 20, 1);
        View envelope = showEnvelope(null);
        // Emptying the store's list after the envelope is shown leaves nothing for the open
        // request to take. The dialog closes, the closed face stays visible and coin stays 0.
        List<Map<String, Object>> mine = MineArea.rewards(server.store()).get(me.uid);
        mine.clear(); // taken meanwhile (on another device)
        open(envelope);
        StandInApp.runUntil(() -> !shown[0].isShowing());
        assertFalse(shown[0].isShowing());
        assertEquals(View.VISIBLE, envelope.findViewById(R.id.flEnvelopeClose).getVisibility());
        assertEquals("0", String.valueOf(me.profile.get("coin")));
    }
}
