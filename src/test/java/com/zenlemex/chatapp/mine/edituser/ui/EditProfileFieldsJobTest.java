/*
 * Drives each profile editor through Robolectric against a StandInServer that setUp starts and
 * signs in. Each test then checks three things: the value in the server's store, the copy kept in
 * UserInfoConfig, and the result the editor finishes with. setUp sets the image engine, server and
 * UserInfoConfig before any activity is built. tearDown stops the server and nulls the singleton
 * fields the tests write, since those singletons outlive a test. The album test uploads through
 * MineApi first so its photos carry server ids, and the helpers tap views inside RecyclerViews and
 * dialogs after forcing a layout.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.Utils;
import com.google.android.flexbox.FlexboxLayout;
import com.llanyu.server.StandInServer;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.lormedex.calridex.activities.PingActivity;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.mine.MineApi;
import com.zenlemex.login.model.MFConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.zenlemex.core.image.ImageManager;
import tv.zenlemex.core.image.engine.GlideEngine;

/**
 * The editors that EditUserInfoFragment opens (nickname, signature, interests, album) save through
 * the app's API to the stand-in server and answer the result the fragment reads; the server check
 * shows the server's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileFieldsJobTest {
    /**
     * Assigned anew in setUp and stopped in tearDown; profile() and the album check read its
     * store.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        ImageManager.getInstance().setEngine(new GlideEngine());
        // The server must be up before signIn uses it; UserInfoConfig is initialised only after
        // the account is signed in.
        server = StandInApp.start("EditProfileFieldsJobTest");
        StandInSignIn.signIn(server, "13800138011");
        UserInfoConfig.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        StandInApp.stop(server);
        // Clearing the nickname, signature, interests, fill progress and base info keeps a later
        // test from starting with this test's values.
        UserInfoConfig config = UserInfoConfig.getInstance();
        config.nickname = null;
        config.signature = null;
        config.interestNew = null;
        config.processOfFillingData = null;
        MFConfig.getInstance().baseInfo = null;
    }

    /**
     * Read afresh on each call, so it reflects a save made after the test started; index 0 is the
     * account setUp signed in.
     */
    private Map<String, Object> profile() {
        return server.store().accounts().get(0).profile;
    }

    @Test
    public void nicknameIsSavedAndAnsweredWithCode100() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the text is set.
        EditNicknameActivity activity = Robolectric.buildActivity(EditNicknameActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etNickname)).setText("Moonwalker");
        // rlRightText is the save button of every editor here; the save answers later, so runUntil
        // spins until the editor finishes itself.
        activity.findViewById(R.id.rlRightText).performClick();
        StandInApp.runUntil(activity::isFinishing);

        assertEquals("Moonwalker", profile().get("nickname"));
        assertEquals("Moonwalker", UserInfoConfig.getInstance().nickname);
        assertEquals(100, shadowOf(activity).getResultCode());
        // the fill progress the save answers (the nickname of the ten fields), which the editor shows
        assertEquals("10", shadowOf(activity).getResultIntent().getStringExtra("extra_full"));
    }

    @Test
    public void bioIsSavedAsSignatureAndAnsweredWithCode100() throws Exception {
        EditBioActivity activity = Robolectric.buildActivity(EditBioActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etBio)).setText("Rainy days and old books");
        activity.findViewById(R.id.rlRightText).performClick();
        StandInApp.runUntil(activity::isFinishing);

        // The bio is stored under the key signature, both in the store and in UserInfoConfig.
        assertEquals("Rainy days and old books", profile().get("signature"));
        assertEquals("Rainy days and old books", UserInfoConfig.getInstance().signature);
        assertEquals(100, shadowOf(activity).getResultCode());
        assertEquals("10", shadowOf(activity).getResultIntent().getStringExtra("extra_full"));
    }

    @Test
    public void interestKindIsPickedSavedAndShown() throws Exception {
        // With baseInfo set, the tag list is read from getLocalBaseInfoFile, which here holds a
        // single sport tag, Hiking with id 7.
        MFConfig.getInstance().baseInfo = "tags";
        Files.write(MFConfig.getInstance().getLocalBaseInfoFile().toPath(),
                "{\"tagList\":{\"sport\":[{\"id\":\"7\",\"name\":\"Hiking\"}]}}".getBytes("UTF-8"));
        EditInterestActivity interests = Robolectric.buildActivity(EditInterestActivity.class).setup().get();
        interests.findViewById(R.id.ll_sport).performClick();
        // The start for a result is only recorded, not run, so the test builds the tag editor
        // itself from this intent, which carries tag_type 2.
        Intent open = shadowOf(interests).getNextStartedActivityForResult().intent;
        assertEquals(2, open.getIntExtra("tag_type", 0));

        Activity tags = tapFirstTagAndSave(open, R.id.recyclerView_recommend_tags);
        // Only the id of each chosen tag is kept, grouped by kind, so the sport list prints as
        // [{id=7}].
        assertEquals("[{id=7}]", ((Map<?, ?>) profile().get("interestNew")).get("sport").toString());

        // Hands the tag editor's result back as the platform would; the interests screen then
        // draws the tag's name into the sport row and sets its own result.
        shadowOf(interests).receiveResult(open, Activity.RESULT_OK, shadowOf(tags).getResultIntent());
        FlexboxLayout sport = interests.findViewById(R.id.fl_sport);
        assertEquals("Hiking", ((TextView) sport.getChildAt(0)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(interests).getResultCode());
        assertNotNull(shadowOf(interests).getResultIntent().getStringExtra("extra_full"));
    }

    @Test
    public void albumCoverAndDeleteAreSavedInOrder() throws Exception {
        ArrayList<AlbumBean> gallery = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            File photo = File.createTempFile("album", ".jpg");
            Files.write(photo.toPath(), new byte[]{1, 2, 3});
            gallery.add(MineApi.getInstance().uploadPicture(photo).blockingFirst());
        }
        // The cover moves to the front, making the order 2, 0, 1; the delete then taps grid
        // position 1, which is photo 0, so photos 2 and 1 remain in that order.
        long cover = gallery.get(2).getId();
        long kept = gallery.get(1).getId();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditAlbumActivity.class)
                .putParcelableArrayListExtra("gallery", gallery);
        EditAlbumActivity activity = Robolectric.buildActivity(EditAlbumActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);

        tapPhoto(grid, 2, activity.getString(R.string.album_set_cover));
        tapPhoto(grid, 1, activity.getString(R.string.delete));
        // The delete applies later; waiting for two items keeps the save from sending the old
        // list.
        StandInApp.runUntil(() -> grid.getAdapter().getItemCount() == 2);
        activity.findViewById(R.id.rlRightText).performClick();
        StandInApp.runUntil(activity::isFinishing);

        // The store keeps each account's album list under mine.gallery, keyed by uid, in the order
        // the save sent.
        Map<Long, List<Map<String, Object>>> albumsByUid = server.store().area("mine.gallery", java.util.HashMap::new);
        List<Map<String, Object>> saved = albumsByUid.get(server.store().accounts().get(0).uid);
        assertEquals(2, saved.size());
        assertEquals(cover, saved.get(0).get("id"));
        assertEquals(kept, saved.get(1).get("id"));
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The editor answers with the new list, cover first, under albums and a fill progress
        // string under full.
        List<AlbumBean> albums = result.getParcelableArrayListExtra("albums");
        assertEquals(cover, albums.get(0).getId());
        assertNotNull(result.getStringExtra("full"));
    }

    @Test
    public void serverCheckShowsTheAnswer() throws Exception {
        PingActivity activity = Robolectric.buildActivity(PingActivity.class).setup().get();
        TextView result = activity.findViewById(R.id.tvResult);
        // PingActivity writes the server's answer into tvResult; the wait ends once the text
        // contains pong.
        StandInApp.runUntil(() -> result.getText().toString().contains("pong"));
        // Formatting ping_ok with an empty argument yields its fixed prefix, which the shown
        // answer must start with.
        assertTrue(result.getText().toString().startsWith(activity.getString(R.string.ping_ok, "")));
    }

    /** Opens the tag editor, taps the first tag of the list (recommended or selected) and saves. */
    public static Activity tapFirstTagAndSave(Intent open, int list) throws Exception {
        // Built from the caller's intent so it keeps tag_type; idling the main looper lets the tag
        // lists load.
        Activity tags = Robolectric.buildActivity(EditUserTagsActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView rows = tags.findViewById(list);
        // Measuring and a fixed 1000 by 1000 layout make the RecyclerView create row views, so
        // getChildAt(0) exists.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        // The tag tap guard keeps the last tap time of an earlier test
        java.lang.reflect.Field lastTap = Utils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        // Zero puts the stored time far in the past, so this tap passes the guard.
        lastTap.setLong(null, 0L);
        rows.getChildAt(0).performClick();
        tags.findViewById(R.id.rlRightText).performClick();
        // Waiting for finish means the save answer has arrived before the caller reads the store
        // or the result.
        StandInApp.runUntil(tags::isFinishing);
        return tags;
    }

    private static void tapPhoto(RecyclerView grid, int position, String action) {
        // The grid is laid out again on each call because the previous action changed its rows.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        grid.getChildAt(position).performClick();
        // The clicked photo opens a dialog; its row whose text equals action is found in the
        // dialog's view tree.
        View row = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), action);
        row.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The view under view that shows text (a row of a sheet or menu), or null. */
    public static View find(View view, String text) {
        // Matches the whole text exactly, so a row reading "Delete photo" would not match
        // "Delete".
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // Depth-first in child order, so the first match in that order is returned.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
