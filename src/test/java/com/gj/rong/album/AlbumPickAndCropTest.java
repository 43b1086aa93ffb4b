package com.gj.rong.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;

import com.gj.rong.album.activity.ImageSelectActivity;
import com.gj.rong.album.bean.ImageFolderBean;
import com.gj.rong.album.cropimage.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The chat album: tapping a picture hands it back to the caller; the crop view cuts out the part
 * inside its frame.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumPickAndCropTest {

    @Test
    public void tappedPictureIsTheResult() {
        Intent start = new Intent().putExtra("data", "/sdcard/DCIM");
        ImageSelectActivity activity = Robolectric.buildActivity(ImageSelectActivity.class, start).setup().get();
        ImageFolderBean picture = new ImageFolderBean();
        picture.uri = Uri.parse("content://media/external/images/media/7");

        activity.onItemClickWithData(null, 0, picture);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(picture.uri, shadowOf(activity).getResultIntent().getData());
    }

    @Test
    public void cropTakesTheFramedSquareOfTheImage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 1000 x 500: red on the left half, blue on the right half.
        Bitmap source = Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(source).drawRect(500, 0, 1000, 500, blue);

        CropImageView view = new CropImageView(activity);
        view.setBitmap(source, 300, 300);
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 600);
        view.draw(new Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888)));

        Bitmap cropped = view.getCropImage();

        // The 300 x 300 frame sits in the middle of the 600 x 600 view; the image is centred at its
        // own size, so the frame covers x 350..650 of it: red, then blue from x 500 on.
        assertEquals(300, cropped.getWidth());
        assertEquals(300, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(10, 150));
        assertEquals(Color.BLUE, cropped.getPixel(290, 150));
    }
}
