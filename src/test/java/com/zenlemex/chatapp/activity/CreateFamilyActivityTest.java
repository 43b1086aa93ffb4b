package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.gj.basemodule.model.UserInfoConfig;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.StandInApp;
import com.zenlemex.chatapp.d.FamilyRepository;
import com.zenlemex.chatapp.model.response.FamilyCreateResponse;
import com.zenlemex.login.http.LoginRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Job (family): a user names a family and gives it a cropped logo; the family is made with the
 * logo, and the user's info names it as his. A too small logo or a one-letter name is not sent, and a
 * user already in a family is refused a second one.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateFamilyActivityTest extends FamilyJobTest {

    private CreateFamilyActivity screen(int logoSide, String name) throws Exception {
        CreateFamilyActivity screen = Robolectric.buildActivity(CreateFamilyActivity.class).setup().get();
        File logo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logo_" + logoSide + ".png");
        try (FileOutputStream out = new FileOutputStream(logo)) {
            Bitmap.createBitmap(logoSide, logoSide, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screen.onActivityResult(4128, Activity.RESULT_OK, new Intent().putExtra("image_path", logo.getPath()));
        ((EditText) screen.findViewById(R.id.edtNickname)).setText(name);
        screen.findViewById(R.id.btn_complete).performClick();
        return screen;
    }

    @Test
    public void theFamilyIsMadeWithItsLogoOnce() throws Exception {
        signIn("13800138101", "Ann");
        CreateFamilyActivity tooShort = screen(600, "S");
        assertFalse(tooShort.findViewById(R.id.btn_complete).isSelected());
        assertEquals(tooShort.getString(R.string.family_name_length_limit), ShadowToast.getTextOfLatestToast());
        CreateFamilyActivity tooSmall = screen(300, "Sunflower");
        assertEquals(tooSmall.getString(R.string.family_crop_image_no_500), ShadowToast.getTextOfLatestToast());
        assertTrue(await(FamilyRepository.getInstance().searchFamily("Sunflower", 0)).isEmpty());

        CreateFamilyActivity screen = screen(600, "Sunflower");
        StandInApp.runUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(screen).getResultCode());
        List<FamilyCreateResponse> found = await(FamilyRepository.getInstance().searchFamily("Sunflower", 0));
        assertEquals(1, found.size());
        assertEquals("http://" + server.domain() + "/family/logo/" + found.get(0).fid + ".png", found.get(0).logo);
        assertEquals(1, found.get(0).identity);
        // the user's info names the family he is in (the room's identity reads it)
        await(LoginRepository.getInstance().getMyInfo());
        assertTrue(UserInfoConfig.getInstance().isFid(found.get(0).fid));

        CreateFamilyActivity second = screen(600, "Moonflower");
        settle();
        assertFalse(second.isFinishing());
        assertEquals("你已经在一个家族中了", ShadowToast.getTextOfLatestToast()); // the server's message, in Chinese
        assertTrue(await(FamilyRepository.getInstance().searchFamily("Moonflower", 0)).isEmpty());
    }
}
