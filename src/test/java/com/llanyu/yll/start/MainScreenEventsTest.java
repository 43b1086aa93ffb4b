package com.llanyu.yll.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.gj.basemodule.AntiFraudDialogItem;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.websocket.service.GPushService;
import com.gj.rong.bean.ClickMessage;
import com.gj.basemodule.common.RxBus;
import com.llanyu.server.LoginArea;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.lormedex.calridex.event.RedEnvelopeDialogEvent;
import com.zenlemex.chatapp.activity.AppUpdateActivity;
import com.zenlemex.chatapp.activity.ChatMainActivity;
import com.zenlemex.chatapp.event.StartReleasePictureDynamicEvent;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.activity.FamilyDetailActivity;
import com.zenlemex.chatapp.d.FamilyRepository;
import com.zenlemex.chatapp.friends.model.RecommendUserBean;
import com.zenlemex.chatapp.model.RewardShowBean;
import com.zenlemex.chatapp.redenvelope.RedEnvelopeManager;
import com.zenlemex.login.activitys.UploadAvatarActivity;
import com.zenlemex.login.http.LoginRepository;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import tv.zenlemex.core.util.CoreUtils;
import tv.zenlemex.core.util.UiUtils;

/**
 * A job of the main screen that comes to it as an event, for a signed-in user: tapping a family
 * invitation in a chat accepts it (only the invited user's own) and opens the family; a picture
 * moment from the release page is published; the dialog queue shows the recommend list and goes on
 * to a red envelope posted later, also past an anti-fraud prompt that comes up off the message
 * tab; a woman without an avatar is sent to the avatar upload, and, never
 * having started speed dating, is not told when she comes back to the app that it was interrupted; a
 * newer version offered at the start opens the update screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartProgram.PhoneApp.class)
public class MainScreenEventsTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0).useAsAppDomain();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("chatapp.domain");
        System.clearProperty("chatapp.scheme");
    }

    private static void tapInChat(ClickMessage click) throws ReflectiveOperationException {
        java.lang.reflect.Field lastTap = UiUtils.class.getDeclaredField("mLastCallTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L); // the tap guard keeps the time of earlier taps
        RxBus.getInstance().send(click);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen opened by the test; closed after it, so that it takes none of the next test's events. */
    private ActivityController<ChatMainActivity> screen;
    /** The clock of the app's timers (the computation scheduler) in the tests that set it. */
    private final TestScheduler clock = new TestScheduler();

    @After
    public void closeMainScreen() {
        screen.pause().stop().destroy();
        RxJavaPlugins.setComputationSchedulerHandler(null);
        RedEnvelopeManager.Companion.setINSTANCE(null);
        AppLocalConfig.getInstance().setTeenModeEnabled(false);
        server.store().config().remove("firstTab");
        server.store().config().remove("hideDatingTab");
        server.store().config().remove("latestVersionCode");
    }

    /** Signs the user in (his profile and the app's config loaded) and opens the main screen. */
    private ChatMainActivity openMainScreen(String phone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInSignIn.signIn(server, phone);
        boolean[] loaded = {false, false};
        LoginRepository.getInstance().getMyInfo().subscribe(info -> loaded[0] = true);
        LoginRepository.getInstance().getConfig().subscribe(config -> loaded[1] = true);
        StandInApp.runUntil(() -> loaded[0] && loaded[1]);
        AppLocalConfig.getInstance().setLoggedIn(true);
        GPushService push = Robolectric.setupService(GPushService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GPushService.class),
                push.onBind(new Intent(app, GPushService.class)));
        screen = Robolectric.buildActivity(ChatMainActivity.class, new Intent(app, ChatMainActivity.class)).setup();
        return screen.get();
    }

    @Test
    public void aFamilyInviteTappedInAChatJoinsTheFamily() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Store.Account me = LoginArea.createAccount(server.store(), "13800138031", null);
        me.profile.put("updateInfo", true);
        LoginArea.createAccount(server.store(), "13800138032", null).profile.put("nickname", "Ann");
        // Ann, in a family of her own, invites the user.
        StandInSignIn.signIn(server, "13800138032");
        String[] fid = {null};
        FamilyRepository.getInstance().createFamily(null, "Sunflower").subscribe(f -> fid[0] = f.fid);
        StandInApp.runUntil(() -> fid[0] != null);
        boolean[] invited = {false};
        FamilyRepository.getInstance().inviteMember(String.valueOf(me.uid)).subscribe(r -> invited[0] = true);
        StandInApp.runUntil(() -> invited[0]);
        Map<Long, String[]> invites = server.store().area("family.invites", ConcurrentHashMap::new);
        String inviteId = String.valueOf(invites.keySet().iterator().next());

        // The user signs in and the main screen opens.
        ChatMainActivity main = openMainScreen("13800138031");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // An invitation for someone else is not accepted; the user's own joins the family.
        while (shadowOf(main).getNextStartedActivity() != null) ; // screens the start opened
        ClickMessage invite = new ClickMessage("familyInvite", inviteId, "1", false);
        invite.extraTitle = fid[0];
        tapInChat(invite);
        assertEquals(app.getString(R.string.family_invite_self_click), ShadowToast.getTextOfLatestToast());
        invite = new ClickMessage("familyInvite", inviteId, String.valueOf(me.uid), false);
        invite.extraTitle = fid[0];
        tapInChat(invite);
        StandInApp.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(FamilyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(fid[0], detail.getStringExtra("FID_KEY"));
        assertEquals(app.getString(R.string.family_invite_join_success), ShadowToast.getTextOfLatestToast());
        assertTrue(invites.isEmpty());

        // Pictures and text chosen on the release page: the main screen zips and publishes them.
        List<AlbumBean> pics = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File png = File.createTempFile("pic", ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            AlbumBean pic = new AlbumBean();
            pic.path = png.getPath();
            pics.add(pic);
        }
        EventBus.getDefault().post(new StartReleasePictureDynamicEvent(pics, "Spring walk"));
        List<?> moments = server.store().area("social.moments", CopyOnWriteArrayList::new);
        StandInApp.runUntil(() -> !moments.isEmpty());
        assertEquals(1, moments.size());
    }

    /** Lets the app's timers and the main looper run for the time. */
    private void pass(long millis) {
        for (long t = 0; t < millis; t += 100) {
            clock.advanceTimeBy(100, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A task's red envelope, posted as the pickup list does: it shows once the queue goes on. */
    private void assertAPostedRedEnvelopeShows() {
        RewardShowBean task = new RewardShowBean();
        task.taskIds = "7";
        EventBus.getDefault().post(new RedEnvelopeDialogEvent(task, true));
        pass(1000);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.redEnvelopeView).isShown());
    }

    @Test
    public void theDialogQueueGoesPastTheHeartRecommendToAPostedRedEnvelope() throws Exception {
        Store.Account me = LoginArea.createAccount(server.store(), "13800138033", null);
        me.profile.put("updateInfo", true);
        me.profile.put("sex", 1);
        Store.Account bea = LoginArea.createAccount(server.store(), "13800138034", null);
        bea.profile.put("nickname", "Bea");
        bea.profile.put("sex", 2);
        LoginArea.createAccount(server.store(), "13800138035", null).profile.put("sex", 1);
        // The date page, with the recommend panel, is the first tab; the list is fetched for isYounger.
        server.store().config().put("firstTab", 0);
        server.store().config().put("hideDatingTab", false);
        AppLocalConfig.getInstance().setTeenModeEnabled(true);
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        ChatMainActivity main = openMainScreen("13800138033");
        // 3 s after the start the queue reaches its heart-recommend item: the panel shows the woman.
        pass(3500);
        GridView panel = main.findViewById(R.id.gvRecommend);
        StandInApp.runUntil(() -> panel.getAdapter() != null);
        assertEquals(1, panel.getAdapter().getCount());
        assertEquals("Bea", ((RecommendUserBean) panel.getAdapter().getItem(0)).nickname);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertAPostedRedEnvelopeShows();
    }

    /** Job (update check): a newer version that the configuration names opens the update screen. */
    @Test
    public void aNewerVersionOpensTheUpdateScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginArea.createAccount(server.store(), "13800138038", null).profile.put("updateInfo", true);
        server.store().config().put("latestVersionCode", CoreUtils.getVersionCode(app) + 1);
        server.store().config().put("latestVersion", "9.9.0");
        server.store().config().put("latestVersionLog", "Faster chat");
        openMainScreen("13800138038");
        Intent[] update = {null};
        StandInApp.runUntil(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && AppUpdateActivity.class.getName().equals(next.getComponent().getClassName())) update[0] = next;
            return update[0] != null;
        });
        assertEquals("9.9.0", update[0].getStringExtra("responseLastVersion"));
        assertEquals("Faster chat", update[0].getStringExtra("fixLog"));
        assertEquals(0, update[0].getIntExtra("responseFP", -1));
    }

    @Test
    public void withoutTheDatePageTheQueueGoesPastTheHeartRecommend() throws Exception {
        LoginArea.createAccount(server.store(), "13800138036", null).profile.put("updateInfo", true);
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // The chat list is the first tab and the date page, with its recommend panel, is not built.
        openMainScreen("13800138036");
        pass(3500);
        assertAPostedRedEnvelopeShows();
    }

    @Test
    public void anAntiFraudPromptReachedOnAnotherTabLetsTheQueueGoOn() throws Exception {
        LoginArea.createAccount(server.store(), "13800138039", null).profile.put("updateInfo", true);
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        openMainScreen("13800138039");
        pass(3500);
        // The prompt was queued on the message tab, and the user is on the first tab when it comes up.
        EventBus.getDefault().post(new AntiFraudDialogItem());
        assertAPostedRedEnvelopeShows();
    }

    @Test
    public void aWomanWithoutAnAvatarIsAskedForOneAndNotToldSpeedDatingWasInterrupted() throws Exception {
        Store.Account me = LoginArea.createAccount(server.store(), "13800138037", null);
        me.profile.put("updateInfo", true);
        me.profile.put("sex", 2);
        ChatMainActivity main = openMainScreen("13800138037");
        List<String> opened = new ArrayList<>();
        StandInApp.runUntil(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null) opened.add(next.getComponent().getClassName());
            return opened.contains(UploadAvatarActivity.class.getName());
        });
        assertTrue(opened.contains(UploadAvatarActivity.class.getName()));
        screen.pause().stop().restart().resume(); // she leaves the app and comes back
        shadowOf(Looper.getMainLooper()).idle();
        me.profile.put("sex", 0); // out of the recommend lists of the other tests on this server
        assertNotEquals(RuntimeEnvironment.getApplication().getString(R.string.video_speed_dating_status_interrupted),
                ShadowToast.getTextOfLatestToast());
    }
}
