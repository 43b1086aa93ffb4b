package com.zenlemex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.lormedex.user.login.ConfigRepository;
import com.zenlemex.chatapp.mine.edituser.ui.EditProfileFieldsJobTest;
import com.zenlemex.login.activitys.InitUserInfoActivity683;
import com.zenlemex.login.activitys.UploadAvatarActivity;
import com.zenlemex.login.http.LoginRepository;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import tv.zenlemex.core.util.UiUtils;

/**
 * After sign-up the main screen sends a user without an avatar to the avatar upload: its submit
 * button stays off until a picture is cropped, and the cropped picture goes to the stand-in server
 * with the user's profile; a picture smaller than the size in the server's configuration is refused
 * before anything is sent. A woman's avatar cropped in the
 * new-user setup goes with her profile.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadAvatarTest {
    private StandInServer server;
    private Store.Account account;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = StandInApp.start("UploadAvatarTest");
        AppConfig.getInstance().init(app);
        UserInfoConfig.getInstance().init(app);
        MFConfig.getInstance().init(app);
        // UiUtils keeps the time of the last tap across tests: a tap of an earlier test must not
        // make this one's look repeated
        Field lastTap = UiUtils.class.getDeclaredField("mLastCallTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
        StandInSignIn.signIn(server, "13800138002");
        account = server.store().accounts().get(0);
        account.profile.put("nickname", "Tester");
        account.profile.put("sex", 2);
        boolean[] loaded = {false, false};
        LoginRepository.getInstance().getMyInfo().subscribe(info -> loaded[0] = true); // as the sign-in does
        ConfigRepository.getInstance().fetchAppConfig().subscribe(config -> loaded[1] = true); // as the start does
        StandInApp.runUntil(() -> loaded[0] && loaded[1]);
    }

    @After
    public void tearDown() {
        StandInApp.stop(server);
    }

    /** The cropper's result for a square picture. */
    private static Intent crop(int side) throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop_" + side + ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent().putExtra("image_path", picture.getPath());
    }

    /** Opens the screen as the main screen does and hands it the crop of a square picture. */
    private UploadAvatarActivity cropped(int side) throws Exception {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        UploadAvatarActivity.start(main);
        Intent started = shadowOf(main).getNextStartedActivity();
        UploadAvatarActivity activity = Robolectric.buildActivity(UploadAvatarActivity.class, started).setup().get();
        assertFalse(activity.findViewById(R.id.tvSubmit).isEnabled()); // nothing to submit before a picture
        activity.onActivityResult(4128, Activity.RESULT_OK, crop(side));
        return activity;
    }

    @Test
    public void theCroppedAvatarIsUploadedWithTheProfile() throws Exception {
        UploadAvatarActivity activity = cropped(600);
        assertTrue(activity.findViewById(R.id.tvSubmit).isEnabled());

        activity.findViewById(R.id.tvSubmit).performClick();
        StandInApp.runUntil(() -> !"".equals(account.profile.get("headPic")));

        assertEquals("http://" + server.domain() + "/upload/head/" + account.uid + ".jpg", account.profile.get("headPic"));
        assertEquals("Tester", account.profile.get("nickname"));
        assertEquals(2, account.profile.get("sex"));
    }

    @Test
    public void aTooSmallPictureIsRefused() throws Exception {
        UploadAvatarActivity activity = cropped(300);
        activity.findViewById(R.id.tvSubmit).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(activity.getString(R.string.crop_image_no_500), ShadowToast.getTextOfLatestToast());
        assertEquals("", account.profile.get("headPic"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theSetupSendsAWomansCroppedAvatarWithHerProfile() throws Exception {
        StandInApp.startRouter(); // the setup goes on to the main screen
        InitUserInfoActivity683 setup = Robolectric.buildActivity(InitUserInfoActivity683.class).setup().get();
        ((EditText) setup.findViewById(R.id.edtNickname)).setText("Ann");
        setup.findViewById(R.id.imgFemale).performClick();
        shadowOf(setup).callOnActivityResult(4128, Activity.RESULT_OK, crop(600));
        setup.findViewById(R.id.btnConfirm).performClick();
        StandInApp.runUntil(() -> !"".equals(account.profile.get("headPic")));

        assertEquals("http://" + server.domain() + "/upload/head/" + account.uid + ".jpg", account.profile.get("headPic"));
        assertEquals("Ann", account.profile.get("nickname"));
    }

    /** The camera writes through the app's file provider into the photo that is then cropped. */
    @Test
    public void theCameraWritesThePhotoThatIsCropped() throws Exception {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        UploadAvatarActivity.start(main);
        UploadAvatarActivity activity = Robolectric.buildActivity(UploadAvatarActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        activity.findViewById(R.id.civAvatar).performClick();
        EditProfileFieldsJobTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.system_camera)).performClick();
        Uri photo = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", photo.getScheme());
        try (OutputStream out = activity.getContentResolver().openOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }

        activity.onActivityResult(4129, Activity.RESULT_OK, null);
        assertEquals(3, new File(shadowOf(activity).getNextStartedActivityForResult().intent.getData().getPath()).length());
    }
}
