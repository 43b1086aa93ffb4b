/*
 * Opens VideoDateSettingActivity as a signed-in user and calls DialogByCode.Companion.showDialog
 * with three known refusal codes and one unknown code. It reads each prompt through Robolectric's
 * ShadowDialog and ShadowAlertDialog. The checks run in order on one host. Each
 * getNextStartedActivity consumes the intent the previous button started, and the unknown code is
 * judged by the latest dialog still being the earlier one.
 */
package com.zenlemex.chatapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import com.llanyu.server.StandInServer;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.SignedInApp;
import com.llanyu.yll.testing.StandInApp;
import com.zenlemex.chatapp.match.activity.VideoDateSettingActivity;
import com.zenlemex.chatapp.mine.edituser.ui.EditUserInfoActivity;
import com.zenlemex.chatapp.mine.setting.ChargeSettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The prompts the dating screens show for a refusal code of the server: each known code names what
 * is missing and its button leads there (the profile editor, the charge settings, the recharge);
 * an unknown code shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogByCodeTest {
    /**
     * Set by the test itself and stopped in tearDown.
     */
    private StandInServer server;

    @After
    public void tearDown() {
        StandInApp.stop(server);
    }

    /**
     * Reads the body text of the common dialog layout by its core_dialog_message id.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.core_dialog_message)).getText().toString();
    }

    @Test
    public void eachKnownCodeLeadsToItsRemedy() throws Exception {
        server = SignedInApp.start("13800138074");
        VideoDateSettingActivity host = Robolectric.buildActivity(VideoDateSettingActivity.class).setup().get();
        // Drops anything the host started while setting up, so the next getNextStartedActivity
        // returns only what a dialog button starts.
        shadowOf(host).clearNextStartedActivities();

        DialogByCode.Companion.showDialog(50202, host);
        Dialog avatar = ShadowDialog.getLatestDialog();
        assertEquals(host.getString(R.string.audit_avatar_before_operate1), message(avatar));
        avatar.findViewById(R.id.core_dialog_positive).performClick();
        // The avatar prompt's positive button opens EditUserInfoActivity.
        assertEquals(EditUserInfoActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        DialogByCode.Companion.showDialog(50213, host);
        Dialog videoCall = ShadowDialog.getLatestDialog();
        assertEquals(host.getString(R.string.open_video_call_before_operate), message(videoCall));
        videoCall.findViewById(R.id.core_dialog_positive).performClick();
        assertEquals(ChargeSettingActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // The unknown code shows nothing, so the latest dialog is still the video-call one.
        DialogByCode.Companion.showDialog(12345, host);
        assertSame(videoCall, ShadowDialog.getLatestDialog());

        // 50203 leads to an AlertDialog that appears later, so the current one is kept and the
        // test waits for a different one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        DialogByCode.Companion.showDialog(50203, host);
        StandInApp.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        assertNotSame(before, ShadowAlertDialog.getLatestAlertDialog());
        // This title comes from the chatpay module's resources, not the app's own R.
        assertEquals(host.getString(com.zenlemex.chatpay.R.string.recharge_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
