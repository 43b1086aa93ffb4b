/*
 * Renders CornerImageView into real pixels under Robolectric's native graphics mode and reads the
 * colour at its centre. This is checked for a colour drawable and for a bitmap with the border
 * turned on.
 */
package com.gj.basemodule.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The round avatar view draws its picture (a bitmap, or a plain colour such as a placeholder)
 * cut to a circle, with a border ring when one is asked for.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CornerImageViewTest {

    /**
     * Measures and lays the view out at exactly 40 by 40 and draws it into an ARGB_8888 bitmap of
     * the same size. It returns the pixel at (20, 20), the centre, which lies inside the circle
     * and away from any border ring at the edge.
     */
    private static int middle(CornerImageView view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 40, 40);
        Bitmap shot = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(20, 20);
    }

    @Test
    public void aColourPictureFillsTheCircle() {
        CornerImageView view = new CornerImageView(RuntimeEnvironment.getApplication());
        view.setImageDrawable(new ColorDrawable(Color.RED));
        assertEquals(Color.RED, middle(view));
    }

    @Test
    public void aBorderTurnedOnInCodeLeavesThePictureShown() {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap white = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        CornerImageView view = new CornerImageView(app);
        view.setImageDrawable(new BitmapDrawable(app.getResources(), white));
        // The border is switched on after the drawable is set, and the centre must still show the
        // bitmap's white.
        view.setShowBorder(true);
        assertEquals(Color.WHITE, middle(view));
    }
}
