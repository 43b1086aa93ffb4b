/*
 * Signs in a female user and opens VideoSpeedDatingActivity twice against the same server, first
 * with no head picture and then with one. The first page waits for either a server-side
 * speedDating flag or a dialog with a message view, then checks it was the audit prompt and
 * nothing changed. Once headPic is stored, the second page waits for the flag and the confirm
 * button's text, and StartProgram's helpers check the views under phone qualifiers and native
 * graphics.
 */
package com.zenlemex.chatapp.match.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.widget.TextView;

import com.gj.basemodule.model.UserInfoConfig;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.R;
import com.llanyu.yll.start.StartProgram;
import com.llanyu.yll.testing.SignedInApp;
import com.llanyu.yll.testing.StandInApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Speed dating of a female user: opening the page starts matching at the server; when the server
 * refuses (no head picture yet) its prompt shows and the page stays open; matching, its title, text and button
 * are in view on a phone's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedDatingJobTest {
    /**
     * Assigned inside the test and stopped in tearDown.
     */
    private StandInServer server;

    @After
    public void tearDown() {
        StandInApp.stop(server);
        // UserInfoConfig is a shared singleton, so sex is put back to 1 for later tests.
        UserInfoConfig.getInstance().sex = 1;
    }

    @Test
    @Config(qualifiers = StartProgram.PHONE)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void openingStartsMatchingOrShowsTheServersRefusal() throws Exception {
        server = SignedInApp.start("13800138061");
        UserInfoConfig.getInstance().init(RuntimeEnvironment.getApplication());
        UserInfoConfig.getInstance().sex = 2;
        // Granted before either page is built, so both pages run with camera and microphone
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The signed-in account is the store's first one.
        Store.Account me = server.store().accounts().get(0);

        VideoSpeedDatingActivity refused = Robolectric.buildActivity(VideoSpeedDatingActivity.class).setup().get();
        // The wait stops on whichever outcome comes first, and the assertions below then say which
        // one it had to be. Since && binds tighter than ||, the dialog branch needs both a dialog
        // and its message view.
        StandInApp.runUntil(() -> me.profile.containsKey("speedDating") || ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.core_dialog_message) != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.audit_avatar_before_operate1),
                ((TextView) prompt.findViewById(R.id.core_dialog_message)).getText().toString());
        assertFalse(refused.isFinishing());
        assertFalse(me.profile.containsKey("speedDating"));

        // This is the only change between the two opens: same server, same account.
        me.profile.put("headPic", "http://127.0.0.1/me.png");
        VideoSpeedDatingActivity started = Robolectric.buildActivity(VideoSpeedDatingActivity.class).setup().get();
        // Waits for the server to store the flag as true for this account.
        StandInApp.runUntil(() -> Boolean.TRUE.equals(me.profile.get("speedDating")));
        assertEquals(true, me.profile.get("speedDating"));
        assertFalse(started.isFinishing());
        // on a phone's screen its title, the matching text and the button are in view
        StandInApp.runUntil(() -> started.getString(R.string.background_video_speed_dating_match)
                .contentEquals(((TextView) started.findViewById(R.id.tvConfirm)).getText()));
        // Each check passes a view of the started page to StartProgram.reach and needs a non-null
        // result.
        assertNotNull(StartProgram.reach(started.findViewById(R.id.tv)));
        assertNotNull(StartProgram.reach(started.findViewById(R.id.tvVideoSpeedDatingTips)));
        // findTap looks up the button by its text, the same string the earlier wait matched on
        // tvConfirm.
        assertNotNull(StartProgram.findTap(started, started.getString(R.string.background_video_speed_dating_match)));
    }
}
