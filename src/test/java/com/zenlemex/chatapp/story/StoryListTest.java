/*
 * Each test gets its own StandInServer, started on a free port and wired in setUp as the app's
 * domain and as ApiClient's base URL. The first test drives StoryListViewModel directly and polls
 * its LiveData with await. The second drives StoryListActivity and its contribution page and
 * passes their results back by hand. A story published straight into the server's store takes the
 * editor's place.
 */
package com.zenlemex.chatapp.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import com.gj.basemodule.BaseApp;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.llanyu.server.SocialArea;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.zenlemex.chatapp.story.activity.StoryContributionActivity;
import com.zenlemex.chatapp.story.activity.StoryListActivity;
import com.zenlemex.chatapp.story.model.StoryListBean;
import com.zenlemex.chatapp.story.viewmodel.StoryListViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.RequestConfig;
import tv.zenlemex.core.network.cookie.CookieJarImpl;
import tv.zenlemex.core.util.UiUtils;

/**
 * Reading love stories: StoryListViewModel loads the stories from the stand-in server, newest
 * first with the couple; a like that the server refuses (nobody signed in) changes no count. The
 * list's "write our story" opens the page that tells the user the day they joined; a story told from
 * there is listed when the page comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryListTest {
    /**
     * Created in setUp and stopped in tearDown, so no data is shared between tests.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        // Port 0 lets the server take any free port; server.domain() is read back afterwards
        // rather than assumed.
        server = StandInServer.start(0).useAsAppDomain();
        AppLocalConfig.getInstance().setDomain(server.domain());
        // Runs after setDomain, so whatever it resets sees the server's domain.
        Consts.resetDomain();
        Logger.initIfNeeded("StoryListTest");
        // Cookies are enabled and kept in CookieJarImpl, so a session cookie the server sets goes
        // out with later requests.
        ApiClient.getInstance().init(new RequestConfig.Builder(RuntimeEnvironment.getApplication())
                .baseUrl("http://" + server.domain())
                .cookieJar(new CookieJarImpl(RuntimeEnvironment.getApplication()))
                .cookieEnabled(true)
                .build());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 250 rounds, 20 ms apart (about 5 s), idling the main looper each round so values
     * posted there arrive. It keeps going while the value is null or while rounds remain in times.
     * With times 0 it stops at the first non-null value. With times 50 it waits at least 50 rounds
     * (about 1 s) even after a value appears. On timeout it returns quietly and leaves the failure
     * to the caller's assertions.
     */
    private static void await(LiveData<?> data, int times) throws InterruptedException {
        for (int i = 0; i < 250 && (data.getValue() == null || times > 0); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            times--;
        }
    }

    @Test
    public void storiesLoadAndARefusedLikeCountsNothing() throws Exception {
        Store.Account he = server.store().createAccount();
        he.profile.put("nickname", "Tom");
        Store.Account she = server.store().createAccount();
        she.profile.put("nickname", "Lily");
        // Published he-then-she, so the second call, with Lily as first party, is expected to be
        // the newest.
        SocialArea.publishStory(server.store(), he, she, "We met in spring", java.util.List.of());
        SocialArea.publishStory(server.store(), she, he, "One year together", java.util.List.of());

        StoryListViewModel model = new StoryListViewModel();
        model.loadStoryList(0);
        await(model.getStoryList(), 0);
        StoryListBean list = model.getStoryList().getValue();
        assertNotNull(list);
        assertEquals(2, list.stories.size());
        StoryListBean.StoryItem newest = list.stories.get(0);
        assertEquals("One year together", newest.content);
        // The couple follows the publishing call's order: Lily first, then Tom.
        assertEquals("Lily", newest.couple.get(0).nickname);
        assertEquals("Tom", newest.couple.get(1).nickname);

        model.storyLike(newest, 0);
        // No notification is expected, so the value stays null and the loop runs all 250 rounds,
        // about 5 s. The null check below then means none came in that time.
        await(model.getNotifyData(), 50);
        assertNull(model.getNotifyData().getValue());
        // The same item object is checked: the refused like changed neither its count nor its
        // liked flag.
        assertEquals(0, newest.likeCount);
        assertEquals(0, newest.myLikeStatus);
    }

    @Test
    public void writingOurStoryShowsTheDayTheUserJoinedAndTheToldStoryIsListedOnReturn() throws Exception {
        BaseApp.appContext = RuntimeEnvironment.getApplication();
        // Signed in, so the contribution page has a user whose joining day it can show and whose
        // story can be listed.
        StandInSignIn.signIn(server, "13800000072");
        StoryListActivity list = Robolectric.buildActivity(StoryListActivity.class).setup().get();
        // The new user has no stories yet, so the list settles on its empty view.
        StandInApp.runUntil(() -> list.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.tvContribute).performClick();
        // The list opened the page for a result; this intent is kept to send the page's result
        // back to the list later.
        ShadowActivity.IntentForResult contribute = Shadows.shadowOf(list).getNextStartedActivityForResult();
        StoryContributionActivity page = Robolectric.buildActivity(StoryContributionActivity.class, contribute.intent).setup().get();
        String text = ((TextView) page.findViewById(R.id.tvContent)).getText().toString();
        // The text must begin with today's date in LocalDate's yyyy-MM-dd form, which is the day
        // this account was created. The text itself is the failure message.
        assertTrue(text, text.startsWith(java.time.LocalDate.now().toString()));

        // the editor publishes the story and comes back with RESULT_OK, which the page hands on to the list
        java.lang.reflect.Field lastTap = UiUtils.class.getDeclaredField("mLastCallTime"); // no earlier test's tap guards this one
        // setLong with a null target works because the field is static; zero makes the next tap
        // count as the first.
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
        page.findViewById(R.id.tvContribute).performClick();
        ShadowActivity.IntentForResult edit = Shadows.shadowOf(page).getNextStartedActivityForResult();
        // Takes the last account in the store, the one the sign-in above added, as the publisher.
        Store.Account me = server.store().accounts().get(server.store().accounts().size() - 1);
        // Published directly into the store in place of the editor's upload, with a fresh account
        // as partner.
        SocialArea.publishStory(server.store(), me, server.store().createAccount(), "Our first trip", java.util.List.of());
        // Delivers RESULT_OK to the page as the editor's answer to its request.
        Shadows.shadowOf(page).receiveResult(edit.intent, Activity.RESULT_OK, null);
        assertTrue(page.isFinishing());
        // Passes on the result code the page set while finishing, as the system would when the
        // list resumes.
        Shadows.shadowOf(list).receiveResult(contribute.intent, Shadows.shadowOf(page).getResultCode(), null);
        StandInApp.runUntil(() -> list.findViewById(R.id.tvEmpty).getVisibility() == View.GONE);
        // The adapter's items are the bean objects themselves, so the first one is cast straight
        // back to StoryItem.
        StoryListBean.StoryItem told = (StoryListBean.StoryItem) ((me.drakeet.multitype.MultiTypeAdapter)
                ((androidx.recyclerview.widget.RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter()).getItems().get(0);
        assertEquals("Our first trip", told.content);
    }
}
