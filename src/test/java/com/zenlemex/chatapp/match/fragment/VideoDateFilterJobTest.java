/*
 * Exercises VideoDateWrapperFragment against a signed-in server in four tests: an age filter that
 * reloads the list, a man's speed-dating row, playback of a dater's intro video, and removing the
 * page right after its list arrives. Each test creates daters on the server, opens the page in a
 * plain activity, and waits until shownList finds the visible list with the expected count. Each
 * count includes one leading row besides the daters, so two daters give 3 and one gives 2.
 * tearDown resets VideoDatePrefs and the audit and login flags, and stops the server.
 */
package com.zenlemex.chatapp.match.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.jaygoo.widget.RangeSeekBar;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.SignedInApp;
import com.llanyu.yll.testing.StandInApp;
import com.zenlemex.chatapp.d.VideoDatePrefs;
import com.zenlemex.chatapp.friends.model.VideoDateBean;

import me.drakeet.multitype.MultiTypeAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Job (video date filter): the filter sheet of the video date page saves an age range, and the
 * page's list reloads from the server with only the daters in that range. A man's list starts with
 * the speed-dating row, which opens speed dating with the listed women.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDateFilterJobTest {
    private StandInServer server;

    @After
    public void tearDown() {
        VideoDatePrefs.getInstance().reset();
        StandInApp.stop(server);
        AppLocalConfig.getInstance().setAuditModel(false);
        AppLocalConfig.getInstance().setLoggedIn(false);
    }

    /**
     * Creates an account with dating on and the given nickname; the age is stored as a string, as
     * the profile holds it.
     */
    private static Store.Account dater(Store store, String name, String age) {
        Store.Account account = store.createAccount();
        account.profile.put("nickname", name);
        account.profile.put("age", age);
        account.profile.put("dating", true);
        return account;
    }

    /** Signs in a man (the account's sex as a new one has it), the video date filter as a new user has it. */
    private void signIn(String phone) throws Exception {
        server = SignedInApp.start(phone);
        UserInfoConfig.getInstance().init(RuntimeEnvironment.getApplication());
        AppLocalConfig.getInstance().setAuditModel(true);
        AppLocalConfig.getInstance().setLoggedIn(true);
        // Clears any saved filter, so the page starts with the filter a new user has.
        VideoDatePrefs.getInstance().reset();
    }

    /**
     * Returns once the fragment is attached; its list loads later, so callers must wait for it.
     */
    private static VideoDateWrapperFragment openThePage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoDateWrapperFragment page = new VideoDateWrapperFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    @Test
    public void savedAgeRangeReloadsTheList() throws Exception {
        signIn("13800138043");
        dater(server.store(), "Young", "20");
        dater(server.store(), "Older", "35");

        VideoDateWrapperFragment page = openThePage();
        // A one-element array lets the lambda passed to runUntil store the list it found.
        RecyclerView[] list = {null};
        StandInApp.runUntil(() -> (list[0] = shownList(page)) != null && list[0].getAdapter().getItemCount() == 3);
        assertEquals(3, list[0].getAdapter().getItemCount());

        page.getView().findViewById(R.id.ivFilterType).performClick();
        // The filter sheet is a DialogFragment added to the page's child manager under this tag,
        // and it appears only after the click is handled.
        StandInApp.runUntil(() -> page.getChildFragmentManager().findFragmentByTag("VideoDateFilterWrapperFragment") != null);
        DialogFragment sheet = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("VideoDateFilterWrapperFragment");
        // The dialog and its views are created after the fragment itself, so this is a separate
        // wait.
        StandInApp.runUntil(() -> sheet.getDialog() != null && sheet.getDialog().findViewById(R.id.rangeSeekBar) != null);
        ((RangeSeekBar) sheet.getDialog().findViewById(R.id.rangeSeekBar)).setProgress(30f, 40f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the tap guard
        sheet.getDialog().findViewById(R.id.tvSaveFilter).performClick();

        StandInApp.runUntil(() -> (list[0] = shownList(page)) != null && list[0].getAdapter().getItemCount() == 2);
        // The range 30 to 40 keeps "Older" (35) and drops "Young" (20), so the list holds the
        // leading row plus one dater: 2 rows, with "Older" at index 1.
        assertEquals(30, VideoDatePrefs.getInstance().ageMin);
        assertEquals(2, list[0].getAdapter().getItemCount());
        assertEquals("Older", ((VideoDateBean) ((MultiTypeAdapter) list[0].getAdapter()).getItems().get(1)).nickname);
        // The filter icon turns selected once a filter other than the default is saved.
        assertTrue(page.getView().findViewById(R.id.ivFilterType).isSelected());
    }

    @Test
    public void aMansSpeedDatingRowOpensSpeedDatingWithTheListedWomen() throws Exception {
        signIn("13800138044");
        // Sets sex to 2 on the dater; this test expects such an account in a man's list.
        dater(server.store(), "Lily", "22").profile.put("sex", 2);

        VideoDateWrapperFragment page = openThePage();
        FragmentActivity host = page.requireActivity();
        RecyclerView[] list = {null};
        StandInApp.runUntil(() -> (list[0] = shownList(page)) != null && list[0].getAdapter().getItemCount() == 2);
        // Lays out the activity so that view holders exist for findViewHolderForAdapterPosition.
        StandInApp.layOut(host);
        // Position 0 is the speed-dating row that leads a man's list.
        android.widget.TextView entry = list[0].findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvSpeedDatingSwitch);
        assertEquals("开始速配", entry.getText().toString());
        entry.performClick();

        android.content.Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(com.zenlemex.chatapp.match.activity.VideoSpeedDatingActivity.class.getName(), opened.getComponent().getClassName());
        // The intent carries the listed women as a serializable list under "user_list"; here it
        // holds the single dater.
        java.util.List<?> women = (java.util.List<?>) opened.getSerializableExtra("user_list");
        assertEquals(1, women.size());
        assertEquals("Lily", ((VideoDateBean) women.get(0)).nickname);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's screen, on which her card is in view
    public void aDatersIntroVideoPlaysInHerCard() throws Exception {
        signIn("13800138045");
        dater(server.store(), "Lily", "22").profile.put("video", "http://127.0.0.1/lily.mp4");

        VideoDateWrapperFragment page = openThePage();
        RecyclerView[] list = {null};
        StandInApp.runUntil(() -> (list[0] = shownList(page)) != null && list[0].getAdapter().getItemCount() == 2);
        StandInApp.layOut(page.requireActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the list looks for videos once laid out
        // VideoPlayerManager keeps the playing URL in a companion field, so the check reads it
        // without going through the list.
        assertEquals("http://127.0.0.1/lily.mp4", com.zenlemex.chatapp.friends.VideoPlayerManager.Companion.getPlayingUrl());
    }

    @Test
    public void leavingThePageRightAfterItsListCameEndsWell() throws Exception {
        signIn("13800138046");
        dater(server.store(), "Lily", "22").profile.put("video", "http://127.0.0.1/lily.mp4");

        VideoDateWrapperFragment page = openThePage();
        RecyclerView[] list = {null};
        StandInApp.runUntil(() -> (list[0] = shownList(page)) != null && list[0].getAdapter().getItemCount() == 2);
        // The page is removed right after its list arrives, before the delayed look for videos has
        // run.
        page.getParentFragmentManager().beginTransaction().remove(page).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // past the list's delayed look for videos
        // The test passes if idling past the delayed work throws nothing and the page has no view
        // left.
        assertEquals(null, page.getView());
    }

    /** The list of the page on screen. */
    private static RecyclerView shownList(VideoDateWrapperFragment page) {
        // Looks through the wrapper's child fragments for a resumed VideoDateFragment that has a
        // view and its user-visible hint set. It returns that fragment's recyclerView only when
        // the list is actually shown, and null otherwise, so callers poll until the list appears.
        for (Fragment child : page.getChildFragmentManager().getFragments()) {
            if (child instanceof VideoDateFragment && child.isResumed() && child.getView() != null
                    && child.getUserVisibleHint()) {
                View view = child.getView().findViewById(R.id.recyclerView);
                if (view instanceof RecyclerView && view.isShown()) return (RecyclerView) view;
            }
        }
        return null;
    }
}
