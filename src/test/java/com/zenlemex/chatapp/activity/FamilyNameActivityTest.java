package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.gj.basemodule.common.Consts;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.llanyu.server.StandInServer;
import com.llanyu.yll.R;
import com.zenlemex.chatapp.d.FamilyRepository;
import com.zenlemex.chatapp.model.response.FamilyCreateResponse;

import com.llanyu.yll.testing.StandInSignIn;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.RequestConfig;
import tv.zenlemex.core.network.cookie.CookieJarImpl;
import tv.zenlemex.core.util.UiUtils;

/**
 * Job (family): a signed-in user creates a family, renames it on the family name screen (the
 * server's name comes back as the screen's result) and finds it by the new name in the search;
 * a one-letter name is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyNameActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        com.gj.basemodule.BaseApp.appContext = RuntimeEnvironment.getApplication();
        Logger.initIfNeeded("FamilyNameActivityTest");
        // The server is made the app's domain and the app's own domain settings are pointed at it;
        // tearDown clears the chatapp.domain and chatapp.scheme properties afterwards.
        server = StandInServer.start(0).useAsAppDomain();
        AppLocalConfig.getInstance().setDomain(server.domain());
        Consts.resetDomain();
        ApiClient.getInstance().init(new RequestConfig.Builder(RuntimeEnvironment.getApplication())
                .baseUrl("http://" + server.domain())
                .cookieJar(new CookieJarImpl(RuntimeEnvironment.getApplication()))
                .cookieEnabled(true)
                .build());
        // Sign-in comes last, once the API client with its cookie jar is set up.
        StandInSignIn.signIn(server, "13800138002");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("chatapp.domain");
        System.clearProperty("chatapp.scheme");
    }

    /** The repository answers on the main thread: run its looper until the answer is there. */
    private static <T> T await(io.reactivex.Observable<T> call) throws InterruptedException {
        java.util.concurrent.atomic.AtomicReference<T> value = new java.util.concurrent.atomic.AtomicReference<>();
        java.util.concurrent.atomic.AtomicReference<Throwable> error = new java.util.concurrent.atomic.AtomicReference<>();
        call.subscribe(value::set, error::set);
        // Each pass sleeps 25 ms so the answer can arrive, then runs the queued main-looper tasks;
        // after 200 passes with no answer it returns null rather than failing.
        for (int i = 0; i < 200 && value.get() == null && error.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // An error answer fails the test, with the error as the cause.
        if (error.get() != null) throw new AssertionError(error.get());
        return value.get();
    }

    private static void waitFor(ActivityController<?> controller) throws InterruptedException {
        // Up to 100 passes of 50 ms, about five seconds; on timeout it returns quietly, so the
        // caller checks isFinishing itself.
        for (int i = 0; i < 100 && !controller.get().isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void renamedFamilyComesBackAndIsFoundByItsNewName() throws Exception {
        FamilyCreateResponse created = await(FamilyRepository.getInstance().createFamily(null, "Sunflower"));
        assertEquals("Sunflower", created.name);
        // The creator comes back with identity 1.
        assertEquals(1, created.identity);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The screen is started for a result with request code 7, so its intent is taken with
        // getNextStartedActivityForResult.
        FamilyNameActivity.Companion.startAction(host, created.fid, created.name, 7);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        ActivityController<FamilyNameActivity> controller = Robolectric.buildActivity(FamilyNameActivity.class, intent).setup();
        FamilyNameActivity screen = controller.get();
        EditText name = screen.findViewById(R.id.etName);
        assertEquals("Sunflower", name.getText().toString());

        // A one-letter name is not sent: after idling, the server still holds "Sunflower".
        name.setText("S");
        screen.findViewById(R.id.tvSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sunflower", await(FamilyRepository.getInstance().getFamilyInfo(created.fid)).name);

        // The spaces around the name are dropped: the result and the search both use "Moonflower".
        name.setText("  Moonflower ");
        screen.findViewById(R.id.tvSave).performClick();
        waitFor(controller);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Moonflower", shadowOf(screen).getResultIntent().getStringExtra(FamilyNameActivity.NAME_RESULT));

        // "Moon" is a part of the new name and matches this family alone.
        List<FamilyCreateResponse> found = await(FamilyRepository.getInstance().searchFamily("Moon", 0));
        assertEquals(1, found.size());
        assertEquals(created.fid, found.get(0).fid);
    }
}
