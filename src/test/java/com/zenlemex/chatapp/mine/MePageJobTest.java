/*
 * Runs the me-page fragment and the profile editor under Robolectric against a StandInServer,
 * seeding its store and then checking views, started intents and the stored profile. setUp signs
 * in one phone number, names that account Skylark and marks the app logged in, and tearDown stops
 * the server and puts back every singleton config field a test changes. Pages hand off through
 * Robolectric's record of started intents: a test reads the next started intent, builds the target
 * activity from it, and returns that activity's result with receiveResult. Waits on server replies
 * go through StandInApp.runUntil with a condition.
 */
package com.zenlemex.chatapp.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.select_photo.CropImageActivity;
import com.gj.basemodule.utils.DateUtil;
import com.gj.rong.utils.AlbumPickTest;
import com.google.android.flexbox.FlexboxLayout;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.lormedex.calridex.common.CustomerServiceUtil;
import com.zenlemex.chatapp.model.ChatMainViewModel;
import com.zenlemex.chatapp.model.UserMenuBean;
import com.yanzhenjie.album.app.album.AlbumActivity;
import com.zenlemex.chatapp.mine.edituser.ui.EditNicknameActivity;
import com.zenlemex.chatapp.mine.edituser.ui.EditProfileFieldsJobTest;
import com.zenlemex.chatapp.mine.edituser.ui.EditUserInfoActivity;
import com.zenlemex.chatapp.mine.edituser.ui.RealVerifyActivity;
import com.zenlemex.chatapp.mine.edituser.ui.RealVerifyConfirmActivity;
import com.zenlemex.login.http.LoginRepository;
import com.zenlemex.chatapp.dynamic.api.DynamicApi;
import me.drakeet.multitype.MultiTypeAdapter;
import com.zenlemex.login.model.MFConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The me page (ChatMainActivity's last tab) shows the signed-in user from the server (with the counts
 * of followers and followed and the coins) and opens the profile editor, which opens with the user's
 * data (his real-name check among them) and his moments' pictures and shows an editor's result. From
 * the editor's rows: the birthday and personality tags are saved (tags also cleared) and shown, an album picture becomes the avatar, and the real-person check takes a photo, crops it and uploads it. The help
 * item opens the help page with the customer service's unread count.
 */
@RunWith(RobolectricTestRunner.class)
public class MePageJobTest {
    /**
     * Created fresh in setUp and stopped in tearDown; tests seed and read its store directly
     * rather than through the app.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInApp.start("MePageJobTest");
        // The signed-in account is the store's first account, which is why every test treats
        // accounts().get(0) as the current user.
        StandInSignIn.signIn(server, "13800138031");
        Map<String, Object> profile = server.store().accounts().get(0).profile;
        profile.put("nickname", "Skylark");
        // Initialised with the application context before any page reads the user from it.
        UserInfoConfig.getInstance().init(RuntimeEnvironment.getApplication());
        AppLocalConfig.getInstance().setLoggedIn(true);
    }

    @After
    public void tearDown() {
        StandInApp.stop(server);
        AppLocalConfig.getInstance().setLoggedIn(false);
        // The config singletons are static and outlive a single test, so each field a test sets is
        // reset here; a missed reset would carry into the next test in the same run.
        UserInfoConfig.getInstance().nickname = null;
        AppConfig.getInstance().staticDomain = null;
        UserInfoConfig.getInstance().character = null;
        UserInfoConfig.getInstance().hasPic = false;
        UserInfoConfig.getInstance().isTPAuth = 0;
        UserInfoConfig.getInstance().birthday = null;
        UserInfoConfig.getInstance().identityVerifyStatus = 0;
        MFConfig.getInstance().baseInfo = null;
    }

    @Test
    public void mePageShowsTheUserAndOpensTheEditor() throws Exception {
        Store.Account me = server.store().accounts().get(0);
        // Stored as a long, so the balance view is expected to show the plain digits 120.
        me.profile.put("coin", 120L);
        Map<Long, Set<Long>> follows = server.store().area("live.follows", ConcurrentHashMap::new);
        follows.put(server.store().createAccount().uid, Set.of(me.uid));
        long followed = server.store().createAccount().uid;
        follows.put(server.store().createAccount().uid, Set.of(me.uid, followed));
        follows.put(me.uid, Set.of(followed));
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        // Loads the app config, including the static domain the level icons are fetched from,
        // before the fragment asks for them.
        com.lormedex.user.login.ConfigRepository.getInstance().fetchAppConfig().blockingFirst(); // as the start does
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches UserFragment synchronously, so its views can be looked up on the next
        // line.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UserFragment()).commitNow();
        TextView nickname = main.findViewById(R.id.tv_nickname);
        StandInApp.runUntil(() -> "Skylark".contentEquals(nickname.getText()));
        // beside the name, the wealth and charm level icons, loaded from the static domain
        TextView level = main.findViewById(R.id.tvLevel);
        // Counts only the ImageSpans whose drawable has a current image, so the count reaches 2
        // once both level icons have loaded and not while they are pending.
        java.util.function.LongSupplier icons = () -> java.util.Arrays.stream(((android.text.Spanned) level.getText())
                .getSpans(0, level.length(), android.text.style.ImageSpan.class)).filter(span -> span.getDrawable().getCurrent() != null).count();
        StandInApp.runUntil(() -> icons.getAsLong() == 2);

        assertEquals("Skylark", nickname.getText().toString());
        assertEquals(2, icons.getAsLong());
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_followers_count)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_following_count)).getText().toString());
        assertEquals("120", ((TextView) main.findViewById(R.id.tv_balance)).getText().toString());
        // The edit row starts the editor for a result, so it is read with
        // getNextStartedActivityForResult rather than getNextStartedActivity.
        main.findViewById(R.id.rlEdit).performClick();
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(EditUserInfoActivity.class.getName(), open.intent.getComponent().getClassName());
    }

    /** Help and feedback: with customer-service messages unread on the server, the help item opens the help page with their count. */
    @Test
    public void helpOpensTheHelpPageWithTheUnreadServiceMessages() throws Exception {
        server.store().accounts().get(0).profile.put("serviceUnread", 2);
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UserFragment()).commitNow();
        // A new view model asks the server for the unread count; the reply lands in the
        // CustomerServiceUtil singleton that the next line waits on.
        new ChatMainViewModel().getServiceUnreadCount();
        StandInApp.runUntil(() -> CustomerServiceUtil.INSTANCE.getUnreadMsgCount() == 2);

        GridView menu = main.findViewById(R.id.gridViewMenuChat);
        // Finds the help item by its menu type, not its position, so the click still hits help if
        // the grid order changes.
        for (int i = 0; i < menu.getCount(); i++) {
            if (((UserMenuBean) menu.getItemAtPosition(i)).type == UserFragment.MENU_HELP) menu.performItemClick(null, i, i);
        }
        // The unread count lives in a singleton, so it goes back to 0 once the click has built the
        // URL, leaving later tests unaffected.
        CustomerServiceUtil.INSTANCE.getCsUnreadMsgCount().setValue(0);
        // Expected URL: the full web domain of the help path with the unread count 2 appended as a
        // query parameter.
        assertEquals(WebConstants.getFullWebMDomain(WebConstants.HELP_AND_FEEDBACK) + "?unreadMsgCount=2",
                shadowOf(main).getNextStartedActivity().getStringExtra("extra_url"));
    }

    @Test
    public void editorShowsTheUserAndANewNickname() throws Exception {
        // A passed real-name check, which the editor should show as real_verify_yes.
        server.store().accounts().get(0).profile.put("identityVerify", 1);
        boolean[] loaded = {false, false};
        // One flag per request: the first loads my info, the second posts a moment whose cover is
        // /upload/v1.jpg, and the wait below needs both.
        LoginRepository.getInstance().getMyInfo().subscribe(info -> loaded[0] = true);
        DynamicApi.getInstance().getVideoSign(1, 0, false).flatMap(sign -> DynamicApi.getInstance()
                .saveVideo(1, sign.code, "v1", "/upload/v1.mp4", "/upload/v1.jpg", "", "")).subscribe(r -> loaded[1] = true);
        StandInApp.runUntil(() -> loaded[0] && loaded[1]);
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        TextView nickname = edit.findViewById(R.id.tv_nickname);
        assertEquals("Skylark", nickname.getText().toString());
        // the fill progress comes with the user's info
        String plan = ((TextView) edit.findViewById(R.id.tvPlan)).getText().toString();
        org.junit.Assert.assertTrue(plan, plan.matches("资料完成度\\d+%"));
        // the real-name check the user passed
        assertEquals(edit.getString(R.string.real_verify_yes), ((TextView) edit.findViewById(R.id.tv_real_name)).getText().toString());
        RecyclerView moments = edit.findViewById(R.id.recyclerView_dynamic);
        StandInApp.runUntil(() -> moments.getAdapter().getItemCount() == 1);
        // The moments adapter holds the cover paths, so its items print as the single cover of the
        // saved video.
        assertEquals("[/upload/v1.jpg]", ((MultiTypeAdapter) moments.getAdapter()).getItems().toString());

        edit.findViewById(R.id.rl_nickname).performClick();
        ShadowActivity.IntentForResult open = shadowOf(edit).getNextStartedActivityForResult();
        // The nickname row must use REQUEST_CODE_100, since the editor routes the returned result
        // by this code.
        assertEquals(EditUserInfoActivity.REQUEST_CODE_100, open.requestCode);
        EditNicknameActivity editor = Robolectric.buildActivity(EditNicknameActivity.class, open.intent).setup().get();
        ((EditText) editor.findViewById(R.id.etNickname)).setText("Nightjar");
        editor.findViewById(R.id.rlRightText).performClick();
        // Saving goes to the server first, so the nickname page only finishes after the reply.
        StandInApp.runUntil(editor::isFinishing);
        Intent result = shadowOf(editor).getResultIntent();
        // Delivering the result back is what makes the editor show the new nickname; without it
        // the row would still read Skylark.
        shadowOf(edit).receiveResult(open.intent, shadowOf(editor).getResultCode(), result);

        assertEquals("Nightjar", nickname.getText().toString());
    }

    @Test
    public void realVerifyPhotoTakenIsCroppedAndUploaded() throws Exception {
        UserInfoConfig.getInstance().hasPic = true;
        StandInApp.startRouter();
        // Granted up front so the camera path does not stop at a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<EditUserInfoActivity> editor = Robolectric.buildActivity(EditUserInfoActivity.class).setup();
        EditUserInfoActivity edit = editor.get();
        edit.findViewById(R.id.rl_real).performClick();
        // The real-verify page is started through the application, so its intent is read from the
        // application's shadow and not the editor's.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RealVerifyActivity verify = Robolectric.buildActivity(RealVerifyActivity.class, started).setup().get();
        // Drops anything the page started during setup, so the next recorded start is the one the
        // button causes.
        shadowOf(verify).clearNextStartedActivities();
        // The tap guard keeps the last tap time of an earlier test
        java.lang.reflect.Field lastTap = tv.zenlemex.core.util.UiUtils.class.getDeclaredField("mLastCallTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
        verify.findViewById(R.id.btnVerify).performClick();
        // Picks the camera entry in the source dialog by its visible text.
        EditProfileFieldsJobTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), verify.getString(R.string.system_camera)).performClick();
        StandInApp.runUntil(() -> shadowOf(verify).peekNextStartedActivityForResult() != null);

        ShadowActivity.IntentForResult camera = shadowOf(verify).getNextStartedActivityForResult();
        // Writes a 400 by 600 PNG into the output URI the camera intent names, where the page
        // expects the photo.
        try (OutputStream out = verify.getContentResolver().openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result data is null because the photo is already at the output URI.
        shadowOf(verify).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(verify).getNextStartedActivityForResult();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // The cropper's result goes back to the verify page, which then starts the confirm page as
        // a plain start, not for a result.
        shadowOf(verify).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Intent open = shadowOf(verify).getNextStartedActivity();
        RealVerifyConfirmActivity confirm = Robolectric.buildActivity(RealVerifyConfirmActivity.class, open).setup().get();
        // Reset again because the verify button on the previous page was tapped moments ago and
        // the guard would drop this tap.
        lastTap.setLong(null, 0L);
        confirm.findViewById(R.id.btnVerify).performClick();
        StandInApp.runUntil(confirm::isFinishing);

        Map<String, Object> profile = server.store().accounts().get(0).profile;
        assertEquals(1, profile.get("isTPAuth"));
        // Pausing and resuming makes the editor show the check's new status, which now reads
        // me_authing.
        editor.pause().resume();
        assertEquals(edit.getString(R.string.me_authing), ((TextView) edit.findViewById(R.id.tv_real)).getText().toString());
    }

    @Test
    public void personalityTagsArePickedSavedShownAndCleared() throws Exception {
        // A non-null base-info marker together with the file written below, which holds one
        // character tag, id 3 named Calm.
        MFConfig.getInstance().baseInfo = "tags";
        Files.write(MFConfig.getInstance().getLocalBaseInfoFile().toPath(),
                "{\"tagList\":{\"character\":[{\"id\":\"3\",\"name\":\"Calm\"}]}}".getBytes("UTF-8"));
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        FlexboxLayout shown = edit.findViewById(R.id.fl_personality_tags);

        // first the recommended tag is picked, then the picked tag is taken off again
        for (int row : new int[]{R.id.recyclerView_recommend_tags, R.id.recyclerView_selected_tags}) {
            edit.findViewById(R.id.rl_personality_tags).performClick();
            ShadowActivity.IntentForResult open = shadowOf(edit).getNextStartedActivityForResult();
            Activity tags = EditProfileFieldsJobTest.tapFirstTagAndSave(open.intent, row);
            shadowOf(edit).receiveResult(open.intent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
            if (row == R.id.recyclerView_recommend_tags) {
                // The server keeps the picked tags as a list of maps holding only the id.
                assertEquals("[{id=3}]", server.store().accounts().get(0).profile.get("character").toString());
                assertEquals("Calm", ((TextView) shown.getChildAt(0)).getText().toString());
            }
        }
        // After removal the stored list is empty, no chip is shown and the unset label takes its
        // place.
        assertEquals("[]", server.store().accounts().get(0).profile.get("character").toString());
        assertEquals(0, shown.getChildCount());
        assertEquals(android.view.View.VISIBLE, edit.findViewById(R.id.tv_unset_personality_tags).getVisibility());
    }

    @Test
    public void avatarPickedFromTheAlbumIsCroppedAndUploaded() throws Exception {
        // Runs AsyncTasks inline on the calling thread, so the album's loading finishes within the
        // test's own steps.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Registers OnePictureStore as the media provider, so the album lists exactly the one
        // picture written below.
        Robolectric.setupContentProvider(AlbumPickTest.OnePictureStore.class, MediaStore.AUTHORITY);
        try (FileOutputStream out = new FileOutputStream(AlbumPickTest.PICTURE)) {
            Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication()); // the least avatar size
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();

        edit.findViewById(R.id.rl_avatar).performClick();
        StandInApp.runUntil(() -> shadowOf(edit).peekNextStartedActivity() != null);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        // Runs the album's pending main-thread work so the grid has its cells before the first one
        // is tapped.
        ShadowLooper.idleMainLooper();
        RecyclerView grid = album.findViewById(com.yanzhenjie.album.R.id.recycler_view);
        grid.getChildAt(0).performClick(); // the album opens without the camera cell
        ShadowLooper.idleMainLooper();
        // The crop page is started for a result from the editor, not from the album.
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadowOf(edit).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        Store.Account account = server.store().accounts().get(0);
        // Waits for headPic to change from the empty string, which happens only once the cropped
        // picture has been uploaded.
        StandInApp.runUntil(() -> !"".equals(account.profile.get("headPic")));
        // The server names the avatar after the account's uid under /upload/head on its own
        // domain.
        assertEquals("http://" + server.domain() + "/upload/head/" + account.uid + ".jpg", account.profile.get("headPic"));
        StandInApp.runUntil(() -> edit.getString(R.string.edit_user_save_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void birthdayPickedInTheEditorIsSavedAndShown() throws Exception {
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        edit.findViewById(R.id.rl_birthday).performClick();
        ShadowLooper.idleMainLooper();
        // Confirms without moving the wheels, so the picker's default date is what gets saved.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();

        // no birthday yet: the picker takes the youngest age allowed
        String youngest = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(DateUtil.getEndOfYearMillis(18)));
        Store.Account account = server.store().accounts().get(0);
        StandInApp.runUntil(() -> youngest.equals(account.profile.get("birthday")));
        StandInApp.runUntil(() -> youngest.contentEquals(((TextView) edit.findViewById(R.id.tv_birthday)).getText()));
        // The saved birthday is also copied into the UserInfoConfig singleton, which tearDown
        // clears.
        assertEquals(youngest, UserInfoConfig.getInstance().birthday);
    }
}
