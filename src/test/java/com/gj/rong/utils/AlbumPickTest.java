/*
 * Checks image picking end to end: a provider registered as the media store supplies one JPEG row,
 * pickImages starts the album screen, the test opens that screen from the started intent, waits
 * for its scan, taps the picture's cell and expects the callback to get exactly that file and the
 * screen to finish.
 */
package com.gj.rong.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.R;
import com.yanzhenjie.album.app.album.AlbumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Picking from the phone's album: the Album screen lists what the media store holds, and tapping a
 * picture hands that file back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumPickTest {

    /** Where the store's picture lies (a file a test may write). */
    public static final String PICTURE = new java.io.File(System.getProperty("java.io.tmpdir"), "beach.jpg").getPath();

    /** The phone's media store, holding one picture (at path). */
    public static class OnePictureStore extends ContentProvider {
        /**
         * Static and mutable, so a test could point the single row elsewhere before the album
         * scans.
         */
        public static String path = PICTURE;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor mirrors whatever projection the caller asks for, so its columns match the
            // album library's query.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only the external images URI gets a row; any other query, such as for videos, gets
            // an empty cursor.
            if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) return cursor;
            MatrixCursor.RowBuilder row = cursor.newRow();
            for (String column : projection) {
                switch (column) {
                    case MediaStore.MediaColumns.DATA: row.add(path); break;
                    case MediaStore.Images.Media.BUCKET_DISPLAY_NAME: row.add("Camera"); break;
                    case MediaStore.MediaColumns.MIME_TYPE: row.add("image/jpeg"); break;
                    // Every column not named above gets 1024.
                    default: row.add(1024);
                }
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void tappedPictureIsHandedBack() {
        // AsyncTask work runs inline on the calling thread, so the album's media scan completes
        // without a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Registered under the media store's authority, so MediaStore queries from the album reach
        // this provider.
        Robolectric.setupContentProvider(OnePictureStore.class, MediaStore.AUTHORITY);
        // Granted up front so the album screen reads storage without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        List<AlbumFile> picked = new ArrayList<>();

        AlbumPicker.pickImages(caller, picked::addAll);
        // pickImages only records a started intent; the test builds the album activity from it.
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // Lets the scan's posted results reach the grid before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = album.findViewById(R.id.recycler_view);
        // The camera comes first, then the picture.
        assertEquals(2, grid.getAdapter().getItemCount());
        // Child 1 is the picture, since child 0 is the camera cell.
        grid.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, picked.size());
        assertEquals(PICTURE, picked.get(0).getPath());
        assertTrue(album.isFinishing());
    }
}
