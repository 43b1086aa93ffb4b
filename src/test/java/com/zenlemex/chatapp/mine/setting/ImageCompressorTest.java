package com.zenlemex.chatapp.mine.setting;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Pictures picked for a report or the pickup images: small ones and gif/png files are sent as they
 * are (only larger photos are re-encoded into a new cache file).
 */
@RunWith(RobolectricTestRunner.class)
public class ImageCompressorTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private File write(String name, int bytes) throws Exception {
        File file = new File(context.getCacheDir(), name);
        byte[] data = new byte[bytes];
        new Random(1).nextBytes(data);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    @Test
    public void smallAndLosslessPicturesAreKept() throws Exception {
        ImageCompressor compressor = new ImageCompressor(context);
        File small = write("small.jpg", 20 * 1024);
        File gif = write("big.gif", 300 * 1024);

        assertEquals(small.getPath(), compressor.compressImage(Uri.fromFile(small)).getPath());
        assertEquals(gif.getPath(), compressor.compressImage(Uri.fromFile(gif)).getPath());
    }
}
