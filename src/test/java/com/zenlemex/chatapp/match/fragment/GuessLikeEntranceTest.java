/*
 * Starts a StandInServer that has one extra account with a headPic, signs in, turns on
 * showCommonHobbies, and attaches VideoDateWrapperFragment to a plain activity. The like entrance
 * starts hidden. Posting LoadMFConfigSuccessEvent should make the page load the avatars and show
 * the entrance, and a click on the entrance should start YouMayAlsoLikeActivity. tearDown undoes
 * each global this test changes: the host activity, the paused choreographer, the config flag, the
 * login flag and the server.
 */
package com.zenlemex.chatapp.match.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.gj.basemodule.lovestory.AppLocalConfig;
import com.llanyu.server.StandInServer;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.zenlemex.chatapp.activity.YouMayAlsoLikeActivity;
import com.zenlemex.chatapp.model.LoadMFConfigSuccessEvent;
import com.zenlemex.login.model.MFConfig;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * When the config shows common hobbies, the date page's entrance fills with other users' avatars
 * and opens "you may also like".
 */
@RunWith(RobolectricTestRunner.class)
public class GuessLikeEntranceTest {
    private StandInServer server;
    /**
     * Kept so that tearDown can destroy the activity, and with it the fragment and its endless
     * avatar animation.
     */
    private ActivityController<FragmentActivity> host;

    @After
    public void tearDown() {
        if (host != null) host.destroy();
        // Pausing the choreographer is a static setting, so it is turned back off for later tests.
        ShadowChoreographer.setPaused(false);
        MFConfig.getInstance().showCommonHobbies = false;
        AppLocalConfig.getInstance().setLoggedIn(false);
        StandInApp.stop(server);
    }

    @Test
    public void hobbiesAvatarsShowTheEntranceThatOpensYouMayAlsoLike() throws Exception {
        server = StandInApp.start("GuessLikeEntranceTest");
        // Gives the only other account an avatar URL, so the entrance has an avatar to show.
        server.store().createAccount().profile.put("headPic", "http://127.0.0.1/a.png");
        StandInSignIn.signIn(server, "13800138031");
        AppLocalConfig.getInstance().setLoggedIn(true);
        MFConfig.getInstance().showCommonHobbies = true;
        // The avatars rotate forever; frames come only as the clock moves, as on a phone.
        ShadowChoreographer.setPaused(true);

        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new VideoDateWrapperFragment()).commitNow();
        View entrance = host.get().findViewById(R.id.rlLike);
        // Hidden before the config event, even though the hobbies flag is already on.
        assertEquals(View.GONE, entrance.getVisibility());

        EventBus.getDefault().post(new LoadMFConfigSuccessEvent());
        // Up to 250 rounds, about five seconds in all. Each round sleeps 20 ms of real time, so
        // background requests can answer, and then advances the main looper by 20 ms, so posted
        // callbacks and the paused frames run.
        for (int i = 0; i < 250 && entrance.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertEquals(View.VISIBLE, entrance.getVisibility());

        entrance.performClick();
        // Robolectric records the intent instead of launching the activity, so the target class is
        // read from the recorded intent.
        Intent opened = shadowOf(host.get()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(YouMayAlsoLikeActivity.class.getName(), opened.getComponent().getClassName());
    }
}
