package com.zenlemex.chatapp.mine.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.llanyu.server.MineArea;
import com.llanyu.server.StandInServer;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.SignedInApp;
import com.llanyu.yll.testing.StandInApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * Job (voice auto pickup): from the auto pickup settings, a voice greeting is recorded in the add
 * dialog, uploaded, and listed under review; the screen then refuses a second one while it waits.
 */
@RunWith(RobolectricTestRunner.class)
public class VoicePickupJobTest {
    private StandInServer server;

    @After
    public void tearDown() {
        StandInApp.stop(server);
    }

    private static void tapLater(android.view.View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the tap guard
        view.performClick();
    }

    @Test
    public void recordedGreetingIsUploadedAndWaitsForReview() throws Exception {
        server = SignedInApp.start("13800138042");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AutoPickupActivity pickup = Robolectric.buildActivity(AutoPickupActivity.class).setup().get();
        tapLater(pickup.findViewById(R.id.rlVoice));
        Intent next = shadowOf(pickup).getNextStartedActivity();
        VoicePickupActivity voice = Robolectric.buildActivity(VoicePickupActivity.class, next).setup().get();
        TextView empty = voice.findViewById(R.id.tvEmpty);
        StandInApp.runUntil(() -> empty.getVisibility() == android.view.View.VISIBLE);

        tapLater(voice.findViewById(R.id.tvAdd));
        StandInApp.runUntil(() -> ShadowDialog.getLatestDialog() != null // after the permission check's wait
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView time = dialog.findViewById(R.id.tvTime);
        tapLater(dialog.findViewById(R.id.btnConfirm));
        StandInApp.runUntil(() -> time.getText().toString().endsWith("3"));
        StandInApp.runUntil(() -> time.getText().toString().endsWith("4"));
        tapLater(dialog.findViewById(R.id.btnConfirm)); // stop: long enough to keep
        File recordings = new File(voice.getFilesDir(), "audio");
        StandInApp.runUntil(() -> recordings.list() != null && recordings.list().length == 1);
        tapLater(dialog.findViewById(R.id.btnFinish)); // upload
        RecyclerView list = voice.findViewById(R.id.recyclerViewVoice);
        StandInApp.runUntil(() -> list.getAdapter().getItemCount() == 1);

        List<Map<String, Object>> greetings = MineArea.greetingsOf(server.store(), server.store().accounts().get(0).uid);
        assertEquals(1, greetings.size());
        assertEquals(1, greetings.get(0).get("type"));
        assertEquals(0, greetings.get(0).get("status"));
        assertEquals(1, list.getAdapter().getItemCount());
        tapLater(voice.findViewById(R.id.tvAdd));
        assertEquals(voice.getString(R.string.has_reviewed_voice_cannot_be_added), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}

