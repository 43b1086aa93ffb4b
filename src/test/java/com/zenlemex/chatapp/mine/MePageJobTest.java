package com.zenlemex.chatapp.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.llanyu.server.StandInServer;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.zenlemex.chatapp.mine.edituser.ui.EditNicknameActivity;
import com.zenlemex.chatapp.mine.edituser.ui.EditUserInfoActivity;
import com.zenlemex.chatapp.mine.edituser.ui.RealVerifyActivity;
import com.zenlemex.chatapp.mine.edituser.ui.RealVerifyConfirmActivity;
import com.zenlemex.login.http.LoginRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/**
 * The me page (ChatMainActivity's last tab) shows the signed-in user from the server and opens the
 * profile editor, which opens with the user's data and shows an editor's result; the real-person
 * check uploads the photo taken.
 */
@RunWith(RobolectricTestRunner.class)
public class MePageJobTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInApp.start("MePageJobTest");
        StandInSignIn.signIn(server, "13800138031");
        Map<String, Object> profile = server.store().accounts().get(0).profile;
        profile.put("nickname", "Skylark");
        UserInfoConfig.getInstance().init(RuntimeEnvironment.getApplication());
        AppLocalConfig.getInstance().setLoggedIn(true);
    }

    @After
    public void tearDown() {
        StandInApp.stop(server);
        AppLocalConfig.getInstance().setLoggedIn(false);
        UserInfoConfig.getInstance().nickname = null;
    }

    @Test
    public void mePageShowsTheUserAndOpensTheEditor() throws Exception {
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UserFragment()).commitNow();
        TextView nickname = main.findViewById(R.id.tv_nickname);
        StandInApp.runUntil(() -> "Skylark".contentEquals(nickname.getText()));

        assertEquals("Skylark", nickname.getText().toString());
        main.findViewById(R.id.rlEdit).performClick();
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(EditUserInfoActivity.class.getName(), open.intent.getComponent().getClassName());
    }

    @Test
    public void editorShowsTheUserAndANewNickname() throws Exception {
        boolean[] loaded = {false};
        LoginRepository.getInstance().getMyInfo().subscribe(info -> loaded[0] = true);
        StandInApp.runUntil(() -> loaded[0]);
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        TextView nickname = edit.findViewById(R.id.tv_nickname);
        assertEquals("Skylark", nickname.getText().toString());

        edit.findViewById(R.id.rl_nickname).performClick();
        ShadowActivity.IntentForResult open = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(EditUserInfoActivity.REQUEST_CODE_100, open.requestCode);
        EditNicknameActivity editor = Robolectric.buildActivity(EditNicknameActivity.class, open.intent).setup().get();
        ((EditText) editor.findViewById(R.id.etNickname)).setText("Nightjar");
        editor.findViewById(R.id.rlRightText).performClick();
        StandInApp.runUntil(editor::isFinishing);
        Intent result = shadowOf(editor).getResultIntent();
        shadowOf(edit).receiveResult(open.intent, shadowOf(editor).getResultCode(), result);

        assertEquals("Nightjar", nickname.getText().toString());
    }

    @Test
    public void realVerifyPhotoIsUploaded() throws Exception {
        File photo = File.createTempFile("verify", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        RealVerifyActivity verify = Robolectric.buildActivity(RealVerifyActivity.class).setup().get();
        RealVerifyConfirmActivity.start(verify, photo.getPath());
        Intent open = shadowOf(verify).getNextStartedActivity();
        RealVerifyConfirmActivity confirm = Robolectric.buildActivity(RealVerifyConfirmActivity.class, open).setup().get();
        // The tap guard keeps the last tap time of an earlier test
        java.lang.reflect.Field lastTap = tv.zenlemex.core.util.UiUtils.class.getDeclaredField("mLastCallTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
        confirm.findViewById(R.id.btnVerify).performClick();
        StandInApp.runUntil(confirm::isFinishing);

        Map<String, Object> profile = server.store().accounts().get(0).profile;
        assertEquals(1, profile.get("isTPAuth"));
    }
}
