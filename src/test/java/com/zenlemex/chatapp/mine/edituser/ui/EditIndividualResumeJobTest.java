/*
 * Tests EditIndividualResumeActivity, and LookIndividualResumeActivity opened from it, against a
 * StandInServer account signed in per test, with GlideEngine set as the image engine first. The
 * resume page reads its draft photo path from SpUtil, checks the text length before saving, and
 * sends the text and photo to the server. The examples page shows resumes that other accounts have
 * stored with status 1. tearDown stops the server and clears the resume cached in UserInfoConfig.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gj.basemodule.BaseApp;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.zenlemex.util.SpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import tv.zenlemex.core.image.engine.GlideEngine;
import tv.zenlemex.core.image.ImageManager;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.RequestConfig;
import tv.zenlemex.core.network.cookie.CookieJarImpl;
import tv.zenlemex.core.util.UiUtils;

/**
 * The personal resume: a too short text is refused; the text with the photo kept as a draft goes to
 * the stand-in server for review and the page closes. Its good examples show other users' approved
 * resumes.
 */
@RunWith(RobolectricTestRunner.class)
public class EditIndividualResumeJobTest {
    private StandInServer server;

    @After
    public void tearDown() {
        StandInApp.stop(server);
        UserInfoConfig.getInstance().profile = null;
    }

    @Test
    public void resumeWithDraftPhotoGoesUnderReview() throws Exception {
        ImageManager.getInstance().setEngine(new GlideEngine());
        server = StandInApp.start("EditIndividualResumeJobTest");
        StandInSignIn.signIn(server, "13800138006");
        File photo = File.createTempFile("resume", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The draft photo path is kept in the cf_user store under a key ending with the user's id;
        // the three bytes only need to exist, as the check below looks only at the uploaded path
        // ending in .jpg.
        SpUtil.INSTANCE.putString("cf_user", "sp_individual_image_" + UserInfoConfig.getInstance().id, photo.getPath());

        EditIndividualResumeActivity activity = Robolectric.buildActivity(EditIndividualResumeActivity.class).setup().get();
        EditText text = activity.findViewById(R.id.etIntroduce);
        // The tap guard (UiUtils.isRapidCall) keeps the last tap time of an earlier test
        java.lang.reflect.Field lastTap = UiUtils.class.getDeclaredField("mLastCallTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
        text.setText("too short");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        activity.findViewById(R.id.rlRightText).performClick();
        // Nine characters fall below the minimum of 50 passed into the toast text, so nothing is
        // sent.
        assertEquals(activity.getString(R.string.individual_resume_too_short, 50), ShadowToast.getTextOfLatestToast());

        // About 85 characters, over the 50 minimum and under the field's cap of 300.
        String resume = "I like hiking on weekends, cooking for friends and reading old travel books at night.";
        text.setText(resume);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        activity.findViewById(R.id.rlRightText).performClick();
        // Polls for up to ten seconds while the save waits for the server.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(activity.isFinishing());
        Map<?, ?> saved = (Map<?, ?>) server.store().accounts().get(0).profile.get("profile");
        assertEquals(resume, saved.get("content"));
        // A fresh resume is stored with status 0, and the same status is cached in UserInfoConfig.
        assertEquals(0, saved.get("status"));
        assertTrue(((String) saved.get("pic")).endsWith(".jpg"));
        assertEquals(0, UserInfoConfig.getInstance().profile.status);
    }

    @Test
    public void countReadsFullWhenPastedTextFillsTheField() throws Exception {
        ImageManager.getInstance().setEngine(new GlideEngine());
        server = StandInApp.start("EditIndividualResumeJobTest");
        StandInSignIn.signIn(server, "13800138008");
        EditIndividualResumeActivity activity = Robolectric.buildActivity(EditIndividualResumeActivity.class).setup().get();
        EditText text = activity.findViewById(R.id.etIntroduce);

        StringBuilder pasted = new StringBuilder();
        // Each repeat adds 15 characters, so the loop stops at 22 repeats, 330 characters, past
        // the cap.
        while (pasted.length() < 320) {
            pasted.append("I like hiking. ");
        }
        text.setText(pasted);
        ShadowLooper.idleMainLooper();
        // The field keeps only the first 300 characters, and the counter reads full.
        assertEquals(300, text.length());
        assertEquals("300/300", ((TextView) activity.findViewById(R.id.tvNum)).getText().toString());
    }

    @Test
    public void goodExamplesShowAnotherUsersApprovedResume() throws Exception {
        ImageManager.getInstance().setEngine(new GlideEngine());
        server = StandInApp.start("EditIndividualResumeJobTest");
        StandInSignIn.signIn(server, "13800138007");
        Store.Account other = server.store().createAccount();
        other.profile.put("nickname", "Wren");
        Map<String, Object> approved = new HashMap<>();
        approved.put("content", "Sea swims at dawn and slow breakfasts.");
        approved.put("pic", "/upload/resume/" + other.uid + ".jpg");
        approved.put("status", 1);
        other.profile.put("profile", approved);
        Store.Account second = server.store().createAccount(); // listed after Wren
        second.profile.put("nickname", "Ivy");
        // A copy, so the two accounts do not share one map in the store.
        second.profile.put("profile", new HashMap<>(approved));

        EditIndividualResumeActivity activity = Robolectric.buildActivity(EditIndividualResumeActivity.class).setup().get();
        java.lang.reflect.Field lastTap = UiUtils.class.getDeclaredField("mLastCallTime");
        lastTap.setAccessible(true);
        // the examples arrive from the server after the page opens
        for (int i = 0; i < 250 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            lastTap.setLong(null, 0L);
            activity.findViewById(R.id.tvLook).performClick();
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        LookIndividualResumeActivity look = Robolectric.buildActivity(LookIndividualResumeActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();

        // Wren is the first account with an approved resume, so the page opens on Wren and not
        // Ivy.
        assertEquals("Wren", ((TextView) look.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Sea swims at dawn and slow breakfasts.", ((TextView) look.findViewById(R.id.tvContent)).getText().toString());
        ImageView picture = look.findViewById(R.id.iv);
        StandInApp.runUntil(() -> picture.getDrawable() != null); // the picture, or the default when it fails
        // The picture's height is set to 210 dp whatever image loads.
        assertEquals(UiUtils.dpToPx(210), picture.getLayoutParams().height);
    }
}
