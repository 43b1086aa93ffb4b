package com.zenlemex.chatapp.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.llanyu.server.LoginArea;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.zenlemex.chatapp.d.FamilyRepository;
import com.zenlemex.login.model.MFConfig;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import tv.zenlemex.core.util.UiUtils;

/**
 * Set-up of the family job tests: the stand-in server, users signed in by phone under a nickname,
 * the family repository's answers awaited on the main looper, and taps on the app's dialogs.
 */
abstract class FamilyJobTest {
    protected StandInServer server;
    private final Map<String, Long> uids = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        server = StandInApp.start(getClass().getSimpleName());
        // as the app's start does
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        UserInfoConfig.getInstance().init(RuntimeEnvironment.getApplication());
        MFConfig.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        StandInApp.stop(server);
        UserInfoConfig.getInstance().fid = null;
    }

    /** Signs in the user of this phone (made with the nickname on first use); returns the uid. */
    protected long signIn(String phone, String nickname) throws Exception {
        if (!uids.containsKey(phone)) {
            Store.Account account = LoginArea.createAccount(server.store(), phone, null);
            account.profile.put("nickname", nickname);
            uids.put(phone, account.uid);
        }
        StandInSignIn.signIn(server, phone);
        return uids.get(phone);
    }

    /** A family of the signed-in user, made through the repository. */
    protected String createFamily(String name) throws Exception {
        return await(FamilyRepository.getInstance().createFamily(null, name)).fid;
    }

    /** The answer of a repository call (which answers on the main thread). */
    protected static <T> T await(Observable<T> call) throws InterruptedException {
        AtomicReference<T> value = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        call.subscribe(value::set, error::set);
        StandInApp.runUntil(() -> value.get() != null || error.get() != null);
        if (error.get() != null) throw new AssertionError(error.get());
        return value.get();
    }

    /** Gives an answer that must change nothing half a second to come. */
    protected static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 500;
        StandInApp.runUntil(() -> System.currentTimeMillis() > end);
    }

    /** The next screen the activity started, built and shown. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError(type.getSimpleName() + " not started, but " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A tap, past the tap guard (UiUtils.isRapidCall) that keeps the last tap time of earlier taps. */
    protected static void tap(View view) throws ReflectiveOperationException {
        java.lang.reflect.Field lastTap = UiUtils.class.getDeclaredField("mLastCallTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
        view.performClick();
    }

    /** The row of the list at the position, laid out as on a screen. */
    protected static View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Taps the confirm button of the dialog on top. */
    protected static void confirm() throws ReflectiveOperationException {
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.core_dialog_positive));
    }

    /** Taps the row of the dialog on top (an action sheet) that shows the text. */
    protected static void tapSheetItem(String text) throws ReflectiveOperationException {
        Dialog sheet = ShadowDialog.getLatestDialog();
        tap(find(sheet.getWindow().getDecorView(), text));
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        if (view.getParent() == null) throw new AssertionError("no item " + text);
        return null;
    }
}
