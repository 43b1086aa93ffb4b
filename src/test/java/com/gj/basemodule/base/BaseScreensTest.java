/*
 * Checks that BaseMFragmentActivity, BaseFragment and BaseMvpFragment call a subclass's setup
 * hooks in a fixed order, for both naming sets the bases accept. The nested screens record each
 * hook into the shared calls list. Each activity's initData adds its fragment with commitNow, so
 * the fragment's hooks follow the activity's in the same list. The first test also checks that a
 * created activity joins BaseApp's activity stack and leaves it on destroy.
 */
package com.gj.basemodule.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.gj.basemodule.BaseApp;
import com.gj.basemodule.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.UiUtils;

@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    /**
     * Static because Robolectric builds the screens itself and they cannot be handed a list; setUp
     * clears it so one test's entries never reach the next.
     */
    static final List<String> calls = new ArrayList<>();

    public static class HostActivity extends BaseMFragmentActivity {
        @Override
        protected int getLayoutId() {
            return NO_LAYOUT;
        }

        @Override
        public void initViews() {
            calls.add("activity.initViews");
            // initViews sets the content view itself: a container carrying the customPanel id,
            // which initData then fills with the fragment.
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.customPanel);
            setContentView(container);
        }

        @Override
        protected void initListeners() {
            calls.add("activity.initListeners");
        }

        @Override
        protected void initData(Bundle savedInstanceState) {
            calls.add("activity.initData");
            // commitNow runs the transaction at once rather than posting it; the test expects the
            // fragment's hooks directly after activity.initData.
            getSupportFragmentManager().beginTransaction().add(R.id.customPanel, new PageFragment()).commitNow();
        }
    }

    public static class PageFragment extends BaseFragment {
        @Override
        protected int getLayoutId() {
            return R.layout.pager_empty;
        }

        @Override
        protected void initPresenter() {
            calls.add("fragment.initPresenter");
        }

        @Override
        protected void initViews() {
            calls.add("fragment.initViews");
        }

        @Override
        protected void initListeners() {
            calls.add("fragment.initListeners");
        }

        @Override
        protected void initData(Bundle arguments) {
            calls.add("fragment.initData");
        }
    }

    /** A screen written with the other set of hook names (getLayoutRes, initMembers, initWidgets, ...). */
    public static class OtherNamesActivity extends BaseMFragmentActivity {
        @Override
        protected int getLayoutRes() {
            return R.layout.pager_empty;
        }

        @Override
        protected void initMembers() {
            calls.add("activity.initMembers");
        }

        @Override
        protected void initWidgets() {
            // Records whether rootView is set and whether mActivity is this activity when
            // initWidgets runs; the test expects both to be true.
            calls.add("activity.initWidgets " + (rootView != null) + " " + (mActivity == this));
        }

        @Override
        protected void setEventsListeners() {
            calls.add("activity.setEventsListeners");
        }

        @Override
        protected void initData(Bundle savedInstanceState) {
            calls.add("activity.initData");
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.customPanel);
            // addContentView adds the container beside the view from getLayoutRes instead of
            // replacing it, at a 1 by 1 pixel size.
            addContentView(container, new FrameLayout.LayoutParams(1, 1));
            getSupportFragmentManager().beginTransaction().add(R.id.customPanel, new OtherNamesFragment()).commitNow();
        }
    }

    public static class OtherNamesFragment extends BaseMvpFragment {
        @Override
        protected int getLayoutRes() {
            return R.layout.pager_empty;
        }

        @Override
        protected void initMembers() {
            calls.add("fragment.initMembers");
        }

        @Override
        protected void initWidgets() {
            // Records whether the root view and host activity are already set when initWidgets
            // runs.
            calls.add("fragment.initWidgets " + (mRootView != null) + " " + (mActivity != null));
        }

        @Override
        protected void setEventsListeners() {
            calls.add("fragment.setEventsListeners");
        }

        @Override
        protected void initData(Bundle savedInstanceState) {
            calls.add("fragment.initData");
        }
    }

    @Before
    public void setUp() {
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        // What BaseApp.onCreate sets when the app itself starts.
        BaseApp.appContext = RuntimeEnvironment.getApplication();
        Logger.initIfNeeded("0");
        calls.clear();
    }

    @Test
    public void baseActivityAndFragmentRunTheirHooksInOrder() {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        // Runs anything the setup posted to the main looper, so hooks started from posted work are
        // recorded before the checks.
        ShadowLooper.idleMainLooper();
        HostActivity activity = controller.get();

        assertEquals("activity.initViews", calls.get(0));
        assertEquals("activity.initListeners", calls.get(1));
        assertEquals("activity.initData", calls.get(2));
        // Indices 3 to 6 are the fragment's four hooks, after the activity's three.
        assertEquals(List.of("fragment.initPresenter", "fragment.initViews", "fragment.initListeners",
                "fragment.initData"), calls.subList(3, 7));
        // After setup the activity is on BaseApp's stack; after destroy it must be gone.
        assertTrue(BaseApp.getActivityStack().contains(activity));
        assertNotNull(activity.findViewById(R.id.customPanel));

        controller.pause().stop().destroy();
        assertFalse(BaseApp.getActivityStack().contains(activity));
    }
    @Test
    public void screensWithTheOtherHookNamesRunThemInTheSameOrder() {
        Robolectric.buildActivity(OtherNamesActivity.class).setup();
        ShadowLooper.idleMainLooper();

        // Comparing the whole list also proves no other hook was recorded; OtherNamesFragment
        // overrides no initPresenter, so none appears.
        assertEquals(List.of("activity.initMembers", "activity.initWidgets true true",
                "activity.setEventsListeners", "activity.initData", "fragment.initMembers",
                "fragment.initWidgets true true", "fragment.setEventsListeners", "fragment.initData"), calls);
    }
}
