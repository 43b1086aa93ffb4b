/*
 * Tests the auto pickup screens end to end. Each test opens AutoPickupActivity, taps a row, builds
 * the screen that row started and drives it against a signed-in StandInServer. Results are read
 * from the greetings the server holds for the first account through MineArea.greetingsOf. A
 * greeting's type tells the kinds apart, 1 for voice, 2 for text and 3 for a picture, and a fresh
 * upload is listed with status 0. Taps go through tapLater so the screens' repeat-tap guards let
 * them through. tearDown stops the server and restores AlbumPickTest's picture path, which the
 * picture test changes.
 */
package com.zenlemex.chatapp.mine.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.rong.utils.AlbumPickTest;
import com.llanyu.server.MineArea;
import com.llanyu.server.StandInServer;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.SignedInApp;
import com.llanyu.yll.testing.StandInApp;
import com.yanzhenjie.album.app.album.AlbumActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Random;

import tv.zenlemex.core.util.FileUtils;

/**
 * Jobs of the auto pickup settings: a voice greeting is recorded in the add dialog, uploaded, and
 * listed under review, and the screen then refuses a second one while it waits; a typed text is
 * saved on one line and listed back, and twenty held texts refuse another; a picture picked from
 * the album is compressed, uploaded and listed under review.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoPickupJobTest {
    private StandInServer server;

    @After
    public void tearDown() {
        StandInApp.stop(server);
        AlbumPickTest.OnePictureStore.path = AlbumPickTest.PICTURE;
    }

    private static void tapLater(android.view.View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the tap guard
        view.performClick();
    }

    /** The screen that a row of the auto pickup settings opens. */
    private static Intent opened(int row) {
        // getNextStartedActivity returns the started intent without running it; the caller builds
        // the target screen from it.
        AutoPickupActivity pickup = Robolectric.buildActivity(AutoPickupActivity.class).setup().get();
        tapLater(pickup.findViewById(row));
        return shadowOf(pickup).getNextStartedActivity();
    }

    /** The one greeting saved at the server, once the screen lists it. */
    private Map<String, Object> listedGreeting(RecyclerView list, int type) throws InterruptedException {
        // Waiting for one row first means the store is read only after the screen has listed the
        // greeting.
        StandInApp.runUntil(() -> list.getAdapter().getItemCount() == 1);
        List<Map<String, Object>> greetings = MineArea.greetingsOf(server.store(), server.store().accounts().get(0).uid);
        assertEquals(1, greetings.size());
        assertEquals(type, greetings.get(0).get("type"));
        return greetings.get(0);
    }

    @Test
    public void recordedGreetingIsUploadedAndWaitsForReview() throws Exception {
        server = SignedInApp.start("13800138042");
        // Granting RECORD_AUDIO up front lets the add dialog open without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VoicePickupActivity voice = Robolectric.buildActivity(VoicePickupActivity.class, opened(R.id.rlVoice)).setup().get();
        TextView empty = voice.findViewById(R.id.tvEmpty);
        StandInApp.runUntil(() -> empty.getVisibility() == android.view.View.VISIBLE);

        tapLater(voice.findViewById(R.id.tvAdd));
        StandInApp.runUntil(() -> ShadowDialog.getLatestDialog() != null // after the permission check's wait
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView time = dialog.findViewById(R.id.tvTime);
        tapLater(dialog.findViewById(R.id.btnConfirm));
        // Waiting until the timer ends in 3 and then in 4 lets the recording run about four
        // seconds before the second tap stops it.
        StandInApp.runUntil(() -> time.getText().toString().endsWith("3"));
        StandInApp.runUntil(() -> time.getText().toString().endsWith("4"));
        tapLater(dialog.findViewById(R.id.btnConfirm)); // stop: long enough to keep
        File recordings = new File(voice.getFilesDir(), "audio");
        // The stopped recording is written as one file under files/audio, and the upload is tapped
        // only once that file exists.
        StandInApp.runUntil(() -> recordings.list() != null && recordings.list().length == 1);
        tapLater(dialog.findViewById(R.id.btnFinish)); // upload
        RecyclerView list = voice.findViewById(R.id.recyclerViewVoice);
        // Status 0 and a single row show the voice greeting listed under review; while it waits,
        // the next add is refused with a toast.
        assertEquals(0, listedGreeting(list, 1).get("status"));
        assertEquals(1, list.getAdapter().getItemCount());
        tapLater(voice.findViewById(R.id.tvAdd));
        assertEquals(voice.getString(R.string.has_reviewed_voice_cannot_be_added), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typedGreetingIsSavedAndListedBack() throws Exception {
        server = SignedInApp.start("13800138043");
        TxtPickupActivity text = Robolectric.buildActivity(TxtPickupActivity.class, opened(R.id.rlText)).setup().get();
        StandInApp.runUntil(() -> text.findViewById(R.id.tvEmpty).getVisibility() == android.view.View.VISIBLE);

        tapLater(text.findViewById(R.id.tvAdd));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.edtInputText);
        input.setText("Hi there,\nnice to meet you ");
        tapLater(dialog.findViewById(R.id.tvFinish));
        RecyclerView list = text.findViewById(R.id.recyclerViewText);
        // The newline and the trailing space are dropped on save, so "Hi there,\nnice to meet you
        // " comes back as "Hi there,nice to meet you".
        assertEquals("Hi there,nice to meet you", listedGreeting(list, 2).get("content"));
        assertEquals(android.view.View.GONE, text.findViewById(R.id.tvEmpty).getVisibility());
    }

    @Test
    public void twentyHeldTextsRefuseAnother() throws Exception {
        server = SignedInApp.start("13800138044");
        List<Map<String, Object>> greetings = MineArea.greetingsOf(server.store(), server.store().accounts().get(0).uid);
        for (int i = 0; i < 20; i++) {
            // Each entry is copied into a HashMap because Map.of returns an immutable map; all 20
            // are text greetings with status 1, present before the screen opens.
            greetings.add(new java.util.HashMap<>(Map.of("id", i + 1, "type", 2, "content", "hello " + i,
                    "length", 0, "remark", "", "status", 1)));
        }
        TxtPickupActivity text = Robolectric.buildActivity(TxtPickupActivity.class, opened(R.id.rlText)).setup().get();
        RecyclerView list = text.findViewById(R.id.recyclerViewText);
        StandInApp.runUntil(() -> list.getAdapter().getItemCount() == 20);

        tapLater(text.findViewById(R.id.tvAdd));
        assertEquals(text.getString(R.string.more_than_20_txt_cannot_be_added), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedPictureIsCompressedUploadedAndListed() throws Exception {
        server = SignedInApp.start("13800138045");
        // a camera photo well above the 1000 KB the screen keeps as it is
        int side = 1600;
        int[] pixels = new int[side * side];
        Random random = new Random(7);
        // The 0xFF000000 mask makes every pixel opaque, and random colours barely compress as PNG,
        // so the file lands far above 1000 KB; seed 7 makes it the same on each run.
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(picture.length() > 1000 * 1024);
        // AsyncTask work runs at once on the calling thread, so the album scan finishes inside the
        // looper idles below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AlbumPickTest.OnePictureStore.path = picture.getPath();
        // OnePictureStore answers as the MediaStore provider and lists the single picture at path.
        Robolectric.setupContentProvider(AlbumPickTest.OnePictureStore.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ImgPickupActivity images = Robolectric.buildActivity(ImgPickupActivity.class, opened(R.id.vImage)).setup().get();
        StandInApp.runUntil(() -> images.findViewById(R.id.tvEmpty).getVisibility() == android.view.View.VISIBLE);
        tapLater(images.findViewById(R.id.tvAdd));
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class,
                shadowOf(images).getNextStartedActivity()).setup().get();
        // Idling lets the album grid load before its children are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = album.findViewById(com.yanzhenjie.album.R.id.recycler_view);
        grid.getChildAt(1).performClick(); // the camera comes first, then the picture
        // The tap picks the picture and returns to the pickup screen, which compresses, uploads
        // and lists it as type 3 with status 0.
        assertEquals(0, listedGreeting(images.findViewById(R.id.recyclerViewText), 3).get("status"));
        // Exactly one file in chat/chatPic/, smaller than the source, shows the picture was
        // re-encoded there before upload.
        File[] compressed = new File(FileUtils.getSubDirPath(images, "chat/chatPic/")).listFiles();
        assertEquals(1, compressed.length);
        assertTrue(compressed[0].length() < picture.length());
    }
}
